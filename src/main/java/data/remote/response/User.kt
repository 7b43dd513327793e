/*
 * Pairs a creation timestamp string with the UserInfo nested under the JSON key user_info.
 */
package data.remote.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("created_on")
    @Expose
    val createdOn: String,
    @SerializedName("user_info")
    @Expose
    val userInfo: UserInfo
)
