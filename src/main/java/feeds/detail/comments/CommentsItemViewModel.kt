/*
 * Exposes one Comment's fields as LiveData for a single row of a comments list, each derived with
 * Transformations.map from the base class's data, so every field is recomputed whenever a new
 * comment is bound. A like tap is not handled here; it is forwarded to a PublishSubject supplied
 * by the caller.
 */
package feeds.detail.comments

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import data.remote.response.Comment

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

import kotlin.Triple

import utils.NetworkHelper
import utils.TimeUtils
import utils.base.BaseItemViewModel
import utils.rx.SchedulerProvider

import application.MyApplication

class CommentsItemViewModel @Inject constructor(
    compositeDisposable: CompositeDisposable,
    schedulerProvider: SchedulerProvider,
    networkHelper: NetworkHelper
) :
    BaseItemViewModel<Comment>(
        schedulerProvider,
        compositeDisposable,
        networkHelper
    ) {

    override fun onCreate() {}

    /**
     * Prepends the application's image base URL to the commenter's profile image path.
     */
    val profileUrl = Transformations.map(data) {
        MyApplication.getInstance().imgBaseUrl + it.commentedByUserInfo.profileImg
    }

    val username = Transformations.map(data) {
        return@map "${it.commentedByUserInfo.firstName} ${it.commentedByUserInfo.lastName}"
    }

    /**
     * Only the first department is shown, and a commenter with no departments gets an empty string
     * instead of an index error.
     */
    val departmentName = Transformations.map(data) {
        return@map if (it.commentedByUserInfo.departments.isNotEmpty())
            it.commentedByUserInfo.departments[0].name
        else ""
    }

    val commentDate = Transformations.map(data) {
        TimeUtils.getLocalDateTimeFromUTU(it.created_on)
    }

    val comment = Transformations.map(data) {
        return@map it.content
    }

    val likeOnComment = Transformations.map(data) {
        it.hasLiked
    }

    val likeCount = Transformations.map(data) {
        it.likeCount
    }

    fun onCommentLikeClick(commentOptionSubject: PublishSubject<Triple<Int, Int, Int>>) {
        val t = data.value
        val k = position.value
        // Nothing is emitted until both the comment and its row position are set; otherwise the
        // fixed code 6, the comment id and the position are sent.
        if (t != null && k != null)
            commentOptionSubject.onNext(Triple(6, t.id, k))
    }
}
