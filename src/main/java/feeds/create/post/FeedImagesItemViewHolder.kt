/*
 * Binds one selected photo row. The delete icon passes the adapter's shared subject to the view
 * model, which emits the bound item on it. The preview image is loaded with Glide from whichever
 * of the view model's file or URL streams gives a non-null value.
 */
package feeds.create.post

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.evvario.flab.R
import di.component.ViewHolderComponent
import io.reactivex.subjects.PublishSubject
import java.io.File
import model.feeds.Photos
import utils.base.BaseItemViewHolder

class FeedImagesItemViewHolder(
    parent: ViewGroup,
    private val photoDeleteSubject: PublishSubject<Photos>
) : BaseItemViewHolder<Photos, FeedImagesItemViewModel>(
    R.layout.item_selected_media,
    parent
) {
    override fun inject(viewHolderComponent: ViewHolderComponent) {
        viewHolderComponent.inject(this)
    }

    public override fun setupView(view: View) {
        itemView.findViewById<AppCompatImageView>(R.id.ivMediaDelete)
            .setOnClickListener { viewModel.onPhotoDelete(photoDeleteSubject) }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Both observers draw into the same ImageView, and each ignores null. A newly picked image
        // shows its local file, and an image already on the post shows its URL.
        viewModel.getFile().observe(this, Observer<File?> { file ->
            if (file != null) {
                Glide.with(itemView.context)
                    .load(file)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.ivSelectedMediaFile))
            }
        })
        viewModel.getUrl().observe(this, Observer<String?> { url ->
            if (url != null) {
                Glide.with(itemView.context)
                    .load(url)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.ivSelectedMediaFile))
            }
        })
    }
}
