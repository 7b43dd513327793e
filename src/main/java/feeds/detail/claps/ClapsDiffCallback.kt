/*
 * Tells DiffUtil how two clap lists differ. Entries count as the same item when their
 * clappedByUserInfo objects are equal, and as unchanged when those users' emails match.
 */
package feeds.detail.claps

import androidx.recyclerview.widget.DiffUtil
import data.remote.response.AppreciatedBy

class ClapsDiffCallback(
  private val oldList: List<AppreciatedBy>,
  private val newList: List<AppreciatedBy>
) :
    DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].clappedByUserInfo == newList[newItemPosition].clappedByUserInfo
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

        return oldList[oldItemPosition].clappedByUserInfo.email == newList[newItemPosition].clappedByUserInfo.email
    }

    /**
     * Returning the default payload, null, makes DiffUtil rebind a changed row in full.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }
}
