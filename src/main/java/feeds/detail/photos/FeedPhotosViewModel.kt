/*
 * Carries the photo viewer's starting position and URL list to the activity and downloads a chosen
 * image into the injected directory. downloadImage fetches the body through the repository on the
 * io scheduler, then writeResponseBodyToDisk copies its stream to a file, again on io. loading is
 * set true at the start and back to false on every exit path, success or error.
 */
package feeds.detail.photos

import androidx.lifecycle.MutableLiveData

import com.evvario.flab.R

import data.repository.PostListRepository

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.io.File

import okhttp3.ResponseBody

import utils.FileUtils
import utils.NetworkHelper
import utils.Resource
import utils.base.BaseViewModel
import utils.rx.SchedulerProvider

class FeedPhotosViewModel
constructor(
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable,
    networkHelper: NetworkHelper,
    private val postListRepository: PostListRepository,
    private val directory: File
) : BaseViewModel(schedulerProvider, compositeDisposable, networkHelper) {

    override fun onCreate() {}

    val imageUrls = MutableLiveData<Pair<Int, ArrayList<String>>>()
    val loading = MutableLiveData<Boolean>()

    private fun writeResponseBodyToDisk(body: ResponseBody) {
        compositeDisposable.add(
            Single.fromCallable {
                val literal = body.byteStream()
                FileUtils.saveInputStreamToFile(
                    literal, directory,
                    500, body.contentLength()
                )
            }
                .subscribeOn(schedulerProvider.io())
                .subscribe({
                    // A success message is posted only when the save returns a non-null result;
                    // loading clears either way.
                    if (it != null)
                        messageStringId.postValue(Resource.success(R.string.photo_saved_device))
                    loading.postValue(false)
                }, {
                    loading.postValue(false)
                    // Errors during the write surface as a message string rather than through
                    // handleError.
                    messageString.postValue(Resource.error(it.localizedMessage))
                })
        )
    }


    fun downloadImage(url: String) {
        loading.postValue(true)
        compositeDisposable.add(
            postListRepository.downloadImage(url).subscribeOn(schedulerProvider.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ writeResponseBodyToDisk(it) }, {
                    loading.postValue(false)
                    handleError(it)
                })
        )
    }

    fun init(scrollTo: Int, urls: ArrayList<String>) {
        // postValue lets this run from any thread; observers get the index and the list together
        // as one pair.
        imageUrls.postValue(scrollTo to urls)
    }

}
