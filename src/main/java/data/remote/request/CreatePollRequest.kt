/*
 * Holds the body for a create-poll request, which Gson serialises under the JSON names given in
 * @SerializedName. @Expose only matters when Gson is set to exclude fields that lack it.
 */
package data.remote.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CreatePollRequest(@Expose @SerializedName("title") val title: String,
                             @Expose @SerializedName("shared_with") val sharedWith: Int,
                             @Expose @SerializedName("answers") val answersArray: Array<String?>,
                             @Expose @SerializedName("active_days") val activeDays: Int) {
    /**
     * Equality uses only title and the contents of answersArray. Arrays are compared element by
     * element, not by reference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CreatePollRequest

        if (title != other.title) return false
        if (!answersArray.contentEquals(other.answersArray)) return false

        return true
    }

    /**
     * This combines the same two fields that equals compares, so equal objects always hash alike.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + answersArray.contentHashCode()
        return result
    }
}
