/*
 * Maps one feed image's JSON object, matched by its key names through Gson, to an id and four
 * image strings.
 */
package data.remote.response

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FeedImages(
    @Expose @SerializedName("id") val imageID: Int,
    @Expose @SerializedName("image") val image: String,
    @Expose @SerializedName("thumbnail_img_url") val thumbnailImageUrl: String,
    @Expose @SerializedName("display_img_url") val displayImageUrl: String,
    @Expose @SerializedName("large_img_url") val largeImageUrl: String
) : Parcelable
