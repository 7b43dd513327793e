/*
 * Holds the photo URL for one page of the photo viewer and turns its close and download taps into
 * events on a subject supplied by the caller; animateTopView starts true so the holder can
 * schedule its auto-hide.
 */
package feeds.detail.photos

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

import utils.NetworkHelper
import utils.base.BaseItemViewModel
import utils.rx.SchedulerProvider

class FeedImageItemViewModel
@Inject
constructor(
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable, networkHelper: NetworkHelper
) : BaseItemViewModel<String>(schedulerProvider, compositeDisposable, networkHelper) {

    val image: LiveData<String> = Transformations.map(data) { it }
    val animateTopView = MutableLiveData<Boolean>()

    override fun onCreate() {}

    init {
        animateTopView.postValue(true)
    }

    fun onCloseClick(subject: PublishSubject<Pair<String, String>>) {
        subject.onNext(FeedPhotosActivity.CLOSE to "")
    }

    // Emits nothing while no URL has been bound; otherwise the download event carries the current
    // URL.
    fun onDownloadClick(subject: PublishSubject<Pair<String, String>>) {
        if (data.value != null) subject.onNext(FeedPhotosActivity.DOWNLOAD to data.value!!)

    }

}
