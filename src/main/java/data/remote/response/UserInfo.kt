/*
 * Holds one user's profile as read from JSON by Gson, with each property bound to the key in its
 * SerializedName; Parcelize generates the Parcelable code so that instances can be put into
 * Bundles and Intents.
 */
package data.remote.response

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserInfo(
					
	@Expose
	@SerializedName("departments")
	val departments: List<Department>,
					
	@Expose
	@SerializedName("email")
	val email: String,
					
	@Expose
	@SerializedName("first_name")
	val firstName: String,
					
	@Expose
	@SerializedName("last_name")
	val lastName: String,

	@Expose
	@SerializedName("profile_img")
	val profileImg: String
): Parcelable
