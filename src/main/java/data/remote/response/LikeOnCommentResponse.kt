/*
 * Holds four values that Gson reads from the JSON keys count, liked, message and user_info. The
 * Kotlin property names match those keys, snake_case included, and toString prints the values in
 * that order.
 */
package data.remote.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LikeOnCommentResponse(
    @Expose
    @SerializedName("count")
    val count: Int,
    @Expose
    @SerializedName("liked")
    val liked: Boolean,
    @Expose
    @SerializedName("message")
    val message: String,
    @Expose
    @SerializedName("user_info")
    val user_info: UserInfo
) {
    override fun toString(): String = buildString {
        append("LikeOnCommentResponse(count=")
        append(count)
        append(", liked=")
        append(liked)
        append(", message=")
        append(message)
        append(", user_info=")
        // Appends the nested UserInfo using its own toString.
        append(user_info)
        append(")")
    }
}
