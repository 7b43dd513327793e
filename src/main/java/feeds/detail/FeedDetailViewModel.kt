/*
 * Loads one feed post and its first page of comments, then turns them into a typed row list for
 * the detail screen and applies user actions (clap, comment, like, vote, delete, report) back onto
 * that state. getFeedDetail zips the post and comment requests, stores the combined result in
 * post, allClapsList, allCommentsList and commentsURL, and builds the first row list. Later
 * actions read and update those same fields, then publish results through the LiveData fields.
 * getFeedDetail must succeed before clapping, commenting or voting, because those handlers copy
 * post. Comment paging follows the next URL saved from each comments response until it becomes
 * null.
 */
package feeds.detail

import androidx.lifecycle.MutableLiveData

import com.evvario.flab.R

import data.remote.response.AppreciatedBy
import data.remote.response.Comment
import data.remote.response.CommentsResponse
import data.remote.response.FeedDetailResponse
import data.remote.response.FeedImages
import data.remote.response.Posts
import data.repository.PostListRepository

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

import model.feeds.ClapsComments
import model.feeds.FeedDetailDataModel
import model.feeds.FeedDetailModel
import model.feeds.Vote

import org.json.JSONObject

import utils.NetworkHelper
import utils.Resource
import utils.Status
import utils.base.BaseViewModel
import utils.rx.SchedulerProvider

/**
 * The injected allClapsList and allCommentsList are mutated in place by the handlers, so they hold
 * the running state of claps and comments for this screen.
 */
class FeedDetailViewModel(
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable,
        networkHelper: NetworkHelper,
        private val postListRepository: PostListRepository,
        private val allClapsList: ArrayList<AppreciatedBy>,
        private val allCommentsList: ArrayList<Comment>
) : BaseViewModel(schedulerProvider, compositeDisposable, networkHelper) {

    /**
     * Set only in getFeedDetail's onNext; the clap, comment and vote success handlers call
     * post.copy, so reaching them first throws UninitializedPropertyAccessException.
     */
    lateinit var post: Posts
    val loading =  MutableLiveData<Boolean>()
    val feedDetailData =  MutableLiveData<Resource<List<FeedDetailDataModel>>>()
    val newComment = MutableLiveData<Resource<Pair<ClapsComments, List<FeedDetailDataModel>>>>()
    val refreshClap = MutableLiveData<Resource<Pair<ClapsComments, List<AppreciatedBy>>>>()
    val editedPost = MutableLiveData<Posts>()
    val moreComments = MutableLiveData<Resource<List<FeedDetailDataModel>>>()
    val buttonEnable = MutableLiveData<Boolean>()
    val likeOnComment =  MutableLiveData<Resource<Pair<Int, Comment>>>()
    val updatePollOnVote =  MutableLiveData<Resource<Posts>>()
    val apiCalls = MutableLiveData<Resource<Status>>()
    val deleteSuccess =  MutableLiveData<Boolean>()
    val isPoll = MutableLiveData<Boolean>()
    /**
     * Holds the next comments page URL from the latest comments response; null means no further
     * page, which stops onLoadMoreComments.
     */
    var commentsURL: String? = ""
    var page = 1
    /**
     * Set while a next-page request is in flight so that repeated scroll triggers do not start
     * parallel page loads.
     */
    private var loadingMoreComments = false

    override fun onCreate() {
    }

    /**
     * Wraps each fetched comment as a "feed_comments" row and publishes only the new rows, so
     * observers of moreComments append them rather than replace the list.
     */
    private fun addMoreCommentsToDataClass(commentsList: List<Comment>){
        val tempList = ArrayList<FeedDetailDataModel>()
        commentsList.forEach {
            tempList.add(FeedDetailDataModel(
                    type = "feed_comments",
                    comment = it))
        }
        loading.postValue(false)
        moreComments.postValue(Resource.success(tempList))
    }

    /**
     * Precondition: commentsList is non-empty with the new comment at index 0, which onSendComment
     * guarantees by inserting before calling this.
     */
    private fun addUserAddedCommentToDataClass(clapComment: ClapsComments, commentsList: List<Comment>){
        val tempList = ArrayList<FeedDetailDataModel>()
        // A size of 1 means the new comment is the only one, so the "comments" label row is sent
        // ahead of it; the initial list then had a no-comments row instead of a label.
        if(commentsList.size==1){
            tempList.add(FeedDetailDataModel(
                    type = "feed_label_comments",
                    labelStringID = R.string.comments))
        }
        tempList.add(FeedDetailDataModel(
                type = "feed_comments",
                comment = commentsList[0]))
        loading.postValue(false)
        buttonEnable.postValue(true)
        newComment.postValue(Resource.success(Pair(clapComment, tempList)))
    }

    /**
     * Builds the full initial row list: three header rows sharing the same post, counts, claps and
     * newest comment, then either a label plus one row per comment or a single
     * "no_comments_present" row. For example, 2 comments give 3 + 1 + 2 = 6 rows, and 0 comments
     * give 3 + 1 = 4.
     */
    private fun createDataClassForAdapter(post: Posts,
                                          clapsList: ArrayList<AppreciatedBy>,
                                          commentsList: List<Comment>){
        // A null commentsCount is shown as 0.
        val clapComment = ClapsComments(
                post.id,
                post.clapCount,
                post.commentsCount ?: 0,
                post.hasClapped)

        // The first comment in the list is treated as the latest one and attached to each header
        // row; it is null when there are no comments.
        val latestComment: Comment? = if (commentsList.isNotEmpty()) {
            commentsList[0]
        } else {
            null
        }

        val tempList = ArrayList<FeedDetailDataModel>()
        tempList.add(FeedDetailDataModel(
                type = "feed_detail",
                posts = post,
                clapsComments = clapComment,
                clapsResponse = clapsList,
                comment = latestComment))
        tempList.add(FeedDetailDataModel(
                type = "feed_claps_comments",
                posts = post,
                clapsComments = clapComment,
                clapsResponse = clapsList,
                comment = latestComment))
        tempList.add(FeedDetailDataModel(
                type = "feed_claps",
                posts = post,
                clapsComments = clapComment,
                clapsResponse = clapsList,
                comment = latestComment))
        if (commentsList.isNotEmpty()) {
            tempList.add(FeedDetailDataModel(
                    type = "feed_label_comments",
                    labelStringID = R.string.comments))
            commentsList.forEach {
                tempList.add(FeedDetailDataModel(
                        type = "feed_comments",
                        comment = it))
            }
        } else {
            tempList.add(FeedDetailDataModel(
                    type = "no_comments_present"))
        }
        loading.postValue(false)
        // The rows are copied into a new list before posting, so the value held by feedDetailData
        // is a different list object from tempList.
        val list: MutableList<FeedDetailDataModel> = ArrayList()
        list.addAll(tempList)
        feedDetailData.postValue(Resource.success(list))
    }

    /**
     * Does nothing when offline; otherwise shows loading and waits for both requests.
     */
    fun getFeedDetail(feedID: Int) {
        if (checkNetworkConnected()) {
            loading.postValue(true)
            // zip emits only once both the detail and page-1 comments have arrived; if either
            // fails, onError runs and no rows are built.
            Observable.zip(
                    postListRepository.getFeedDetailObservable(feedID)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(AndroidSchedulers.mainThread()),
                    postListRepository.getCommentsListObservable(feedID, 1)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(AndroidSchedulers.mainThread()),
                    BiFunction { feedDetail: FeedDetailResponse, commentsDetail: CommentsResponse ->
                        FeedDetailModel(feedDetail, commentsDetail)
                    }
            )
                    .subscribe(object : Observer<FeedDetailModel> {
                        override fun onComplete() {
                            loading.postValue(false)
                        }

                        override fun onError(e: Throwable) {
                            loading.postValue(false)
                            apiCalls.postValue(Resource.error())
                            handleError(e)
                        }

                        // Registering the subscription in compositeDisposable ties it to the view
                        // model's disposal.
                        override fun onSubscribe(d: Disposable) {
                            compositeDisposable.add(d)
                        }

                        override fun onNext(feedModel: FeedDetailModel) {
                            // Saves the next-page link so onLoadMoreComments can continue from
                            // page 2.
                            commentsURL = feedModel.commentsResponse.next
                            // commentsCount comes from the comments response count, and clapCount
                            // is the size of the appreciatedBy list, not a separate counter field.
                            post = Posts(feedModel.detailResponse.created_by,
                                    feedModel.detailResponse.created_on,
                                    feedModel.detailResponse.description,
                                    feedModel.detailResponse.id,
                                    feedModel.detailResponse.images?: ArrayList<FeedImages>(),
                                    feedModel.detailResponse.post_type,
                                    feedModel.detailResponse.title,
                                    feedModel.detailResponse.isOwner,
                                    feedModel.detailResponse.canEdit,
                                    feedModel.detailResponse.canDelete,
                                    feedModel.commentsResponse.count,
                                    feedModel.detailResponse.userInfo,
                                    feedModel.detailResponse.appreciatedBy.size,
                                    feedModel.detailResponse.hasAppreciated,
                                    feedModel.detailResponse.pollInfo,
                                    feedModel.detailResponse.priority,
                                    feedModel.detailResponse.isAdmin,
                            )

                            // These lists are appended to, not replaced, so they keep whatever
                            // they already held.
                            allClapsList.addAll(feedModel.detailResponse.appreciatedBy)
                            allCommentsList.addAll(feedModel.commentsResponse.results)

                            editedPost.postValue(post)
                            apiCalls.postValue(Resource.success())
                            createDataClassForAdapter(post, feedModel.detailResponse.appreciatedBy,
                                    feedModel.commentsResponse.results)

                            // isPoll is true only when post_type equals 2.
                            isPoll.postValue(feedModel.detailResponse.post_type == 2)
                        }
                    })
        }
    }

    /**
     * The server response decides the clap state: it returns whether the user now appreciates the
     * post and the new count, so one call serves as both clap and unclap.
     */
    fun onClapClick(feedID: Int) {
        if (checkNetworkConnected()) {
            compositeDisposable.add(postListRepository
                    .makeClapPost(feedID)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { response ->
                                if (response.hasAppreciated) {
                                    // A new clap is put at index 0, so the current user shows
                                    // first among the clappers.
                                    allClapsList.add(0, AppreciatedBy(response.userInfo))
                                } else {
                                    // remove deletes the first element equal to
                                    // AppreciatedBy(response.userInfo), so the match depends on
                                    // that class's equality.
                                    allClapsList.remove(AppreciatedBy(response.userInfo))
                                }
                                // Only clapCount and hasClapped change; the other post fields are
                                // kept.
                                post = post.copy( clapCount = response.appreciationCount, hasClapped = response.hasAppreciated)
                                val clapComment = ClapsComments(
                                        post.id,
                                        post.clapCount,
                                        post.commentsCount ?: 0,
                                        post.hasClapped)
                                editedPost.postValue(post)
                                // The mutable allClapsList itself is posted, not a snapshot, so
                                // observers see later changes to the same object.
                                refreshClap.postValue(Resource.success(Pair(clapComment, allClapsList)))
                            },
                            { error ->
                                handleError(error)
                            })
            )
        }
    }

    fun onDelete(feedID: Int) {
        // Skips the call for ids of zero or below as well as when offline.
        if (checkNetworkConnected() && feedID > 0) {
            loading.postValue(true)
            compositeDisposable.add(postListRepository
                    .makeFeedDeleteCall(feedID)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                loading.postValue(false)
                                // The success toast and deleteSuccess=true are both posted, so an
                                // observer can show the message and close the screen.
                                messageStringId.postValue(Resource.success(R.string.feed_deleted))
                                deleteSuccess.postValue(true)
                            },
                            { error ->
                                loading.postValue(false)
                                handleError(error)
                                // deleteSuccess=false lets the screen leave its pending-delete
                                // state after handleError has reported the error.
                                deleteSuccess.postValue(false)
                            })
            )
        }
    }

    /**
     * pos is the adapter position from the caller and is passed back unchanged; the comment itself
     * is located by commentId.
     */
    fun onLikeOnCommentClick(commentId: Int, pos: Int) {
        if (checkNetworkConnected()) {
            compositeDisposable.add(postListRepository
                    .makeLikeOnCommentPost(commentId)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { response ->
                                var position = -1
                                // Linear search by id, for example commentId 7 sitting at index 2
                                // gives position 2; if no comment matches, position stays -1 and
                                // nothing is posted.
                                for (i in allCommentsList.indices) {
                                    if (allCommentsList[i].id==commentId) {
                                        position = i
                                        break
                                    }
                                }
                                if(position > -1){
                                    // The stored Comment object is updated in place, so the set at
                                    // index position puts back the same instance.
                                    val temp = allCommentsList[position]
                                    temp.hasLiked = response.liked
                                    temp.likeCount= response.count

                                    allCommentsList[position] = temp
                                    messageString.postValue(Resource.success(response.message))
                                    likeOnComment.postValue(Resource.success(Pair(pos, temp)))
                                }
                            },
                            { error -> handleError(error) })
            )
        }
    }

    /**
     * loading.value starts as null, so more comments load only after some request has set loading
     * to false. Because postValue is asynchronous, this reads the last value already delivered.
     */
    fun onLoadMoreComments(){
        // The null check on commentsURL is what makes the !! in getMoreComments hold.
        if(loading.value == false && commentsURL != null && !loadingMoreComments){
           getMoreComments()
        }
    }

    fun onReportAbuse(index: Int, feedID: Int, reason: String) {
        if (checkNetworkConnected() && feedID > 0) {
            loading.postValue(true)
            // The reason is sent as JSON with a single "notes" field.
            val dataInJson = JSONObject()
            dataInJson.put("notes", reason)

            compositeDisposable.add(postListRepository
                    .makeFeedReportAbuseCall(feedID, dataInJson.toString())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                loading.postValue(false)
                                messageStringId.postValue(Resource.success(R.string.feed_report_success))
                            },
                            { error ->
                                loading.postValue(false)
                                handleError(error)
                            })
            )
        }
    }

    /**
     * The send button is disabled and loading shown before validation, so every branch below must
     * re-enable the button and clear loading.
     */
    fun onSendComment(feedID: Int, comment: String){

        buttonEnable.postValue(false)
        loading.postValue(true)

        // isBlank also rejects text made only of whitespace.
        if (comment.isBlank()) {
            messageStringId.postValue(Resource.error(R.string.comment_cannot_be_empty))
            buttonEnable.postValue(true)
            loading.postValue(false)
        }else{
            // When offline, only loading and the button are reset; no message is posted here.
            if (checkNetworkConnected()){
                val dataInJson = JSONObject()
                dataInJson.put("content", comment)

                compositeDisposable.add(postListRepository
                        .makeCommentOnPost(feedID, dataInJson.toString())
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { comment ->
                                    allCommentsList.add(0, comment)
                                    // The new comment's count field becomes the post's comment
                                    // total, which makes the !! below hold only if the server
                                    // sends a count.
                                    post = post.copy(commentsCount = comment.count)
                                    editedPost.postValue(post)
                                    // allCommentsList already has the new comment at index 0,
                                    // which addUserAddedCommentToDataClass requires.
                                    addUserAddedCommentToDataClass(
                                            ClapsComments(
                                                    post.id,
                                                    post.clapCount,
                                                    post.commentsCount!!,
                                                    post.hasClapped),
                                            allCommentsList)
                                },
                                { error ->
                                    loading.postValue(false)
                                    handleError(error)
                                    // The button is re-enabled after a failure so the user can
                                    // retry with the same text.
                                    buttonEnable.postValue(true)
                                })
                )

            }else{
                loading.postValue(false)
                buttonEnable.postValue(true)
            }
        }
    }

    /**
     * The vote is sent to vote.pollID, not the feed id, with the chosen answer as "answer_id".
     */
    fun onVoteSubmit(vote: Vote) {
        if (checkNetworkConnected()){
            loading.postValue(true)
            val dataInJson = JSONObject()
            dataInJson.put("answer_id",  vote.answerID)

            compositeDisposable.add(postListRepository.makeVoteOnPoll(vote.pollID, dataInJson.toString())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { postDetails ->
                                post = post.copy(pollInfo = postDetails.pollInfo)
                                loading.postValue(false)
                                messageStringId.postValue(Resource.success(R.string.successful_vote_on_poll))
                                editedPost.postValue(post)
                                // The updated post is published twice: editedPost for general
                                // listeners and updatePollOnVote for the poll view.
                                updatePollOnVote.postValue(Resource.success(post))
                            },
                            { error ->
                                messageString.postValue(Resource.error(error.localizedMessage))
                                loading.postValue(false)
                            }
                    ))
        }
    }

    /**
     * Only called from onLoadMoreComments, which has already checked that commentsURL is not null
     * and that no page load is running.
     */
    private fun getMoreComments(){
        if(checkNetworkConnected()){
            loading.postValue(true)
            // The flag is set before subscribing and cleared in both outcomes, so a failed page
            // can be requested again.
            loadingMoreComments = true
            compositeDisposable.add(postListRepository
                    .getMoreComments(commentsURL!!)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { commentsResponse ->
                                loading.postValue(false)
                                loadingMoreComments = false
                                // A null next marks the last page, and onLoadMoreComments then
                                // stops requesting.
                                commentsURL = commentsResponse.next
                                // New comments are appended to the end, after any the user added
                                // at the front.
                                allCommentsList.addAll(commentsResponse.results)
                                addMoreCommentsToDataClass(commentsResponse.results)
                            },
                            { error ->
                                loading.postValue(false)
                                loadingMoreComments = false
                                handleError(error)
                            }
                    ))
        }
    }
}
