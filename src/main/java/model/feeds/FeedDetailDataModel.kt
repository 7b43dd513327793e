/*
 * Parcelable holder that pairs a type string with an optional post, clap, appreciation-list or
 * comment payload, each defaulting to null.
 */
package model.feeds

import android.os.Parcelable

import data.remote.response.AppreciatedBy
import data.remote.response.Comment
import data.remote.response.Posts

import kotlinx.android.parcel.Parcelize

/**
 * The labelStringID default of -1 marks that no label id was supplied.
 */
@Parcelize
data class FeedDetailDataModel(val type: String,
                               var posts: Posts? = null,
                               var clapsComments: ClapsComments? = null,
                               var clapsResponse: List<AppreciatedBy>? = null,
                               var comment: Comment? = null,
                               val labelStringID: Int = -1): Parcelable
