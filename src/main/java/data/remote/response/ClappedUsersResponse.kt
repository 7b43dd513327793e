/*
 * Gson model of a page of clapping users; next and previous are nullable, so a missing or null
 * link stays null.
 */
package data.remote.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ClappedUsersResponse(
    @Expose
    @SerializedName("count") val count: Int,
    @Expose
    @SerializedName("next") val next: String?,
    @Expose
    @SerializedName("previous") val previous: String?,
    @Expose
    @SerializedName("results") val results: List<User>
)
