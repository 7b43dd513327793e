/*
 * Shows a list of image URLs as rounded thumbnails in a RecyclerView and opens FeedPhotosActivity
 * when one is tapped. imagesList sets the item count and what each cell loads. On a tap, the
 * position taken from imagesList is passed together with the separate originalImagesList.
 */
package feeds

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.evvario.flab.R

import feeds.detail.photos.FeedPhotosActivity

class MultiplePhotosAdapter(
        val context: Context,
        val imagesList: ArrayList<String>,
        val originalImagesList: ArrayList<String>
) : RecyclerView.Adapter<MultiplePhotosAdapter.MultiPhotosViewHolder>() {

    override fun getItemCount(): Int = imagesList.size

    override fun onBindViewHolder(holder: MultiPhotosViewHolder, position: Int) {
        val image = imagesList[position]
        // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4. RoundedCorners(8) clips each
        // corner with an 8-pixel radius.
        Glide
                .with(context)
                .setDefaultRequestOptions(RequestOptions().format(DecodeFormat.PREFER_RGB_565))
                .load(image)
                .apply(RequestOptions().transform(RoundedCorners(8)))
                .into(holder.ivMultipleImage)

        // The click handler captures the position at bind time, and each rebind replaces the
        // listener.
        holder.ivMultipleImage.setOnClickListener {
            val intent = FeedPhotosActivity.getStarterIntent(context, position, originalImagesList)
            context.startActivity(intent)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiPhotosViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_multiple_image, parent, false)
        return MultiPhotosViewHolder(view)
    }

    /**
     * Looks up the ImageView once per holder, so binding does not call findViewById again.
     */
    inner class MultiPhotosViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivMultipleImage: ImageView = view.findViewById(R.id.ivMultipleImage)
    }
}
