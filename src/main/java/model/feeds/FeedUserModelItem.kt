/*
 * User entry mapped by Gson, with each field read from the snake_case JSON key in its
 * SerializedName and kept by Expose when unexposed fields are filtered.
 */
package model.feeds

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FeedUserModelItem(
        @Expose
        @SerializedName("pk")
        val pk: Int,

        @Expose
        @SerializedName("first_name")
        val firstName: String,

        @Expose
        @SerializedName("last_name")
        val lastName: String,

        @Expose
        @SerializedName("profile_img")
        val profilePicUrl: String

)
