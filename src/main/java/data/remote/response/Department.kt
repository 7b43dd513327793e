package data.remote.response

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * A department a user belongs to; only its name is shown.
 */
@Parcelize
data class Department(
    @Expose
    @SerializedName("name")
    val name: String
) : Parcelable
