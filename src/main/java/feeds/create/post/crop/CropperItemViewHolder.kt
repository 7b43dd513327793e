/*
 * Binds one image row of the crop list to a CropperItemViewModel. LiveData observers load the
 * image with Glide, mark the row's layout as selected, and show or hide the cropped markers. A tap
 * on the row asks the view model to push its position and item into the subject shared with the
 * adapter. The adapter's subscribers can then react to that tap.
 */
package feeds.create.post.crop

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.evvario.flab.R
import di.component.ViewHolderComponent
import io.reactivex.subjects.PublishSubject
import model.feeds.FeedsCropModel
import utils.base.BaseItemViewHolder

class CropperItemViewHolder(
    parent: ViewGroup,
    private val uriSelectSubject: PublishSubject<Pair<Int, FeedsCropModel>>
) : BaseItemViewHolder<FeedsCropModel, CropperItemViewModel>(
    R.layout.item_selected_image_to_crop,
    parent
) {

    override fun inject(viewHolderComponent: ViewHolderComponent) =
        viewHolderComponent.inject(this)

    override fun observeViewModel() {
        super.observeViewModel()

        // The view model gives the cropped URI when the item is cropped, or the original URI
        // otherwise.
        viewModel.uri.observe(this) { uri ->
            Glide.with(itemView.context)
                .load(uri)
                .into(itemView.findViewById<AppCompatImageView>(R.id.ivSelectedImage))
        }

        viewModel.isSelected.observe(this) { isSelected ->
            itemView.findViewById<ConstraintLayout>(R.id.constraintLayout).isSelected = isSelected
        }

        // The overlay and the done icon are always shown or hidden together, based on the same
        // flag.
        viewModel.isCropped.observe(this) { isCropped ->
            itemView.findViewById<View>(R.id.selectedView).visibility =
                if (isCropped) View.VISIBLE else View.GONE

            itemView.findViewById<ImageView>(R.id.ivCropDone).visibility =
                if (isCropped) View.VISIBLE else View.GONE
        }
    }

    override fun setupView(view: View) {
        // Emits only once the view model has both an item and a position bound.
        itemView.findViewById<ConstraintLayout>(R.id.constraintLayout).setOnClickListener {
            viewModel.onUriSelect(uriSelectSubject)
        }
    }
}
