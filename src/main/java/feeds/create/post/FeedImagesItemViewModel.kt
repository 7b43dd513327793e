/*
 * Exposes one Photos item to its row as two derived LiveData streams: the local file of a newly
 * added image and the URL of an existing one. A delete tap is turned into an emission of the
 * current item.
 */
package feeds.create.post

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.io.File
import javax.inject.Inject
import model.feeds.Photos
import utils.NetworkHelper
import utils.base.BaseItemViewModel
import utils.rx.SchedulerProvider

class FeedImagesItemViewModel @Inject constructor(
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable,
    networkHelper: NetworkHelper
) : BaseItemViewModel<Photos>(
    schedulerProvider,
    compositeDisposable,
    networkHelper
) {
    private val file: LiveData<File?>
    private val url: LiveData<String?>

    fun getFile(): LiveData<File?> {
        return file
    }

    fun getUrl(): LiveData<String?> {
        return url
    }

    fun onPhotoDelete(photoDeleteSubject: PublishSubject<Photos>) {
        // Emits nothing while data holds null, so a tap before any item is bound is dropped.
        val value = data.getValue()
        if (value != null) photoDeleteSubject.onNext(value)
    }

    override fun onCreate() {}

    init {
        // Each map yields null when the item lacks that kind of image, and the row skips null.
        file = Transformations.map(
            data
        ) { photos -> photos.newFeedImages?.file }
        url = Transformations.map(data) { photos ->
            photos.existingFeedImages?.url
        }
    }
}
