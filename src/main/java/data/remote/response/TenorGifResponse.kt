/*
 * Top-level Tenor GIF reply read by Gson: the result entries plus a next value that may be null.
 */
package data.remote.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TenorGifResponse(
    @SerializedName("next")
    @Expose
    val next: String?,
    @SerializedName("results")
    @Expose
    val results: List<Result>
)
