/*
 * Gives callers one place to reach RestService for paging feeds and for fetching feed details,
 * clapped users and comments. It also covers deleting, clapping, liking, voting, commenting and
 * reporting. Like CreateFeedRepository, it holds no state and looks up the RestService singleton
 * from the application context inside every method. Each method returns the reactive result
 * unsubscribed.
 */
package data.repository

import application.MyApplication
import data.remote.response.ClapPostResponse
import data.remote.response.ClappedUsersResponse
import data.remote.response.Comment
import data.remote.response.CommentsResponse
import data.remote.response.FeedDetailResponse
import data.remote.response.FeedsListResponse
import data.remote.response.LikeOnCommentResponse
import data.remote.response.Posts
import data.remote.response.TenorGifResponse
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject
import okhttp3.ResponseBody
import retrofit.RestService

class PostListRepository @Inject constructor(){
    /**
     * Completable carries no payload, so the caller learns only whether the delete finished or
     * failed.
     */
    fun makeFeedDeleteCall(id: Int): Completable {
        return RestService.getInstance(MyApplication.getContext()).doDeleteFeedCall(id)
    }

    fun makeClapPost(feedID: Int): Single<ClapPostResponse> {
        return RestService.getInstance(MyApplication.getContext()).doClapCall(feedID)
    }

    fun makeLikeOnCommentPost(feedID: Int): Single<LikeOnCommentResponse> {
        return RestService.getInstance(MyApplication.getContext()).doLikeOnComment(feedID)
    }

    fun makeVoteOnPoll(pollID: Int, vote: String): Single<Posts> {
        return RestService.getInstance(MyApplication.getContext()).makeVoteOnPoll(pollID, vote)
    }

    fun makeCommentOnPost(feedID: Int, comment: String): Single<Comment> {
        return RestService.getInstance(MyApplication.getContext()).makeCommentOnPost(feedID, comment)
    }

    fun makeFeedReportAbuseCall(id: Int, reason: String): Single<String> {
        return RestService.getInstance(MyApplication.getContext()).doReportAbuseCall(id, reason)
    }

    fun getFeedsList(page: Int): Single<FeedsListResponse> {
        return RestService.getInstance(MyApplication.getContext()).getFeedsList(page)
    }

    /**
     * Returns Observable rather than Single, as getCommentsListObservable does, so the two can be
     * combined with Observable operators such as zip without conversion.
     */
    fun getFeedDetailObservable(feedID: Int): Observable<FeedDetailResponse> {
        return RestService.getInstance(MyApplication.getContext()).getFeedDetailObservable(feedID)
    }

    fun getClappedUsersList(feedID: Int, page: Int): Single<ClappedUsersResponse> {
        return RestService.getInstance(MyApplication.getContext()).getClappedUsersList(feedID, page)
    }

    fun getCommentsListObservable(feedID: Int, page: Int): Observable<CommentsResponse> {
        return RestService.getInstance(MyApplication.getContext()).getCommentsListObservable(feedID, page)
    }

    /**
     * Yields the raw ResponseBody, so reading the bytes and closing the body are left to the
     * subscriber.
     */
    fun downloadImage(url: String): Single<ResponseBody> {
        return RestService.getInstance(MyApplication.getContext()).downloadImage(url)
    }

    /**
     * Takes a complete URL instead of the feedID and page that getCommentsListObservable uses;
     * getGIFs below likewise takes a whole URL.
     */
    fun getMoreComments(url: String): Single<CommentsResponse> {
        return RestService.getInstance(MyApplication.getContext()).getMoreComments(url)
    }

    fun getGIFs(url: String): Single<TenorGifResponse> {
        return RestService.getInstance(MyApplication.getContext()).getGIFs(url)
    }
}
