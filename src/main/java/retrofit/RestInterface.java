/*
 * Describes the server's HTTP API as a Retrofit service interface. Each method maps one request
 * (verb, relative path, headers, query values, form fields, multipart parts or a body) to the type
 * its response is decoded into, and Retrofit builds the implementation at runtime. The caller
 * passes auth headers on each call, as a header map or a single Authorization string, so no header
 * state is kept here. Call results are run with execute or enqueue. Single, Observable and
 * Completable results send the request only when subscribed. Paths resolve against the Retrofit
 * base URL unless an @Url argument supplies the address.
 */
package retrofit;

import androidx.annotation.NonNull;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The caller supplies the auth header on each call rather than through a shared interceptor, so a
 * method given an empty map sends no Authorization header at all.
 */
public interface RestInterface {

    /**
     * The sleep model goes out as a converter-serialized body, not as form fields, and the raw
     * response text comes back as the Single's value.
     */
    @POST("activities/bulk/")
    Single<String> sendSleepDataRx(@Header("Authorization") String auth, @Body SleepActivityDataModel model);

    /**
     * This reads the same path that updateSleepTrackerConfig posts to, but as an Rx Single, so
     * nothing is sent until it is subscribed.
     */
    @GET("services/configure_sleep_tracker/")
    Single<ConfigureSleepTrackerModel> fetchSleepTrackerConfigRx(@Header("Authorization") String auth);

    /**
     * Each FieldMap entry becomes one form field, with Object values turned into text by
     * Retrofit's string conversion. Retrofit rejects a null key or value with an exception.
     */
    @FormUrlEncoded
    @POST("services/configure_sleep_tracker/")
    Call<ConfigureSleepTrackerModel> updateSleepTrackerConfig(@Header("Authorization") String auth, @FieldMap Map<String, Object> fields);

    /**
     * The value passed as userId is used as the whole request URL, either absolute or resolved
     * against the base URL. Call<Void> discards the response body, so success can only be read
     * from the status code.
     */
    @POST
    @NonNull
    Call<Void> sendLogs(@Url String userId, @Header("Authorization") String credentials, @Body RequestBody fileToUpload);

    /**
     * A GET and a form POST (postAccessTokenApi) share this services/ path, and the verb alone
     * chooses between them.
     */
    @NonNull
    @GET("services/")
    Call<ConnectedAppsTokenModel> connectedAppsToken(@HeaderMap Map<String, String> header);

    @NonNull
    @GET("services/keys/")
    Call<ConnectedAppsKeysModel> getConnectedAppsKeys(@HeaderMap Map<String, String> header);

    /**
     * The response is returned as an undecoded ResponseBody, so the caller must read and close it.
     */
    @NonNull
    @POST("services/")
    @FormUrlEncoded
    Call<ResponseBody> postAccessTokenApi(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    /**
     * Retrofit URL-encodes serviceType, so a value containing a slash stays one path segment
     * instead of adding a new level.
     */
    @NonNull
    @DELETE("services/{serviceType}/")
    Call<Void> deleteServiceAPI(@HeaderMap Map<String, String> header, @Path("serviceType") String serviceType);

    /**
     * Call<SyncModel> holds no request until the caller runs it. A Call object can be executed
     * only once, so a repeat sync needs a fresh call or clone().
     */
    @NonNull
    @GET("services/sync/")
    Call<SyncModel> syncTracker(@HeaderMap Map<String, String> header);

    /**
     * The dashboard, progress, challenge and leaderboard calls below take only a header map, so
     * any filtering must come from the server side or from those headers.
     */
    @NonNull
    @GET("challenges/dashboard/")
    Call<WeightlossDashboardDataModel> getWeightlossDashboardData(@HeaderMap Map<String, String> header);

    @NonNull
    @GET("challenges/progress/")
    Call<WeightlossPerformanceModel> getWeightlossProgressData(@HeaderMap Map<String, String> header);

    /**
     * This path has no trailing slash, unlike its neighbours, so it resolves to a different URL
     * string than challenges/challenges/ would.
     */
    @NonNull
    @GET("challenges/challenges")
    Call<WeightlossChallengeModel> getWeightlossChallengeData(@HeaderMap Map<String, String> header);

    /**
     * This builds the same GET as getWeightlossLeaderboardDataByRank, and only the header map
     * passed in can make the two requests differ.
     */
    @NonNull
    @GET("challenges/leaderboard/")
    Call<WeightlossLeaderboardModel> getWeightlossLeaderboardDataByPercentage(@HeaderMap Map<String, String> headers);

    /**
     * The request is identical to getWeightlossLeaderboardDataByPercentage, and any rank ordering
     * has to come from the headers or the handling of the result.
     */
    @NonNull
    @GET("challenges/leaderboard/")
    Call<WeightlossLeaderboardModel> getWeightlossLeaderboardDataByRank(@HeaderMap Map<String, String> headers);

    /**
     * Form-encoded POST where every field value must already be a String, because the map type
     * allows nothing else.
     */
    @NonNull
    @POST("challenges/capture/")
    @FormUrlEncoded
    Call<WeightlossCaptureModel> postCaptureWeightHeight(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    /**
     * Paired with addUserStats on the same path: GET reads the stats and POST adds an entry. Both
     * decode into UserStatsModel.
     */
    @NonNull
    @GET("user-stat/")
    Call<UserStatsModel> getUserStats(@HeaderMap Map<String, String> header);

    /**
     * Decodes into a separate model from getUserStats even though the path is a sub-path of it.
     */
    @NonNull
    @GET("user-stat/latest/")
    Call<UserStatsLatestModel> getUserStatsLatest(@HeaderMap Map<String, String> header);

    @NonNull
    @POST("user-stat/")
    @FormUrlEncoded
    Call<UserStatsModel> addUserStats(@HeaderMap Map<String, String> header, @FieldMap Map<String, String> fields);

    /**
     * updatePassword and changePassword both return a raw ResponseBody, which the caller must
     * close after reading any error text.
     */
    @NonNull
    @POST("users/current/update_password/")
    @FormUrlEncoded
    Call<ResponseBody> updatePassword(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @NonNull
    @POST("users/current/change_password/")
    @FormUrlEncoded
    Call<ResponseBody> changePassword(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    /**
     * The reset URL comes in as an argument and no auth header is attached. Only the email form
     * field is sent.
     */
    @NonNull
    @POST
    @FormUrlEncoded
    Call<ForgotPasswordModel> forgotPassword(@Url String url, @Field("email") String email);

    /**
     * Unlike nearly every other method, login takes no header parameter, so the request carries
     * only the credential form fields.
     */
    @NonNull
    @POST("api-token-auth/")
    @FormUrlEncoded
    Call<LoginModel> login(@FieldMap Map<String, String> fields);

    /**
     * The primary key is passed as a String and URL-encoded into the path. Entries in the query
     * map are appended as query parameters, and a null value is rejected by Retrofit.
     */
    @GET("rewards/{pk}/")
    Call<String> rewardDetail(@HeaderMap Map<String, String> header, @Path("pk") String pk, @QueryMap Map<String, String> fields);

    /**
     * The result is the raw body as a String, so the caller parses or compares it itself.
     */
    @GET("rewards/last_updated/")
    @NonNull
    Call<String> updateRewards(@HeaderMap Map<String, String> header);

    /**
     * This call takes one Authorization string rather than a header map, so it can send no other
     * headers.
     */
    @GET("facilities/last_updated/")
    @NonNull
    Call<String> updateFacilities(@Header("Authorization") String auth);

    /**
     * The notifications list, mark-read and delete calls each decode into a different part of
     * NotifyModel.
     */
    @GET("notifications/")
    @NonNull
    Call<NotifyModel> getAllNotifications(@HeaderMap Map<String, String> headers);

    @PUT("notifications/{pk}/mark_read/")
    @NonNull
    Call<NotifyModel.ReadNotification> markNotificationRead(@HeaderMap Map<String, String> headers, @Path("pk") int pk);

    /**
     * The delete result decodes into the nested DeleteNotification type rather than into Void.
     */
    @DELETE("notifications/{pk}/")
    @NonNull
    Call<NotifyModel.DeleteNotification> deleteNotification(@HeaderMap Map<String, String> header, @Path("pk") int pk);

    /**
     * getLeaderBoardRank, getLeaderBoardMyRank and getLeadingTeam all send this same GET
     * leaderboard/ request. They differ only in how the body is returned: as a String, a
     * LeaderBoardModel or a raw ResponseBody.
     */
    @GET("leaderboard/")
    @NonNull
    Call<String> getLeaderBoardRank(@HeaderMap Map<String, String> header);

    @GET("leaderboard/")
    @NonNull
    Call<LeaderBoardModel> getLeaderBoardMyRank(@HeaderMap Map<String, String> header);

    /**
     * Despite the get prefix this is a form POST, and as a Single it is sent only on subscription.
     */
    @POST("total-points/")
    @NonNull
    @FormUrlEncoded
    Single<DashboardDataModelNew> getDashboardDataRx(@HeaderMap Map<String, String> header, @FieldMap Map<String, String> field);

    /**
     * top_ten/ is a fixed sub-path with no paging or limit parameter, so the size of the list is
     * decided by the server.
     */
    @GET("leaderboard/top_ten/")
    @NonNull
    Call<LeaderBoardModel> getLeaderboard(@HeaderMap Map<String, String> header);

    //Find Facilities
    @GET("category/")
    @NonNull
    Call<FacilityCategoryModel> getCategories(@HeaderMap Map<String, String> header);

    /**
     * eventUrl replaces the relative path entirely, so the caller controls which facilities URL
     * and query are fetched.
     */
    @GET
    @NonNull
    Call<FacilityByCategoryModel> getAllFacilities(@HeaderMap Map<String, String> header, @Url String eventUrl);

    /**
     * getFacilityByCategory and getFacilityNearBy hit the same facilities path. This one takes
     * only String query values.
     */
    @GET("facilities")
    @NonNull
    Call<FacilityByCategoryModel> getFacilityByCategory(@HeaderMap Map<String, String> header, @QueryMap Map<String, String> map);

    /**
     * Object query values are converted with toString, which lets callers put numbers or other
     * non-string values directly into the map.
     */
    @GET("facilities")
    @NonNull
    Call<FacilityByCategoryModel> getFacilityNearBy(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> map);

    /**
     * The check-in fields are sent form-encoded, and the result decodes into FacilityCheckInModel.
     */
    @POST("facility-checkin/")
    @NonNull
    @FormUrlEncoded
    Call<FacilityCheckInModel> doFacilityCheckIn(@HeaderMap Map<String, String> header, @FieldMap Map<String, String> fields);

    //Events calls
    @GET("events/categories/")
    @NonNull
    Call<List<CategoryModel>> getEventsCategory(@HeaderMap Map<String, String> header);

    @GET("events/")
    @NonNull
    Call<EventDetailModel> getAllEvents(@HeaderMap Map<String, String> header, @Query("category_pk") String quizName);

    /**
     * Sends a single form field, event, holding the given id. deleteRSVP removes the RSVP by its
     * own pk, not by the event id.
     */
    @POST("rsvp/")
    @NonNull
    @FormUrlEncoded
    Call<RSVPModel> doRSVP(@HeaderMap Map<String, String> header, @Field("event") String eventId);

    /**
     * The RSVP id is a String path value, and the Void result means only the status code signals
     * success.
     */
    @DELETE("rsvp/{pk}/")
    @NonNull
    Call<Void> deleteRSVP(@HeaderMap Map<String, String> header, @Path("pk") String id);

    /**
     * saveActivity, activityHistory and this check-in are form POSTs whose fields must all be
     * Strings.
     */
    @POST("event-checkin/")
    @NonNull
    @FormUrlEncoded
    Call<EventCheckInModel> eventCheckIn(@HeaderMap Map<String, String> header, @FieldMap Map<String, String> fields);

    @POST("activities/")
    @NonNull
    @FormUrlEncoded
    Call<SaveActivityModel> saveActivity(@HeaderMap Map<String, String> header, @FieldMap Map<String, String> fields);

    /**
     * The history query is sent as a POST with form fields, not as GET query parameters.
     */
    @POST("history/")
    @NonNull
    @FormUrlEncoded
    Call<ActivityHistoryModel> activityHistory(@HeaderMap Map<String, String> header, @FieldMap Map<String, String> fields);

    /**
     * sendSteps and sendSHealthSteps post to the same steps/ path. This one accepts Object values,
     * which are stringified per field.
     */
    @NonNull
    @POST("steps/")
    @FormUrlEncoded
    Call<ResponseBody> sendSteps(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    /**
     * This matches sendSteps except that the field values must already be Strings.
     */
    @NonNull
    @POST("steps/")
    @FormUrlEncoded
    Call<ResponseBody> sendSHealthSteps(@HeaderMap Map<String, String> header, @FieldMap Map<String, String> fields);

    /**
     * The Steps object is the request body, so its serialized form rather than form fields reaches
     * steps-bulk/.
     */
    @POST("steps-bulk/")
    Single<String> postBulkStepsRx(@Header("Authorization") String auth, @Body Steps steps);

    /**
     * This posts to the correct/ sub-path of the bulk endpoint with a header map instead of a
     * single auth string.
     */
    @POST("steps-bulk/correct/")
    @NonNull
    Single<String> postFakeStepsRx(@HeaderMap Map<String, String> headers, @Body Steps steps);

    /**
     * This posts form fields to the same path as postBulkStepsRx. Each HashMap value is turned
     * into text by Retrofit's string conversion before sending.
     */
    @NonNull
    @POST("steps-bulk/")
    @FormUrlEncoded
    Call<BulkStepsModel> sendShealthBulkSteps(@HeaderMap Map<String, String> header, @FieldMap Map<String, HashMap<String, String>> fields);

    @NonNull
    @GET("event_photos/")
    Call<EventPhoto> eventPhotos(@HeaderMap Map<String, String> headers, @QueryMap Map<String, Integer> queryParams);

    /**
     * This overload takes a complete URL such as a next-page link, which replaces the
     * base-relative path.
     */
    @NonNull
    @GET
    Call<EventPhoto> eventPhotos(@HeaderMap Map<String, String> headers, @Url String nextUrl);

    /**
     * The caption update is a form-encoded PUT to the photo's int pk.
     */
    @NonNull
    @PUT("event_photos/{pk}/")
    @FormUrlEncoded
    Call<String> updateCaption(@HeaderMap Map<String, String> headers, @Path("pk") int id, @FieldMap Map<String, String> fields);

    @NonNull
    @GET("event_galleries/")
    Call<EventPhoto> callEventGalleryApi(@HeaderMap Map<String, String> headers, @QueryMap Map<String, Integer> queryParams);

    @NonNull
    @GET
    Call<EventPhoto> callEventGalleryApi(@HeaderMap Map<String, String> headers, @Url String nextUrl);

    @NonNull
    @Multipart
    @POST("event_galleries/{event_galleries}/upload/")
    Call<EventImageResponse> saveEventImage(@HeaderMap Map<String, String> headers, @Path("event_galleries") int id,
                                            @Part MultipartBody.Part file,@PartMap Map<String, RequestBody> parameters);

    /**
     * The image to delete is chosen by query parameters on a POST with no body, so Retrofit sends
     * an empty body.
     */
    @NonNull
    @POST("event_galleries/{event_galleries}/delete_image/")
    Call<String> deleteEventImage(@HeaderMap Map<String, String> headers, @Path("event_galleries") int id,
                                  @QueryMap Map<String, Integer> params);

    /**
     * The int id fills the {pk} segment of the directory listing path.
     */
    @GET("directory_listings/{pk}/")
    @NonNull
    Call<DirectoryModel> getDirectoryList(@HeaderMap Map<String, String> header, @Path("pk") int id);

    @GET
    Single<ResponseBody> downloadImage(@Url String fileUrl);

    /**
     * The query map type is HashMap, so callers must pass that class or a subclass rather than any
     * Map.
     */
    @NonNull
    @GET("rewards/")
    Call<RewardsModel> getRewards(@HeaderMap Map<String, String> header, @QueryMap HashMap<String, String> map);

    /**
     * The response is a bare JSON list decoded straight into List<UpcomingRewards>.
     */
    @NonNull
    @GET("rewards/upcoming/")
    Call<List<UpcomingRewards>> getUpcomingRewards(@HeaderMap Map<String, String> header, @QueryMap HashMap<String, String> map);

    /**
     * Entries from the query map are appended to the supplied URL, even if it already carries a
     * query string.
     */
    @NonNull
    @GET
    Call<AllRewardsModel> getAllRewards(@HeaderMap Map<String, String> header, @Url String url, @QueryMap HashMap<String, String> map);

    /**
     * The parts in the map come before the file part in the request. Only the Authorization header
     * is set.
     */
    @Multipart
    @POST("services/upload_screenshot/")
    Call<UploadStepScreenshotModel> postScreenshot(@Header("Authorization") String auth, @PartMap Map<String, RequestBody> parameters, @Part MultipartBody.Part file);

    //Profile Calls
    @GET("users/current/")
    @NonNull
    Call<ProfileEditModel> getProfileData(@HeaderMap Map<String, String> headers);

    /**
     * Fetches another user by int id, using the same model as getProfileData for the current user.
     */
    @GET("users/{pk}/")
    @NonNull
    Call<ProfileEditModel> getIndividualProfileData(@HeaderMap Map<String, String> headers, @Path("pk") int userId);

    /**
     * editProfile and editProfileWithImage send the same multipart PUT. The second only adds the
     * file part.
     */
    @NonNull
    @Multipart
    @PUT("users/current/")
    Call<ProfileEditModel> editProfile(@HeaderMap Map<String, String> header, @PartMap Map<String, RequestBody> parameters);

    @NonNull
    @Multipart
    @PUT("users/current/")
    Call<ProfileEditModel> editProfileWithImage(@HeaderMap Map<String, String> header,
                                                @PartMap Map<String, RequestBody> parameters, @Part MultipartBody.Part file);

    /**
     * This is a form-encoded PUT to a specific user's pk, unlike the multipart PUTs to
     * users/current/.
     */
    @NonNull
    @FormUrlEncoded
    @PUT("users/{user_pk}/")
    Call<UpdateUserEmailModel> updateUserEmail(@HeaderMap Map<String, String> header, @Path("user_pk") int userId, @FieldMap Map<String, String> fields);

    /**
     * The default email is changed by a form POST carrying only a single Authorization header.
     */
    @FormUrlEncoded
    @POST("users/change_default_email/")
    Call<UpdateEmailModel> updateDefaultEmail(@Header("Authorization") String auth, @FieldMap Map<String, String> fields);

    //events call
    @NonNull
    @POST("events/")
    @Multipart
    Call<CreateEventModel> createEvent(@HeaderMap Map<String, String> header,
                                       @Part MultipartBody.Part image, @PartMap Map<String, RequestBody> map);

    /**
     * A multipart PATCH, so only the parts supplied are sent. Here the image part follows the
     * PartMap entries.
     */
    @NonNull
    @PATCH("events/{pk}/")
    @Multipart
    Call<EventEditModel> editEventWithImage(@HeaderMap Map<String, String> header, @Path("pk") int pk,
                                            @PartMap HashMap<String, RequestBody> map, @Part MultipartBody.Part image);

    /**
     * The same PATCH as editEventWithImage without the image part, so the existing image is not
     * sent.
     */
    @NonNull
    @PATCH("events/{pk}/")
    @Multipart
    Call<EventEditModel> editEvent(@HeaderMap Map<String, String> header, @Path("pk") int pk,
                                   @PartMap HashMap<String, RequestBody> map);

    /**
     * A form PATCH with one field whose boolean value Retrofit writes as true or false.
     */
    @NonNull
    @PATCH("users/current/")
    @FormUrlEncoded
    Call<ResponseBody> changeProfileVisibility(@HeaderMap Map<String, String> header, @Field("publicly_visible") boolean visibility);

    /**
     * Deletes by int pk, and the Void result means only the status code reports success.
     */
    @NonNull
    @DELETE("events/{pk}/")
    Call<Void> deleteEvent(@HeaderMap Map<String, String> header, @Path("pk") int id);

    @NonNull
    @GET
    Call<SurveyModel> launchSurvey(@HeaderMap Map<String, String> header, @Url String surveyUrl);

    /**
     * This uses a single Authorization string, so no other headers from the usual header map are
     * sent.
     */
    @GET("users/current/get_chat_token/")
    @NonNull
    Call<ChatTokenModel> getChatToken(@Header("Authorization") String auth);

    /**
     * The leaderboard body is returned undecoded, leaving the parsing and closing to the caller.
     */
    @GET("leaderboard/")
    @NonNull
    Call<ResponseBody> getLeadingTeam(@HeaderMap Map<String, String> header);

    //Meal Capture call
    @POST("meal_captures/")
    @NonNull
    Call<ResponseBody> logMeal(@HeaderMap Map<String, String> header, @Body Meal mealData);

    // Server call Meal Search
    @GET("meals")
    @NonNull
    Call<MealSearchModel> searchMeals(@HeaderMap Map<String, String> header, @QueryMap Map<String, String> searchFilters);

    //Favourite Meal Call
    @GET("meals/favorites/")
    @NonNull
    Call<List<MealModel>> getFavoriteMeals(@HeaderMap Map<String, String> header);

    //feed api calls == START

    // Feed get list call
    @GET("feeds/api/posts/")
    Single<FeedsListResponse> getFeedsList(@HeaderMap Map<String, String> header, @Query("page") int pageNumber);

    // Get Feed details
    @GET("feeds/api/posts/{feedID}/")
    Single<FeedDetailResponse> getFeedDetails(@HeaderMap Map<String, String> header, @Path("feedID") int feedId);

    // Get Feed details
    @GET("feeds/api/posts/{feedID}/")
    Observable<FeedDetailResponse> getFeedDetailObservable(@HeaderMap Map<String, String> header, @Path("feedID") int feedId);

    // Make vote on Poll
    @Headers({"Content-type: application/json"})
    @POST("feeds/api/posts/{pollID}/vote/")
    Single<Posts> makeVoteOnPoll(@HeaderMap Map<String, String> header,
                                 @Path("pollID") int pollID,
                                 @Body String body
                                 );

    // Post comment on feed
    @Headers({"Content-type: application/json"})
    @POST("feeds/api/posts/{feedID}/comments/")
    Single<Comment> makeCommentOnPost(@HeaderMap Map<String, String> header,
                                                           @Path("feedID") int feedID,
                                                           @Body String body
    );

    // Report abuse on Post
    @Headers({"Content-type: application/json"})
    @POST("feeds/api/posts/{feedID}/flag/")
    Single<String> doReportAbuseCall(@HeaderMap Map<String, String> header,
                                     @Path("feedID") int feedID,
                                     @Body String body
    );

    // pinPost Rx call
    @FormUrlEncoded
    @POST("feeds/api/posts/pinned_post/")
    Single<FeedPinPostResponse> pinPost(@HeaderMap Map<String, String> header,
                                        @FieldMap Map<String, Object> params);

    // Clap APi
    @POST("feeds/api/posts/{feedID}/appreciate/")
    Single<ClapPostResponse> doClapCall(@HeaderMap Map<String, String> header,
                                            @Path("feedID") int feedID
    );

    // Get comment list
    @GET("feeds/api/posts/{feedID}/comments/")
    Observable<CommentsResponse> getCommentsListObservable(@HeaderMap Map<String, String> header,
                                                           @Path("feedID") int feedID,
                                                           @Query("page") int page
    );

    // fetch More comments Call using next url
    @GET
    Single<CommentsResponse> getMoreComments(@HeaderMap Map<String, String> header,
                                             @Url String nextUrl
    );

    // Get GIF list
    @GET
    Single<TenorGifResponse> getGIFs(@Url String url
    );

    // Get clapped users list
    @GET("feeds/api/posts/{feedID}/appreciated_by/")
    Single<ClappedUsersResponse> getClappedUsersList(@HeaderMap Map<String, String> header,
                                                         @Path("feedID") int feedID,
                                                         @Query("page") int page
    );

    // Create post
    @Multipart
    @POST("feeds/api/posts/")
    Single<Posts> doCreatePostCall(@HeaderMap Map<String, String> header,
                                                 @Part("title") RequestBody postTitle,
                                                 @Part("description") RequestBody postDescription,
                                                 @Part List<MultipartBody.Part> postImages,
                                                 @Part("shared_with") int sharedWith
                                  );

    // Update post
    @Multipart
    @PUT("feeds/api/posts/{feedID}/")
    Single<Posts> doEditPostCall(@HeaderMap Map<String, String> header,
                                                 @Path("feedID") int feedID,
                                                 @Part("title") RequestBody postTitle,
                                                 @Part(value = "description") RequestBody postDescription,
                                                 @Part List<MultipartBody.Part> postImages,
                                                 @Part("delete_image_ids") String deleteImageIds
    );

    // Create Poll
    @POST("feeds/api/posts/create_poll/")
    Single<Posts> doCreatePollCall(@HeaderMap Map<String, String> header,
                                                 @Body CreatePollRequest request
    );

    // deleteFeedCall
    @DELETE("feeds/api/posts/{feedID}/")
    Completable doDeleteFeedCall(@HeaderMap Map<String, String> header,
                                                     @Path("feedID") int feedID
    );

    // Search Users from api call
    @GET("feeds/api/search_users/")
    Observable<List<FeedUserModelItem>> searchUsers(@HeaderMap Map<String, String> header,
                                                    @Query("term") String term
    );

    // Get list of dm users
    @GET("users/")
    Call<ChatUsersModel> chatEnabledUsersList(@HeaderMap Map<String, String> header,
                                       @QueryMap Map<String, Integer> fields);

    // Get list of challenges
    @GET("challenges")
    Call<ChallengesListModel> fetchChallengeList(@Header("Authorization") String auth);

    // Get the Event Category List
    @GET("event-category-list")
    Call<String> getEventCategory(@Header("Authorization") String auth);

    // Get the like on comment api call
    @POST("feeds/api/comments/{feedID}/like/")
    Single<LikeOnCommentResponse> doLikeOnComment(@HeaderMap Map<String, String> header,
                                                                @Path("feedID") int feedID);

    /**
     * Lists addresses with only the Authorization header, and the result decodes into
     * AddressesModel.
     */
    @GET("addresses/")
    Call<AddressesModel> getAddresses(@Header("Authorization") String auth);

    /**
     * Sends the postal code as the zip query parameter. A null zip drops the parameter entirely.
     */
    @GET("addresses/postal_address")
    @NonNull
    Call<PostalDataModel> fetchAddressFromPostalCode(@Header("Authorization") String auth, @Query("zip") String zip);

    /**
     * The request model is serialized as the body by the configured converter, not form-encoded.
     */
    @POST("addresses/")
    Call<AddedAddressesModel> addNewAddress(@Header("Authorization") String auth, @Body AddNewAddressRequestModel addNewAddressRequestModel);

    /**
     * The pk is a String path value, URL-encoded before being placed in the path.
     */
    @DELETE("addresses/{pk}/")
    @NonNull
    Call<Void> deleteAddress(@Header("Authorization") String auth, @Path("pk") String pk);

    /**
     * The redemption detail path is redemption/{pk}/, while the redeeming POST goes to
     * rewards/redemption/.
     */
    @NonNull
    @GET("redemption/{pk}/")
    Call<RedeemedRewardDetail> getRedeemedRewardDetails(@HeaderMap Map<String, String> headers, @Path("pk") int pk);

    /**
     * Redeeming is a form POST under rewards/, whose result decodes into RedeemRewardModel.
     */
    @FormUrlEncoded
    @POST("rewards/redemption/")
    @NonNull
    Call<RedeemRewardModel> redeemReward(@HeaderMap Map<String, String> header, @FieldMap Map<String, String> fields);

    /**
     * Lists redemptions from the top-level redemption/ path with only an Authorization header.
     */
    @GET("redemption/")
    Call<RedeemedRewards> getRedeemedRewards(@Header("Authorization") String auth);

}
