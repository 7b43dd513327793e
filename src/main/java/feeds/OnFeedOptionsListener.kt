/*
 * Callback for a feed item's delete and report-abuse actions, keyed by index and feedID.
 */
package feeds

interface OnFeedOptionsListener {

    fun onDelete(index: Int, feedID: Int)

    fun onReportAbuse(index: Int, feedID: Int, reason: String)
}
