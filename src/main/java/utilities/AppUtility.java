/*
 * Static helpers for screens: checking whether a package is installed and then launching it or its
 * store page, clearing WebView cookies, styling a CenteredTitleToolbar, reading a cleaned app
 * version, and checking the platform level and the location setting. None of them keeps state, and
 * each takes the Context or PackageManager it needs. openExternalApp relies on appIsInstalled to
 * choose between launching the app and opening its store listing.
 */
package utilities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.annotation.NonNull;

public class AppUtility {

    public static final String TAG = "AppUtility";

    /**
     * Presence is judged only by whether getPackageInfo succeeds; a NameNotFoundException means
     * the package is absent, and any normal return counts as installed.
     */
    public static boolean appIsInstalled(PackageManager packageManager, String packageName) {
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    public static void clearBrowsingHistory(Context context) {
        // From API 22 the asynchronous removeAllCookies runs with no callback, and flush writes
        // the change to storage; older levels wrap the deprecated calls in CookieSyncManager so
        // the removal is synced.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * center_vertical is passed as a text alignment constant, titleColor as a text appearance
     * style resource and backArrow as a drawable resource id.
     */
    public static void formatToolbar(
            CenteredTitleToolbar mToolbar,
            Context mContext,
            int center_vertical,
            int space_margin,
            int titleColor,
            int backArrow) {

        mToolbar.setTextAlignment(center_vertical);
        mToolbar.setTitleMarginStart(space_margin);
        mToolbar.setTitleTextAppearance(mContext, titleColor);
        mToolbar.setNavigationIcon(backArrow);
    }

    public static String getAppVersion(@NonNull Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        String version = "";
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
            // Every letter and hyphen is dropped, so a version name "2.3.1-beta" becomes "2.3.1";
            // if the package lookup fails, an empty string is returned.
            version = version.replaceAll("[a-zA-Z]|-", "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static boolean hasLollipop() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isLocationEnabled(@NonNull Context context) {
        int locationMode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // A missing LOCATION_MODE setting counts as disabled; any mode other than off
                // counts as enabled.
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            // Before KitKat, location is on when at least one provider is listed as allowed.
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    public static void openExternalApp(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        if (AppUtility.appIsInstalled(pm, packageName)) {
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                context.startActivity(intent);
            }
        } else {
            // For a missing package its store listing is opened through a market URI;
            // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Opens any URL with whichever app handles ACTION_VIEW for it, in a new task.
     */
    public static void redirectToStore(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
