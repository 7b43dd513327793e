/*
 * Callback that reports a chosen number of days for a feed item.
 */
package feeds

interface OnFeedPriorityListener {

    fun onPriority(numberOfDays: Int, feedID: Int)
}
