/*
 * Runs an authorization-code sign-in in a WebView and exchanges the returned code for an access
 * token over HTTP. getAuthorizationCodeForMisfit loads the authorize page, watches navigations for
 * the callback URL, reads the code query parameter and passes it, with the key "misfit", to a
 * GetAccessTokenAsyncTask that reports to the listener. getAccessTokenForMisfit posts the
 * form-encoded code exchange and returns the response body, or the literal "Error" on any
 * exception.
 */
package torrelia;

import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import application.MyApplication;

import utils.SharedDatabase;

public class MisFitInteractor {
    /**
     * A blocking network call. On the main thread Android throws NetworkOnMainThreadException,
     * which the catch turns into "Error", and callers cannot tell which step failed.
     */
    public static String getAccessTokenForMisFit(String code) {
        // The code is inserted exactly as received, so it must already be valid inside a form
        // body.
        String request = String.format(
                "grant_type=%s&code=%s&redirect_uri=%s&client_id=%s&client_secret=%s",
                "authorization_code", code,
                ConnectedAppsConstants.MISFIT_CALLBACK_URL,
                ConnectedAppsConstants.MISFIT_CLIENT_KEY,
                ConnectedAppsConstants.MISFIT_SECRET_KEY);

        String response = "Error";
        HttpURLConnection httpcon = null;
        try {
            // The endpoint comes from the misfit_token_url preference and falls back to the
            // default URL when that key is unset.
            URL url = new URL(SharedDatabase.getInstance(MyApplication.getInstance()).getPreferenceValue("misfit_token_url", "https://api.misfitwearables.com/auth/tokens/exchange"));

            httpcon = (HttpURLConnection) url.openConnection();
            httpcon.setRequestMethod("POST");
            httpcon.setDoOutput(true);
            httpcon.connect();

            // Closing the output stream finishes the request body before the reply is read; a
            // non-2xx status makes getInputStream throw, which yields "Error".
            try (OutputStream os = httpcon.getOutputStream()) {
                os.write(request.getBytes());
            }
            InputStream is = httpcon.getInputStream();

            try (BufferedReader rd = new BufferedReader(new InputStreamReader(is))) {
                String line;
                StringBuilder sb = new StringBuilder();
                // readLine drops line breaks, so a multi-line body comes back joined into one
                // line.
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                response = sb.toString();
            }

            httpcon.disconnect();

        } catch (Exception e) {
            response = "Error";
        } finally {
            if (httpcon != null) {
                httpcon.disconnect();
            }
        }
        return response;
    }

    public static void getAuthorizationCodeForMisfit(final WebView webView, final TrackerAccessTokenContract.OnAccessTokenSuccessMisfit listener) {
        String authUrl = String.format(
                "https://api.misfitwearables.com/auth/dialog/authorize?"
                        + "response_type=code&client_id=%s&redirect_uri=%s&scope=%s",
                ConnectedAppsConstants.MISFIT_CLIENT_KEY,
                ConnectedAppsConstants.MISFIT_CALLBACK_URL, "public,birthday,email," +
                        "tracking,session,sleeps");

        // Clearing history, form data and cache, and switching off caching, stops an earlier
        // session's page from being reused.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, @NonNull String url) {
                //implies that the activity is done with authentication
                if (url.startsWith(ConnectedAppsConstants.MISFIT_CALLBACK_URL)) {
                    // Any navigation whose URL starts with the callback URL ends the flow: the
                    // WebView is hidden and true is returned so the callback page itself never
                    // loads. If the code parameter is absent, no token request starts and the
                    // listener is never called.
                    Uri uri = Uri.parse(url);
                    String code = uri.getQueryParameter("code");

                    webView.setVisibility(View.GONE);
                    if (code != null) {
                        new GetAccessTokenAsyncTask(listener::onAccessTokenFetchSuccess)
                                .execute("misfit", code);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Loading about:blank first clears the old page before the authorize page loads.
        webView.loadUrl("about:blank");
        webView.loadUrl(authUrl);
    }
}
