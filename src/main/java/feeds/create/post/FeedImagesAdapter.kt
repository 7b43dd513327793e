/*
 * Backs the list of photos picked for a post. Every row it creates shares one PublishSubject, so a
 * delete tap in any row reaches subscribers of photoDeleteEvent. They can then call
 * deletePhotoAtIndex to drop the item.
 */
package feeds.create.post

import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import model.feeds.Photos
import utils.base.BaseAdapter

class FeedImagesAdapter(
    private val parentLifecycle: Lifecycle,
    private val photosList: ArrayList<Photos>,
    photoDeleteSubject: PublishSubject<Photos>
) : BaseAdapter<Photos, FeedImagesItemViewHolder>(
    parentLifecycle,
    photosList
) {
    private val photoDeleteSubject: PublishSubject<Photos>
    val photoDeleteEvent: Observable<Photos>

    init {
        this.photoDeleteSubject = photoDeleteSubject
        photoDeleteEvent = photoDeleteSubject
    }

    /**
     * Removes the item before notifyItemRemoved so that the reported count already matches.
     * removeAt throws IndexOutOfBoundsException for an index outside 0 until the list size.
     */
    fun deletePhotoAtIndex(index: Int) {
        photosList.removeAt(index)
        notifyItemRemoved(index)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FeedImagesItemViewHolder {
        return FeedImagesItemViewHolder(parent, photoDeleteSubject)
    }
}
