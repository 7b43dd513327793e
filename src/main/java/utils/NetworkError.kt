/*
 * Holds an error's status code and message, read by Gson from the statusCode and message keys,
 * with defaults.
 */
package utils

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NetworkError (
    val status: Int = -1,
    @Expose
    @SerializedName("statusCode")
    val statusCode: String = "-1",
    @Expose
    @SerializedName("message")
    val message: String = "Something went wrong"
)
