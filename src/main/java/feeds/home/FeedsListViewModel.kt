/*
 * Loads the home feed page by page and keeps a shared list of posts in step with deletes, edits,
 * new posts and pull-to-refresh. Page numbers go into the paginator, and the pipeline built in
 * init fetches each page and posts the result, the total count and the next link to LiveData for
 * the screen. The page counter, the next link and allFeedsList are shared between that pipeline
 * and the public actions, and getMoreFeeds is the only place that increments the page. onCreate
 * must run for the first page to load, because loadMore does nothing until a load has finished.
 */
package feeds.home

import androidx.lifecycle.MutableLiveData

import com.evvario.flab.R

import data.remote.response.FeedsListResponse
import data.remote.response.Posts
import data.repository.PostListRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

import utils.NetworkHelper
import utils.Resource
import utils.base.BaseViewModel
import utils.rx.SchedulerProvider

class FeedsListViewModel(
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable,
        networkHelper: NetworkHelper,
        private val postListRepository: PostListRepository,
        private val allFeedsList: ArrayList<Posts>,
        private val paginator: PublishProcessor<Int>
) : BaseViewModel(schedulerProvider, compositeDisposable, networkHelper) {


    /**
     * This is the last page number requested. It is 0 before onCreate, so the first getMoreFeeds
     * asks for page 1.
     */
    private var page = 0
    val loading = MutableLiveData<Boolean>()
    /**
     * Each page result is paired with the pull-to-refresh flag, so the screen can tell a first
     * page that replaces the list from one that is appended.
     */
    val feeds = MutableLiveData<Resource<Pair<FeedsListResponse, Boolean?>>>()
    val onPostDelete = MutableLiveData<Int>()
    private val isPullToRefresh = MutableLiveData<Boolean>()
    val refreshFeeds = MutableLiveData<Resource<List<Posts>>>()
    val feedsCount = MutableLiveData<Int>()
    val onFeedEdit = MutableLiveData<Resource<Posts>>()
    /**
     * This holds the next-page link from the last response. It starts non-null so the first
     * request goes out, and once a response carries no next link, getMoreFeeds stops asking.
     */
    private var feedsUrl: String? = ""

    init {
        // Requests that arrive while a page is still pending are dropped, not queued.
        // concatMapMaybe runs one fetch at a time, so page results come back in request order.
        compositeDisposable.add(
                paginator.onBackpressureDrop()
                        .doOnNext { loading.postValue(true) }
                        .concatMapMaybe { pageNumber ->
                            postListRepository.getFeedsList(pageNumber)
                                    .subscribeOn(Schedulers.io())
                                    .doOnError { loading.postValue(false) }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnError {
                                        // The failed page is asked for again by the next loadMore.
                                        page = pageNumber - 1
                                        // Clearing the flag means the next page to arrive is not
                                        // marked as a refresh. For example, if page 3 fails, page
                                        // becomes 2 and the next loadMore sends 3 again.
                                        isPullToRefresh.postValue(false)
                                        handleError(it)
                                    }
                                    .toMaybe()
                                    .onErrorComplete()
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                {
                                    // A failed page is reported and dropped from the stream, so
                                    // later paginator emissions still load.
                                    loading.postValue(false);
                                    // The second element is whatever the refresh flag holds when
                                    // this page arrives, and it is null if no refresh has been
                                    // posted yet.
                                    feeds.postValue(Resource.success(Pair(it, isPullToRefresh.value)))
                                    feedsCount.postValue(it.count)
                                    // Pages are appended in arrival order. A refresh clears the
                                    // list before its page 1, so this rebuilds the list from the
                                    // start.
                                    allFeedsList.addAll(it.results)
                                    feedsUrl = it.next
                                    isPullToRefresh.postValue(false)
                                },
                                {
                                    // This runs only when the stream itself errors, which ends the
                                    // subscription, so later paginator emissions load nothing.
                                    isPullToRefresh.postValue(false)
                                    loading.postValue(false)
                                    handleError(it)
                                }
                        )
        )
    }

    private fun getMoreFeeds() {
        // Nothing is requested offline, and paging stops once the server gives no next link.
        if (checkNetworkConnected() && feedsUrl != null) {
            // The counter advances before it is emitted, so a page of 2 sends 3.
            paginator.onNext(++page)
        }
    }

    private fun removeFeed(feedID: Int) {
        // The post is found by id. An id that is not in the list leaves the list, the message and
        // the count untouched.
        val index = allFeedsList.indexOfFirst { it.id == feedID }
        if (index > -1) {
            allFeedsList.removeAt(index)
            messageStringId.postValue(Resource.success(R.string.feed_deleted))
            onPostDelete.postValue(feedID)
            // The count posted is the local list size after removal, not the server's total.
            feedsCount.postValue(allFeedsList.size)
        }
    }

    fun deleteFeed(index: Int, feedId: Int) {
        // Without a network, or with an id that is not positive, nothing happens, not even the
        // loading flag. The post is removed locally only after the server call succeeds.
        if (checkNetworkConnected() && feedId > 0) {
            loading.postValue(true)
            compositeDisposable.add(
                    postListRepository.makeFeedDeleteCall(feedId)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    {
                                        loading.postValue(false)
                                        removeFeed(feedId)
                                    },
                                    {
                                        loading.postValue(false)
                                        handleError(it)
                                    })
            )

        }
    }

    fun loadMore() {
        // loading is null until a first page has finished and true while one is pending, so calls
        // in either state are ignored.
        if (loading.value != null && loading.value == false)
            getMoreFeeds()
    }

    override fun onCreate() {
        getMoreFeeds()
    }

    /**
     * index must lie inside allFeedsList, or the assignment throws. A null feed is ignored.
     */
    fun onFeedEdit(feed: Posts?, index: Int) {
        feed?.let {
            allFeedsList[index] = it
            onFeedEdit.postValue(Resource.success(feed))
        }
    }

    fun onNewFeed(feed: Posts) {

        // a priority post stays on top, the new feed goes right below it
        if (allFeedsList.isNotEmpty() && allFeedsList[0].priority)
            // For example, [P, A] with P a priority post becomes [P, new, A], while [A, B] becomes
            // [new, A, B].
            allFeedsList.add(1, feed)
        else
            allFeedsList.add(0, feed)

        // A copy is posted, so observers do not hold the list that this class keeps changing.
        refreshFeeds.postValue(Resource.success(arrayListOf<Posts>().apply { addAll(allFeedsList) }))
        feedsCount.postValue(allFeedsList.size)
    }

    /**
     * This resets to page 1 and emits it directly, skipping the network and next-link checks. The
     * list is cleared at once, before the new page arrives.
     */
    fun onPullRefresh() {
        page = 1
        isPullToRefresh.postValue(true)
        allFeedsList.clear()
        paginator.onNext(page);
    }


    fun reportAbuse(index: Int, feedID: Int, reason: String) {
        if (checkNetworkConnected() && feedID > 0) {
            loading.postValue(true)
            // The reason is sent as a JSON body with a single notes field. Success only shows a
            // message and leaves the list unchanged.
            val paramObject = JSONObject()
            paramObject.put("notes", reason)
            compositeDisposable.add(
                    postListRepository.makeFeedReportAbuseCall(feedID, paramObject.toString())
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    {
                                        loading.postValue(false)
                                        messageStringId.postValue(Resource.success(R.string.feed_report_success))
                                    },
                                    {
                                        loading.postValue(false)
                                        handleError(it)
                                    })
            )
        }
    }
}
