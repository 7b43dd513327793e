/*
 * Backs one poll post in a feed list. Every displayed field is a map over the base class's data
 * LiveData, so the UI follows whenever the item is rebound with a new Posts. User actions read
 * data and position from that base state. Clap and vote call the repository and push results back
 * through updateData or a caller-supplied subject. Other actions post one-shot Events or values
 * that the hosting screen observes, or emit FeedOptions into a subject the list owner handles.
 */
package feeds.home.poll

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.evvario.flab.R

import data.remote.response.Answers
import data.remote.response.PollInfo
import data.remote.response.Posts
import data.repository.PostListRepository

import feeds.home.FeedOptions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

import application.MyApplication

import model.feeds.SelectedFeed

import org.json.JSONObject

import utils.Event
import utils.NetworkHelper
import utils.Resource
import utils.base.BaseItemViewModel
import utils.rx.SchedulerProvider

class PollItemViewModel @Inject constructor(
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable,
    networkHelper: NetworkHelper,
    private val postListRepository: PostListRepository
) :
    BaseItemViewModel<Posts>(schedulerProvider, compositeDisposable, networkHelper) {

    val pollTitle: LiveData<String?> = Transformations.map(data) { it.title }
    val pollDescription: LiveData<String?> = Transformations.map(data) { it.description }
    val pollCreatedDate: LiveData<String> = Transformations.map(data) {
        changeDateFormat(it.created_on)
    }
    val pollInfo: LiveData<PollInfo?> = Transformations.map(data) { it.pollInfo }

    val username = Transformations.map(data) { "${it.userInfo.firstName} ${it.userInfo.lastName}" }
    /**
     * Uses the first department's name, or an empty string when the user has no departments.
     */
    val department =
        Transformations.map(data) { if (it.userInfo.departments.isNotEmpty()) it.userInfo.departments[0].name else "" }
    /**
     * Builds the profile image URL by prefixing the app-wide image base URL to the stored path.
     */
    val profileImage = Transformations.map(data) {MyApplication.getInstance().imgBaseUrl + it.userInfo.profileImg }

    /**
     * A null comment count is shown as 0.
     */
    val numberOfComments: LiveData<Int> = Transformations.map(data) { it.commentsCount ?: 0 }
    val canEdit: LiveData<Boolean> = Transformations.map(data) { it.canEdit }
    val canDelete: LiveData<Boolean> = Transformations.map(data) { it.canDelete }

    val numberOfClaps: LiveData<Int> = Transformations.map(data) { it.clapCount }
    val hasClapped: LiveData<Boolean> = Transformations.map(data) { it.hasClapped }

    val isActive: LiveData<Boolean> = Transformations.map(data) {
        // A post without pollInfo is treated as inactive.
        it.pollInfo?.isPollActive ?: false
    }
    /**
     * A post with no pollInfo maps to an empty answer list, so it counts as not participated.
     */
    val hasUserTookPartInPoll: LiveData<Boolean> = Transformations.map(data) { post ->
        val hasUserAnswered = post.pollInfo?.answers ?: listOf()
        checkUserParticipation( hasUserAnswered)
    }

    val selectedPollID = MutableLiveData<SelectedFeed>()
    val loading = MutableLiveData<Boolean>()
    /**
     * The pair carries (list position, post id), the same shape used by the priority event.
     */
    val onNavigateToFeedDetailScreen = MutableLiveData<Event<Pair<Int, Int>>>()

    val post: LiveData<Posts> = Transformations.map(data) { it }
    /**
     * Must stay declared after post, because shouldShowOptions maps post and would see an
     * uninitialised field otherwise.
     */
    val isOptionsAvailable: LiveData<Boolean> = shouldShowOptions()

    val onOpenFeedPriorityBottomSheet = MutableLiveData<Event<Pair<Int, Int>>>()
    val priority = Transformations.map(data) { it.priority }
    val isAdmin = Transformations.map(data) { it.isAdmin }

    /**
     * Empty list gives false; one answer with hasVoted is enough for true.
     */
    private fun checkUserParticipation(list: List<Answers>) = list.any { it.hasVoted }

    override fun onCreate() {

    }


    /**
     * Example: an owner who can neither edit nor delete gets false, while a non-owner always gets
     * true.
     */
    private fun shouldShowOptions(): LiveData<Boolean> = Transformations.map(post) {
        //options exist if the post can be edited, deleted or reported by a non-owner
        it.canEdit || it.canDelete || !it.isOwner
    }

    fun onClapClick() {
        data.value?.let { post ->
            position.value?.let { index ->
                if (checkNetworkConnected()) {
                    // Added to compositeDisposable so the request is disposed together with the
                    // view model.
                    compositeDisposable.add(
                        postListRepository.makeClapPost(feedID = post.id)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                //Update Local data
                                post.clapCount = it.appreciationCount
                                // Mutates the current Posts instance in place, then updateData
                                // republishes it at the same list index.
                                post.hasClapped = it.hasAppreciated
                                updateData(post, index)
                            }, {
                                // Failures are reported through messageString only; the local clap
                                // state is left unchanged.
                                messageString.postValue(Resource.error(it.localizedMessage))
                            })
                    )
                }
            }
        }
    }

    /**
     * Does not delete here; it forwards this item's position and post id to whoever subscribes to
     * optionSubject.
     */
    fun onFeedDeleteClick(optionSubject: PublishSubject<FeedOptions>) {
        data.value?.let { post ->
            position.value?.let { index ->
                optionSubject.onNext(
                    FeedOptions(
                        1,
                        index,
                        post.id,
                        true
                    )
                )
            }
        }
    }

    /**
     * Unlike the delete path, index and feed id come from the caller rather than from data and
     * position.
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

    /**
     * Navigation fires only for posts that carry pollInfo and only once data and position are both
     * set.
     */
    fun onPollClick() {
        data.value?.let { post ->
            position.value?.let { index ->
                post.pollInfo?.let {
                    onNavigateToFeedDetailScreen.postValue(
                        Event(
                            Pair(
                                index,
                                post.id
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * canReportAbuse is the inverse of isOwner, matching the rule in shouldShowOptions.
     */
    fun onPollOptionsClick() {
        data.value?.let { post ->
            position.value?.let { index ->
                selectedPollID.postValue(
                    SelectedFeed(
                        index = index,
                        feedID = post.id,
                        canEdit = post.canEdit,
                        canDelete = post.canDelete,
                        canReportAbuse = !post.isOwner,
                        feedType = post.post_type
                    )
                )
            }
        }
    }

    /**
     * Posts the (position, post id) pair for the host to open the priority bottom sheet.
     */
    fun onPollPriorityClick() {
        data.value?.let { post ->
            position.value?.let { index ->
                onOpenFeedPriorityBottomSheet.postValue(Event(Pair(index, post.id)))
            }
        }
    }

    fun onVoteSubmit(answerIndex: Int, pollVoteCastSubject: PublishSubject<Pair<Int, Posts>>) {
        // A negative index means no option was picked, so only a prompt is shown and nothing is
        // sent.
        if (answerIndex < 0) {
            messageStringId.postValue(Resource.error(R.string.pls_select_one_option))
        } else {
            // Without a network connection nothing happens and no message is posted.
            if (networkHelper.isNetworkConnected()) {
                loading.postValue(true)
                //Get the id of the index, being selected by user
                val pollAnswerID = data.value!!.pollInfo!!.answers[answerIndex].id

                val jsonPoll = JSONObject()
                // The request body is a JSON object with a single answer_id field, sent as a
                // string.
                jsonPoll.put("answer_id", pollAnswerID)

                val mainPostID = data.value!!.id //id of post
                // Captured before the request so the result is delivered for the position at
                // submission time.
                val selectedPostIndex = position.value!!.toInt() //position of post

                compositeDisposable.add(
                    postListRepository.makeVoteOnPoll(
                        pollID = mainPostID,
                        vote = jsonPoll.toString()
                    )
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            loading.postValue(false)
                            messageStringId.postValue(Resource.success(R.string.successful_vote_on_poll))
                            // The updated post is forwarded only if the returned id matches;
                            // otherwise only the success message appears.
                            if (it.id == mainPostID) {
                                pollVoteCastSubject.onNext(Pair(selectedPostIndex, it))
                            }
                        }, {
                            messageString.postValue(Resource.error(it.localizedMessage))
                            // loading is cleared on both the success and error paths, so the
                            // spinner never stays on after a finished request.
                            loading.postValue(false)
                        })
                )
            }
        }
    }
}
