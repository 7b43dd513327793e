/*
 * Pairs two nested GIF entries that Gson reads from the JSON keys gif and tinygif. toString prints
 * both by calling their own toString.
 */
package data.remote.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Media(
    @Expose
    @SerializedName("gif")
    val gif: Gif,
    @Expose
    @SerializedName("tinygif")
    val tinygif: Tinygif
) {
    override fun toString(): String = buildString {
        append("Media(gif=")
        append(gif)
        append(", tinygif=")
        append(tinygif)
        append(")")
    }
}
