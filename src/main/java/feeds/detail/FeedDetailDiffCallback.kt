/*
 * Compares two lists of feed detail items for DiffUtil, looking only at each item's clapped flag
 * and its claps response count. When the clapped flag differs, it gives the adapter a Bundle
 * holding the new item and its claps-comments object under the two keys, so a partial rebind can
 * update the clap state; other content changes give no payload.
 */
package feeds.detail

import android.os.Bundle

import androidx.recyclerview.widget.DiffUtil

import model.feeds.FeedDetailDataModel

class FeedDetailDiffCallback
constructor(private val oldList: MutableList<FeedDetailDataModel>, private val newList: MutableList<FeedDetailDataModel>) : DiffUtil.Callback() {

    companion object {
        const val KEY_CLAPS = "claps"
        const val KEY_CLAPS_COMMENTS = "claps_and_comments"
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    // Returns true for every pair, so positions are paired directly and any difference shows up as
    // a content change.
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return true
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].clapsComments?.hasClapped == newList[newItemPosition].clapsComments?.hasClapped &&
                oldList[oldItemPosition].clapsResponse?.size == newList[newItemPosition].clapsResponse?.size
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldData = oldList[oldItemPosition]
        val newData = newList[newItemPosition]
        var isUpdatedIntoOne = false
        var diff: Bundle? = null
        // Only a change in hasClapped builds a payload; for example, equal hasClapped with the
        // claps response size going from 3 to 4 fails areContentsTheSame but returns null here.
        if (oldData.clapsComments?.hasClapped != newData.clapsComments?.hasClapped) {
            isUpdatedIntoOne = true
        }
        if (isUpdatedIntoOne) {
            if (diff == null) {
                diff = Bundle()
            }
            diff.putParcelable(KEY_CLAPS, newList[newItemPosition])
            diff.putParcelable(KEY_CLAPS_COMMENTS, newList[newItemPosition].clapsComments)
        }
        return if (diff == null || diff.isEmpty) {
            null
        } else diff
    }

}
