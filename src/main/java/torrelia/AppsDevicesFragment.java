/*
 * Lets the user link and unlink fitness trackers with the backend. For Fitbit, Misfit, Runkeeper
 * and Strava, a WebView shows the provider's authorize page and its client catches the redirect to
 * the callback URL. The code from that redirect is exchanged for a token off the UI thread, stored
 * in accessToken and posted by postAccessTokenApi. Link and unlink replies trigger
 * callServicesApi, which rebuilds the connection flags and then calls getConnectedAppsKeys. That
 * call refills the static ConnectedAppsConstants values that the authorize and token URLs read.
 * Garmin pages are loaded with the app's auth token header and are detected by a redirect under
 * the image base URL.
 */
package torrelia;

import HttpRequest.AsyncRequest;
import HttpRequest.CheckInternetConnection;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import application.MyApplication;

import com.evvario.flab.R;

import constants.Constants;

import fitness.OnTrackerDisconnect;

import fragment.LocalNavigationDrawerFragment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GeneralHelpers;

import utils.SharedDatabase;

/**
 * The host activity must implement both LocalNavigationDrawerCallbacks and OnTrackerDisconnect,
 * because onAttach casts the context to each of them.
 */
public class AppsDevicesFragment extends Fragment {

    /**
     * Preference key read from SharedDatabase in onCreate; only the value polar is acted on in
     * this class.
     */
    public static final String KEY_SELECTED_TRACKER = "selected_tracker";
    /**
     * These names are posted to the backend as the tracker name and matched against the name field
     * of the services list. Fitbit and Runkeeper are matched case-sensitively, the others ignoring
     * case.
     */
    public static final String SELECTED_FITBIT = "fitbit";
    public static final String SELECTED_RUNKEEPER = "runkeeper";
    public static final String SELECTED_MISFIT = "misfit";
    public static final String SELECTED_STRAVA = "strava";
    public static final String SELECTED_APPLE_HEALTH = "applehealth";
    public static final String SELECTED_IXSANEX = "ixsanex";
    public static final String SELECTED_POLAR = "polar";
    public static final String SELECTED_S_HEALTH = "s_health";
    public static final String SELECTED_GARMIN = "garmin";
    public static final String SELECTED_XAOMI = "Xaomi";
    public static final String SELECTED_GOOGLE_FIT = "googlefit";
    public final String TAG = AppsDevicesFragment.class.getSimpleName();
    /**
     * Copied into ConnectedAppsConstants at the end of every keys reply that parses fully,
     * overwriting whatever those fields held.
     */
    public static final String IXSANEX_CLIENT_KEY = "YOUR_IXSANEX_CLIENT_KEY";
    public static final String IXSANEX_SECRET_KEY = "YOUR_IXSANEX_SECRET_KEY";
    /**
     * callServicesApi clears the six flags it handles before each request and sets them only from
     * a fully parsed reply, so an offline or failed refresh leaves them all false; isPolarSelected
     * and isShealthSelected are set once in onCreate.
     */
    public boolean isFitbitConnected = false, isRunkeeperConnected = false, isStravaConnected = false, isMisfitConnected = false, isPolarSelected = false, isJawboneConnected = false, isGoogleFitConnected = false, isPolarConnected = false, isShealthSelected = false, isIxsanexConnected = false, isGarminConnected = false;
    public LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks navigationCallbacks;
    /**
     * Created in onCreate, so the network methods that use it must not run before onCreate.
     */
    public CheckInternetConnection internetChecker;
    /**
     * Filled by the token exchanges just before postAccessTokenApi reads them; the two Fitbit
     * values are only sent when the tracker is Fitbit.
     */
    public String accessToken, fitbitRefreshToken = "", fitbitUserId = "";
    /**
     * Set in onAttach and used by onCreate and by the SharedDatabase calls.
     */
    public Context mContext;
    public OnTrackerDisconnect onTrackerDisconnect;
    /**
     * Opened in onCreate from the private preferences file named state.
     */
    public SharedPreferences statePreferences;

    public AppsDevicesFragment() {
    }


    /**
     * Blocking call, run from GetAccessTokenTask.doInBackground. It posts the authorization-code
     * grant to the Misfit token endpoint and returns the whole body, or the string Error on any
     * exception. An HTTP error status also yields Error, because getInputStream throws for it.
     */
    public static String getAccessTokenForMisFit(String code) {
        String returnCode;
        // The grant pairs the code with the callback, client key and secret from
        // ConnectedAppsConstants, which getConnectedAppsKeys fills.
        String data = "grant_type=authorization_code&code=" + code + "&redirect_uri="
                + ConnectedAppsConstants.MISFIT_CALLBACK_URL + "&client_id="
                + ConnectedAppsConstants.MISFIT_CLIENT_KEY + "&client_secret="
                + ConnectedAppsConstants.MISFIT_SECRET_KEY;

        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        try {
            URL url = new URL("https://api.misfitwearables.com/auth/tokens/exchange");
            urlConnection = (HttpURLConnection) url
                    .openConnection();

            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.connect();
            // The form body goes out through the output stream; reading getInputStream afterwards
            // waits for the reply.
            urlConnection.getOutputStream().write(data.getBytes());

            InputStream inputStream = urlConnection.getInputStream();

            reader = new BufferedReader(new InputStreamReader(
                    inputStream));
            String line;

            // Lines are joined with no separator, so a reply split as { then "access_token":"t"}
            // becomes {"access_token":"t"}, which JSONObject still parses.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            returnCode = sb.toString();
        } catch (Exception e) {
            // The literal Error is the failure marker that GetAccessTokenTask.onPostExecute checks
            // for.
            returnCode = "Error";
        } finally {
            // Closing the reader and disconnecting in finally releases the connection on both the
            // success and the failure path.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return returnCode;
    }

    /**
     * Blocking GET to the Jawbone token endpoint with client id, secret and code in the query
     * string; it returns the joined body, or Error on any exception.
     */
    public static String getAccessTokenOfJawbone(String code) {
        String returnCode;
        String urlString = String.format(
                "https://jawbone.com/auth/oauth2/token?client_id=%s&client_secret=%s&grant_type=authorization_code&code=%s", ConnectedAppsConstants.JAWBONE_CLIENT_KEY, ConnectedAppsConstants.JAWBONE_SECRET_KEY, code);
        StringBuffer sb = new StringBuffer();

        try {
            URL url = new URL(urlString);

            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection.setRequestMethod("GET");

            urlConnection.connect();

            InputStream inputStream = urlConnection.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            returnCode = sb.toString();
            urlConnection.disconnect();
        } catch (Exception e) {
            returnCode = "Error";
        }
        return returnCode;
    }

    /**
     * Blocking Fitbit code exchange. It posts to the token endpoint with client id, redirect and
     * code in the query string and HTTP Basic client credentials in the header, then returns the
     * reply text, or Error when any step throws.
     */
    public static String getAccessTokenForFitBit(String code) {

        String loadedString = "";

        try {
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Both limits are in milliseconds: 20000 allows 20 seconds to connect and 20 seconds
            // of silence while reading.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);

            DefaultHttpClient client = new DefaultHttpClient(httpParameters);
            String uri = "https://api.fitbit.com/oauth2/token?client_id="
                    + ConnectedAppsConstants.FITBIT_APP_CLIENT_KEY
                    + "&grant_type=authorization_code&redirect_uri="
                    + ConnectedAppsConstants.FITBIT_APPCALLBACK + "&code=" + code;

            HttpPost post = new HttpPost(uri);

            String base64EncodedClientCredentials = "";
            // An encoding failure is only printed; the request still goes out, with an empty
            // credential part after Basic.
            try {
                String clientCredentials = ConnectedAppsConstants.FITBIT_APP_CLIENT_KEY
                        + ":" + ConnectedAppsConstants.FITBIT_APP_CLEINT_SECRET;
                // Base64.DEFAULT ends its output with a newline, hence the stripping below; for
                // example, client id abc and secret xyz give the header Basic YWJjOnh5eg==.
                base64EncodedClientCredentials = Base64.encodeToString(
                        clientCredentials.getBytes("UTF-8"),
                        Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }

            post.setHeader(
                    "Authorization",
                    "Basic "
                            + base64EncodedClientCredentials
                            .replace("\n", ""));
            post.setHeader("Content-type",
                    "application/x-www-form-urlencoded; charset=UTF8");

            // Any HTTP status is read as a body here and only exceptions produce Error, so an
            // error JSON from the server reaches onPostExecute and is dropped there when
            // access_token is missing.
            HttpResponse httpResponse = client.execute(post);
            BufferedReader rd = new BufferedReader(new InputStreamReader(
                    httpResponse.getEntity().getContent()));

            String line = "";
            // only the last line of the response is kept
            while ((line = rd.readLine()) != null) {
                loadedString = line;
            }
            return loadedString;

        } catch (Exception e) {
            e.printStackTrace();
            return "Error";
        }
    }

    /**
     * Exchanges a Runkeeper code off the UI thread. A plain thread posts to the token URL and
     * reads access_token from the JSON reply into the shared accessToken field. It then hands over
     * to the UI thread, where postAccessTokenApi shows toasts and starts the backend request.
     */
    private void getRunkeeperAccessToken(String code) {
        // All four values go into the query string of the POST; the request has no body.
        final String url = String
                .format("https://runkeeper.com/apps/token?grant_type=authorization_code&code=%s&client_id=%s&client_secret=%s&redirect_uri=%s",
                        code, ConnectedAppsConstants.RUNKEEPER_CLIENT_KEY,
                        ConnectedAppsConstants.RUNKEEPER_SECRET_KEY, ConnectedAppsConstants.RUNKEEPER_CALLBACK_URL);

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String responseBody;
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpPost post = new HttpPost(url);
                    HttpResponse response = httpClient.execute(post);
                    responseBody = EntityUtils.toString(response.getEntity());
                    JSONObject obj = new JSONObject(responseBody);

                    // getString throws when the reply lacks access_token; the catch below then
                    // skips posting.
                    accessToken = obj.getString("access_token");
                    // getActivity() returns null once the fragment is detached, so a token reply
                    // that arrives after the user leaves the screen is dropped.
                    Activity activity = getActivity();
                    if (activity != null) activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            postAccessTokenApi("runkeeper");

                        }
                    });

                } catch (final Exception e) {
                    // A failed exchange is only logged; nothing is posted to the server.
                    e.printStackTrace();

                }

            }
        });
        thread.start();

    }

    /**
     * Same flow as the Runkeeper exchange, but against the Strava token endpoint, whose URL
     * carries client id, secret and code and no redirect URI; the token is posted under the name
     * strava.
     */
    private void getStravaAccessToken(String code) {
        final String url = String.format(
                "https://www.strava.com/oauth/token?client_id=%s&client_secret=%s&code=%s",
                ConnectedAppsConstants.STRAVA_CLIENT_KEY, ConnectedAppsConstants.STRAVA_SECRET_KEY, code);


        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String responseBody;
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpPost post = new HttpPost(url);
                    HttpResponse response = httpClient.execute(post);
                    responseBody = EntityUtils.toString(response.getEntity());
                    JSONObject obj = new JSONObject(responseBody);

                    // Written on the worker thread and read by postAccessTokenApi on the UI
                    // thread, which runOnUiThread schedules only after this write.
                    accessToken = obj.getString("access_token");
                    Activity activity = getActivity();
                    if (activity != null) activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            postAccessTokenApi("strava");
                        }
                    });

                } catch (final Exception e) {
                    // As in the Runkeeper flow, a failed exchange is only logged and nothing is
                    // posted.
                    e.printStackTrace();

                }

            }
        });
        thread.start();
    }

    /**
     * Asks the backend to remove one tracker link by requesting services/<name>/ with request type
     * code 3 and an empty parameter list; for example, fitbit gives BASE_URL_OF_SERVICES +
     * services/fitbit/. On any reply, it shows the disconnect toast and reloads the service list.
     */
    public void callDeleteServicesApi(final String trackerName) {

        // Offline, only the no-internet toast is shown and nothing is sent.
        if (internetChecker.isConnectingToInternet()) {
            ArrayList<NameValuePair> post = new ArrayList<NameValuePair>(2);
            AsyncRequest request = new AsyncRequest(getActivity(),
                    new AsyncRequest.OnAsyncRequestComplete() {

                        @Override
                        public void asyncResponse(String response) {
                            Toast.makeText(
                                    getActivity(),
                                    String.format("%s %s",
                                            getString(R.string.disconnect_tracker_message),
                                            trackerName), Toast.LENGTH_LONG).show();
                            // Reloading clears and recomputes the connection flags, so the removed
                            // tracker no longer counts as connected.
                            callServicesApi();
                        }
                    },
                    3, post);
            request.execute(Constants.BASE_URL_OF_SERVICES + "services/"
                    + trackerName + "/");
        } else {
            Toast.makeText(getActivity(), R.string.no_internet,
                    Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Reloads the trackers linked on the backend and turns the list into connection flags. It then
     * writes has_connected_tracker, may ask the host to drop Google Fit, and finally refreshes the
     * provider keys. Link and unlink replies and every onResume route through here.
     */
    public void callServicesApi() {

        // Flags are cleared before the request, so while it is in flight, or after it fails, every
        // tracker reads as not connected.
        isFitbitConnected = false;
        isRunkeeperConnected = false;
        isStravaConnected = false;
        isMisfitConnected = false;
        isIxsanexConnected = false;
        isGarminConnected = false;
        if (internetChecker.isConnectingToInternet()) {

            ArrayList<NameValuePair> postt = new ArrayList<NameValuePair>(2);
            AsyncRequest request = new AsyncRequest(getActivity(),
                    new AsyncRequest.OnAsyncRequestComplete() {

                        @Override
                        @SuppressWarnings("ConstantConditions")
                        public void asyncResponse(@Nullable String asyncResponse) {

                            // A null reply leaves the cleared flags as they are and skips the keys
                            // refresh.
                            if (asyncResponse != null) {
                                JSONObject obje;
                                try {
                                    obje = new JSONObject(asyncResponse);

                                    JSONArray array_constraints = obje
                                            .getJSONArray("results");

                                    // the response and each entry must carry these fields, else parsing stops here
                                    obje.get("count");
                                    obje.get("next");
                                    obje.get("previous");
                                    for (int i = 0; i < array_constraints.length(); i++) {
                                        array_constraints.getJSONObject(i).getInt("user");
                                        array_constraints.getJSONObject(i).getString("name");
                                        array_constraints.getJSONObject(i).getString("access_token");
                                        array_constraints.getJSONObject(i).getString("access_token_secret");
                                        array_constraints.getJSONObject(i).getString("encoded_user_id");
                                    }

                                    // Names outside the six checked are ignored. For example,
                                    // results named fitbit and GARMIN set isFitbitConnected and
                                    // isGarminConnected, while the spelling Fitbit would be
                                    // skipped, because fitbit is compared case-sensitively.
                                    for (int i = 0; i < array_constraints.length(); i++) {
                                        String tarckerName = array_constraints.getJSONObject(i).getString("name");

                                        if (tarckerName.equals(SELECTED_FITBIT))
                                            isFitbitConnected = true;
                                        else if (tarckerName.equals(SELECTED_RUNKEEPER))
                                            isRunkeeperConnected = true;
                                        else if (tarckerName.equalsIgnoreCase(SELECTED_STRAVA))
                                            isStravaConnected = true;
                                        else if (tarckerName.equalsIgnoreCase(SELECTED_MISFIT))
                                            isMisfitConnected = true;
                                        else if (tarckerName.equalsIgnoreCase(SELECTED_IXSANEX))
                                            isIxsanexConnected = true;
                                        else if (tarckerName.equalsIgnoreCase(SELECTED_GARMIN))
                                            isGarminConnected = true;

                                    }

                                    // Fitbit, Misfit and Garmin count as a connected tracker;
                                    // Runkeeper, Strava and Ixsanex do not change this preference.
                                    // When any of the three is connected, the host is asked to
                                    // drop Google Fit.
                                    if (isFitbitConnected || isMisfitConnected || isGarminConnected) {
                                        // The flag is written to both the app-wide preferences and
                                        // SharedDatabase, so readers of either store see the same
                                        // value.
                                        MyApplication.preferences.edit().putBoolean("has_connected_tracker", true).apply();
                                        SharedDatabase.getInstance(mContext).setPreferenceValue("has_connected_tracker", true);
                                        // This runs on every refresh that finds such a tracker,
                                        // not only right after one has been linked.
                                        onTrackerDisconnect.disconnectTracker("googlefit");
                                    }
                                    // This is the exact negation of the condition above, so one of
                                    // the two writes happens after every full parse.
                                    if (!isFitbitConnected && !isMisfitConnected && !isGarminConnected) {
                                        MyApplication.preferences.edit().putBoolean("has_connected_tracker", false).apply();
                                        SharedDatabase.getInstance(mContext).setPreferenceValue("has_connected_tracker", false);

                                    }
                                    // Keys are refreshed only after a full parse; on each resume,
                                    // this is how ConnectedAppsConstants receives its values.
                                    getConnectedAppsKeys(getActivity());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    },
                    1, postt);
            // The URL is BASE_URL_OF_SERVICES followed by services/, sent with request type code 1
            // and no parameters.
            request.execute(GeneralHelpers.appendTwoStrings(
                    new StringBuilder(), Constants.BASE_URL_OF_SERVICES,
                    "services/"));
        } else {
            Toast.makeText(getActivity(), R.string.no_internet,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Second Garmin step. It replaces connectToGarmin's WebViewClient with one that, when any page
     * under the image base URL finishes, reloads the service list and hides the WebView. The
     * callback URL it then loads, with the app's auth token as the Authorization header, is itself
     * such a page.
     */
    public void callbackUrlOfGarmin(final String tokenStringValue, @NonNull final WebView garminWebView) {
        garminWebView.getSettings().setJavaScriptEnabled(true);
        garminWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, @NonNull String url) {
                super.onPageFinished(view, url);
                // An empty base URL turns detection off, so the WebView stays visible and the
                // service list is not refreshed.
                String baseUrl = MyApplication.getInstance().getImgBaseUrl();
                if (baseUrl.trim().equals("")) {
                    return;
                } else {
                    if (url
                            .startsWith(baseUrl)) {
                        callServicesApi();
                        garminWebView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // The blank page is loaded first so the previous page is dropped before the callback URL
        // is requested.
        garminWebView.loadUrl("about:blank");
        String null_authToken = MyApplication.getInstance().getAuthToken();
        // Without an auth token, nothing is loaded beyond the blank page.
        if (null_authToken.trim().equals(""))
            return;
        else {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", null_authToken);
            garminWebView
                    .loadUrl(tokenStringValue, headers);
        }
    }

    /**
     * First Garmin step: opens GARMIN_AUTH_URL with the app's auth token header. A finished page
     * under the image base URL is handed to callbackUrlOfGarmin, while one whose URL only contains
     * oauth_verifier just hides the WebView; the base URL is checked first, so a URL matching both
     * goes to callbackUrlOfGarmin.
     */
    public void connectToGarmin(@NonNull final WebView garminWebView) {

        garminWebView.getSettings().setJavaScriptEnabled(true);
        garminWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, @NonNull String url) {
                super.onPageFinished(view, url);
                String baseUrl = MyApplication.getInstance().getImgBaseUrl();
                if (baseUrl.trim().equals("")) {
                    return;
                } else {
                    if (url
                            .startsWith(baseUrl)) {
                        // callbackUrlOfGarmin swaps in its own WebViewClient on this same WebView,
                        // so this client hands off at most once per connect.
                        callbackUrlOfGarmin(url, garminWebView);

                    } else if (url.contains("oauth_verifier")) {
                        garminWebView.setVisibility(View.GONE);
                    }
                }
            }
        });
        String authToken = MyApplication.getInstance().getAuthToken();

        // With an empty auth token, the method returns after installing the client and leaves the
        // WebView on its previous content.
        if (authToken.trim().equals(""))
            return;
        else {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", authToken);
            garminWebView
                    .loadUrl(ConnectedAppsConstants.GARMIN_AUTH_URL, headers);
        }

    }

    /**
     * Fetches services/keys/ and copies each provider's client id, secret and callback URL into
     * ConnectedAppsConstants. Fields are assigned one by one, so a reply missing a key keeps what
     * was assigned before it. For example, a missing strava_client_id keeps the new Fitbit and
     * Runkeeper values and the new Strava callback, but leaves the old Strava key, secret and
     * every later field unchanged.
     */
    public void getConnectedAppsKeys(Context context) {
        CheckInternetConnection checkNet = new CheckInternetConnection(
                context);
        if (checkNet.isConnectingToInternet()) {

            ArrayList<NameValuePair> postt = new ArrayList<NameValuePair>(2);
            // The context is cast to Activity for AsyncRequest, so callers must pass an Activity;
            // callServicesApi passes getActivity().
            AsyncRequest request = new AsyncRequest((Activity) context,
                    new AsyncRequest.OnAsyncRequestComplete() {

                        @Override
                        public void asyncResponse(@Nullable String asyncResponse) {

                            if (asyncResponse != null) {
                                JSONObject keysObj = null;
                                try {
                                    keysObj = new JSONObject(asyncResponse);

                                    ConnectedAppsConstants.FITBIT_APP_CLIENT_KEY = keysObj.getString("fitbit_new_client_key");
                                    ConnectedAppsConstants.FITBIT_APPCALLBACK = keysObj.getString("fitbit_return_url");
                                    ConnectedAppsConstants.FITBIT_APP_CLEINT_SECRET = keysObj.getString("fitbit_client_secret");
                                    ConnectedAppsConstants.FITBIT_APP_CONSUMER_KEY = keysObj.getString("fitbit_client_key");
                                    ConnectedAppsConstants.RUNKEEPER_CALLBACK_URL = keysObj.getString("runkeeper_return_url");
                                    ConnectedAppsConstants.RUNKEEPER_SECRET_KEY = keysObj.getString("runkeeper_secret_key");

                                    ConnectedAppsConstants.RUNKEEPER_CLIENT_KEY = keysObj.getString("runkeeper_client_id");
                                    ConnectedAppsConstants.STRAVA_CALLBACK_URL = keysObj.getString("strava_return_url");
                                    ConnectedAppsConstants.STRAVA_CLIENT_KEY = keysObj.getString("strava_client_id");
                                    ConnectedAppsConstants.STRAVA_SECRET_KEY = keysObj.getString("strava_client_secret");
                                    ConnectedAppsConstants.JAWBONE_CLIENT_KEY = keysObj.getString("jawbone_client_id");
                                    ConnectedAppsConstants.JAWBONE_SECRET_KEY = keysObj.getString("jawbone_client_secret");
                                    ConnectedAppsConstants.JAWBONE_CALLBACK_URL = keysObj.getString("jawbone_redirect_url");
                                    ConnectedAppsConstants.MISFIT_CALLBACK_URL = keysObj.getString("misfit_redirect_url");
                                    ConnectedAppsConstants.MISFIT_CLIENT_KEY = keysObj.getString("misfit_client_key");
                                    ConnectedAppsConstants.MISFIT_SECRET_KEY = keysObj.getString("misfit_secret_key");
                                    ConnectedAppsConstants.GARMIN_AUTH_URL = keysObj.getString("garmin_auth_url");
                                    // Ixsanex keys are not served by the backend
                                    ConnectedAppsConstants.IXSANEX_CLIENT_KEY = IXSANEX_CLIENT_KEY;
                                    ConnectedAppsConstants.IXSANEX_SECRET_KEY = IXSANEX_SECRET_KEY;

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        }
                    },
                    1, postt);
            request.execute(GeneralHelpers.appendTwoStrings(
                    new StringBuilder(), Constants.BASE_URL_OF_SERVICES,
                    "services/keys/"));
        } else {
            Toast.makeText(context, R.string.no_internet,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the Fitbit authorize page in the given WebView and intercepts navigation to
     * FITBIT_APPCALLBACK instead of loading it. The WebView is hidden and, when the callback
     * carries a code query parameter, GetAccessTokenTask exchanges it and posts the token.
     */
    public void getFitbitAuthorizationCode(@NonNull final WebView fitbitWebView) {
        // The scope list requests activity, nutrition, heart rate, location, profile, settings,
        // sleep, social and weight access, with spaces encoded as %20.
        String authorizationUrl = GeneralHelpers.appendTwoStrings(
                GeneralHelpers.newBuilderWithString("https://www.fitbit.com/oauth2/authorize?response_type=code&client_id=")
                        .append(ConnectedAppsConstants.FITBIT_APP_CLIENT_KEY)
                        .append("&redirect_uri="),
                ConnectedAppsConstants.FITBIT_APPCALLBACK,
                "&scope=activity%20nutrition%20heartrate%20location%20nutrition%20profile%20settings%20sleep%20social%20weight");

        fitbitWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    @NonNull String url) {
                // Matching is by prefix, so any URL starting with the callback ends the flow; a
                // callback without a code parameter hides the WebView and starts no exchange.
                if (url.startsWith(ConnectedAppsConstants.FITBIT_APPCALLBACK)) {

                    Uri uri = Uri.parse(url);
                    String code = uri.getQueryParameter("code");
                    fitbitWebView.setVisibility(View.GONE);

                    if (code != null) {
                        GetAccessTokenTask task = new GetAccessTokenTask();
                        task.execute(new String[]{SELECTED_FITBIT, code});
                    }

                    // Returning true keeps the WebView from loading the callback URL itself.
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        fitbitWebView.getSettings().setJavaScriptEnabled(true);
        // The blank load drops the previous page before the authorize URL replaces it.
        fitbitWebView.loadUrl("about:blank");
        fitbitWebView.loadUrl(authorizationUrl);

    }


    /**
     * Same intercept pattern as the Fitbit flow, for the Misfit authorize dialog with the public,
     * birthday, email, tracking, session and sleeps scopes; the code goes to GetAccessTokenTask
     * under the misfit name. JavaScript is not switched on here, so the WebView keeps its current
     * setting.
     */
    public void getMisfitAuthorizationCode(@NonNull final WebView misfitWebView) {
        String authorizationUrl = String
                .format("https://api.misfitwearables.com/auth/dialog/authorize?response_type=code&client_id=%s&redirect_uri=%s&scope=%s",
                        ConnectedAppsConstants.MISFIT_CLIENT_KEY,
                        ConnectedAppsConstants.MISFIT_CALLBACK_URL,
                        "public,birthday,email,tracking,session,sleeps");

        misfitWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    @NonNull String url) {
                if (url.startsWith(ConnectedAppsConstants.MISFIT_CALLBACK_URL)) {

                    Uri uri = Uri.parse(url);
                    String code = uri.getQueryParameter("code");
                    misfitWebView.setVisibility(View.GONE);

                    if (code != null) {

                        GetAccessTokenTask task = new GetAccessTokenTask();
                        task.execute(new String[]{SELECTED_MISFIT, code});
                    }

                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        misfitWebView.loadUrl("about:blank");
        misfitWebView.loadUrl(authorizationUrl);

    }

    /**
     * Same intercept pattern, for Runkeeper. It first wipes the WebView's history, form data and
     * cache and turns caching off, so the authorize page is fetched fresh; the code goes to
     * getRunkeeperAccessToken through requestRunkeeperAccessToken.
     */
    public void getRunkeeperAuthorizationCode(@NonNull final WebView runkeeperWebView) {
        String authorizationUrl = String
                .format("https://runkeeper.com/apps/authorize?response_type=code&client_id=%s&redirect_uri=%s",
                        ConnectedAppsConstants.RUNKEEPER_CLIENT_KEY,
                        ConnectedAppsConstants.RUNKEEPER_CALLBACK_URL);
        runkeeperWebView.clearHistory();
        runkeeperWebView.clearFormData();

        // Passing true also drops cached files on disk, not only the in-memory cache.
        runkeeperWebView.clearCache(true);

        runkeeperWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        runkeeperWebView.getSettings().setJavaScriptEnabled(true);
        runkeeperWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    @NonNull String url) {
                if (url.startsWith(ConnectedAppsConstants.RUNKEEPER_CALLBACK_URL)) {

                    Uri uri = Uri.parse(url);
                    String code = uri.getQueryParameter("code");
                    runkeeperWebView.setVisibility(View.GONE);

                    // As in the other flows, the token request starts only when a code came back.
                    if (code != null)
                        requestRunkeeperAccessToken(AppsDevicesFragment.this, code);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        runkeeperWebView.loadUrl("about:blank");
        runkeeperWebView.loadUrl(authorizationUrl);

    }

    /**
     * Same intercept pattern, for Strava; a code is exchanged on a worker thread through
     * requestStravaAccessToken. JavaScript is not switched on here.
     */
    public void getStravaAuthorizationCode(@NonNull final WebView stravaWebView) {
        String authorizationUrl = String
                .format("https://www.strava.com/oauth/authorize?client_id=%s&redirect_uri=%s&response_type=code",
                        ConnectedAppsConstants.STRAVA_CLIENT_KEY,
                        ConnectedAppsConstants.STRAVA_CALLBACK_URL);

        stravaWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    @NonNull String url) {
                // The prefix is STRAVA_CALLBACK_URL, the same value the authorize URL sends as
                // redirect_uri, both filled by getConnectedAppsKeys.
                if (url.startsWith(ConnectedAppsConstants.STRAVA_CALLBACK_URL)) {

                    Uri uri = Uri.parse(url);
                    String code = uri.getQueryParameter("code");
                    stravaWebView.setVisibility(View.GONE);

                    if (code != null)
                        requestStravaAccessToken(AppsDevicesFragment.this, code);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        stravaWebView.loadUrl("about:blank");
        stravaWebView.loadUrl(authorizationUrl);

    }

    /**
     * Keeps the context and casts it to both callback interfaces, so a host lacking either one
     * throws ClassCastException at attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

        navigationCallbacks = (LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks) context;
        onTrackerDisconnect = (OnTrackerDisconnect) context;
    }

    /**
     * Relies on mContext from onAttach, which the fragment lifecycle runs first. Polar is marked
     * selected only when the stored selected_tracker equals polar in any letter case; an empty or
     * other value leaves the flag false.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        internetChecker = new CheckInternetConnection(getActivity());
        statePreferences = mContext.getSharedPreferences("state", Context.MODE_PRIVATE);

        String preferenceValue = SharedDatabase.getInstance(mContext).getPreferenceValue(KEY_SELECTED_TRACKER, "");
        if (preferenceValue.equalsIgnoreCase("polar"))
            isPolarSelected = true;


        isShealthSelected = MyApplication.getInstance().isShealthSelected();
    }

    /**
     * Forwards to the given fragment's Strava code exchange.
     */
    public static void requestStravaAccessToken(AppsDevicesFragment appsDevicesFragment, String code) {
        appsDevicesFragment.getStravaAccessToken(code);

    }

    /**
     * Forwards to the given fragment's Runkeeper code exchange.
     */
    public static void requestRunkeeperAccessToken(AppsDevicesFragment appsDevicesFragment, String code) {
        appsDevicesFragment.getRunkeeperAccessToken(code);

    }

    /**
     * Each return to the screen reloads the service list, which then refreshes the keys. It also
     * removes all WebView cookies, so every provider login starts without an earlier session.
     */
    @Override
    public void onResume() {
        super.onResume();
        callServicesApi();

        // API 22 and up use the asynchronous removeAllCookies followed by flush; older versions go
        // through CookieSyncManager with the older removal calls.
        if (Build.VERSION.SDK_INT >= 22) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(getActivity());
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }

    }

    /**
     * Registers a provider link with the backend by posting name and access_token to services/
     * with request type code 2; Fitbit also sends access_token_secret, set to its refresh token,
     * and encoded_user_id. A reply that parses as JSON shows the success toast, reloads the
     * service list and clears cookies; a null or non-JSON reply changes nothing visible.
     */
    public void postAccessTokenApi(@NonNull final String trackerName) {
        if (internetChecker.isConnectingToInternet()) {

            ArrayList<NameValuePair> post = new ArrayList<NameValuePair>(2);
            // accessToken must already hold the new token; every exchange path sets it just before
            // calling here.
            post.add(new BasicNameValuePair("name", trackerName));
            post.add(new BasicNameValuePair("access_token", accessToken));

            if (trackerName.equalsIgnoreCase(SELECTED_FITBIT)) {
                post.add(new BasicNameValuePair("access_token_secret", fitbitRefreshToken));
                post.add(new BasicNameValuePair("encoded_user_id", fitbitUserId));
            }

            AsyncRequest request = new AsyncRequest(getActivity(),
                    new AsyncRequest.OnAsyncRequestComplete() {

                        @Override
                        public void asyncResponse(@Nullable String asyncResponse) {

                            if (asyncResponse != null) {
                                JSONObject obj;
                                try {
                                    // The parsed object only confirms that the reply is JSON; none
                                    // of its fields are read.
                                    obj = new JSONObject(asyncResponse);
                                    Toast.makeText(getActivity(), String.format("%s %s", getString(R.string.successfully_connected_to),
                                            trackerName), Toast.LENGTH_LONG).show();
                                    callServicesApi();
                                    if (Build.VERSION.SDK_INT >= 22) {
                                        CookieManager cookieManager = CookieManager.getInstance();
                                        cookieManager.removeAllCookies(null);
                                        cookieManager.flush();
                                    } else {
                                        CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(getActivity());
                                        cookieSyncMngr.startSync();
                                        CookieManager cookieManager = CookieManager.getInstance();
                                        cookieManager.removeAllCookie();
                                        cookieManager.removeSessionCookie();
                                        cookieSyncMngr.stopSync();
                                        cookieSyncMngr.sync();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    },
                    2, post);
            request.execute(GeneralHelpers.appendTwoStrings(
                    new StringBuilder(), Constants.BASE_URL_OF_SERVICES,
                    "services/"));

        } else {
            // Offline, the link is not registered and the token stays only in the fields.
            Toast.makeText(getActivity(), R.string.no_internet,
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Warns that Google Fit is needed. The positive button opens its store page through a market
     * URI and falls back to the web store page when no app handles market links.
     */
    public void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.title_warning).setMessage(
                R.string.install_g_fit);
        builder.setNegativeButton(R.string.ok, new OnClickListener() {

            @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(R.string.get_fit, new OnClickListener() {

            @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {
                dialog.cancel();

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=com.google.android.apps.fitness")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.fitness")));
                }

            }
        });
        builder.show();
    }

    /**
     * Asks for confirmation before disconnecting: only the continue button calls
     * callDeleteServicesApi, and cancel just dismisses. For strava, the message reads the
     * disconnecting text, strava, the disconnect text, then strava again.
     */
    public void warningAlertBox(final String trackerName) {


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.title_warning);
        builder.setMessage(String.format("%s %s %s %s ", getString(R.string.disconnecting),
                trackerName, getString(R.string.disconnect_tracker_message), trackerName));
        builder.setPositiveButton(R.string.label_continue, new OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                callDeleteServicesApi(trackerName);
            }
        });
        builder.setNegativeButton(R.string.cancel, new OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Runs the blocking Fitbit or Misfit exchange off the UI thread and handles the result on it.
     * The parameters are the service name and then the code; serviceName is stored in
     * doInBackground, so onPostExecute knows which fields to read.
     */
    public class GetAccessTokenTask extends AsyncTask<String, Void, String> {

        public String serviceName;

        @Override
        public String doInBackground(String... code) {
            String response;
            serviceName = code[0];
            // Any other name gives an empty result, which onPostExecute treats as failure.
            if (code[0].equalsIgnoreCase(SELECTED_MISFIT)) {
                response = AppsDevicesFragment.getAccessTokenForMisFit(code[1]);
            } else if (code[0].equalsIgnoreCase(SELECTED_FITBIT)) {
                response = AppsDevicesFragment.getAccessTokenForFitBit(code[1]);
            } else {
                response = "";
            }
            return response;
        }

        @Override
        public void onPostExecute(@NonNull String result) {
            super.onPostExecute(result);
            // Error from the exchange helpers, or an empty or blank reply, ends here without
            // posting anything.
            if (result.equalsIgnoreCase("Error") || result.trim().equalsIgnoreCase(""))
                return;


            JSONObject obj;
            try {
                obj = new JSONObject(result);

                // Misfit replies need only access_token. Fitbit replies also need refresh_token
                // and user_id, and a missing one throws before postAccessTokenApi, so no partial
                // link is posted.
                if (serviceName.equalsIgnoreCase(SELECTED_MISFIT)) {
                    accessToken = obj.getString("access_token");
                    postAccessTokenApi(SELECTED_MISFIT);
                } else if (serviceName.equalsIgnoreCase(SELECTED_FITBIT)) {
                    accessToken = obj.getString("access_token");
                    fitbitRefreshToken = obj.getString("refresh_token");
                    fitbitUserId = obj.getString("user_id");
                    postAccessTokenApi(SELECTED_FITBIT);
                }
            } catch (JSONException e) {
                // a malformed token response is ignored
            }
        }
    }
}
