/*
 * Shows a label row whose text comes from the string resource ID that FeedLabelItemViewModel
 * exposes.
 */
package feeds.detail.label

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.evvario.flab.R
import di.component.ViewHolderComponent
import kotlinx.android.synthetic.main.item_view_label.view.*
import utils.base.BaseItemViewHolder

class FeedLabelItemViewHolder(parent: ViewGroup) : BaseItemViewHolder<Int, FeedLabelItemViewModel>(R.layout.item_view_label, parent) {
    override fun inject(viewHolderComponent: ViewHolderComponent) {
       viewHolderComponent.inject(this)
    }

    override fun setupView(view: View) {

    }

    override fun observeViewModel() {
        viewModel.labelName.observe(this, Observer {
            // The bound Int is a string resource ID, and the item view's context turns it into
            // text.
            itemView.tvLbl.text = itemView.context.getString(it)
        })
    }
}
