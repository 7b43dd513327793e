/*
 * Derives the display state of one crop row from its bound FeedsCropModel. Each LiveData is
 * recomputed whenever the bound item changes.
 */
package feeds.create.post.crop

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import model.feeds.FeedsCropModel
import utils.NetworkHelper
import utils.base.BaseItemViewModel
import utils.rx.SchedulerProvider

class CropperItemViewModel @Inject constructor(
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable,
    networkHelper: NetworkHelper
) : BaseItemViewModel<FeedsCropModel>(schedulerProvider, compositeDisposable, networkHelper) {

    /**
     * For example, an item with isCropped false shows originalUri even when croppedUri holds a
     * value.
     */
    val uri: LiveData<Uri> = Transformations.map(data) { itemViewModel ->
        if (itemViewModel.isCropped) itemViewModel.croppedUri else itemViewModel.originalUri
    }

    val isSelected: LiveData<Boolean> =
        Transformations.map(data) { itemViewModel -> itemViewModel.isSelected }

    val isCropped: LiveData<Boolean> =
        Transformations.map(data) { itemViewModel -> itemViewModel.isCropped }

    /**
     * If either the item or its position is still unset, nothing is emitted.
     */
    fun onUriSelect(uriSelectSubject: PublishSubject<Pair<Int, FeedsCropModel>>) {
        data.value?.let { imageItem ->
            position.value?.let { position ->
                uriSelectSubject.onNext(Pair(position, imageItem))
            }
        }
    }

    override fun onCreate() {

    }
}
