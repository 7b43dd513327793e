/*
 * Displays clap and comment counts for a feed item. Taps on the clap icon go to a
 * ClapsCommentsViewModel, and the two pluralised counters and the icon redraw whenever that view
 * model's derived LiveData changes.
 */
package feeds.detail.common

import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.evvario.flab.R
import di.component.ViewHolderComponent
import feeds.home.FeedOptions
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.item_claps_comments.view.*
import model.feeds.ClapsComments
import utils.base.BaseItemViewHolder
import android.view.View

class ClapsCommentsViewHolder(parent: ViewGroup,
                              private val feedOptionSubject: PublishSubject<FeedOptions>) :
        BaseItemViewHolder<ClapsComments, ClapsCommentsViewModel>(R.layout.item_claps_comments, parent) {

    override fun inject(viewHolderComponent: ViewHolderComponent) {
        viewHolderComponent.inject(this)
    }

    override fun setupView(view: View) {
        // The shared subject is handed to the view model rather than emitted here, so the view
        // model can add the feed ID from its current item.
        itemView.ivClap.setOnClickListener {
            viewModel.onClapClick(feedOptionSubject)
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()

        viewModel.noOfComments.observe(this, Observer {
            // The count serves as both the plural selector and the substituted value, so 1 picks
            // the singular form and 3 the plural form.
            itemView.tvComments.text = itemView.tvComments.context.resources.getQuantityString(R.plurals.comment_plurals, it, it)
        })

        viewModel.noOfClaps.observe(this, Observer {
            itemView.tvClaps.text = itemView.tvComments.context.resources.getQuantityString(R.plurals.clap_plurals, it, it)
        })

        viewModel.hasClapped.observe(this, Observer {
            if (it) {
                itemView.ivClap.setImageResource(R.drawable.ic_clap_hands_red)
            } else {
                itemView.ivClap.setImageResource(R.drawable.ic_clap_hands)
            }
        })
    }

}
