/*
 * Adapts User rows for the see-all claps screen, creating a SeeAllClapsItemViewHolder for every
 * view type and passing the lifecycle and list to BaseAdapter.
 */
package feeds.detail.claps

import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import data.remote.response.User
import utils.base.BaseAdapter

class SeeAllClapsAdapter (parentLifeCycle: Lifecycle, users: ArrayList<User>)
    : BaseAdapter<User, SeeAllClapsItemViewHolder>(parentLifeCycle, users) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeeAllClapsItemViewHolder {
        return SeeAllClapsItemViewHolder(parent)
    }


}
