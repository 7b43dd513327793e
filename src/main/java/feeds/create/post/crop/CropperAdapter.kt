/*
 * Holds the images queued for cropping, with each item's selected and cropped flags, and refreshes
 * the rows when those flags change. Every row gets the same PublishSubject, so a tapped row emits
 * its position and model, which subscribers read through imageSelectEvent. Callers then use the
 * position with onItemSelection, updateCroppedUri or resetCrop.
 */
package feeds.create.post.crop

import android.net.Uri
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import model.feeds.FeedsCropModel
import utils.base.BaseAdapter

class CropperAdapter(
    parentLifecycle: Lifecycle,
    private val feedsCropList: ArrayList<FeedsCropModel>,
    private val uriSelectSubject: PublishSubject<Pair<Int, FeedsCropModel>>,
) : BaseAdapter<FeedsCropModel, CropperItemViewHolder>(parentLifecycle, feedsCropList) {

    val imageSelectEvent: Observable<Pair<Int, FeedsCropModel>> = uriSelectSubject

    fun defaultFirstItemSelection() {
        // Throws IndexOutOfBoundsException if the list is still empty, so call it after
        // setImageData.
        feedsCropList[0].isSelected = true
        notifyItemChanged(0)
    }

    fun getFinalList(): ArrayList<FeedsCropModel> {
        // Returns the backing list itself, so later changes made through the adapter show up in
        // it.
        return feedsCropList
    }

    /**
     * Leaves at most one item selected; a position outside the list clears every selection.
     */
    fun onItemSelection(position: Int) {
        for (i in feedsCropList.indices) {
            feedsCropList[i].isSelected = i == position
        }
        notifyItemRangeChanged(0, feedsCropList.size)
    }

    fun resetCrop(position: Int, originalUri: Uri) {
        // The caller supplies the original URI, and the item is then selected again.
        feedsCropList[position].croppedUri = originalUri
        feedsCropList[position].isCropped = false
        onItemSelection(position)
    }

    fun setImageData(list: List<FeedsCropModel>) {
        // Appends to the current items rather than replacing them.
        feedsCropList.addAll(list)
        notifyDataSetChanged()
    }

    fun updateCroppedUri(position: Int, uri: Uri) {
        feedsCropList[position].apply {
            croppedUri = uri
            isCropped = true
        }
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CropperItemViewHolder {
        return CropperItemViewHolder(parent, uriSelectSubject)
    }
}
