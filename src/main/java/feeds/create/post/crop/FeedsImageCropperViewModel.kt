/*
 * Chooses, for each selected image, whether to start a fresh crop or show the crop it already has,
 * based on model.isCropped. Both outcomes are wrapped in Event, which the activity reads through
 * getIfNotHandled.
 */
package feeds.create.post.crop

import androidx.lifecycle.MutableLiveData

import io.reactivex.disposables.CompositeDisposable

import model.feeds.FeedsCropModel

import utils.Event
import utils.NetworkHelper
import utils.base.BaseViewModel
import utils.rx.SchedulerProvider

class FeedsImageCropperViewModel(
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable,
    networkHelper: NetworkHelper
) : BaseViewModel(schedulerProvider, compositeDisposable, networkHelper) {

    val isResetButtonVisible = MutableLiveData<Boolean>()
    val startCropping = MutableLiveData<Event<Pair<Int, FeedsCropModel>>>()
    val alreadyCropped = MutableLiveData<Event<Pair<Int, FeedsCropModel>>>()
    override fun onCreate() {}

    fun onImageSelection(position: Int, model: FeedsCropModel) {
        // postValue delivers asynchronously; for example, isCropped=true shows reset and posts
        // alreadyCropped, while false hides reset and posts startCropping.
        isResetButtonVisible.postValue(model.isCropped)
        if (model.isCropped) {
            alreadyCropped.postValue(Event(Pair(position, model)))
        } else {
            startCropping.postValue(Event(Pair(position, model)))
        }
    }
}
