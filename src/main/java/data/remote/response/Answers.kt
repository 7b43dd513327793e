/*
 * Gson-mapped, Parcelable model of one poll answer: its text, vote count, whether the current user
 * voted, a percentage and a winner flag.
 */
package data.remote.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

/**
 * isWinner is nullable with a default of false, so readers must handle null as well as false.
 */
@Parcelize
data class Answers(
        @Expose
        @SerializedName("id")
        val id: Int,
        @Expose
        @SerializedName("question")
        val question: Int,
        @Expose
        @SerializedName("answer_text")
        val answerText: String,
        @Expose
        @SerializedName("votes")
        val votes: Int,
        @Expose
        @SerializedName("has_voted")
        val hasVoted: Boolean,
        @Expose
        @SerializedName("percentage")
        val percentage: Int,
        @Expose
        @SerializedName("is_winner")
        val isWinner: Boolean? = false
) : Parcelable
