/*
 * Drives the GARMIN tracker link inside a WebView. connectToGarmin loads GARMIN_AUTH_URL with the
 * app's auth token as the Authorization header and watches each finished page. A page whose URL
 * starts with the app's image base URL is passed to callbackUrlOfGarmin, which installs a new
 * client and reloads that URL with the same header. When a page matching the base URL then
 * finishes, it reports success through the GarminContract and hides the view; pages whose URL
 * contains "oauth_verifier" only hide the view.
 */
package torrelia;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import application.MyApplication;

import java.util.HashMap;
import java.util.Map;

import utilities.StringUtility;

public class GarminInteractor {

    /**
     * Receiver of onGarminLoginSuccess, set once by the constructor.
     */
    public TrackerConnectionContract.GarminContract contract;

    public GarminInteractor(TrackerConnectionContract.GarminContract contract) {
        this.contract = contract;
    }

    /**
     * Static bridge that forwards to the private callbackUrlOfGarmin of the given instance.
     */
    public static void invokeCallbackUrl(GarminInteractor mGarminObject, String url, WebView webView) {
        mGarminObject.callbackUrlOfGarmin(url, webView);

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void callbackUrlOfGarmin(String url, @NonNull WebView webView) {

        webView.getSettings().setJavaScriptEnabled(true);

        // Replaces the client set by connectToGarmin, so later matching pages report success
        // instead of reloading again.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, @NonNull String url) {
                super.onPageFinished(view, url);
                String callBackUrl = MyApplication.getInstance().getImgBaseUrl();
                // startsWith("") would match every page, so a blank base URL stops the check.
                if (callBackUrl.trim().equals(""))
                    return;
                if (url.startsWith(callBackUrl)) {
                    contract.onGarminLoginSuccess();
                    webView.setVisibility(View.GONE);
                }

            }
        });

        String token = MyApplication.getInstance().getAuthToken();
        // A blank token returns before anything loads.
        if (token != null && token.trim().equals(""))
            return;
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Authorization", token);


        // The extra headers go only with this one request.
        webView.loadUrl(url, extraHeaders);


    }


    @SuppressLint("SetJavaScriptEnabled")
    public void connectToGarmin(WebView webView) {

        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, @NonNull String url) {
                super.onPageFinished(view, url);
                String callBackUrl = MyApplication.getInstance().getImgBaseUrl();

                // Stops when the base URL is null or empty, since then there is nothing to match.
                if (!StringUtility.isNotNullOrEmpty(callBackUrl))
                    return;

                if (url.startsWith(callBackUrl)) {
                    // GarminInteractor.this is needed because plain this inside the anonymous
                    // client refers to the WebViewClient.
                    invokeCallbackUrl(GarminInteractor.this, url, webView);
                } else if (url.contains("oauth_verifier")) {
                    webView.setVisibility(View.GONE);
                }
            }
        });

        String token = MyApplication.getInstance().getAuthToken();
        if (token != null && token.trim().equals(""))
            return;
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Authorization", token);

        webView.loadUrl(ConnectedAppsConstants.GARMIN_AUTH_URL, extraHeaders);

    }
}
