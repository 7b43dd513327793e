/*
 * Holds the url of one GIF, read by Gson from the JSON key url, and prints it as Gif(url=...).
 */
package data.remote.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Gif(
    @Expose
    @SerializedName("url")
    val url: String
) {
    override fun toString(): String = buildString {
        append("Gif(url=")
        append(url)
        append(")")
    }
}
