/*
 * Parcelable snapshot of a feed item's clap count, comment count and whether it was clapped.
 */
package model.feeds

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
class ClapsComments(
        val feedID: Int,
        val clapCount: Int,
        val commentsCount: Int,
        val hasClapped: Boolean) : Parcelable
