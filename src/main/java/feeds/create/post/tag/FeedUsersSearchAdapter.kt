/*
 * Shows suggestion items as tappable user rows with a full name and profile picture, and reports
 * the tapped user to a SearchInteraction listener. onCreateViewHolder inflates a row layout.
 * onBindViewHolder hands each FeedUserSearchModel item to the holder's onBind, which fills the
 * name, loads the picture with Glide and sets the click callback.
 */
package feeds.create.post.tag

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evvario.flab.R

import model.feeds.FeedUserSearchModel

import spyglass.suggestions.interfaces.Suggestible

class FeedUsersSearchAdapter(
    val users: List<Suggestible>,
    val listener: SearchInteraction
) : RecyclerView.Adapter<FeedUsersSearchAdapter.UserSearchViewHolder>() {

    override fun getItemCount(): Int {
        return users.size
    }

    override fun onBindViewHolder(holder: UserSearchViewHolder, position: Int) {
        val user = users[position]
        // Only FeedUserSearchModel carries the name and picture fields that onBind reads, so items
        // of any other Suggestible type are not bound.
        if (user !is FeedUserSearchModel) return

        holder.onBind(user)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserSearchViewHolder {
        return UserSearchViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.feed_item_users_search,
                parent,
                false
            )
        )
    }

    /**
     * Declared inner so the click handler can reach the adapter's listener.
     */
    inner class UserSearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val ivSearchUserProfilePic: ImageView = view.findViewById(R.id.ivSearchUserProfilePic)
        private val tvSearchUsername: TextView = view.findViewById(R.id.tvSearchUsername)
        private val constraintLayout: ConstraintLayout = view.findViewById(com.evvario.bridgestone.R.id.constraintLayout)

        fun onBind(user: FeedUserSearchModel) {
            // First and last name are joined with one space, so "Ana" and "Lee" show as "Ana Lee".
            val name = "${user.firstName} ${user.lastName}"
            tvSearchUsername.text = name
            Glide.with(itemView.context)
                .load(user.profileUrl)
                .into(ivSearchUserProfilePic)


            // The listener is set again on every bind and replaces the previous one, so a recycled
            // holder reports the user it now shows.
            constraintLayout.setOnClickListener {
                /**
                 * Callback to inform the listener about the selected user.
                 */
                listener.onUserSelection(user)
            }
        }
    }

    interface SearchInteraction {
        fun onUserSelection(user: FeedUserSearchModel)
    }
}
