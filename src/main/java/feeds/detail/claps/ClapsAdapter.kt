/*
 * Shows one profile image per clap entry. Glide loads each image from the application's image base
 * URL plus the entry's profileImg path and falls back to a default picture on error. setAllData
 * replaces the list in place, lets DiffUtil dispatch only the changed rows and scrolls back to the
 * start, so setLayoutManager must be called before any setAllData call.
 */
package feeds.detail.claps

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import application.MyApplication
import com.bumptech.glide.Glide
import com.evvario.flab.R
import data.remote.response.AppreciatedBy

/**
 * clapsList is cleared and refilled by setAllData, so the list passed here is changed in place.
 */
class ClapsAdapter(private val clapsList: ArrayList<AppreciatedBy>) :
    RecyclerView.Adapter<ClapsAdapter.ClapChildItemViewHolder>() {
    private lateinit var linearLayoutManager: LinearLayoutManager
    override fun getItemCount(): Int {
        return clapsList.size
    }

    fun setAllData(list: ArrayList<AppreciatedBy>) {
        // The diff is computed before clear because the callback reads clapsList itself as the old
        // list; clearing first would diff against an empty list.
        val diffResult = DiffUtil.calculateDiff(ClapsDiffCallback(clapsList, list))
        clapsList.clear()
        clapsList.addAll(list)
        diffResult.dispatchUpdatesTo(this)
        linearLayoutManager.scrollToPosition(0)
    }

    fun setLayoutManager(layoutManager: LinearLayoutManager) {
        this.linearLayoutManager = layoutManager
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClapChildItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_claps, parent, false
        )
        return ClapChildItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ClapChildItemViewHolder, position: Int) {
        Glide.with(holder.ivUserProfilePic.context)
                .load(MyApplication.getInstance().imgBaseUrl + clapsList[position].clappedByUserInfo.profileImg)
                .error(R.drawable.default_profile_pic)
                .into(holder.ivUserProfilePic)
    }

    inner class ClapChildItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivUserProfilePic: ImageView = view.findViewById(com.evvario.bridgestone.R.id.ivUserProfilePic)
    }

}
