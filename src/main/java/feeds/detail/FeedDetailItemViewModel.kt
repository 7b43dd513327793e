/*
 * Exposes one post, held in the base item view model's data, as LiveData fields for the item
 * layout, each derived with Transformations.map so they refresh whenever data changes. Author
 * name, department, image URLs, tagged description, GIF and poll info all come from that same
 * Posts value. Option taps leave as an Event posted to onPostOptionClick, and poll votes as a Vote
 * pushed onto a PublishSubject the caller supplies; an unselected answer posts an error message
 * resource instead.
 */
package feeds.detail

import android.text.SpannableString

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations.map

import application.MyApplication

import com.evvario.flab.R

import data.remote.response.PollInfo
import data.remote.response.Posts

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

import model.feeds.SelectedFeed
import model.feeds.Vote

import utils.Event
import utils.NetworkHelper
import utils.Resource
import utils.base.BaseItemViewModel
import utils.rx.SchedulerProvider

class FeedDetailItemViewModel @Inject constructor(
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable,
    networkHelper: NetworkHelper
) : BaseItemViewModel<Posts>(schedulerProvider, compositeDisposable, networkHelper) {

    val feedID: LiveData<Int> = map(data) {
        it.id
    }
    val username: LiveData<String> = map(data) {
        "${it.userInfo.firstName} ${it.userInfo.lastName}"
    }

    /**
     * Only the first department is shown, with an empty string when the user has none.
     */
    val department: LiveData<String> = map(data) {
        if (it.userInfo.departments.size > 0) {
            it.userInfo.departments[0].name
        } else {
            ""
        }
    }
    /**
     * Joins the application's image base URL and the stored profile image path directly, with no
     * separator added here.
     */
    val profileImage: LiveData<String> = map(data) {
        MyApplication.getInstance().imgBaseUrl + it.userInfo.profileImg
    }

    val feedTitle: LiveData<String> = map(data) { it.title }
    val feedDescription: LiveData<SpannableString> = map(data) {
        checkForTag(it.description)
    }

    val createdDate: LiveData<String> = map(data) {
        changeDateFormat(it.created_on)
    }

    /**
     * Builds the full-size and thumbnail URL lists from the same images, as the first and second
     * parts of the pair.
     */
    val imageURLs: LiveData<Pair<List<String>, List<String>>> = map(data) {
        val urls = getFinalUrl(it.images, isOriginalImage = true, isThumbnailImage = false)
        val thumbnails = getFinalUrl(it.images, isOriginalImage = false, isThumbnailImage = true)
        Pair(urls, thumbnails)
    }

    val canEdit: LiveData<Boolean> = map(data) { it.canEdit }
    val canDelete: LiveData<Boolean> = map(data) { it.canDelete }
    /**
     * Pairs post_type with pollInfo, which may be null, so the view can decide whether to render a
     * poll.
     */
    val pollInfo: LiveData<Pair<Int, PollInfo?>> = map(data) {
        Pair(it.post_type, it.pollInfo)
    }

    val onPostOptionClick: MutableLiveData<Event<SelectedFeed>> = MutableLiveData()

    override fun onCreate() {

    }

    val gifURL: LiveData<String> = map(data) {
        checkForGIF(it.description)
    }

    /**
     * Does nothing while data holds no post; postValue lets this run off the main thread.
     */
    fun onPostOptionsClick() {
        data.value?.apply {
            // Report is offered only on posts the user does not own; index -1 marks
            // that no image was chosen.
            val isMyPost = isOwner
            onPostOptionClick.postValue(
                Event(
                    SelectedFeed(
                        index = -1,
                        feedID = id,
                        canEdit = canEdit,
                        canDelete = canDelete,
                        canReportAbuse = !isMyPost,
                        feedType = post_type
                    )
                )
            )
        }
    }

    val post: LiveData<Posts> = map(data) { it }

    /**
     * Options appear when the user can edit or delete, or when the post belongs to someone else so
     * it can be reported.
     */
    private fun shouldShowOptions(): LiveData<Boolean> = map(post) {
        it.canEdit || it.canDelete || !it.isOwner
    }

    val isOptionsAvailable = shouldShowOptions()

    fun onVoteSubmit(
        answerIndex: Int,
        pollVoteSubject: PublishSubject<Vote>
    ) {
        // A negative index such as -1 means no answer was picked, so only the error message is
        // posted.
        if (answerIndex < 0) {
            messageStringId.postValue(Resource.error(R.string.pls_select_one_option))
        } else {
            // Requires data and its pollInfo to be set; the chosen answer's id and the post's id
            // become the Vote's answerID and pollID.
            val optionId = data.value!!.pollInfo!!.answers[answerIndex].id
            val feedId = data.value!!.id

            pollVoteSubject.onNext(
                Vote(
                    pollID = feedId,
                    answerID = optionId
                )
            )
        }
    }

}
