/*
 * Wraps one page of feed posts with a total count and nullable next and previous strings, with
 * fields mapped to JSON keys through Gson's SerializedName.
 */
package data.remote.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FeedsListResponse(
    @Expose @SerializedName("count") val count: Int,
    @Expose @SerializedName("next") val next: String?,  // Nullable
    @Expose @SerializedName("previous") val previous: String?, // Nullable
    @Expose @SerializedName("results") val results: List<Posts>
)
