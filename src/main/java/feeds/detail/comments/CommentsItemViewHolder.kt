/*
 * Shows one comment in a list row and passes like taps on. Whoever builds the holder supplies a
 * PublishSubject of integer triples. Each tap on the like icon hands that subject to the view
 * model's onCommentLikeClick, and the view model decides what to emit. The holder observes six
 * view model values and writes each one into its text, image or icon view.
 */
package feeds.detail.comments

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.evvario.flab.R
import data.remote.response.Comment
import di.component.ViewHolderComponent
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.item_comments.view.*
import utils.base.BaseItemViewHolder

class CommentsItemViewHolder(parent: ViewGroup, private val commentOptionSubject: PublishSubject<Triple<Int, Int, Int>>) :
    BaseItemViewHolder<Comment, CommentsItemViewModel>(R.layout.item_comments, parent) {

    override fun inject(viewHolderComponent: ViewHolderComponent) =
        viewHolderComponent.inject(this)

    override fun setupView(view: View) {
        // The listener is set once in setupView and calls whichever view model the holder has when
        // the tap happens.
        itemView.ivLikeComment.setOnClickListener{
            viewModel.onCommentLikeClick(commentOptionSubject)
        }
    }

    override fun observeViewModel() {
        viewModel.apply {

            profileUrl.observe(this@CommentsItemViewHolder, Observer {
                Glide.with(itemView.context).load(it)
                    .error(R.drawable.default_profile_pic).into(itemView.ivProfilePic)
            })

            username.observe(this@CommentsItemViewHolder, Observer {
                itemView.tvUsername.text = it
            })

            departmentName.observe(this@CommentsItemViewHolder, Observer {
                itemView.tvUserDepartment.text = it
            })

            commentDate.observe(this@CommentsItemViewHolder, Observer {
                itemView.tvCommentDate.text = it
            })

            comment.observe(this@CommentsItemViewHolder, Observer {
                itemView.tvComment.text = it
            })

            likeOnComment.observe(this@CommentsItemViewHolder, Observer {
                // The like state only switches the thumb icon between its selected and unselected
                // drawables.
                if (it)
                    itemView.ivLikeComment.setImageResource(R.drawable.ic_thumbs_up_hand_symbol_selected)
                else itemView.ivLikeComment.setImageResource(R.drawable.ic_thumbs_up_hand_symbol_unselected)
            })

            likeCount.observe(this@CommentsItemViewHolder, Observer {
                // A count of zero or less hides the label with GONE, so it takes no space in the
                // row.
                if(it > 0){
                    itemView.tvNoOfLikes.visibility = View.VISIBLE
                    // The count is passed both as the quantity that picks the plural form and as
                    // the format argument. For example, 1 selects the singular text and 3 selects
                    // the plural text with 3 filled in.
                    val quantityString = itemView.tvNoOfLikes.context.resources
                        .getQuantityString(R.plurals.likes, it, it)
                    itemView.tvNoOfLikes.text = quantityString
                }else{
                    itemView.tvNoOfLikes.visibility = View.GONE
                }
            }
            )

        }
    }
}
