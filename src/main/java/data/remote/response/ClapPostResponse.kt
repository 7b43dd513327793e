/*
 * Gson model of a clap reply with an appreciation count, user info, a liked flag and a message;
 * unlike the other models here it is not Parcelable.
 */
package data.remote.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ClapPostResponse(

    @Expose
    @SerializedName("count") val appreciationCount: Int,

    @Expose
    @SerializedName("user_info") val userInfo: UserInfo,

    @Expose
    @SerializedName("liked") val hasAppreciated: Boolean,

    @Expose
    @SerializedName("message") val message: String
)
