/*
 * Holds a string resource ID for a label row and exposes it to FeedLabelItemViewHolder.
 */
package feeds.detail.label

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import utils.NetworkHelper
import utils.base.BaseItemViewModel
import utils.rx.SchedulerProvider

class FeedLabelItemViewModel @Inject constructor(
        compositeDisposable: CompositeDisposable,
        schedulerProvider: SchedulerProvider,
        networkHelper: NetworkHelper)
    : BaseItemViewModel<Int>(schedulerProvider, compositeDisposable, networkHelper) {

    override fun onCreate() {

    }

    /**
     * The identity map republishes data as read-only LiveData that updates whenever a new ID is
     * bound.
     */
    val labelName: LiveData<Int> = Transformations.map(data) {
        it
    }
}
