/*
 * Holds a poll that Gson reads from JSON: its id, question, list of answers, total votes, active
 * flag and day count, remaining time, and whether the user has voted. @Parcelize generates the
 * Parcelable implementation, so instances can be written to and read from an Android Parcel.
 */
package data.remote.response

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PollInfo(
    @Expose
    @SerializedName("active_days")
    val pollActiveDays: Int,
    @Expose
    @SerializedName("answers")
    val answers: List<Answers>,
    @Expose
    @SerializedName("id")
    val id: Int,
    @Expose
    @SerializedName("is_poll_active")
    val isPollActive: Boolean,
    @Expose
    @SerializedName("poll_remaining_time")
    val pollRemainingTime: String?,
    @Expose
    @SerializedName("question")
    val question: String,
    @Expose
    @SerializedName("total_votes")
    val totalVotes: Int,
    @Expose
    @SerializedName("user_has_voted")
    val hasUserVoted: Boolean
) : Parcelable {
    override fun toString(): String = buildString {
        append("PollInfo(pollActiveDays=")
        append(pollActiveDays)
        append(", answers=")
        append(answers)
        append(", id=")
        append(id)
        append(", isPollActive=")
        append(isPollActive)
        append(", pollRemainingTime=")
        // pollRemainingTime is nullable, and appending a null String writes the text null.
        append(pollRemainingTime)
        append(", question=")
        append(question)
        append(", totalVotes=")
        append(totalVotes)
        append(", hasUserVoted=")
        append(hasUserVoted)
        append(")")
    }
}
