/*
 * Holds the url of one GIF rendition, read from the JSON key url.
 */
package data.remote.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Tinygif(
    @SerializedName("url")
    @Expose
    val url: String
)
