/*
 * Derives two LiveData values from the item's data for the claps section: the clap list itself,
 * and whether the section should be shown.
 */
package feeds.detail.claps

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import data.remote.response.AppreciatedBy
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import model.feeds.FeedDetailDataModel
import utils.NetworkHelper
import utils.base.BaseItemViewModel
import utils.rx.SchedulerProvider

class ClapsItemViewModel
@Inject constructor(compositeDisposable: CompositeDisposable,
                    schedulerProvider: SchedulerProvider,
                    networkHelper: NetworkHelper
)
    : BaseItemViewModel<FeedDetailDataModel>(
        schedulerProvider,
        compositeDisposable,
        networkHelper) {

    override fun onCreate() {}

    val claps : LiveData<List<AppreciatedBy>> = Transformations.map(data) { data->
        data.clapsResponse
    }


    // Null counts as available, so a null clapsResponse gives true and an empty list gives false.
    val isClapsAvailable : LiveData<Boolean> = Transformations.map(data) { data->
        data.clapsResponse?.isNotEmpty() ?: true
    }



}
