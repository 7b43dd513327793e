/*
 * Integer codes for the actions a feed item can raise.
 */
package feeds.home

object Options {
    const val DELETE = 1
    const val REPORT_ABUSE = 2
    const val EDIT = 3
    const val SEE_ALL = 4
    const val CLAP = 5
    const val COMMENT_BUTTON = 6
}
