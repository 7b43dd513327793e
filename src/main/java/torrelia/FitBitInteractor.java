/*
 * Runs the authorization-code flow for the FITBIT tracker. getAuthorizationCodeForFitbit shows the
 * authorize page in a WebView, catches the redirect to FITBIT_APPCALLBACK, pulls its code
 * parameter and starts GetAccessTokenAsyncTask. That task's background step calls
 * getAccessTokenForFitBit to trade the code for tokens, and its post-execute step hands the parsed
 * tokens to the caller's OnAccessTokenSuccessFitbit contract. Both methods read the client key and
 * callback from ConnectedAppsConstants, so these must be set before either runs.
 */
package torrelia;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import application.MyApplication;

import utils.SharedDatabase;

public class FitBitInteractor {
    /**
     * Blocking network call, so it must run off the main thread, as GetAccessTokenAsyncTask does;
     * returns the body's last line, or "Error" when any step throws, which onPostExecute tests
     * for.
     */
    public static String getAccessTokenForFitBit(String AccessCode) {

        AbstractHttpClient client = null;
        BufferedReader reader = null;
        try {
            String retSrc = "";
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Connect and read timeouts are both 20000 ms, that is 20 s.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            client = new DefaultHttpClient(httpParameters);
            // The endpoint is read from the "fitbit_token_url" preference, with the built-in URL
            // as default; the query ends with "&code=" so the next line can append the code.
            String authsturl = SharedDatabase.getInstance(MyApplication.getInstance()).getPreferenceValue("fitbit_token_url", "https://api.fitbit.com/oauth2/token") + "?client_id=" + ConnectedAppsConstants.FITBIT_APP_CLIENT_KEY + "&grant_type=authorization_code&redirect_uri=" + ConnectedAppsConstants.FITBIT_APPCALLBACK + "&code=";
            authsturl = authsturl + AccessCode;


            HttpPost httpget = new HttpPost(authsturl);
            String encoded = "";
            try {
                // Builds the HTTP Basic credential "clientKey:secret" as UTF-8 bytes before Base64
                // encoding.
                String data = ConnectedAppsConstants.FITBIT_APP_CLIENT_KEY + ":" + ConnectedAppsConstants.FITBIT_APP_CLEINT_SECRET;
                encoded = Base64.encodeToString(data.getBytes("UTF-8"), Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Base64.DEFAULT wraps its output with line breaks, which would break the header
            // value, so they are removed.
            httpget.setHeader("Authorization", "Basic " + encoded.replace("\n", ""));
            httpget.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF8");
            HttpResponse rp = client.execute(httpget);
            reader = new BufferedReader(new InputStreamReader(rp.getEntity()
                    .getContent()));


            String line;
            // Only the last line read is kept, so a JSON body sent as one line is returned whole.
            while ((line = reader.readLine()) != null) {

                retSrc = line;
            }

            return retSrc;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs on success too, because the return inside try still passes through finally.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        // Reached only after an exception was caught and logged.
        return "Error";

    }


    /**
     * Prepares the WebView and opens the authorize page; returns at once, and the token arrives
     * later through the contract.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void getAuthorizationCodeForFitbit(WebView webView, final TrackerAccessTokenContract.OnAccessTokenSuccessFitbit contract) {


        String url = "https://www.fitbit.com/oauth2/authorize?response_type=code&client_id=" + ConnectedAppsConstants.FITBIT_APP_CLIENT_KEY + "&redirect_uri=" + ConnectedAppsConstants.FITBIT_APPCALLBACK + "&scope=activity%20nutrition%20heartrate%20location%20nutrition%20profile%20settings%20sleep%20social%20weight";

        // Clearing history, form data and cache and turning caching off makes the authorize page
        // load from the network instead of from stored state.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, @NonNull String url) {

                // A redirect to the callback is consumed by returning true, so the WebView never
                // loads it; the view is hidden even when no code parameter is present, and then no
                // token request starts.
                if (url.startsWith(ConnectedAppsConstants.FITBIT_APPCALLBACK)) {
                    String code = Uri.parse(url).getQueryParameter("code");
                    webView.setVisibility(View.GONE);
                    if (code != null) {

                        new GetAccessTokenAsyncTask(new TrackerAccessTokenContract.OnAccessTokenSuccessFitbit() {
                            @Override
                            public void onAccessTokenFetchSuccess(String accessToken, String tracker, String refreshToken, String userId) {
                                contract.onAccessTokenFetchSuccess(accessToken, tracker, refreshToken, userId);
                            }
                        }).execute(new String[]{ConnectedAppsConstants.FITBIT, code});


                    }
                    return true;
                } else {
                    // Any other URL gets the default WebViewClient handling.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // Loading about:blank first replaces whatever page was on screen before the authorize URL
        // loads.
        webView.loadUrl("about:blank");
        webView.loadUrl(url);
    }


}
