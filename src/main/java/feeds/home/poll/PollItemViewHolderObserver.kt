/*
 * Observes a nullable string poll option index and ignores every change.
 */
package feeds.home.poll

import androidx.lifecycle.Observer

object PollItemViewHolderObserver : Observer<String?> {
    override fun onChanged(pollOptionIndex: String?) {
    }
}
