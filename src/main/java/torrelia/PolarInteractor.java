/*
 * The same two-stage sign-in as the other interactors: a WebView obtains the authorization code
 * and a blocking HTTP POST exchanges it for a token. getAuthorizationCodeForPolar waits for the
 * callback URL, extracts the code and starts GetAccessTokenAsyncTask with the key "polar",
 * swapping the callback's first two arguments before passing them on. getAccessTokenForPolar sends
 * the client credentials in a Basic Authorization header and returns the first line of the
 * response.
 */
package torrelia;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

import application.MyApplication;

import utils.SharedDatabase;

public class PolarInteractor {
    /**
     * Must run off the main thread. Returns "Error" on any exception, including the one a non-2xx
     * reply causes, and also when the first line is null or blank.
     */
    public static String getAccessTokenForPolar(String code) {
        String response = "Error";
        HttpURLConnection httpcon = null;

        try {
            URL url = new URL(SharedDatabase.getInstance(MyApplication.getInstance()).getPreferenceValue("polar_token_url", "https://polarremote.com/v2/oauth2/token"));

            httpcon = (HttpURLConnection) url.openConnection();
            httpcon.setRequestMethod("POST");
            httpcon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpcon.setRequestProperty("Accept", "application/json;charset=UTF-8");
            // The Basic credentials are key:secret encoded in Base64. NO_WRAP keeps the encoding
            // on one line, because a line break inside a header value would corrupt the request.
            httpcon.setRequestProperty("Authorization", String.format("Basic %s", Base64.encodeToString((ConnectedAppsConstants.POLAR_CLIENT_KEY + ":" + ConnectedAppsConstants.POLAR_SECRET_KEY).getBytes(), Base64.NO_WRAP)));
            httpcon.setDoOutput(true);

            String urlParameters = String.format("grant_type=authorization_code&code=%s",
                    code,
                    ConnectedAppsConstants.POLAR_CALLBACK_URL,
                    ConnectedAppsConstants.POLAR_CLIENT_KEY,
                    ConnectedAppsConstants.POLAR_SECRET_KEY);
            // Encoded as UTF-8 to match the form content type. The body is written and the stream
            // closed before the reply is read.
            byte[] postData = urlParameters.getBytes("UTF-8");
            httpcon.connect();
            OutputStream os = httpcon.getOutputStream();

            os.write(postData);
            os.close();

            BufferedReader streamReader = new BufferedReader(new InputStreamReader(httpcon.getInputStream()));

            // Only one line is read, so the token reply must arrive on a single line; any later
            // lines are dropped.
            response = streamReader.readLine();
            streamReader.close();
            if (response == null || response.trim().equals("")) {
                response = "Error";
            }
            httpcon.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            PrintStream out = System.out;
            e.getLocalizedMessage();
            response = "Error";
        } finally {
            if (httpcon != null) {
                httpcon.disconnect();
            }
        }
        return response;
    }

    /**
     * The authorize URL is built, the WebView's stored state and caching are reset, and the
     * interceptor is installed before any page loads.
     */
    public static void getAuthorizationCodeForPolar(Context context, final WebView webView, final TrackerAccessTokenContract.OnAccessTokenSuccessPolar listener) {
        String authUrl = String.format(
                "https://flow.polar.com/oauth2/authorization?"
                        + "response_type=code&client_id=%s",
                ConnectedAppsConstants.POLAR_CLIENT_KEY,
                ConnectedAppsConstants.POLAR_CALLBACK_URL);

        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, @NonNull String url) {
                //implies that the activity is done with authentication
                if (url.startsWith(ConnectedAppsConstants.POLAR_CALLBACK_URL)) {
                    // A callback URL ends the flow: the view is hidden and returning true stops
                    // the callback page from loading. With no code parameter, nothing further
                    // happens.
                    Uri uri = Uri.parse(url);
                    String code = uri.getQueryParameter("code");

                    webView.setVisibility(View.GONE);
                    if (code != null) {
                        // The cast fixes the lambda's type as OnAccessTokenSuccessPolar. The
                        // lambda swaps first and second when forwarding, so the listener receives
                        // the task's second value first; the other two keep their places.
                        new GetAccessTokenAsyncTask((TrackerAccessTokenContract.OnAccessTokenSuccessPolar) (first, second, third, fourth) -> {
                            listener.onAccessTokenFetchSuccess(second, first, third, fourth);
                        }).execute("polar", code);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // about:blank clears the old page before the authorize page loads.
        webView.loadUrl("about:blank");
        webView.loadUrl(authUrl);
    }
}
