/*
 * Base ViewModel that turns connectivity checks and network failures into LiveData messages for
 * its screen, and builds full image URLs for feed images. Subclasses implement onCreate, which the
 * DI base screens call after injection. Errors pass through handleError into the three LiveData
 * fields those screens observe, and onCleared disposes every subscription held in
 * compositeDisposable.
 */
package utils.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import application.MyApplication

import com.evvario.flab.R

import data.remote.response.FeedImages

import io.reactivex.disposables.CompositeDisposable

import utils.Resource
import utils.NetworkHelper
import utils.rx.SchedulerProvider

abstract class BaseViewModel(
    val schedulerProvider: SchedulerProvider,
    val compositeDisposable: CompositeDisposable,
    val networkHelper: NetworkHelper
) : ViewModel() {

    /**
     * Values arrive through postValue, so any thread may set them; observers read the Resource's
     * data, which is a string resource id here and raw text in messageString.
     */
    val messageStringId = MutableLiveData<Resource<Int>>()
    val messageString = MutableLiveData<Resource<String>>()
    val logoutDialog = MutableLiveData<Boolean>()

    abstract fun onCreate()

    private fun appendBaseUrl(url: String): String {
        return MyApplication.getInstance().getImgBaseUrl() + url

    }

    /**
     * Posts the no-internet message as a side effect when offline, so callers can just return
     * early on false.
     */
    fun checkNetworkConnected(): Boolean =
        if (networkHelper.isNetworkConnected()) true else {
            messageStringId.postValue(Resource.error(R.string.no_internet))
            false
        }


    /**
     * Returns null and posts nothing when e is null. Unmatched statuses, such as 404, fall back to
     * the error's own message text.
     */
    fun handleError(e: Throwable?): Unit? =
        e?.let {
            val networkError = networkHelper.castToNetworkError(it)

            // map the network error status to a message or the logout dialog
            when (networkError.status) {

                500 -> messageStringId.postValue(Resource.error(R.string.network_internal_error))

                -1 -> messageStringId.postValue(Resource.error(R.string.network_default_error))

                // An unauthorized status raises the logout dialog instead of posting a message.
                401 -> logoutDialog.postValue(true)

                503 -> messageStringId.postValue(Resource.error(R.string.network_server_not_available))

                0 -> messageStringId.postValue(Resource.error(R.string.server_connection_error))

                else ->
                    messageString.postValue(Resource.error(networkError.message))


            }
        }

    /**
     * return final url by appending base url.
     *
     * @param urls            list of url.
     * @param isOriginalImage flag to return original url.
     * @param isThumbnailImage flag to return thumbnail url.
     * @return list of final urls.
     */
    fun getFinalUrl(urls: List<FeedImages>, isOriginalImage: Boolean, isThumbnailImage: Boolean): List<String> {
        // The output keeps the input's order and size. isOriginalImage wins over isThumbnailImage,
        // so (true, true) gives original paths and (false, false) gives display paths, each
        // prefixed with the base URL.
        val imagePaths = ArrayList<String>()
        for (path in urls) {
            if (isOriginalImage) {
                imagePaths.add(appendBaseUrl(path.image))
                continue
            }
            if (isThumbnailImage) imagePaths.add(appendBaseUrl(path.thumbnailImageUrl)) else imagePaths.add(
                appendBaseUrl(path.displayImageUrl)
            )


        }
        return imagePaths
    }

    public override fun onCleared() {
        // Pending Rx work stops when the ViewModel is cleared; after this call, a disposed
        // CompositeDisposable disposes anything added to it at once.
        compositeDisposable.dispose()
        super.onCleared()
    }


}
