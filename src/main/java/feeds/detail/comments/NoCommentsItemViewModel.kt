/*
 * Item view model for the empty-comments row, typed on Void because the row binds no data; it only
 * hands its injected helpers to BaseItemViewModel.
 */
package feeds.detail.comments

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import utils.NetworkHelper
import utils.base.BaseItemViewModel
import utils.rx.SchedulerProvider

class NoCommentsItemViewModel @Inject constructor(
    compositeDisposable: CompositeDisposable,
    schedulerProvider: SchedulerProvider,
    networkHelper: NetworkHelper
) :
    BaseItemViewModel<Void>(
        schedulerProvider,
        compositeDisposable,
        networkHelper
    ) {
    override fun onCreate() {
        //no need to implement.
    }
}
