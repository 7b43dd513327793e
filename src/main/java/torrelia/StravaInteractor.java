/*
 * Runs the Strava OAuth authorization-code flow. It loads the authorize page in a caller-supplied
 * WebView and intercepts the redirect to the callback URL. It then pulls the code from the
 * redirect's query and hands it, tagged with STRAVA, to GetAccessTokenAsyncTask, whose result is
 * passed on to the caller's listener. getAccessTokenForStrava separately posts a code to the token
 * endpoint and returns the raw response body.
 */
package torrelia;

import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import application.MyApplication;

import utils.SharedDatabase;

public class StravaInteractor {

    /**
     * Sent as the first task argument so the task can tell which tracker the code belongs to.
     */
    public final static String STRAVA = "strava";

    public static void getAuthorizationCodeForStrava(@NonNull WebView webView, TrackerAccessTokenContract.OnAccessTokenSuccessStrava listener) {

        String requestUrl = String.format("https://www.strava.com/oauth/authorize?client_id=%s&response_type=code&redirect_uri=%s&scope=read,activity:read", ConnectedAppsConstants.STRAVA_CLIENT_KEY, ConnectedAppsConstants.STRAVA_CALLBACK_URL);
        // Clears history, form data and the cache, including disk files, so an earlier page is not
        // shown from cache; cookies are left as they are.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, @NonNull String url) {
                // A prefix match, so the callback URL with any query string is intercepted, e.g.
                // the callback URL plus "?code=abc" yields code "abc".
                if (url.startsWith(ConnectedAppsConstants.STRAVA_CALLBACK_URL)) {

                    String authorizationCode = Uri.parse(url).getQueryParameter("code");
                    // Hidden whether or not a code arrived; a redirect without a code starts no
                    // task and never calls the listener.
                    webView.setVisibility(View.GONE);

                    if (authorizationCode != null) {
                        GetAccessTokenAsyncTask asyncTask = new GetAccessTokenAsyncTask((TrackerAccessTokenContract.OnAccessTokenSuccessStrava) (access_token, refresh_token, access_token_expiry_date, app_user_id) ->
                                listener.onAccessTokenFetchSuccess(access_token, refresh_token, access_token_expiry_date, app_user_id));
                        asyncTask.execute(STRAVA, authorizationCode);
                    }

                    // Returning true stops the WebView from loading the callback URL itself.
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);   //Default behaviour
            }
        });
        // Loading a blank page first replaces whatever the view was showing before the authorize
        // URL loads.
        webView.loadUrl("about:blank");
        webView.loadUrl(requestUrl);
    }

    public static String getAccessTokenForStrava(String authCode) {

        // The base URL comes from the "strava_token_url" preference, falling back to the default.
        // Client id, secret and code are appended as query parameters of a POST that sends no
        // body.
        String requestUrl = String.format(SharedDatabase.getInstance(MyApplication.getInstance()).getPreferenceValue("strava_token_url", "https://www.strava.com/oauth/token") + "?client_id=%s&client_secret=%s&code=%s&grant_type=authorization_code", ConnectedAppsConstants.STRAVA_CLIENT_KEY, ConnectedAppsConstants.STRAVA_SECRET_KEY, authCode);
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpRequest = new HttpPost(requestUrl);
            HttpResponse response = httpClient.execute(httpRequest);
            // Returns the body unparsed, so the caller must parse the token fields itself.
            return EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, network or otherwise, yields the literal "Error", which callers must
            // check for before parsing.
            return "Error";
        }
    }
}
