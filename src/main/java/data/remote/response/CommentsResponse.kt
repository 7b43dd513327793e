package data.remote.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One page of a post's comments; next is null on the last page.
 */
data class CommentsResponse(
    @Expose @SerializedName("count") val count: Int,
    @Expose @SerializedName("next") val next: String?,
    @Expose @SerializedName("previous") val previous: String?,
    @Expose @SerializedName("results") val results: List<Comment>
)
