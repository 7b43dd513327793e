package data.remote.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One feed post as returned by the detail endpoint: the fields of [Posts] plus the full list of
 * users who clapped (appreciated_by).
 */
data class FeedDetailResponse(
    val created_by: Int,
    @SerializedName("created_on")
    @Expose
    val created_on: String,
    @SerializedName("description")
    @Expose
    val description: String?,
    @SerializedName("id")
    @Expose
    val id: Int,
    @SerializedName("images")
    @Expose
    val images: List<FeedImages>,
    @SerializedName("post_type")
    @Expose
    val post_type: Int,
    @SerializedName("title")
    @Expose
    val title: String?,
    @SerializedName("is_owner")
    @Expose
    val isOwner: Boolean,
    @SerializedName("can_edit")
    @Expose
    val canEdit: Boolean,
    @SerializedName("can_delete")
    @Expose
    val canDelete: Boolean,
    @SerializedName("created_by_user_info")
    @Expose
    val userInfo: UserInfo,
    @SerializedName("appreciated_by")
    @Expose
    val appreciatedBy: ArrayList<AppreciatedBy>,
    @SerializedName("has_appreciated")
    @Expose
    val hasAppreciated: Boolean,
    @SerializedName("poll_info")
    @Expose
    val pollInfo: PollInfo?,
    @SerializedName("priority")
    val priority: Boolean,
    @SerializedName("is_admin")
    val isAdmin: Boolean
)
