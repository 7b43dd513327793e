/*
 * Pages through the users who clapped on one feed. setFeedID must come first: it stores the id and
 * fetches page 1. Each successful fetch advances page, keeps the next link in url and posts that
 * page's users to usersList. loadMore fetches the following page only once a request has finished
 * and the last response still had a next link.
 */
package feeds.detail.claps

import androidx.lifecycle.MutableLiveData
import data.remote.response.User
import data.repository.PostListRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import utils.NetworkHelper
import utils.Resource
import utils.base.BaseViewModel
import utils.rx.SchedulerProvider

class SeeAllClapsViewModel(
    schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable,
    networkHelper: NetworkHelper,
    private val postListRepository: PostListRepository
) : BaseViewModel(schedulerProvider, compositeDisposable, networkHelper) {

    /**
     * Stays 0 until setFeedID sets it.
     */
    private var feedID: Int = 0

    override fun onCreate() = Unit

    val usersList: MutableLiveData<Resource<List<User>>> = MutableLiveData()
    private var page: Int = 1
    /**
     * Starts as an empty string rather than null, so the null check in getNextUsersList does not
     * block the first load.
     */
    private var url: String? = ""
    val loading = MutableLiveData<Boolean>()

    private fun getClappedUsersList() {
        if (checkNetworkConnected()) {
            // Set synchronously before the request, so loadMore calls made while a request is in
            // flight are ignored.
            loading.value = true
            postListRepository.getClappedUsersList(feedID, page)
                .subscribeOn(schedulerProvider.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        loading.postValue(false)
                        page++
                        url = it.next
                        // Each post holds only the newly fetched page, not all users so far, so
                        // the observer must append the results itself. For example, after page 1
                        // succeeds, page becomes 2.
                        usersList.postValue(Resource.success(it.results))
                    },
                    {
                        // Clearing loading on failure lets loadMore try again later.
                        loading.postValue(false)
                        handleError(it)
                    }
                ).let(compositeDisposable::add)
        }
    }

    // A null url means there is no further page to fetch
    private fun getNextUsersList() {
        if (checkNetworkConnected() && url != null) {
            // Page advances only after a successful fetch, so a failed request retries that page
            // on the next attempt.
            getClappedUsersList()
        }
    }

    fun loadMore() {
        // loading is null before the first request, so loadMore does nothing until setFeedID has
        // run and a request has finished.
        if (loading.value != null && loading.value == false)
            getNextUsersList()
    }

    fun setFeedID(id: Int) {
        this.feedID = id
        getClappedUsersList()
    }

}
