/*
 * Bundles a feed detail response with its comments response as one immutable value.
 */
package model.feeds

import data.remote.response.CommentsResponse
import data.remote.response.FeedDetailResponse

data class FeedDetailModel(val detailResponse: FeedDetailResponse,
                           val commentsResponse: CommentsResponse)
