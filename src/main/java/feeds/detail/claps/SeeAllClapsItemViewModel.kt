/*
 * Turns the base item model's User data into display strings for one row. Each value is a
 * Transformations.map over data, so it is recomputed whenever data changes and only while
 * something observes it.
 */
package feeds.detail.claps

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import application.MyApplication
import data.remote.response.User
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import utils.NetworkHelper
import utils.base.BaseItemViewModel
import utils.rx.SchedulerProvider

class SeeAllClapsItemViewModel @Inject constructor(
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable, networkHelper: NetworkHelper
) :
    BaseItemViewModel<User>(schedulerProvider, compositeDisposable, networkHelper) {

    override fun onCreate() = Unit

    val profilePicUrl: LiveData<String> = Transformations.map(data) {
        // The base URL and profileImg are joined as they are, with no separator added between
        // them.
        MyApplication.getInstance().imgBaseUrl + it.userInfo.profileImg
    }

    val name: LiveData<String> = Transformations.map(data) {
        "${it.userInfo.firstName} ${it.userInfo.lastName}"
    }

    val department: LiveData<String> = Transformations.map(data) {
        // Only the first department is shown, and a user with no departments gets an empty string.
        if (it.userInfo.departments.isNotEmpty())
            it.userInfo.departments.get(0).name
        else ""
    }

}
