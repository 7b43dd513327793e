/*
 * Authorization-code sign-in for one more tracker, using the same WebView pattern as the other
 * interactors and the key held in RUNKEEPER. The WebView hook catches the callback URL, takes the
 * code and starts GetAccessTokenAsyncTask with the listener's success method.
 * getAccessTokenForRunkeeper then performs the code exchange with the Apache HTTP client and
 * returns the response body.
 */
package torrelia;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import application.MyApplication;

import utils.SharedDatabase;

public class RunkeeperInteractor {
    public static final String RUNKEEPER = "runkeeper";

    /**
     * Unlike the other exchanges, every parameter goes in the query string of a POST with no body.
     * The base URL comes from the runkeeper_token_url preference and falls back to the default.
     * Must run off the main thread.
     */
    public static String getAccessTokenForRunkeeper(String code) {
        String url = String.format(
                SharedDatabase.getInstance(MyApplication.getInstance()).getPreferenceValue("runkeeper_token_url", "https://runkeeper.com/apps/token") + "?grant_type=authorization_code&code=%s&" +
                        "client_id=%s&client_secret=%s&redirect_uri=%s",
                code, ConnectedAppsConstants.RUNKEEPER_CLIENT_KEY,
                ConnectedAppsConstants.RUNKEEPER_SECRET_KEY,
                ConnectedAppsConstants.RUNKEEPER_CALLBACK_URL);

        // Only an exception produces "Error". A reply with an error status still has its body
        // returned unchanged, so callers must inspect the text.
        String s = "";
        try {
            HttpPost httppost = new HttpPost(url);
            HttpResponse response = new DefaultHttpClient().execute(httppost);
            s = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
            s = "Error";
        }
        return s;
    }

    /**
     * Uses the same listener type as MisFitInteractor and hands its success method to the task as
     * a method reference, in the same way.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void getAuthorizationCodeForRunkeeper(@NonNull final WebView webView, final TrackerAccessTokenContract.OnAccessTokenSuccessMisfit listener) {
        String authUrl = String.format(
                "https://runkeeper.com/apps/authorize?" + "response_type=code&client_id=%s&redirect_uri=%s",
                ConnectedAppsConstants.RUNKEEPER_CLIENT_KEY,
                ConnectedAppsConstants.RUNKEEPER_CALLBACK_URL);

        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, @NonNull String url) {
                //implies that the activity is done with authentication
                if (url.startsWith(ConnectedAppsConstants.RUNKEEPER_CALLBACK_URL)) {
                    // Navigations to the callback URL are intercepted and the view is hidden.
                    // Without a code parameter no exchange starts and the listener is not called.
                    Uri uri = Uri.parse(url);
                    String code = uri.getQueryParameter("code");

                    webView.setVisibility(View.GONE);
                    if (code != null) {
                        new GetAccessTokenAsyncTask(listener::onAccessTokenFetchSuccess).execute(RUNKEEPER, code);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // As in the other interactors, the view is blanked first so no page from an earlier
        // session shows before the authorize page.
        webView.loadUrl("about:blank");
        webView.loadUrl(authUrl);
    }
}
