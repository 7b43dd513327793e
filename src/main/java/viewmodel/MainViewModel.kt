/*
 * Runs the app's network requests for steps, dashboard points, pinned feed posts and sleep
 * tracking, and exposes each outcome as LiveData. Every request method follows the same path. It
 * posts a loading state and subscribes to an Rx call from the RestService instance on a new
 * thread, observing on the main thread. It then posts the result into that request's
 * MutableLiveData, or posts an error state plus the failure message. All methods share isLoading
 * and apiFailureMsg, and every subscription goes into one CompositeDisposable that onCleared
 * empties.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import application.MyApplication

import data.remote.response.FeedPinPostResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import model.ConfigureSleepTrackerModel
import model.DashboardDataModelNew
import model.SleepActivityDataModel
import model.Steps

import retrofit.RestService

import utils.Event
import utils.Resource
import utils.Status

class MainViewModel : ViewModel() {
    /**
     * Holds every request subscription so onCleared can dispose them together.
     */
    private val compositeDisposable = CompositeDisposable()

    // total points live data
    private var totalPointsData = MutableLiveData<DashboardDataModelNew>()
    /**
     * These four sources are assigned in init; each request method posts into its own one and
     * returns a mapped view of it.
     */
    private lateinit var fetchSleepTrackerConfig: MutableLiveData<ConfigureSleepTrackerModel>
    private lateinit var sendBulkStepsData: MutableLiveData<Event<String>>
    private lateinit var sendFakeStepsData: MutableLiveData<String>
    private lateinit var sendSleepData: MutableLiveData<String>
    private var trackername = MutableLiveData<String>()

    //loader live data
    var isLoading: MutableLiveData<Resource<Status>> = MutableLiveData()

    // message live data
    var apiFailureMsg = MutableLiveData<String>()
    private val pinPostResponseData = MutableLiveData<Event<FeedPinPostResponse>>()

    init {
        // init MutableLiveData in members
        fetchSleepTrackerConfig = MutableLiveData<ConfigureSleepTrackerModel>()
        sendBulkStepsData = MutableLiveData<Event<String>>()
        sendFakeStepsData = MutableLiveData<String>()
        sendSleepData = MutableLiveData<String>()
    }


    fun callBulkStepsAPI(
        token: String, steps: Steps
    ): LiveData<Event<String>> {
        // postValue lets the loading state be set from any calling thread; observers see it later
        // on the main thread.
        isLoading.postValue(Resource.loading())
        // subscribeOn starts a fresh thread per request rather than using a pooled scheduler;
        // observeOn delivers both callbacks on the main thread.
        val disposable = RestService.getInstance(MyApplication.getContext())
            .postBulkStepsRx(token, steps)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The body is wrapped in Event before posting; the source keeps this value, so a
                // view returned by a later call may first deliver it.
                sendBulkStepsData.postValue(Event(it))
                isLoading.postValue(Resource.success())
            }, {
                isLoading.postValue(Resource.error())
                apiFailureMsg.postValue(it.localizedMessage)
            })
        // Adding the subscription lets onCleared cancel it if the ViewModel goes away before the
        // response arrives.
        compositeDisposable.add(disposable)

        // The map is an identity, so the returned LiveData mirrors the source read-only; each call
        // returns a new view over the same source.
        return Transformations.map(sendBulkStepsData) { it }
    }

    fun callFakeStepsAPI(
        token: String, steps: Steps
    ): LiveData<String> {
        isLoading.postValue(Resource.loading())
        val disposable = RestService.getInstance(MyApplication.getContext())
            .postFakeStepsRx(token, steps)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                sendFakeStepsData.postValue(it)
                isLoading.postValue(Resource.success())
            }, {
                isLoading.postValue(Resource.error())
                apiFailureMsg.postValue(it.localizedMessage)
            })
        compositeDisposable.add(disposable)

        return Transformations.map(sendFakeStepsData) { it }
    }

    fun callTotalPointsAPI(
        token: String, map: HashMap<String, String>
    ): LiveData<DashboardDataModelNew> {
        // Replacing the source on each call means only the LiveData returned from this call
        // receives its result; views from earlier calls stop updating.
        totalPointsData = MutableLiveData()
        isLoading.postValue(Resource.loading())
        val disposable = RestService.getInstance(MyApplication.getContext())
            .getDashboardDataRx(token, map)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val name = it.email
                totalPointsData.postValue(it)
                isLoading.postValue(Resource.success())
            }, {
                isLoading.postValue(Resource.error())
                apiFailureMsg.postValue(it.localizedMessage)
            })
        compositeDisposable.add(disposable)
        return Transformations.map(totalPointsData) { it }

    }

    /**
     * The request body map is passed through as is and takes no token, unlike the other requests.
     */
    fun feedPinPost(map: Map<String, Any>): LiveData<Event<FeedPinPostResponse>> {
        isLoading.postValue(Resource.loading())
        val disposable = RestService.getInstance(MyApplication.getContext())
            .feedPinPost(map)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                pinPostResponseData.postValue(Event(it))
                isLoading.postValue(Resource.success())
            }, {
                isLoading.postValue(Resource.error())
                apiFailureMsg.postValue(it.localizedMessage)
            })
        compositeDisposable.add(disposable)
        return Transformations.map(pinPostResponseData) { it }
    }


    fun fetchSleepTrackerConfig(token: String): LiveData<ConfigureSleepTrackerModel> {
        isLoading.postValue(Resource.loading())
        val disposable = RestService.getInstance(MyApplication.getContext())
            .fetchSleepTrackerConfigRx(token)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                fetchSleepTrackerConfig.postValue(it)
                isLoading.postValue(Resource.success())
            }, {
                isLoading.postValue(Resource.error())
                apiFailureMsg.postValue(it.localizedMessage)
            })
        compositeDisposable.add(disposable)
        return Transformations.map(fetchSleepTrackerConfig) { it }
    }


    override fun onCleared() {
        super.onCleared()
        // clear disposes every added subscription, so pending callbacks never post after the
        // ViewModel is gone, while the container stays usable.
        compositeDisposable.clear()
    }

    fun sendSleepDataAPI(
        token: String, model: SleepActivityDataModel
    ): LiveData<String> {
        isLoading.postValue(Resource.loading())
        val disposable = RestService.getInstance(MyApplication.getContext())
            .sendSleepDataRx(token, model)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                sendSleepData.postValue(it)
                isLoading.postValue(Resource.success())
            }, {
                isLoading.postValue(Resource.error())
                apiFailureMsg.postValue(it.localizedMessage)
            })
        compositeDisposable.add(disposable)
        return Transformations.map(sendSleepData) { it }
    }
}
