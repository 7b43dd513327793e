/*
 * Fetches pages of GIF media from the Tenor v1 trending or search endpoints through
 * PostListRepository and publishes the accumulated list for the screen. onCreate loads trending
 * from url, searchGIFs bumps searchId, clears allGIFsList and replaces url, and loadMore appends a
 * pos taken from the last response's next. getGIFs is the one request path. It marks pageRequested
 * and loading, then on the main thread drops responses from an older searchId, appends each
 * result's media to allGIFsList and posts a copy to mediaList.
 */
package feeds.create.post.gif

import androidx.lifecycle.MutableLiveData

import application.MyApplication

import data.remote.response.Media
import data.repository.PostListRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import java.net.URLEncoder

import utils.NetworkHelper
import utils.SharedDatabase
import utils.base.BaseViewModel
import utils.rx.SchedulerProvider

class TenorGifViewModel(
    schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable,
    networkHelper: NetworkHelper,
    private val allGIFsList: ArrayList<Media>,
    private val postListRepository: PostListRepository
) :
    BaseViewModel(schedulerProvider, compositeDisposable, networkHelper) {

    /**
     * Stays null until the first getGIFs call posts true, and loadMore does nothing while it is
     * null.
     */
    val loading: MutableLiveData<Boolean> = MutableLiveData()

    val mediaList = MutableLiveData<List<Media>>()

    /**
     * Paging token from the last response. While it is null, getMoreGIFs sends nothing, which
     * includes the time before the first response.
     */
    private var next: String? = null

    // Bumped by each search so responses to requests made before it are ignored.
    private var searchId = 0

    // Set as soon as a request starts, unlike loading, whose postValue lands later.
    private var pageRequested = false

    /**
     * Base of the Tenor v1 API: pref SELECTED_TENOR_SERVER when it is set, as SELECTED_SERVER is
     * for the REST API, else Tenor itself.
     */
    private val tenorBaseUrl: String = SharedDatabase.getInstance(MyApplication.getContext())
        .getPreferenceValue("SELECTED_TENOR_SERVER", "").ifBlank { "https://api.tenor.com/v1/" }

    /**
     * The current query without a page position. getMoreGIFs appends pos to it, so searchGIFs must
     * replace it before a new query is paged.
     */
    var url =
        tenorBaseUrl + "trending?key=YOUR_TENOR_API_KEY&limit=20&media_filter=minimal"


    private fun getGIFs(gifUrl: String) {
        if (checkNetworkConnected()) {
            // Captured so the callbacks can spot a search started in the meantime. For example,
            // trending is requested with id 0, a search raises searchId to 1, and the trending
            // response is then dropped.
            val requestId = searchId
            pageRequested = true
            loading.postValue(true)
            compositeDisposable.add(
                postListRepository.getGIFs(gifUrl)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        Consumer { response ->
                            if (requestId != searchId) return@Consumer
                            pageRequested = false
                            loading.postValue(false)
                            // Overwritten even with null, which ends paging when the server gives
                            // no further position.
                            next = response.next
                            // Null or empty results add nothing, but mediaList is still posted so
                            // the view refreshes.
                            if (response.results != null && !response.results.isEmpty()) {
                                for (result in response.results) {
                                    allGIFsList.addAll(result.media)
                                }
                            }
                            // A copy, so a later search clearing allGIFsList leaves the shown list alone.
                            mediaList.postValue(ArrayList(allGIFsList))
                        }, Consumer {
                            // A stale error leaves the newer request's flags alone but is still
                            // passed to handleError.
                            if (requestId == searchId) {
                                pageRequested = false
                                loading.postValue(false)
                            }
                            handleError(it)
                        }
                    )
            )
        }
    }

    private fun getMoreGIFs() {
        if (checkNetworkConnected() && next != null) {
            // Example: next "20" produces url followed by "&pos=20".
            val urlWithPageKey = StringBuilder(url).append("&pos=").append(next)
            getGIFs(urlWithPageKey.toString())
        }
    }

    fun loadMore() {
        // loading.value false means a request has finished, and pageRequested covers the gap
        // before the posted true reaches loading.value.
        if (loading.value != null && loading.value == false && !pageRequested) getMoreGIFs()
    }

    override fun onCreate() {
        getGIFs(url)
    }

    fun searchGIFs(query: String) {
        // Incremented first, so any response still in flight no longer matches and cannot append
        // to the cleared list.
        searchId++
        allGIFsList.clear()
        // The query is form-encoded as UTF-8, so spaces become + and reserved characters are
        // escaped.
        url =
            tenorBaseUrl + "search/?key=YOUR_TENOR_API_KEY&limit=20&media_filter=minimal&q=" + URLEncoder.encode(query, "UTF-8")
        getGIFs(url)
    }

}
