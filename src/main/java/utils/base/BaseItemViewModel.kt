/*
 * A base view model for one list item, holding the item and its position as LiveData and offering
 * text helpers for feed descriptions. Descriptions are parsed as XML with Jsoup. checkForGIF
 * returns the text of the first gif element. checkForTag removes the gif and tag markup from the
 * raw string by text replacement, then colours each tagged user's range. Those ranges are applied
 * to the stripped text, so the index values have to refer to positions after the markup is
 * removed.
 */
package utils.base

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.CompositeDisposable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import model.feeds.FeedUserTag
import org.jsoup.Jsoup
import org.jsoup.parser.Parser
import utils.NetworkHelper
import utils.rx.SchedulerProvider

abstract class BaseItemViewModel<T>(schedulerProvider: SchedulerProvider,
                                    compositeDisposable: CompositeDisposable,
                                    networkHelper: NetworkHelper) : BaseViewModel(schedulerProvider, compositeDisposable, networkHelper) {
    val data = MutableLiveData<T>()
    val position = MutableLiveData<Int>()

    /**
     * Turns a leading yyyy-MM-dd value into dd MMM yyyy with English month names. If the start of
     * the input does not parse, the input is returned unchanged.
     */
    fun changeDateFormat(dateToBeFormatted: String): String {

        var formattedDate = dateToBeFormatted

        try {

            val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            val fmtOut = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
            val date = fmt.parse(formattedDate)
            formattedDate = fmtOut.format(date)

        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return formattedDate

    }

    fun checkForGIF(description: String?): String {
        // Returns an empty string for null or blank input, or when there is no gif element.
        var formattedString = ""
        if (description != null && description.trim() != "") {
            // The XML parser keeps the custom elements as written instead of applying HTML rules
            // to them.
            val document = Jsoup.parse(description, "", Parser.xmlParser())
            val elms = document.select("gif")
            if (elms.size > 0) {
                formattedString = elms.first()!!.text()
            }
        }
        return formattedString

    }

    // Strips the gif and tag markup from the text and highlights each tagged user's range.
    fun checkForTag(description: String?): SpannableString {
        var formattedString = ""
        if (description != null && description.trim() != "") {
            formattedString = description
            val document = Jsoup.parse(description, "", Parser.xmlParser())
            val elms = document.select("gif")
            if (elms.size > 0) {
                // The removal matches only when the raw markup equals the element's text, ignoring
                // case. Jsoup's text() trims whitespace and collapses runs of it.
                formattedString = formattedString.replace("<gif>" + elms.first()!!.text() + "</gif>", "", true)
            }
            val taggedUsers = document.select("tag")
            var taggedUserCount = taggedUsers.size
            val feedUserTagList = ArrayList<FeedUserTag>()
            if (taggedUserCount > 0) {
                // These are declared outside the loop, so a tag that lacks start_index or
                // end_index keeps the previous tag's value.
                var startIndex = -1
                var endIndex = -1
                for (taggedUser in taggedUsers) {
                    val tags = taggedUser.select("start_index")
                    if (tags.size > 0) {
                        // A non-numeric index becomes -1, and the span for that tag is then
                        // skipped.
                        startIndex = tags.first()!!.text().trim().toIntOrNull() ?: -1
                        formattedString = formattedString.replace("<start_index>" + tags.first()!!.text() + "</start_index>", "", true)
                    }
                    val endtags = taggedUser.select("end_index")
                    if (endtags.size > 0) {
                        endIndex = endtags.first()!!.text().trim().toIntOrNull() ?: -1
                        formattedString = formattedString.replace("<end_index>" + endtags.first()!!.text() + "</end_index>", "", true)
                    }
                    var pk = -1
                    val pktags = taggedUser.select("pk")
                    if (pktags.size > 0) {
                        pk = pktags.first()!!.text().trim().toIntOrNull() ?: -1
                        formattedString = formattedString.replace("<pk>" + pktags.first()!!.text() + "</pk>", "", true)
                    }
                    // Every tag must contain display_name; first() returns null otherwise, and the
                    // !! then throws.
                    val userName = taggedUser.select("display_name").first()!!.text()

                    val feedUserTag = FeedUserTag(pk, userName, startIndex, endIndex)
                    feedUserTagList.add(feedUserTag)

                    // The wrapper elements are removed case-sensitively, leaving the display name
                    // text in place within the description.
                    formattedString = formattedString.replace("<tag>", "").replace("</tag>", "").replace("<display_name>", "").replace("</display_name>", "")

                }
            }

            val spannable = SpannableString(formattedString)
            for (feedUserTag in feedUserTagList) {
                val sIndex = feedUserTag.startIndex
                val eIndex = feedUserTag.endIndex
                // The span is set only when both indices are non-negative, ordered, and within the
                // text. For example, start 0 and end 5 on an 11-character string colour characters
                // 0 to 4.
                if (sIndex > -1 && eIndex > -1 && sIndex <= eIndex && eIndex <= spannable.length) {
                    val color = Color.rgb(4, 167, 222)
                    // With inclusive edges, text later inserted at either end of the range joins
                    // the coloured span.
                    spannable.setSpan(ForegroundColorSpan(color), sIndex, eIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                }

            }

            return spannable
        }
        // Null or blank input yields an empty spannable.
        return SpannableString("")

    }

    fun onManualCleared() {
        // Lets code outside the class run the view model's onCleared hook.
        onCleared()
    }

    fun updateData(data: T, position: Int) {
        // postValue allows calls from any thread, and the values arrive on the main thread later.
        // If several posts happen before delivery, only the last value of each is seen.
        this.data.postValue(data)
        this.position.postValue(position)
    }
}
