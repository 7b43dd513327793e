/*
 * Shows one user who clapped as a list row. The holder is injected through the view holder
 * component. It then observes three display values from its item view model and writes them into
 * the row's profile image, name text and department text. If the profile picture fails to load,
 * Glide shows the default profile drawable instead.
 */
package feeds.detail.claps

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.evvario.flab.R
import data.remote.response.User
import di.component.ViewHolderComponent
import kotlinx.android.synthetic.main.item_all_claps.view.*
import utils.base.BaseItemViewHolder

class SeeAllClapsItemViewHolder(parent: ViewGroup) :
    BaseItemViewHolder<User, SeeAllClapsItemViewModel>(R.layout.item_all_claps, parent) {

    override fun inject(viewHolderComponent: ViewHolderComponent) =
        viewHolderComponent.inject(this)

    /**
     * The row has no click handling, so there is nothing to set up here.
     */
    override fun setupView(view: View) = Unit

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.apply {
            profilePicUrl.observe(this@SeeAllClapsItemViewHolder, Observer {
                // Glide loads the image against the row's context, so the load is tied to that
                // view.
                Glide.with(itemView.context).load(it)
                    .error(R.drawable.default_profile_pic).into(itemView.ivUserProfilePic)
            })

            name.observe(this@SeeAllClapsItemViewHolder, Observer {
                itemView.tvUsername.text = it
            })

            department.observe(this@SeeAllClapsItemViewHolder, Observer {
                itemView.tvUserDepartment.text = it
            })
        }
    }

}
