/*
 * Builds the Retrofit client for the app's REST API and wraps each endpoint of RestInterface in a
 * small method. The constructor, and changeApiBaseUrl later, each build an OkHttpClient with
 * 60-second timeouts and an optional disk cache whose Cache-Control headers are rewritten by two
 * interceptors. Each then picks a base URL and stores the resulting proxy in the static
 * restInterface, which every instance method reads. Callers get an instance through getInstance,
 * and at least one call must pass a Context first, because construction reads preferences and the
 * application object through mContext. Endpoint methods either enqueue a Call with a MyCallback or
 * return an unsubscribed RxJava Single, Observable or Completable.
 */
package retrofit;

import HttpRequest.CheckInternetConnection;

import android.content.Context;

import androidx.annotation.Nullable;

import application.MyApplication;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import constants.Constants;

import data.remote.request.CreatePollRequest;
import data.remote.response.ClapPostResponse;
import data.remote.response.ClappedUsersResponse;
import data.remote.response.Comment;
import data.remote.response.CommentsResponse;
import data.remote.response.FeedDetailResponse;
import data.remote.response.FeedPinPostResponse;
import data.remote.response.FeedsListResponse;
import data.remote.response.LikeOnCommentResponse;
import data.remote.response.Posts;
import data.remote.response.TenorGifResponse;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import model.ActivityHistoryModel;
import model.AddNewAddressRequestModel;
import model.AddedAddressesModel;
import model.AddressesModel;
import model.AllRewardsModel;
import model.BulkStepsModel;
import model.CategoryModel;
import model.ChallengesListModel;
import model.ChatTokenModel;
import model.ChatUsersModel;
import model.ConfigureSleepTrackerModel;
import model.ConnectedAppsKeysModel;
import model.ConnectedAppsTokenModel;
import model.CreateEventModel;
import model.DashboardDataModelNew;
import model.DirectoryModel;
import model.EventCheckInModel;
import model.EventDetailModel;
import model.EventEditModel;
import model.EventImageResponse;
import model.EventPhoto;
import model.FacilityByCategoryModel;
import model.FacilityCategoryModel;
import model.FacilityCheckInModel;
import model.ForgotPasswordModel;
import model.LeaderBoardModel;
import model.LoginModel;
import model.Meal;
import model.MealModel;
import model.MealSearchModel;
import model.NotifyModel;
import model.PostalDataModel;
import model.ProfileEditModel;
import model.RSVPModel;
import model.RedeemRewardModel;
import model.RedeemedRewardDetail;
import model.RedeemedRewards;
import model.RewardsModel;
import model.SaveActivityModel;
import model.SleepActivityDataModel;
import model.Steps;
import model.SurveyModel;
import model.SyncModel;
import model.UpcomingRewards;
import model.UpdateEmailModel;
import model.UpdateUserEmailModel;
import model.UploadStepScreenshotModel;
import model.UserStatsLatestModel;
import model.UserStatsModel;
import model.WeightlossCaptureModel;
import model.WeightlossChallengeModel;
import model.WeightlossDashboardDataModel;
import model.WeightlossLeaderboardModel;
import model.WeightlossPerformanceModel;
import model.feeds.FeedUserModelItem;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Part;

import utils.SharedDatabase;

/**
 * Holds all of its state in static fields, so every RestService object, including one from a
 * failed build, talks through the same restInterface and the same cache.
 */
public class RestService
{
    /**
     * Set only by getInstance(Context) when no instance exists yet; the constructor,
     * changeApiBaseUrl and both interceptors dereference it, so it must be non-null before any of
     * them run.
     */
    public static Context        mContext = null;
    /**
     * The single cached instance handed out by getInstance; it is left null after a build that
     * found no base URL, so the next getInstance call tries again.
     */
    public static RestService    restService;
    /**
     * Replaced on each successful constructor run or changeApiBaseUrl call, and read at call time
     * by every endpoint method, so a rebuild switches all existing RestService objects to the new
     * client at once.
     */
    public static RestInterface  restInterface = null;
    /**
     * Created lazily the first time caching is enabled and then reused by every later build, so
     * repeated constructions share one Cache object over the "cache_file" directory instead of
     * opening a new one each time.
     */
    private static Cache         sharedCache = null;
    /**
     * Read only while a client is being built; changing it afterwards has no effect until the
     * constructor or changeApiBaseUrl runs again.
     */
    public static boolean        wantToCacheData;
    /**
     * Read by the interceptors on every request rather than at build time, so setting it takes
     * effect for the next call without rebuilding the client.
     */
    public static int            updateRequired; // 0 for cached data until expired, 1 for forcefully updating the cache-data

    /**
     * Configures the HTTP client, chooses the base URL and creates the RestInterface proxy; on an
     * early return restInterface keeps whatever value it already had.
     */
    public RestService()
    {
        Cache  cache;
        File   cacheFile;
        OkHttpClient.Builder clientBuilder;

        // Both limits are 60 seconds, so a stalled connection or read fails the call with an
        // IOException after one minute.
        clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(60, TimeUnit.SECONDS)
                     .readTimeout   (60, TimeUnit.SECONDS);

        // Caching needs the app's cache directory, so without a Context the client is built with
        // no cache and no interceptors at all.
        if(wantToCacheData && (mContext != null))
        {
            // The directory lives under the app's own cache dir, which Android may clear when
            // storage is low, so cached responses can vanish between runs.
            cacheFile = new File(mContext.getCacheDir(), "cache_file");
            // 500 * 1024 * 1024 gives a limit of 524,288,000 bytes (500 MiB); OkHttp evicts the
            // least recently used entries once the stored responses exceed it.
            if(sharedCache == null)
                sharedCache = new Cache(cacheFile, 500 * 1024 * 1024);
            cache     = sharedCache;

            // The cache is attached before the interceptors so that both the FORCE_CACHE path and
            // evictAll below act on this same store.
            clientBuilder.cache(cache);

            // Application interceptor: OkHttp runs it once per call, before its cache step, so the
            // header it writes is what the caller sees but not what gets stored.
            clientBuilder.interceptors().add(new Interceptor()
            {
                @Override
                public Response intercept(Chain chain) throws IOException
                {
                    Request  request;
                    Response response;
                    String   cacheContent = "";

                    request = chain.request();

                    // Connectivity is checked again on each request, so the online or offline
                    // branch follows the network state at the moment of the call.
                    if (new CheckInternetConnection(mContext).isConnectingToInternet())
                    {
                        switch (updateRequired)
                        {
                            case 0:   // 0 for LOAD CACHED DATA until it is not expired
                                request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                                cacheContent = "public, max-age=" + 86400;
                                break;

                            case 1:     // 1 for FORCEFULLY UPDATE the Cache Data
                                // With updateRequired set to 1, every stored response is discarded
                                // before this request proceeds, so the next cached copy can only
                                // come from a fresh network fetch.
                                cache.evictAll();
                                request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build();
                                cacheContent = "public, max-age=" + 86400;
                                break;

                            default:
                                cacheContent = null;
                        }  // End of switch
                    }
                    else
                    {
                        // Offline, the request is replaced by one marked FORCE_CACHE, so OkHttp
                        // answers only from disk; when nothing usable is stored it returns a 504
                        // response instead of trying the network.
                        request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                        // With a max-age of 86400 seconds (24 hours), the only-if-cached and
                        // stale-if-error directives label the offline answer as served from cache.
                        cacheContent = "public, only-if-cached, max-age=" + 86400 + ", stale-if-error";
                    }

                    // Hands the request to the cache and, when needed, to the network; the
                    // response comes back here before any header rewriting.
                    response = chain.proceed(request);

                    // Re-write response header to force use of cache
                    response = response.newBuilder().removeHeader("Pragma").removeHeader("Cache-Control").header("Cache-Control", cacheContent).build();

                    return response;
                }
            }); // End of interceptor()


            // Network interceptor: OkHttp runs it only for responses fetched over the wire and
            // before the cache step stores them, so the Cache-Control written here is what ends up
            // saved with each entry.
            clientBuilder.networkInterceptors().add(new Interceptor()
            {
                @Override
                public Response intercept(Chain chain) throws IOException
                {
                    Request  request;
                    Response response;
                    String   cacheContent = "";

                    request = chain.request();

                    // The same connectivity and updateRequired checks as in the application
                    // interceptor are repeated here, because the two interceptors sit at different
                    // points in OkHttp's chain and each needs them.
                    if (new CheckInternetConnection(mContext).isConnectingToInternet())
                    {
                        switch (updateRequired)
                        {
                            case 0:   // LOAD CACHED DATA until it is not expired
                                request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                                cacheContent = "public, max-age=" + 86400;
                                break;

                            case 1:     // FORCEFULLY UPDATE the Cache Data
                                // If both interceptors run for one call with updateRequired set to
                                // 1, evictAll runs twice, once before the cache lookup and once
                                // just before the network request.
                                cache.evictAll();
                                request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build();
                                cacheContent = "public, max-age=" + 86400;
                                break;

                            default:
                                cacheContent = null;
                        }  // End of Switch
                    }
                    else // OFFLINE MODE
                    {
                        request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                        // The stored entry receives this header when the device reports no
                        // connection, even though the response itself came from the network.
                        cacheContent = "public, only-if-cached, max-age=" + 86400 + ", stale-if-error";
                    }

                    // Sends the request over the connection; an IOException from here propagates
                    // to the caller's callback or Rx error path.
                    response = chain.proceed(request);

                    // re-write response header to force use if cache
                    response = response.newBuilder().removeHeader("Pragma").removeHeader("Cache-Control").header("Cache-Control", cacheContent).build();

                    return response;
                }
            }); // End of network interceptors
        } // End of if(wantToCacheData = true)


        Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

        // A non-blank SELECTED_SERVER preference always wins over the application's base URL; an
        // empty or whitespace-only value falls through to the fallback.
        String baseUrl = SharedDatabase.getInstance(mContext).getPreferenceValue("SELECTED_SERVER", "");
        if(baseUrl.trim().equals(""))
        {
            // With no stored server and no application URL there is nothing to point Retrofit at,
            // so construction stops here and restInterface keeps its previous value, or stays null
            // on a first build.
            if(((MyApplication)mContext.getApplicationContext()).getBaseUrl() == null)
                return;
            baseUrl = ((MyApplication)mContext.getApplicationContext()).getBaseUrl();
        }

        // Retrofit tries converter factories in the order they are added, so String and primitive
        // bodies are read as raw text by the scalars converter and every other type goes to Gson.
        // The RxJava2 adapter created with create() runs each request on whichever thread
        // subscribes.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(baseUrl)
                .client(clientBuilder.build())
                .build();

        // Assigning the static field is the last step, so a build that returned early never
        // replaces a working proxy.
        restInterface = retrofit.create(RestInterface.class);
    } // End of RestService()


    /**
     * Records newUrl in Constants and in the application object, then rebuilds the whole client
     * the same way the constructor does; it is static and does not reset or create the restService
     * instance.
     */
    public static void changeApiBaseUrl(String newUrl) {

        Cache  cache;
        File   cacheFile;

        // Updated before the client is built, so code that reads Constants.BASE_URL_OF_SERVICES
        // sees the new value even when the rebuild below returns early.
        Constants.BASE_URL_OF_SERVICES = newUrl;
        ((MyApplication)mContext.getApplicationContext()).setBaseUrl(newUrl);

        OkHttpClient.Builder clientBuilder;
        clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout   (60, TimeUnit.SECONDS);

        // Unlike the constructor, this checks only wantToCacheData, since mContext has already
        // been dereferenced above and must be non-null to get this far.
        if(wantToCacheData)
        {
            cacheFile = new File(mContext.getCacheDir(), "cache_file");
            // The shared cache from an earlier build is reused, so switching servers keeps entries
            // cached from the previous host on disk under their own URLs.
            if(sharedCache == null)
                sharedCache = new Cache(cacheFile, 500 * 1024 * 1024);
            cache     = sharedCache;

            clientBuilder.cache(cache);

            // Same application interceptor logic as in the constructor; the two copies are
            // independent, so a change to one does not affect the other.
            clientBuilder.interceptors().add(new Interceptor()
            {
                @Override
                public Response intercept(Chain chain) throws IOException
                {
                    Request  request;
                    Response response;
                    String   cacheContent = "";

                    request = chain.request();

                    if (new CheckInternetConnection(mContext).isConnectingToInternet())
                    {
                        switch (updateRequired)
                        {
                            case 0:   // 0 for LOAD CACHED DATA until it is not expired
                                request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                                cacheContent = "public, max-age=" + 86400;
                                break;

                            case 1:     // 1 for FORCEFULLY UPDATE the Cache Data
                                cache.evictAll();
                                request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build();
                                cacheContent = "public, max-age=" + 86400;
                                break;

                            default:
                                cacheContent = null;
                        }  // End of switch
                    }
                    else
                    {
                        request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                        cacheContent = "public, only-if-cached, max-age=" + 86400 + ", stale-if-error";
                    }

                    response = chain.proceed(request);

                    // Re-write response header to force use of cache
                    response = response.newBuilder().removeHeader("Pragma").removeHeader("Cache-Control").header("Cache-Control", cacheContent).build();

                    return response;
                }
            }); // End of interceptor()


            // Same network interceptor logic as in the constructor, attached to the rebuilt
            // client.
            clientBuilder.networkInterceptors().add(new Interceptor()
            {
                @Override
                public Response intercept(Chain chain) throws IOException
                {
                    Request  request;
                    Response response;
                    String   cacheContent = "";

                    request = chain.request();

                    if (new CheckInternetConnection(mContext).isConnectingToInternet())
                    {
                        switch (updateRequired)
                        {
                            case 0:   // LOAD CACHED DATA until it is not expired
                                request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                                cacheContent = "public, max-age=" + 86400;
                                break;

                            case 1:     // FORCEFULLY UPDATE the Cache Data
                                cache.evictAll();
                                request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build();
                                cacheContent = "public, max-age=" + 86400;
                                break;

                            default:
                                cacheContent = null;
                        }  // End of Switch
                    }
                    else // OFFLINE MODE
                    {
                        request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                        cacheContent = "public, only-if-cached, max-age=" + 86400 + ", stale-if-error";
                    }

                    response = chain.proceed(request);

                    // re-write response header to force use if cache
                    response = response.newBuilder().removeHeader("Pragma").removeHeader("Cache-Control").header("Cache-Control", cacheContent).build();

                    return response;
                }
            }); // End of network interceptors
        } // End of if(wantToCacheData = true)


        Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

        // The preference is still consulted first, so newUrl reaches the Retrofit builder only
        // when SELECTED_SERVER is blank. For example, with SELECTED_SERVER holding a non-blank
        // URL, calling this method with another URL rebuilds the client against the stored
        // preference.
        String baseUrl = SharedDatabase.getInstance(mContext).getPreferenceValue("SELECTED_SERVER", "");
        if(baseUrl.trim().equals(""))
        {
            // As in the constructor, a missing base URL leaves the current restInterface in place.
            if(((MyApplication)mContext.getApplicationContext()).getBaseUrl() == null)
                return;
            baseUrl = ((MyApplication)mContext.getApplicationContext()).getBaseUrl();
        }

        // Uses the same converter factories in the same order as the constructor; calling
        // addCallAdapterFactory at a different point in the chain does not change how bodies are
        // converted, because adapters and converters are kept in separate lists.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson)).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .client(clientBuilder.build())
                .build();

        // Every RestService object reads this static field at call time, so calls made after this
        // line go to the new client.
        restInterface = retrofit.create(RestInterface.class);

    }

    /**
     * Clears only the singleton reference; restInterface and sharedCache stay as they are, so
     * endpoint calls keep working and the next getInstance builds a fresh object, which rebuilds
     * restInterface.
     */
    public static void destructRestService()
    {
        restService = null;
    }


    /**
     * Stores the Context only when no instance exists yet, so a Context passed after a successful
     * build is ignored.
     */
    public static RestService getInstance(Context context)
    {
        if(restService == null)
        {
            // Stored before construction because the constructor reads preferences and the cache
            // directory through mContext.
            mContext = context;
            restService = new RestService();
            // A null restInterface here means the build found no base URL. The new object is still
            // returned, but the singleton slot is cleared so that the next call attempts a full
            // build again.
            if(restInterface == null)
            {
                RestService unbuilt = restService;
                restService = null;
                return unbuilt;
            }
        }

        return restService;
    }

    /**
     * Depends on mContext having been set by an earlier getInstance(Context) call, since the
     * constructor uses it to read the stored server and the application object.
     */
    public static RestService getInstance()
    {
        if(restService == null)
        {
            restService = new RestService();
            // Same retry rule as the Context overload: a failed build is returned once but not
            // kept as the singleton.
            if(restInterface == null)
            {
                RestService unbuilt = restService;
                restService = null;
                return unbuilt;
            }
        }

        return restService;
    }

    /**
     * Sends the parameter map with no shared header map; the outcome arrives asynchronously
     * through mCallback after enqueue.
     */
    public void login(Map<String , String > params , MyCallback<LoginModel> mCallback) {
        Call<LoginModel> loginModelCall = restInterface.login(params);
        loginModelCall.enqueue(mCallback);
    }

    /**
     * The token and email are handed to the interface directly rather than through the
     * application's header map.
     */
    public void forgotPassword (String authToken , String emailKey, MyCallback<ForgotPasswordModel> forgotPasswordModelMyCallback) {
        Call<ForgotPasswordModel> forgotPasswordModelCall = restInterface.forgotPassword(authToken,emailKey);
        forgotPasswordModelCall.enqueue(forgotPasswordModelMyCallback);
    }

    /**
     * Headers come from MyApplication.getInstance().getHeaderMap() at the moment of the call, so
     * any later change to that map affects only later requests.
     */
    public void syncTracker(String authToken, MyCallback<SyncModel> syncModelMyCallback) {
        Call<SyncModel> syncModelCall = restInterface.syncTracker(MyApplication.getInstance().getHeaderMap());
        syncModelCall.enqueue(syncModelMyCallback);
    }

    public void addNewAddress(String authenticationKeyToken,
                              AddNewAddressRequestModel addNewAddressRequestModel,
                              MyCallback<AddedAddressesModel> addedAddressesModelMyCallback) {
        // The caller's key and request model go straight to the interface; the model is serialized
        // by the Gson converter with HTML escaping disabled.
        Call<AddedAddressesModel> addedAddressesModelCall =
                restInterface.addNewAddress(authenticationKeyToken,
                        addNewAddressRequestModel);
        addedAddressesModelCall.enqueue(addedAddressesModelMyCallback);
    }

    /**
     * Returns the Single without subscribing, so no request is sent until a caller subscribes, and
     * the request then runs on the subscribing thread.
     */
    public Single<DashboardDataModelNew> getDashboardDataRx(String authenticationKeyToken, Map<String, String> map) {
        return restInterface
                .getDashboardDataRx(MyApplication.getInstance().getHeaderMap(),map);
    }

    public void activityHistory(String authenticationKeyToken, Map<String, String> map, MyCallback<ActivityHistoryModel> myCallback) {
        Call<ActivityHistoryModel> activityHistoryModelCall = restInterface
                .activityHistory(MyApplication.getInstance().getHeaderMap(),map);
        activityHistoryModelCall.enqueue(myCallback);
    }

    public void saveActivity(String authenticationKeyToken, Map<String, String> map, MyCallback<SaveActivityModel> myCallback) {
        Call<SaveActivityModel> saveActivityModelCall = restInterface
                .saveActivity(MyApplication.getInstance().getHeaderMap(),map);
        saveActivityModelCall.enqueue(myCallback);
    }

    /**
     * The map's values are Objects, so Gson or Retrofit decide how each one is encoded.
     */
    public void postAccessTokenAPI(String AuthKey, Map<String, Object> map, MyCallback<ResponseBody> myCallback) {
        Call<ResponseBody> postTokenAPI = restInterface
                .postAccessTokenApi(MyApplication.getInstance().getHeaderMap(),map);
        postTokenAPI.enqueue(myCallback);
    }

    public void getCategories(String token, MyCallback<FacilityCategoryModel> myCallback) {
        Call<FacilityCategoryModel> categoryModelCall =
                restInterface.getCategories(MyApplication.getInstance().getHeaderMap());
        categoryModelCall.enqueue(myCallback);
    }

    /**
     * The location is passed as a single string exactly as the caller formats it.
     */
    public void getAllFacilities(String authKey, String latLng, MyCallback<FacilityByCategoryModel> myCallback) {
        Call<FacilityByCategoryModel> facilityByCategoryModelCall =
                restInterface.getAllFacilities(MyApplication.getInstance().getHeaderMap() , latLng);
        facilityByCategoryModelCall.enqueue(myCallback);
    }

    public void getFacilityByCategory(String authKey, Map<String,String> params, MyCallback<FacilityByCategoryModel> myCallback) {
        Call<FacilityByCategoryModel> facilityByCategoryModelCall =
                restInterface.getFacilityByCategory(MyApplication.getInstance().getHeaderMap() , params);
        facilityByCategoryModelCall.enqueue(myCallback);
    }

    /**
     * Takes Object values, unlike getFacilityByCategory's String map, so non-string parameters can
     * be passed through unchanged.
     */
    public void getFacilityNearBy(String authKey, Map<String,Object> params, MyCallback<FacilityByCategoryModel> myCallback) {
        Call<FacilityByCategoryModel> facilityByCategoryModelCall =
                restInterface.getFacilityNearBy(MyApplication.getInstance().getHeaderMap() , params);
        facilityByCategoryModelCall.enqueue(myCallback);
    }

    public void doFacilityCheckIn(String token, Map<String, String> params, MyCallback<FacilityCheckInModel> myCallback) {
        Call<FacilityCheckInModel> facilityCheckInModelCall =
                restInterface.doFacilityCheckIn(MyApplication.getInstance().getHeaderMap(), params);
        facilityCheckInModelCall.enqueue(myCallback);
    }

    public void addUserStats(String authKey, Map<String, String> params, MyCallback<UserStatsModel> statsModelMyCallback) {
        Call<UserStatsModel> statsModelCall = restInterface.addUserStats(MyApplication.getInstance().getHeaderMap(),params);
        statsModelCall.enqueue(statsModelMyCallback);
    }

    public void getUserStats(String token, MyCallback<UserStatsModel> userStatsModelMyCallback) {
        Call<UserStatsModel> statsModelCall = restInterface.getUserStats(MyApplication.getInstance().getHeaderMap());
        statsModelCall.enqueue(userStatsModelMyCallback);
    }

    public void getUserStatsLatest(String token, MyCallback<UserStatsLatestModel> userStatsModelMyCallback) {
        Call<UserStatsLatestModel> statsModelCall = restInterface.getUserStatsLatest(MyApplication.getInstance().getHeaderMap());
        statsModelCall.enqueue(userStatsModelMyCallback);
    }

    public void sendShealthSteps(String token, Map<String, String> params, MyCallback<ResponseBody> myCallback) {
        Call<ResponseBody> responseBodyCall = restInterface.sendSHealthSteps(MyApplication.getInstance().getHeaderMap(), params);
        responseBodyCall.enqueue(myCallback);
    }

    /**
     * Each outer key maps to its own String-to-String map, so one request carries several sets of
     * step values.
     */
    public void sendShealthBulkSteps(String token, Map<String, HashMap<String, String>> params,
                                     MyCallback<BulkStepsModel> myCallback) {
        Call<BulkStepsModel> responseBodyCall =
                restInterface.sendShealthBulkSteps(MyApplication.getInstance().getHeaderMap(), params);
        responseBodyCall.enqueue(myCallback);
    }

    /**
     * The chat token request carries only the caller's key, not the application's header map.
     */
    public void getChatToken(String authenticationKey, MyCallback<ChatTokenModel> chatTokenModelMyCallback) {
        Call<ChatTokenModel> chatTokenModelCall = restInterface.getChatToken(authenticationKey);
        chatTokenModelCall.enqueue(chatTokenModelMyCallback);
    }

    public void getEventsCategory(String authenticationKey, MyCallback<List<CategoryModel>> categoryModelMyCallback) {
        Call<List<CategoryModel>> listCategoryModelCall = restInterface.getEventsCategory(MyApplication.getInstance().getHeaderMap());
        listCategoryModelCall.enqueue(categoryModelMyCallback);
    }

    /**
     * The file part and the text parts in map are sent together as one multipart request.
     */
    public void createEvent(String authenticationKey, @Part MultipartBody.Part filePart,
                            Map<String, RequestBody> map, MyCallback<CreateEventModel> myCallback) {
        Call<CreateEventModel> createEventModelCall =
                restInterface.createEvent(MyApplication.getInstance().getHeaderMap(), filePart , map);
        createEventModelCall.enqueue(myCallback);
    }

    public void getAllEvents(String authenticationKey, String eventType
            , MyCallback<EventDetailModel> myCallback) {
        Call<EventDetailModel> createEventModelCall =
                restInterface.getAllEvents(MyApplication.getInstance().getHeaderMap(),eventType);
        createEventModelCall.enqueue(myCallback);
    }

    /**
     * Edits an event without a file; editEventWithImage is the variant that also sends a file
     * part.
     */
    public void editEvent(String authenticationKey, MyCallback<EventEditModel> myCallback,
                          int eventId,HashMap<String, RequestBody> map) {
        Call<EventEditModel> eventEditModelCall =
                restInterface.editEvent(MyApplication.getInstance().getHeaderMap(), eventId , map);
        eventEditModelCall.enqueue(myCallback);
    }

    public void editEventWithImage(String authenticationKey, MyCallback<EventEditModel> myCallback,
                                   int eventId,HashMap<String, RequestBody> map,
                                   @Part MultipartBody.Part filePart) {
        // The header map, event id, text parts and file part are passed in the interface's own
        // parameter order.
        Call<EventEditModel> eventEditModelCall =
                restInterface.editEventWithImage(MyApplication.getInstance().getHeaderMap(),
                        eventId , map, filePart);
        eventEditModelCall.enqueue(myCallback);
    }

    /**
     * A Void response type means the body is not converted, so the callback learns only whether
     * the request succeeded.
     */
    public void deleteEvent(String auth, int eventId, MyCallback<Void> myCallback) {
        Call<Void> deleteEventCall = restInterface.deleteEvent(MyApplication.getInstance().getHeaderMap() , eventId);
        deleteEventCall.enqueue(myCallback);
    }

    public void getRewards(String token, HashMap<String, String> headerMap,
                           MyCallback<RewardsModel> myCallback) {
        // The application's header map and the caller's map named headerMap are passed as separate
        // arguments.
        Call<RewardsModel> rewardsModelCall = restInterface.getRewards(MyApplication.getInstance().getHeaderMap(),
                headerMap);
        rewardsModelCall.enqueue(myCallback);
    }

    /**
     * Uses the same enqueue pattern as the other methods, but guards it.
     */
    public void sendSteps(String token, Map<String, Object> headerMap, final MyCallback<ResponseBody> myCallback) {

        Call<ResponseBody> rewardsModelCall = restInterface.sendSteps(MyApplication.getInstance().getHeaderMap(),
                headerMap);

        // An exception thrown synchronously by enqueue is printed and swallowed here, so in that
        // case myCallback is never called.
        try {
            rewardsModelCall.enqueue(myCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the caller's token directly instead of the application's header map; the same applies
     * to the postal-code and challenge-list calls below.
     */
    public void getAddresses(String token, MyCallback<AddressesModel> addressesModelMyCallback) {
        Call<AddressesModel> addressesModelCall = restInterface.getAddresses(token);
        addressesModelCall.enqueue(addressesModelMyCallback);
    }

    public void fetchAddressFromPostalCode(String token, String postalCode, MyCallback<PostalDataModel> myCallback) {
        Call<PostalDataModel> postalDataModelCall = restInterface.fetchAddressFromPostalCode(token, postalCode);
        postalDataModelCall.enqueue(myCallback);
    }

    public void fetchChallengeList(String token, MyCallback<ChallengesListModel> myCallback) {
        Call<ChallengesListModel> challengesListModelCall = restInterface.fetchChallengeList(token);
        challengesListModelCall.enqueue(myCallback);
    }

    /**
     * Both the body map and the headers come from the caller; the application's header map is not
     * added.
     */
    public void updatePassword(Map<String, String> map, HashMap<String, String> headerMap,
                               MyCallback<ResponseBody> myCallback) {
        Call<ResponseBody> responseBodyCall = restInterface.updatePassword(map, headerMap);
        responseBodyCall.enqueue(myCallback);
    }

    public void changePassword(Map<String, String> map, HashMap<String, String> headerMap,
                               MyCallback<ResponseBody> myCallback) {
        Call<ResponseBody> responseBodyCall = restInterface.changePassword(map, headerMap);
        responseBodyCall.enqueue(myCallback);
    }

    public void redeemReward(String id, Map<String, String> headerMap,
                             MyCallback<RedeemRewardModel> myCallback) {
        // The first argument is the application's header map and the second is the caller's map;
        // the id parameter is not passed to the interface.
        Call<RedeemRewardModel> redeemRewardModelCall =
                restInterface.redeemReward(MyApplication.getInstance().getHeaderMap(), headerMap);
        redeemRewardModelCall.enqueue(myCallback);
    }

    /**
     * The id string goes straight to the interface as its only argument.
     */
    public void getRedeemedRewards(String id, MyCallback<RedeemedRewards> myCallback) {
        Call<RedeemedRewards> redeemedRewardsCall = restInterface.getRedeemedRewards(id);
        redeemedRewardsCall.enqueue(myCallback);
    }

    /**
     * The reward id is passed as an int alongside the application's header map.
     */
    public void getRedeemedRewardDetails(int id, MyCallback<RedeemedRewardDetail> myCallback) {
        Call<RedeemedRewardDetail> redeemedRewardsCall =
                restInterface.getRedeemedRewardDetails(MyApplication.getInstance().getHeaderMap() , id);
        redeemedRewardsCall.enqueue(myCallback);
    }

    public void getUpcomingRewards(HashMap<String, String> headerMap , MyCallback<List<UpcomingRewards>>
            upcomingRewardsList) {
        Call<List<UpcomingRewards>> upcomingRewardsCall = restInterface.getUpcomingRewards(
                MyApplication.getInstance().getHeaderMap(), headerMap);
        upcomingRewardsCall.enqueue(upcomingRewardsList);
    }

    public void getLeaderBoardMyRank(String id, MyCallback<LeaderBoardModel> leaderBoardModelMyCallback) {
        Call<LeaderBoardModel> leaderBoardModelCall = restInterface.getLeaderBoardMyRank(
                MyApplication.getInstance().getHeaderMap());
        leaderBoardModelCall.enqueue(leaderBoardModelMyCallback);
    }

    /**
     * With a String result the scalars converter supplies the raw response text, which the caller
     * must parse itself.
     */
    public void getLeaderBoardRank(String id, MyCallback<String> leaderBoardModelMyCallback) {
        Call<String> leaderBoardModelCall = restInterface.getLeaderBoardRank(
                MyApplication.getInstance().getHeaderMap());
        leaderBoardModelCall.enqueue(leaderBoardModelMyCallback);
    }

    public void getLeaderboard(String id, MyCallback<LeaderBoardModel> leaderBoardModelMyCallback) {
        Call<LeaderBoardModel> leaderBoardModelCall = restInterface.getLeaderboard(
                MyApplication.getInstance().getHeaderMap());
        leaderBoardModelCall.enqueue(leaderBoardModelMyCallback);
    }

    public void updateRewards(String id, MyCallback<String> leaderBoardModelMyCallback) {
        Call<String> leaderBoardModelCall = restInterface.updateRewards(
                MyApplication.getInstance().getHeaderMap());
        leaderBoardModelCall.enqueue(leaderBoardModelMyCallback);
    }

    /**
     * Passes only the id string, with no header map.
     */
    public void updateFacilities(String id, MyCallback<String> leaderBoardModelMyCallback) {
        Call<String> leaderBoardModelCall = restInterface.updateFacilities(id);
        leaderBoardModelCall.enqueue(leaderBoardModelMyCallback);
    }

    public void getEventCategory(String id, MyCallback<String> leaderBoardModelMyCallback) {
        Call<String> leaderBoardModelCall = restInterface.getEventCategory(id);
        leaderBoardModelCall.enqueue(leaderBoardModelMyCallback);
    }

    public void getLeadingTeam(String id, MyCallback<ResponseBody> leaderBoardModelMyCallback) {
        Call<ResponseBody> leaderBoardModelCall = restInterface.getLeadingTeam(
                MyApplication.getInstance().getHeaderMap());
        leaderBoardModelCall.enqueue(leaderBoardModelMyCallback);
    }

    /**
     * The result is converted by Gson into a list of meal models.
     */
    public void getFavoriteMeals(String id, MyCallback<List<MealModel>> mealModelMyCallback) {
        Call<List<MealModel>> mealModelCall = restInterface.getFavoriteMeals(
                MyApplication.getInstance().getHeaderMap());
        mealModelCall.enqueue(mealModelMyCallback);
    }

    /**
     * The search terms travel in the caller's map next to the shared headers.
     */
    public void searchMeal(String id, Map<String,String> searchParams,
                           MyCallback<MealSearchModel> searchModelMyCallback) {
        Call<MealSearchModel> searchModelMyCall = restInterface.searchMeals(
                MyApplication.getInstance().getHeaderMap(),searchParams);
        searchModelMyCall.enqueue(searchModelMyCallback);
    }

    /**
     * The Meal object is handed to the interface as is, together with the shared header map.
     */
    public void logMeal(String id, Meal meal, MyCallback<ResponseBody> mealModelMyCallback) {
        Call<ResponseBody> responseBodyCall = restInterface.logMeal(
                MyApplication.getInstance().getHeaderMap(), meal);
        responseBodyCall.enqueue(mealModelMyCallback);
    }

    public void eventCheckIn(String mAuthorization, Map<String , String> eventCheckInParams,
                             MyCallback<EventCheckInModel> myCallback) {
        Call<EventCheckInModel> responseBodyCall = restInterface.eventCheckIn(
                MyApplication.getInstance().getHeaderMap(), eventCheckInParams);
        responseBodyCall.enqueue(myCallback);
    }

    /**
     * The event id is passed as a string.
     */
    public void doRSVP(String mAuthorization, String eventId,
                       MyCallback<RSVPModel> myCallback) {
        Call<RSVPModel> responseBodyCall = restInterface.doRSVP(
                MyApplication.getInstance().getHeaderMap(), eventId);
        responseBodyCall.enqueue(myCallback);
    }

    public void updateDefaultEmail(String authenticationKey,
                                   HashMap<String, String> headerMap,
                                   MyCallback<UpdateEmailModel> myCallback) {
        // Uses the caller's key and map directly rather than the application's header map.
        Call<UpdateEmailModel> responseBodyCall = restInterface.updateDefaultEmail(
                authenticationKey, headerMap);
        responseBodyCall.enqueue(myCallback);
    }

    public void deleteAddress(String authenticationKey,
                              String id,
                              MyCallback<Void> myCallback) {
        // A Void response, as in deleteEvent, so only success or failure reaches the callback.
        Call<Void> responseBodyCall = restInterface.deleteAddress(
                authenticationKey, id);
        responseBodyCall.enqueue(myCallback);
    }

    public void launchSurvey(String authenticationKey, String id,
                             MyCallback<SurveyModel> myCallback) {
        Call<SurveyModel> responseBodyCall = restInterface.launchSurvey(
                MyApplication.getInstance().getHeaderMap(), id);
        responseBodyCall.enqueue(myCallback);
    }

    public void updateSleepTrackerConfig(String authenticationKey, HashMap<String, Object> headerMap,
                                         MyCallback<ConfigureSleepTrackerModel> myCallback) {
        // The map's values are Objects, so numbers and booleans keep their types when Gson
        // serializes them.
        Call<ConfigureSleepTrackerModel> configureSleepTrackerModelCall = restInterface
                .updateSleepTrackerConfig(authenticationKey, headerMap);
        configureSleepTrackerModelCall.enqueue(myCallback);
    }

    /**
     * Like the other Rx methods, this builds a Single that sends nothing until subscribed.
     */
    public Single<ConfigureSleepTrackerModel> fetchSleepTrackerConfigRx(String authenticationKey) {
        return restInterface.fetchSleepTrackerConfigRx(authenticationKey);
    }

    public Single<String> sendSleepDataRx(String authenticationKey, SleepActivityDataModel headerMap) {
        return restInterface.sendSleepDataRx(authenticationKey, headerMap);
    }

    /**
     * Skips the upload entirely when no token is available.
     */
    public void sendLogs(@Nullable String token, String fileName, RequestBody requestBody, MyCallback<Void> myCallback) {
        // A null or empty token returns before any Call is created, so myCallback is not invoked
        // in that case.
        if (token == null || token.equals("")){
            return;
        }

        Call<Void> responseBodyCall = restInterface.sendLogs(token, fileName, requestBody);

        // As in sendSteps, a synchronous failure from enqueue is printed and does not reach the
        // callback.
        try {
            responseBodyCall.enqueue(myCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the caller's token as the only auth value, whereas postFakeStepsRx below uses the
     * application's header map.
     */
    public Single<String> postBulkStepsRx(String token, Steps steps) {
        return restInterface.postBulkStepsRx(token, steps);
    }

    public Single<String> postFakeStepsRx(String token, Steps steps) {
        return restInterface.postFakeStepsRx(MyApplication.getInstance().getHeaderMap(), steps);
    }

    public void getProfileData(String token, MyCallback<ProfileEditModel> myCallback) {
        Call<ProfileEditModel> editModelCall = restInterface.getProfileData(
                MyApplication.getInstance().getHeaderMap());
        editModelCall.enqueue(myCallback);
    }

    /**
     * The user id selects whose profile is fetched; getProfileData above passes no id.
     */
    public void getIndividualProfileData(String token, int userId, MyCallback<ProfileEditModel> myCallback) {
        Call<ProfileEditModel> editModelCall = restInterface.getIndividualProfileData(
                MyApplication.getInstance().getHeaderMap(),userId);
        editModelCall.enqueue(myCallback);
    }

    /**
     * Values are RequestBody parts, so each field is sent as its own multipart text part.
     */
    public void editProfile(HashMap<String, RequestBody> params, MyCallback<ProfileEditModel> myCallback) {
        Call<ProfileEditModel> editModelCall = restInterface.editProfile(
                MyApplication.getInstance().getHeaderMap(), params);
        editModelCall.enqueue(myCallback);
    }

    /**
     * The event id, file part and extra text parts all go into one upload.
     */
    public void saveEventImage(int eventId, @Part MultipartBody.Part filePart ,
                               Map<String, RequestBody> params, MyCallback<EventImageResponse> myCallback) {
        Call<EventImageResponse> editModelCall = restInterface.saveEventImage(
                MyApplication.getInstance().getHeaderMap(),eventId, filePart , params);
        editModelCall.enqueue(myCallback);
    }

    /**
     * Takes a raw Map, so the compiler does not check its key or value types.
     */
    public void deleteEventImage(int eventId, Map params
            , MyCallback<String> myCallback) {
        Call<String> editModelCall = restInterface.deleteEventImage(
                MyApplication.getInstance().getHeaderMap(),eventId,params);
        editModelCall.enqueue(myCallback);
    }

    /**
     * authenticationKey is not passed on; the application's header map is sent along with the
     * parts and the file.
     */
    public void editProfileWithImage(String authenticationKey,
                                     HashMap<String, RequestBody> params,
                                     @Part MultipartBody.Part filePart,
                                     MyCallback<ProfileEditModel> myCallback) {
        Call<ProfileEditModel> editModelCall = restInterface.editProfileWithImage(
                MyApplication.getInstance().getHeaderMap(),
                params, filePart);
        editModelCall.enqueue(myCallback);
    }

    public void deleteServiceAPI(String authenticationKey, String id,
                                     MyCallback<Void> myCallback) {
        Call<Void> editModelCall = restInterface.deleteServiceAPI(
                MyApplication.getInstance().getHeaderMap(), id);
        editModelCall.enqueue(myCallback);
    }

    public void getConnectedAppsKeys(String authKey, MyCallback<ConnectedAppsKeysModel> myCallback) {
        Call<ConnectedAppsKeysModel> myCall = restInterface.getConnectedAppsKeys(MyApplication.getInstance().getHeaderMap());
        myCall.enqueue(myCallback);
    }

    public void connectedAppsToken(String authKey, MyCallback<ConnectedAppsTokenModel> myCallback) {
        Call<ConnectedAppsTokenModel> connectedAppsTokenModelCall =
                restInterface.connectedAppsToken(MyApplication.getInstance().getHeaderMap());
        connectedAppsTokenModelCall.enqueue(myCallback);
    }

    /**
     * The boolean is handed to the interface unchanged, together with the shared header map.
     */
    public void changeProfileVisibility(String authKey, MyCallback<ResponseBody> myCallback,
                                        boolean isProfileInvisible) {
        Call<ResponseBody> responseBodyCall =
                restInterface.changeProfileVisibility(MyApplication.getInstance().getHeaderMap(),
                        isProfileInvisible);
        responseBodyCall.enqueue(myCallback);
    }

    public void getAllNotifications(String authKey, MyCallback<NotifyModel> myCallback) {
        Call<NotifyModel> responseCall =
                restInterface.getAllNotifications(MyApplication.getInstance().getHeaderMap());
        responseCall.enqueue(myCallback);
    }

    /**
     * The result type is nested in NotifyModel, as it is for markNotificationRead below.
     */
    public void deleteNotification(String authKey, int id, MyCallback<NotifyModel.DeleteNotification> myCallback) {
        Call<NotifyModel.DeleteNotification> responseCall =
                restInterface.deleteNotification(MyApplication.getInstance().getHeaderMap(), id);
        responseCall.enqueue(myCallback);
    }

    public void markNotificationRead(String authKey,
                                     int id, MyCallback<NotifyModel.ReadNotification> myCallback) {
        Call<NotifyModel.ReadNotification> responseCall =
                restInterface.markNotificationRead(MyApplication.getInstance().getHeaderMap(), id);
        responseCall.enqueue(myCallback);
    }

    /**
     * Headers, user id and body all come from the caller; the application's header map is not
     * added.
     */
    public void updateUserEmail(HashMap<String, String> headers, int userID,
                                HashMap<String, String> body,
                                MyCallback<UpdateUserEmailModel> myCallback) {
        Call<UpdateUserEmailModel> userEmailModelCall =
                restInterface.updateUserEmail(headers, userID, body);
        userEmailModelCall.enqueue(myCallback);
    }

    /**
     * Returns the raw response text through the scalars converter.
     */
    public void updateCaption(int id, HashMap<String,String> map, MyCallback<String> myCallback) {
        Call<String> responseBodyCall = restInterface.updateCaption(
                MyApplication.getInstance().getHeaderMap(), id, map);

        responseBodyCall.enqueue(myCallback);
    }

    public void rewardDetail(String authenticationKey, String id, HashMap<String,String> params, MyCallback<String>myCallback) {
        Call<String> responseBodyCall = restInterface.rewardDetail(
                MyApplication.getInstance().getHeaderMap(), id,params);

        responseBodyCall.enqueue(myCallback);
    }

    /**
     * The page number is forwarded as is; no paging state is kept here.
     */
    public Single<FeedsListResponse> getFeedsList(int page) {
        return restInterface.getFeedsList(
                MyApplication.getInstance().getHeaderMap(), page);
    }

    public Single<FeedDetailResponse> getFeedDetails(int postId) {
        return restInterface.getFeedDetails(
                MyApplication.getInstance().getHeaderMap(), postId);
    }

    /**
     * Returns an Observable rather than a Single; for a Retrofit call it emits the converted body
     * once and then completes.
     */
    public Observable<FeedDetailResponse> getFeedDetailObservable(int postId) {
        return restInterface.getFeedDetailObservable(
                MyApplication.getInstance().getHeaderMap(), postId);
    }

    public Observable<CommentsResponse> getCommentsListObservable(int postType, int page) {
        return restInterface.getCommentsListObservable(
                MyApplication.getInstance().getHeaderMap(), postType, page);
    }

    public Single<Comment> makeCommentOnPost(int postId, String comment) {
        return restInterface.makeCommentOnPost(
                MyApplication.getInstance().getHeaderMap(), postId, comment);
    }

    public Single<LikeOnCommentResponse> doLikeOnComment(int commentId) {
        return restInterface.doLikeOnComment(
                MyApplication.getInstance().getHeaderMap(), commentId);
    }

    /**
     * A Completable reports only completion or error, with no body.
     */
    public Completable doDeleteFeedCall(int postId) {
        return restInterface.doDeleteFeedCall(
                MyApplication.getInstance().getHeaderMap(), postId);
    }

    public Single<String> doReportAbuseCall(int postId, String description) {
        return restInterface.doReportAbuseCall(
                MyApplication.getInstance().getHeaderMap(), postId, description);
    }

    /**
     * Passes the caller's url string to the interface along with the shared headers.
     */
    public Single<CommentsResponse> getMoreComments(String url) {
        return restInterface.getMoreComments(
                MyApplication.getInstance().getHeaderMap(), url);
    }

    public Single<ClapPostResponse> doClapCall(int postId) {
        return restInterface.doClapCall(
                MyApplication.getInstance().getHeaderMap(), postId);
    }

    public Single<ClappedUsersResponse> getClappedUsersList(int postId, int page) {
        return restInterface.getClappedUsersList(
                MyApplication.getInstance().getHeaderMap(), postId, page);
    }

    public Single<FeedPinPostResponse> feedPinPost(Map<String, Object> params) {
        return restInterface.pinPost(
                MyApplication.getInstance().getHeaderMap(), params);
    }

    /**
     * Each element of the list is sent as its own multipart part, alongside the text parts and the
     * poll time limit.
     */
    public Single<Posts> doCreatePostCall(RequestBody eventString, RequestBody type, List<MultipartBody.Part> imageFile, int pollTimeLimit) {
        return restInterface.doCreatePostCall(MyApplication.getInstance().getHeaderMap(), eventString, type, imageFile, pollTimeLimit);
    }

    public Single<Posts> doCreatePollCall(CreatePollRequest createPollRequest) {
        return restInterface.doCreatePollCall(MyApplication.getInstance().getHeaderMap(), createPollRequest);
    }

    /**
     * imageList is passed as a separate string next to any new image parts.
     */
    public Single<Posts> doEditPostCall(int postId, RequestBody eventString, RequestBody type, List<MultipartBody.Part> imageFile, String imageList) {
        return restInterface.doEditPostCall(MyApplication.getInstance().getHeaderMap(), postId, eventString, type, imageFile, imageList);
    }

    /**
     * Returned as an Observable, so a caller can chain one search per term.
     */
    public Observable<List<FeedUserModelItem>> searchUsers(String searchTerm) {
        return restInterface.searchUsers(MyApplication.getInstance().getHeaderMap(), searchTerm);
    }

    public Single<Posts> makeVoteOnPoll(int postId, String votedOption) {
        return restInterface.makeVoteOnPoll(MyApplication.getInstance().getHeaderMap(), postId, votedOption);
    }

    /**
     * The encoded search string is the only argument; no shared header map is attached.
     */
    public Single<TenorGifResponse> getGIFs(String encodedString) {
        return restInterface.getGIFs(encodedString);
    }

    /**
     * Passes only the url; the returned ResponseBody must be read and closed by the subscriber.
     */
    public Single<ResponseBody> downloadImage(String url) {
        return restInterface.downloadImage(url);
    }

    public void getAllRewards(String authenticationKey, String state , HashMap<String,String> params,MyCallback<AllRewardsModel> myCallback) {
        Call<AllRewardsModel> responseBodyCall = restInterface.getAllRewards(
                MyApplication.getInstance().getHeaderMap(), state,params);

        responseBodyCall.enqueue(myCallback);
    }

    public void deleteRSVP(String mAuthorization, String id, MyCallback<Void> myCallback) {
        Call<Void> responseBodyCall = restInterface.deleteRSVP(
                MyApplication.getInstance().getHeaderMap(),id);
        responseBodyCall.enqueue(myCallback);
    }

    /**
     * Sends the caller's token directly, with the text parts and one file part.
     */
    public void postScreenshot(String token, Map<String, RequestBody> getUploadStepsScreenshotParams,
                               MultipartBody.Part filePart,
                               MyCallback<UploadStepScreenshotModel> myCallback) {
        Call<UploadStepScreenshotModel> uploadStepScreenshotCall = restInterface.postScreenshot(
                token, getUploadStepsScreenshotParams, filePart);
        uploadStepScreenshotCall.enqueue(myCallback);
    }

    /**
     * The token string is passed as the second argument, after the shared header map.
     */
    public void getEventGallery(String token, MyCallback<EventPhoto> myCallback) {
        Call<EventPhoto> uploadStepScreenshotCall = restInterface.callEventGalleryApi(
                MyApplication.getInstance().getHeaderMap(), token);
        uploadStepScreenshotCall.enqueue(myCallback);
    }

    /**
     * This overload passes a string; the one taking a map further down calls the same interface
     * method name with that map instead.
     */
    public void getEventPhotos(String token, MyCallback<EventPhoto> myCallback) {
        Call<EventPhoto> eventPhotoCall = restInterface.eventPhotos(
                MyApplication.getInstance().getHeaderMap(), token);
        eventPhotoCall.enqueue(myCallback);
    }

    public void getDirectoryList(String token ,int pageNo, MyCallback<DirectoryModel> myCallback) {
        Call<DirectoryModel> directoryModelCall = restInterface
                .getDirectoryList(MyApplication.getInstance().getHeaderMap() , pageNo);
        directoryModelCall.enqueue(myCallback);
    }

    public void getChatEnabledUsersList(String token , HashMap<String, Integer> chatEnabledUsersMap , MyCallback<ChatUsersModel> myCallback) {
        Call<ChatUsersModel> chatUsersModelCall = restInterface
                .chatEnabledUsersList(MyApplication.getInstance().getHeaderMap() , chatEnabledUsersMap);
        chatUsersModelCall.enqueue(myCallback);
    }

    /**
     * Uses the same callback type as the string overload; which one runs is chosen at compile time
     * by the argument type.
     */
    public void getEventPhotos(HashMap<String, Integer> chatEnabledUsersMap , MyCallback<EventPhoto> myCallback) {
        Call<EventPhoto> chatUsersModelCall = restInterface
                .eventPhotos(MyApplication.getInstance().getHeaderMap() , chatEnabledUsersMap);
        chatUsersModelCall.enqueue(myCallback);
    }

    /**
     * A raw Map is accepted, so its entry types are not checked at compile time.
     */
    public void getEventGallery(Map chatEnabledUsersMap , MyCallback<EventPhoto> myCallback) {
        // The raw map is forwarded unchanged to callEventGalleryApi.
        Call<EventPhoto> chatUsersModelCall = restInterface
                .callEventGalleryApi(MyApplication.getInstance().getHeaderMap() , chatEnabledUsersMap);
        chatUsersModelCall.enqueue(myCallback);
    }

    // Weight-loss:
    public void getWeightlossDashboardData(String token, MyCallback<WeightlossDashboardDataModel>
            weightlossDashboardDataModelMyCallback) {
        // Every weight-loss method here passes only the application's header map; the token
        // parameter is not forwarded.
        Call<WeightlossDashboardDataModel> dashboardDataModelCall = restInterface
                .getWeightlossDashboardData(MyApplication.getInstance().getHeaderMap());
        dashboardDataModelCall.enqueue(weightlossDashboardDataModelMyCallback);
    }

    public void getWeightlossProgressData(String token, MyCallback<WeightlossPerformanceModel>
            weightlossPerformanceModelMyCallback) {
        Call<WeightlossPerformanceModel> dashboardDataModelCall = restInterface
                .getWeightlossProgressData(MyApplication.getInstance().getHeaderMap());
        dashboardDataModelCall.enqueue(weightlossPerformanceModelMyCallback);
    }

    public void getWeightlossChallengeData(String token, MyCallback<WeightlossChallengeModel>
            weightlossChallengeModelMyCallback) {
        Call<WeightlossChallengeModel> dashboardDataModelCall = restInterface
                .getWeightlossChallengeData(MyApplication.getInstance().getHeaderMap());
        dashboardDataModelCall.enqueue(weightlossChallengeModelMyCallback);
    }

    public void getWeightlossLeaderboardDataByPercentage(String token, MyCallback<WeightlossLeaderboardModel>
            weightlossLeaderboardModelMyCallback) {
        // Fetches the leaderboard ranked by percentage; getWeightlossLeaderboardDataByRank is the
        // same call against the rank endpoint.
        Call<WeightlossLeaderboardModel> dashboardDataModelCall = restInterface
                .getWeightlossLeaderboardDataByPercentage(MyApplication.getInstance().getHeaderMap());
        dashboardDataModelCall.enqueue(weightlossLeaderboardModelMyCallback);
    }

    public void getWeightlossLeaderboardDataByRank(String token, MyCallback<WeightlossLeaderboardModel>
            weightlossLeaderboardModelMyCallback) {
        Call<WeightlossLeaderboardModel> dashboardDataModelCall = restInterface
                .getWeightlossLeaderboardDataByRank(MyApplication.getInstance().getHeaderMap());
        dashboardDataModelCall.enqueue(weightlossLeaderboardModelMyCallback);
    }

    public void postCaptureWeightHeight(String token, Map<String, String> captureWeightLossParams,
                                        MyCallback<WeightlossCaptureModel> weightlossCaptureModelMyCallback) {
        // The height and weight values travel in the caller's string map next to the shared
        // headers.
        Call<WeightlossCaptureModel> uploadStepScreenshotCall = restInterface
                .postCaptureWeightHeight(MyApplication.getInstance().getHeaderMap(), captureWeightLossParams);
        uploadStepScreenshotCall.enqueue(weightlossCaptureModelMyCallback);
    }

}
