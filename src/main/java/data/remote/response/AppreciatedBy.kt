/*
 * Parcelable wrapper around the user info of one appreciating user.
 */
package data.remote.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

/**
 * The JSON key user_info maps to clappedByUserInfo.
 */
@Parcelize
data class AppreciatedBy(
    @Expose
    @SerializedName("user_info")
    val clappedByUserInfo: UserInfo
) : Parcelable
