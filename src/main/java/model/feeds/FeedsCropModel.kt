/*
 * Tracks one picked image: its source uri, a mutable crop result and a selection flag.
 */
package model.feeds

import android.net.Uri
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FeedsCropModel(
    val originalUri: Uri,
    var croppedUri: Uri,
    var isCropped: Boolean,
    var isSelected: Boolean
) : Parcelable
