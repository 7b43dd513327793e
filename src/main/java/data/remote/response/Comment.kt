/*
 * Parcelable Gson model of a comment on a post, with its author's info and like state.
 */
package data.remote.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class Comment(

        @Expose
        @SerializedName("count")
        val count: Int,

        @Expose
        @SerializedName("content")
        val content: String,

        val created_by: Int,

        @Expose
        @SerializedName("created_on")
        val created_on: String,

        @Expose
        @SerializedName("id")
        val id: Int,

        @Expose
        @SerializedName("post")
        val post: Int,

        @Expose
        @SerializedName("commented_by_user_info")
        val commentedByUserInfo: UserInfo,

        @Expose
        @SerializedName("liked_count")
        var likeCount: Int,

        @Expose
        @SerializedName("has_liked")
        var hasLiked: Boolean

) : Parcelable
