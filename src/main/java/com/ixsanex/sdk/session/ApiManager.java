/*
 * Sends the SDK's server calls as JSON POSTs. Each method logs its name and joins the server API
 * URL and an endpoint name with a slash. It then fills a new GeneralRequest with only the fields
 * that endpoint takes, serializes it through GsonHelper and passes it to ApiClient.sendPost with
 * an empty header set and the caller's callback. The methods return nothing, so every result has
 * to come through that callback. The shared instance is built eagerly when the class loads.
 */
package com.ixsanex.sdk.session;

import com.ixsanex.sdk.IxsanexManager;
import com.ixsanex.sdk.callback.BaseCallback;
import com.ixsanex.sdk.internalmodel.UserWeightData;
import com.ixsanex.sdk.model.AuthData;
import com.ixsanex.sdk.model.DailyActivity;
import com.ixsanex.sdk.model.ExternalUserSession;
import com.ixsanex.sdk.model.GeneralRequest;
import com.ixsanex.sdk.utils.FileLogger;
import com.ixsanex.sdk.utils.GsonHelper;

import java.text.MessageFormat;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ApiManager {

    public static FileLogger logger = FileLogger.getInstance();

    public static ApiManager instance = new ApiManager();
    public static ApiManager getInstance() {
        return instance;
    }

    /**
     * RequestBody.create with a String encodes the text in this media type's charset, UTF-8 here,
     * and uses the type as the Content-Type.
     */
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Sends the application credentials and the production flag and needs no access token, unlike
     * the calls from getDevices on.
     */
    public void getDeveloperSettings(AuthData authData, Boolean production, BaseCallback callback) {
        logger.logMessageWithDetail("APIManager", "doGetDeveloperSettings Method running");

        // MessageFormat inserts both strings as they are, so a base ending in /api gives
        // .../api/getDeveloperSettings. A base that already ends in a slash would give two
        // slashes.
        String targetUrl = MessageFormat.format("{0}/{1}",
                IxsanexManager.getInstance().getServerUrlAPI(),
                "getDeveloperSettings");

        GeneralRequest requestObject = new GeneralRequest();
        requestObject.setApplication(authData);
        requestObject.setProduction(production);

        // No headers are added at this level; the builder yields an empty set.
        Headers customHeaders = new Headers.Builder().build();
        RequestBody body = RequestBody.create(jsonMediaType, GsonHelper.getInstance().toJson(requestObject));

        ApiClient.getInstance().sendPost(targetUrl, customHeaders, body, callback);
    }

    /**
     * Sends the application credentials with the external session string wrapped in an
     * ExternalUserSession. Like getDeveloperSettings, it sets no access token.
     */
    public void getAccessToken(AuthData authData, String externalSession, BaseCallback callback) {
        logger.logMessageWithDetail("APIManager", "doGetAccessToken Method running");

        String targetUrl = MessageFormat.format("{0}/{1}",
                IxsanexManager.getInstance().getServerUrlAPI(),
                "getAccessToken");

        GeneralRequest requestObject = new GeneralRequest();
        requestObject.setApplication(authData);
        requestObject.setExternalUserSession(new ExternalUserSession(externalSession));

        Headers customHeaders = new Headers.Builder().build();
        RequestBody body = RequestBody.create(jsonMediaType, GsonHelper.getInstance().toJson(requestObject));

        ApiClient.getInstance().sendPost(targetUrl, customHeaders, body, callback);
    }

    /**
     * Sends only the access token and the device type to getDevices.
     */
    public void getDevices(String accessToken, IxsanexManager.IxsanexDeviceType deviceType, BaseCallback callback) {
        logger.logMessageWithDetail("APIManager", "doGetDevices Method running");

        String targetUrl = MessageFormat.format("{0}/{1}",
                IxsanexManager.getInstance().getServerUrlAPI(),
                "getDevices");

        GeneralRequest requestObject = new GeneralRequest();
        requestObject.setAccessToken(accessToken);
        requestObject.setDeviceType(deviceType);

        Headers customHeaders = new Headers.Builder().build();
        RequestBody body = RequestBody.create(jsonMediaType, GsonHelper.getInstance().toJson(requestObject));

        ApiClient.getInstance().sendPost(targetUrl, customHeaders, body, callback);
    }

    /**
     * Sends only the access token to the isAuthorized endpoint.
     */
    public void isAuthorized(String accessToken, BaseCallback callback) {
        logger.logMessageWithDetail("APIManager", "doCheckAuthorized Method running");

        String targetUrl = MessageFormat.format("{0}/{1}",
                IxsanexManager.getInstance().getServerUrlAPI(),
                "isAuthorized");

        GeneralRequest requestObject = new GeneralRequest();
        requestObject.setAccessToken(accessToken);

        Headers customHeaders = new Headers.Builder().build();
        RequestBody body = RequestBody.create(jsonMediaType, GsonHelper.getInstance().toJson(requestObject));

        ApiClient.getInstance().sendPost(targetUrl, customHeaders, body, callback);
    }

    /**
     * Posts to getActivityHistory, a name that differs from the method's. The start and end dates
     * go out as the caller's strings, with no parsing or checking here.
     */
    public void getFitnessData(String accessToken, String startDate, String endDate, BaseCallback callback) {
        logger.logMessageWithDetail("APIManager", "doGetFitness Method running");

        String targetUrl = MessageFormat.format("{0}/{1}",
                IxsanexManager.getInstance().getServerUrlAPI(),
                "getActivityHistory");

        GeneralRequest requestObject = new GeneralRequest();
        requestObject.setAccessToken(accessToken);
        requestObject.setStartDate(startDate);
        requestObject.setEndDate(endDate);

        Headers customHeaders = new Headers.Builder().build();
        RequestBody body = RequestBody.create(jsonMediaType, GsonHelper.getInstance().toJson(requestObject));

        ApiClient.getInstance().sendPost(targetUrl, customHeaders, body, callback);
    }

    /**
     * Uses the same token and date range as getFitnessData, plus the DailyActivity list as
     * fitnessDataSyncs, posted to updateActivityHistory.
     */
    public void updateActivityHistory(String accessToken, String startDate, String endDate, List<DailyActivity> data, BaseCallback callback) {
        logger.logMessageWithDetail("APIManager", "doUpdateActivityHistory Method running");

        String targetUrl = MessageFormat.format("{0}/{1}",
                IxsanexManager.getInstance().getServerUrlAPI(),
                "updateActivityHistory");

        GeneralRequest requestObject = new GeneralRequest();
        requestObject.setAccessToken(accessToken);
        requestObject.setStartDate(startDate);
        requestObject.setEndDate(endDate);
        requestObject.setFitnessDataSyncs(data);

        Headers customHeaders = new Headers.Builder().build();
        RequestBody body = RequestBody.create(jsonMediaType, GsonHelper.getInstance().toJson(requestObject));

        ApiClient.getInstance().sendPost(targetUrl, customHeaders, body, callback);
    }

    /**
     * Posts the token to externalLogout; nothing held locally is cleared here.
     */
    public void logout(String accessToken, BaseCallback callback) {
        logger.logMessageWithDetail("APIManager", "logout Method running");

        String targetUrl = MessageFormat.format("{0}/{1}",
                IxsanexManager.getInstance().getServerUrlAPI(),
                "externalLogout");

        GeneralRequest requestObject = new GeneralRequest();
        requestObject.setAccessToken(accessToken);

        Headers customHeaders = new Headers.Builder().build();
        RequestBody body = RequestBody.create(jsonMediaType, GsonHelper.getInstance().toJson(requestObject));

        ApiClient.getInstance().sendPost(targetUrl, customHeaders, body, callback);
    }

    /**
     * Reads from getWeightHistory with the same token and date-range fields as getFitnessData.
     */
    public void getPhysicalHistory(String accessToken, String startDate, String endDate, BaseCallback callback) {
        logger.logMessageWithDetail("APIManager", "doGetPhysicalHistory Method running");

        String targetUrl = MessageFormat.format("{0}/{1}",
                IxsanexManager.getInstance().getServerUrlAPI(),
                "getWeightHistory");

        GeneralRequest requestObject = new GeneralRequest();
        requestObject.setAccessToken(accessToken);
        requestObject.setStartDate(startDate);
        requestObject.setEndDate(endDate);

        Headers customHeaders = new Headers.Builder().build();
        RequestBody body = RequestBody.create(jsonMediaType, GsonHelper.getInstance().toJson(requestObject));

        ApiClient.getInstance().sendPost(targetUrl, customHeaders, body, callback);
    }

    /**
     * Posts the UserWeightData list as physicalHistories to updateWeightHistory, together with the
     * token and date range.
     */
    public void updatePhysicalHistory(String accessToken, String startDate, String endDate, List<UserWeightData> data, BaseCallback callback) {
        logger.logMessageWithDetail("APIManager", "doUpdatePhysicalHistory Method running");

        String targetUrl = MessageFormat.format("{0}/{1}",
                IxsanexManager.getInstance().getServerUrlAPI(),
                "updateWeightHistory");

        GeneralRequest requestObject = new GeneralRequest();
        requestObject.setAccessToken(accessToken);
        requestObject.setStartDate(startDate);
        requestObject.setEndDate(endDate);
        requestObject.setPhysicalHistories(data);

        Headers customHeaders = new Headers.Builder().build();
        RequestBody body = RequestBody.create(jsonMediaType, GsonHelper.getInstance().toJson(requestObject));

        ApiClient.getInstance().sendPost(targetUrl, customHeaders, body, callback);
    }

    /**
     * Reads getSleepDuration with the token and the caller's date strings; only the endpoint
     * differs from getPhysicalHistory.
     */
    public void getSleepDuration(String accessToken, String startDate, String endDate, BaseCallback callback) {
        logger.logMessageWithDetail("APIManager", "doGetSleepDuration Method running");

        String targetUrl = MessageFormat.format("{0}/{1}",
                IxsanexManager.getInstance().getServerUrlAPI(),
                "getSleepDuration");

        GeneralRequest requestObject = new GeneralRequest();
        requestObject.setAccessToken(accessToken);
        requestObject.setStartDate(startDate);
        requestObject.setEndDate(endDate);

        Headers customHeaders = new Headers.Builder().build();
        RequestBody body = RequestBody.create(jsonMediaType, GsonHelper.getInstance().toJson(requestObject));

        ApiClient.getInstance().sendPost(targetUrl, customHeaders, body, callback);
    }
}
