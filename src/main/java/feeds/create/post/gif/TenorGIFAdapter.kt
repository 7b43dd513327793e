/*
 * Shows a grid of GIF previews and turns a tap into a URL emitted on a shared subject. The whole
 * list is replaced by updateList, each holder loads the small tinygif rendition with Glide, and a
 * tap pushes the full gif URL into publishSubject, which listeners read through publishEvent.
 */
package feeds.create.post.gif

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evvario.flab.R

import data.remote.response.Media

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * publishSubject comes from outside, so whoever builds the adapter and every subscriber of
 * publishEvent share one stream of chosen URLs.
 */
class TenorGIFAdapter(var list: List<Media>, private val publishSubject: PublishSubject<String>) : RecyclerView.Adapter<TenorGIFAdapter.GIFHolder>() {

    /**
     * Typed as Observable so subscribers can listen but cannot push values themselves.
     */
    var publishEvent: Observable<String> = publishSubject


    override fun getItemCount(): Int {
        return list.size
    }

    fun updateList(newList: List<Media>) {
        list = newList
        // The list is swapped rather than diffed, so every row is rebound.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: GIFHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GIFHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_tenor_gif, parent, false)
        return GIFHolder(view)
    }

    /**
     * Inner so that bind can reach the adapter's publishSubject.
     */
    inner class GIFHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivTenorGIF: ImageView = view.findViewById(R.id.ivTenorGIF)
        val constraintLayout: ConstraintLayout = view.findViewById(R.id.gifConstraintLayout)

        fun bind(media: Media) {
            // The grid loads the small tinygif rendition, while a tap reports the larger gif
            // rendition's URL.
            Glide.with(itemView.context).asGif().load(media.tinygif.url).into(ivTenorGIF)
            // The listener is set again on each bind, so a recycled holder reports the media it
            // now shows.
            constraintLayout.setOnClickListener {
                publishSubject.onNext(media.gif.url)
            }
        }

    }

}
