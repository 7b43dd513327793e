/*
 * One Tenor result entry: an id and its media list, read by Gson.
 */
package data.remote.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Result(
    @SerializedName("id")
    @Expose
    val id: String,
    @SerializedName("media")
    @Expose
    val media: List<Media>
)
