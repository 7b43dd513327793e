/*
 * Derives the comment count, clap count and clapped flag from the bound ClapsComments item, and
 * turns a clap tap into a FeedOptions event on the subject the view holder supplies.
 */
package feeds.detail.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import feeds.home.FeedOptions
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import model.feeds.ClapsComments
import utils.NetworkHelper
import utils.base.BaseItemViewModel
import utils.rx.SchedulerProvider

class ClapsCommentsViewModel @Inject constructor(
        compositeDisposable: CompositeDisposable,
        schedulerProvider: SchedulerProvider,
        networkHelper: NetworkHelper
) :
        BaseItemViewModel<ClapsComments>(schedulerProvider, compositeDisposable, networkHelper) {

    override fun onCreate() {

    }

    /**
     * Each mapped LiveData recomputes whenever data receives a new item, so observers need no
     * manual refresh.
     */
    val noOfComments: LiveData<Int> = Transformations.map(data) { it.commentsCount }

    val noOfClaps: LiveData<Int> = Transformations.map(data) { it.clapCount }

    val hasClapped: LiveData<Boolean> = Transformations.map(data) { it.hasClapped }

    fun onClapClick(feedOptionSubject: PublishSubject<FeedOptions>) {
        // If no item is bound yet, data.value is null and the tap emits nothing.
        data.value?.apply {
            // event type 5 for a clap click, no list position
            feedOptionSubject.onNext(
                    FeedOptions(5, -1, feedID, false))
        }
    }
}
