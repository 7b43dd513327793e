/*
 * Forwards post and poll creation, post editing, user search and feed-detail lookups to the
 * RestService singleton, which each method fetches afresh with the application context. The class
 * keeps no state of its own. Each method returns the reactive type from RestService without
 * subscribing to it, so subscribing and choosing schedulers are left to the caller.
 */
package data.repository

import application.MyApplication
import data.remote.request.CreatePollRequest
import data.remote.response.FeedDetailResponse
import data.remote.response.Posts
import io.reactivex.ObservableSource
import io.reactivex.Single
import javax.inject.Inject
import model.feeds.FeedUserModelItem
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit.RestService

class CreateFeedRepository @Inject constructor(){

    fun createPost(title: RequestBody?, description: RequestBody?, parts: List<MultipartBody.Part>?, sharedWith: Int): Single<Posts> {
        return RestService.getInstance(MyApplication.getContext()).doCreatePostCall(
            title,
            description,
            parts,
            sharedWith
        )
    }

    /**
     * Reorders the arguments for doEditPostCall, which takes feedID first; title, description,
     * parts and deleteImageIDs may be null and are passed through unchanged.
     */
    fun editPost(title: RequestBody?, description: RequestBody?, parts: List<MultipartBody.Part>?, feedID: Int, deleteImageIDs: String?): Single<Posts> {
        return RestService.getInstance(MyApplication.getContext()).doEditPostCall(
            feedID,
            title,
            description,
            parts,
            deleteImageIDs
        )
    }

    fun createPoll(pollRequest: CreatePollRequest): Single<Posts> {
        return RestService.getInstance(MyApplication.getContext()).doCreatePollCall(pollRequest)
    }

    /**
     * Typed as ObservableSource rather than Single, so its result can be returned directly from
     * operators such as switchMap or flatMap.
     */
    fun searchUsers(query: String): ObservableSource<List<FeedUserModelItem>> {
        return RestService.getInstance(MyApplication.getContext()).searchUsers(query)
    }

    fun getFeedDetail(feedID: Int): Single<FeedDetailResponse> {
        return RestService.getInstance(MyApplication.getContext()).getFeedDetails(feedID)
    }
}
