/*
 * Creates one FeedPhotoItemViewHolder per photo URL and gives every holder the same subject, so
 * close and download taps from any page reach one stream, which photoOptionEvent exposes read-only
 * to subscribers.
 */
package feeds.detail.photos

import android.view.ViewGroup

import androidx.lifecycle.Lifecycle

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import utils.base.BaseAdapter

class FeedPhotosAdapter constructor(
    parentLifeCycle: Lifecycle, images: ArrayList<String>,
    private val photoOptionSubject: PublishSubject<Pair<String, String>>
) : BaseAdapter<String, FeedPhotoItemViewHolder>(parentLifeCycle, images) {

    val photoOptionEvent: Observable<Pair<String, String>> = photoOptionSubject

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedPhotoItemViewHolder =
        FeedPhotoItemViewHolder(parent, photoOptionSubject)
}
