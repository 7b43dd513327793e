/*
 * Exposes one feed post, held in the inherited data and position LiveData, as derived LiveData
 * fields for an item view, and turns user taps into events. Each mapped field recomputes from data
 * when it emits. The click handlers read data and position and do nothing until both are set. Clap
 * taps call the repository off the main thread, write the returned counts back into the same Posts
 * object and push it through updateData. Delete and report-abuse taps emit FeedOptions on a
 * subject supplied by the caller, while detail, options and priority taps post to MutableLiveData
 * fields that a view can observe.
 */
package feeds.home.post

import android.text.SpannableString
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import application.MyApplication
import data.remote.response.Posts
import data.repository.PostListRepository
import feeds.home.FeedOptions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import kotlin.Pair
import model.feeds.SelectedFeed
import utils.Event
import utils.NetworkHelper
import utils.Resource
import utils.base.BaseItemViewModel
import utils.rx.SchedulerProvider

/**
 * Dependencies go to BaseItemViewModel, which supplies the data, position, messageString and
 * helper members used below.
 */
class PostItemViewModel @Inject constructor(
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable,
    networkHelper: NetworkHelper,
    private val postListRepository: PostListRepository
) : BaseItemViewModel<Posts>(schedulerProvider, compositeDisposable, networkHelper) {

    val feedTitle = Transformations.map(data) { it.title }

    val feedDescription: LiveData<SpannableString> =
        Transformations.map(data) { checkForTag(it.description) }

    val createdDate: LiveData<String> = Transformations.map(data) { changeDateFormat(it.created_on) }

    val imageURLs: LiveData<Pair<List<String>, List<String>>> =
        Transformations.map(data) {
            Pair(
                getFinalUrl(it.images, false, false), getFinalUrl(it.images, true, false)
            )
        }

    /**
     * First and last name are joined by one space, so "Ann" and "Lee" give "Ann Lee".
     */
    val username: LiveData<String> =
        Transformations.map(data) { it.userInfo.firstName + " " + it.userInfo.lastName }
    /**
     * Uses the first department's name, or an empty string when the list is empty, so an empty
     * list causes no index error.
     */
    val department: LiveData<String?> =
        Transformations.map(data) {
            if (it.userInfo.departments.isNotEmpty())
                it.userInfo.departments[0].name
            else
                ""
        }

    /**
     * The base URL and the relative profile path are concatenated with no separator added between
     * them.
     */
    val profileImage: LiveData<String> =
        Transformations.map(data) {
            MyApplication.getInstance().getImgBaseUrl() + it.userInfo.profileImg
        }

    /**
     * A null comment count is shown as 0.
     */
    val numberOfComments: LiveData<Int> =
        Transformations.map(data) { it.commentsCount ?: 0 }

    val canEdit = Transformations.map(data) {
        it.canEdit
    }

    val canDelete = Transformations.map(data) {
        it.canDelete
    }

    val numberOfClaps: LiveData<Int> = Transformations.map(data) { it.clapCount }
    val hasClapped: LiveData<Boolean> = Transformations.map(data) { it.hasClapped }

    val selectedFeedID: MutableLiveData<SelectedFeed> = MutableLiveData()

    val gifURL: LiveData<String> = Transformations.map(data) { checkForGIF(it.description) }

    val onNavigateToFeedDetailScreen: MutableLiveData<Event<Pair<Int, Int>>> = MutableLiveData()
    val post: LiveData<Posts> = Transformations.map(data) { it }

    /**
     * Must stay declared after post, since property initializers run in order and this one maps
     * post while the object is being built.
     */
    val isOptionsAvailable: LiveData<Boolean> = shouldShowOptions()

    val onOpenFeedPriorityBottomSheet: MutableLiveData<Event<Pair<Int, Int>>> = MutableLiveData()
    val priority = Transformations.map(data) { it.priority }
    val isAdmin = Transformations.map(data) {
        it.isAdmin
    }

    override fun onCreate() {

    }

    // Options are available when the post can be edited or deleted, or belongs to someone else
    private fun shouldShowOptions(): LiveData<Boolean> =
        Transformations.map(post) { it.canEdit || it.canDelete || !it.isOwner }

    /**
     * Returns early if the post or its position is missing, and when there is no network it does
     * nothing and shows no message.
     */
    fun onClapClick() {
        val posts = data.value ?: return
        val index = position.value ?: return
        if (networkHelper.isNetworkConnected()) {
            compositeDisposable.add(
                postListRepository.makeClapPost(posts.id)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { response ->
                            posts.clapCount = response.appreciationCount
                            // The response's counts overwrite fields on the Posts object already
                            // held in data, rather than on a copy.
                            posts.hasClapped = response.hasAppreciated
                            // Re-emits the mutated post at its index so the mapped clap fields
                            // recompute.
                            updateData(posts, index)
                        },
                        { throwable ->
                            messageString.postValue(Resource.error(throwable.localizedMessage))
                        }
                    )
            )
        }
    }

    /**
     * Sends option code 1 with the current position and post id, but only when both data and
     * position are set.
     */
    fun onFeedDeleteClick(optionSubject: PublishSubject<FeedOptions>) {
        if (data.value != null) {
            if (position.value != null) {
                optionSubject.onNext(
                    FeedOptions(
                        1,
                        position.value!!,
                        data.value!!.id,
                        false
                    )
                )
            }
        }
    }

    /**
     * Unlike delete, takes the index and feed id from the caller instead of this item's state, and
     * always emits, with option code 2.
     */
    fun onFeedReportAbuseClick(
        optionSubject: PublishSubject<FeedOptions>,
        index: Int,
        feedID: Int
    ) {
        optionSubject.onNext(
            FeedOptions(
                2,
                index,
                feedID,
                false
            )
        )
    }

    fun onPostClick() {
        if (data.value != null) {
            if (position.value != null) {
                // Example: an item at position 3 holding post id 42 posts Event(Pair(3, 42));
                // postValue delivers it on the main thread later.
                this.onNavigateToFeedDetailScreen.postValue(
                    Event(Pair(position.value!!, data.value!!.id))
                )
            }
        }
    }

    fun onPostOptionsClick() {
        if (data.value != null) {
            if (position.value != null) {
                selectedFeedID.postValue(
                    SelectedFeed(
                        position.value!!,
                        data.value!!.id,
                        data.value!!.canEdit,
                        data.value!!.canDelete,
                        !data.value!!.isOwner,
                        data.value!!.post_type
                    )
                )
            }
        }
    }

    fun onPostPriorityClick() {
        if (data.value != null) {
            if (position.value != null) {
                // Carries the same position and post id pair as the detail-screen event.
                onOpenFeedPriorityBottomSheet.postValue(
                    Event(
                        Pair(position.value!!, data.value!!.id)
                    )
                )
            }
        }
    }
}
