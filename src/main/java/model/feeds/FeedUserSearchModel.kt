/*
 * Represents a user offered as a mention suggestion. It is Parcelable so it can be passed between
 * screens, and Mentionable so the spyglass mention widget can insert it and delete it as one whole
 * unit. startIndex and endIndex default to -1.
 */
package model.feeds

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import spyglass.mentions.Mentionable
import spyglass.mentions.Mentionable.MentionDeleteStyle
import spyglass.mentions.Mentionable.MentionDisplayMode

@Parcelize
data class FeedUserSearchModel(
    val pk: Int,
    val firstName: String,
    val lastName: String,
    val profileUrl: String,
    val startIndex: Int = -1,
    val endIndex: Int = -1
) : Parcelable, Mentionable {


    /**
     * A blank or whitespace-only last name gives only the first name, with no trailing space; for
     * example, Ann and Lee gives Ann Lee.
     */
    private fun getFullName(): String {
        return if (this.lastName.trim() == "")
            this.firstName
        else
            "${this.firstName} ${this.lastName}"
    }

    override fun getSuggestibleId(): Int {
        return this.pk
    }

    override fun getSuggestiblePrimaryText(): String {
        return this.getFullName()
    }

    override fun getDeleteStyle(): MentionDeleteStyle {
        return MentionDeleteStyle.FULL_DELETE
    }

    override fun getTextForDisplayMode(mode: MentionDisplayMode): String {
        var displayingText = ""
        when (mode) {
            MentionDisplayMode.PARTIAL -> {
                // PARTIAL keeps only the first word, so Ann Lee gives Ann, while a one-word name
                // leaves the text empty.
                val nameSplit = (this.getFullName()).split(" ")
                if (nameSplit.size > 1) {
                    displayingText = nameSplit[0]
                }
            }
            MentionDisplayMode.FULL -> {
                displayingText = this.getFullName()
            }
        }
        return displayingText
    }
}
