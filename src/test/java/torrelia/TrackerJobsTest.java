/*
 * Drives the tracker screens end to end under Robolectric against the local backend that
 * AppTestSupport starts, logging in either through the login screen or with a direct token
 * request. The static helpers share state through SharedDatabase preferences: the token that api
 * sends, the selected tracker, and the per-provider token URLs. pointAppAtBackend must therefore
 * run before any request. OAuth redirects are simulated by calling the WebView client's
 * shouldOverrideUrlLoading with a callback URL. Each test then reads the server's services list,
 * and the tests that connect a service delete it in a finally block.
 */
package torrelia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import activity.LoginActivity;
import constants.Constants;
import com.evvario.flab.R;
import dashboard.MainActivity;
import testsupport.AppTestSupport;
import utils.SharedDatabase;

/** Tracker setup after log-in, connect apps and devices, help guides. */
@RunWith(RobolectricTestRunner.class)
public class TrackerJobsTest {

    /** Logs in through the login screen and returns the intent it starts. */
    public static Intent logIn(String email, String password) {
        // Must come first so the server preferences name the local backend before the login screen
        // sends anything.
        AppTestSupport.pointAppAtBackend();
        // Starts the login with no token and no selected tracker stored in preferences.
        SharedDatabase.getInstance(RuntimeEnvironment.getApplication()).setPreferenceValue("token", "");
        SharedDatabase.getInstance(RuntimeEnvironment.getApplication()).setPreferenceValue("selected_tracker", "");
        return activity.Screens.logIn(email, password);
    }

    /** Logs in with a real POST api-token-auth/ and stores the prefs LoginActivity stores for later screens. */
    public static void apiLogIn(String email, String password) {
        // The backend address must be set before api builds its URL.
        AppTestSupport.pointAppAtBackend();
        // Clearing the token means the login request below carries an Authorization header of just
        // "Token " with nothing after it.
        SharedDatabase.getInstance(RuntimeEnvironment.getApplication()).setPreferenceValue("token", "");
        // The credentials travel as query parameters of a POST, and the reply is parsed as one
        // JSON object. A field read below that the reply lacks makes get return null, and the
        // chained getAs call then throws.
        com.google.gson.JsonObject login = com.google.gson.JsonParser.parseString(
                api("POST", "api-token-auth/?username=" + email + "&password=" + password)).getAsJsonObject();
        SharedDatabase db = SharedDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Stored first, because every later api call reads this token back for its Authorization
        // header.
        db.setPreferenceValue("token", login.get("token").getAsString());
        db.setPreferenceValue("pk_value_of_user", login.get("pk").getAsInt());
        db.setPreferenceValue("first_name", login.get("first_name").getAsString());
        db.setPreferenceValue("last_name", login.get("last_name").getAsString());
        db.setPreferenceValue("email", email);
        db.setPreferenceValue("selected_tracker", login.get("tracker").getAsString());
        // Each of the four flags is copied as a boolean, so the login reply must carry all four.
        for (String flag : new String[]{"display_activity_trackers", "is_googlefit_enabled", "is_shealth_enabled", "hides_connected_apps"}) {
            db.setPreferenceValue(flag, login.get(flag).getAsBoolean());
        }
    }

    /** What the server holds for the logged-in user (method and API path), read with the app's token. */
    public static String api(String method, String path) {
        try {
            // The token is read afresh on each call, so requests follow whichever login ran last.
            String token = SharedDatabase.getInstance(RuntimeEnvironment.getApplication()).getPreferenceValue("token", "");
            HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.backend().baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", "Token " + token);
            // Status 400 and above reads the error stream, so a failing request returns its body
            // as text instead of throwing. getErrorStream can return null, which yields an empty
            // string.
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any URL or I/O failure becomes an AssertionError. Inside a waitFor condition such an
            // error counts as not yet true and is retried until the last try.
            throw new AssertionError(e);
        }
    }

    /**
     * Stores the token endpoint under "<provider>_token_url". For example, "fitbit" gives the key
     * fitbit_token_url and the value baseUrl + "oauth/fitbit/token".
     */
    private static void setTokenUrl(String provider) {
        SharedDatabase.getInstance(RuntimeEnvironment.getApplication())
                .setPreferenceValue(provider + "_token_url", AppTestSupport.backend().baseUrl() + "oauth/" + provider + "/token");
    }

    /** Clicks the tile of the named tracker in the steps (or activity) row of a tracker list. */
    private static void pickTracker(RecyclerView list, String name) {
        // EXACTLY-sized layout makes the RecyclerView bind its rows, so the adapter's view holders
        // are filled before they are read.
        layOut(list, 1000, 3000);
        StepsActivityAdapterParent parent = (StepsActivityAdapterParent) list.getAdapter();
        // Names listed in Constants.stepsTracker are looked up in the child row and its steps
        // list. Any other name is looked up in the parent row and the activity list.
        boolean steps = isStepsTracker(name);
        RecyclerView row = steps ? parent.childViewHolder.rvTrackerChild : parent.parentViewHolder.rvTrackerParentView;
        // The loop keeps the last position whose name equals the given one.
        int index = -1;
        for (int i = 0; i < (steps ? parent.listOfStepsTracker.size() : parent.listOfActivityTrackers.size()); i++) {
            if ((steps ? parent.listOfStepsTracker.get(i).name : parent.listOfActivityTrackers.get(i).name).equals(name)) index = i;
        }
        // The horizontal row gets its own wide, short layout so the tile at that position has a
        // bound view holder to click.
        layOut(row, 3000, 400);
        row.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.iv_tracker).performClick();
        // With an always-true condition, waitFor skips its loop and idles the main looper once,
        // running what the click posted.
        AppTestSupport.waitFor(() -> true);
    }

    private static void layOut(View view, int width, int height) {
        // EXACTLY specs force the given size whatever the layout params are, and layout then
        // places the view at the origin.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static boolean isStepsTracker(String name) {
        return java.util.Arrays.asList(Constants.stepsTracker).contains(name);
    }

    /**
     * Walks first-time setup: log in, get routed to SetupTrackerActivity, proceed without a pick,
     * pick Fitbit, cancel at the provider, then sign in and land on MainActivity.
     */
    @Test
    public void setupAfterLoginConnectsFitbitAfterCancelledSignIn() {
        Intent next = logIn("chitra@acme.example", "chitra123");
        assertEquals(SetupTrackerActivity.class.getName(), next.getComponent().getClassName());
        // Points the key fitbit_token_url at the local backend's oauth path before the activity is
        // built.
        setTokenUrl("fitbit");
        SetupTrackerActivity setup = Robolectric.buildActivity(SetupTrackerActivity.class, next).setup().get();
        // Waits until ConnectedAppsConstants holds the Fitbit callback URL before the sign-in is
        // driven.
        AppTestSupport.waitFor(() -> "http://127.0.0.1/callback/fitbit".equals(ConnectedAppsConstants.FITBIT_APPCALLBACK));
        RecyclerView list = setup.findViewById(R.id.rv_steps_tracker_parent);
        WebView web = setup.findViewById(R.id.web_view);
        try {
            // Proceed with no tracker picked only asks for one.
            StepsActivityAdapterParent.selectedTracker = null;
            setup.findViewById(R.id.btn_proceed).performClick();
            assertEquals(setup.getString(R.string.message_select_tracker), ShadowToast.getTextOfLatestToast());

            pickTracker(list, "fitbit");
            setup.findViewById(R.id.btn_proceed).performClick();
            assertEquals(View.VISIBLE, web.getVisibility());
            assertTrue(shadowOf(web).getLastLoadedUrl().contains("client_id=stub-fitbit-new-key"));

            // The user cancels at the provider: the redirect has no code, nothing is connected.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/callback/fitbit?error=access_denied"));
            // A single idle lets whatever the redirect handling posted run before the visibility
            // check.
            AppTestSupport.waitFor(() -> true);
            assertEquals(View.GONE, web.getVisibility());
            // peek leaves the queue unchanged, and null means no next screen was started.
            assertNull(shadowOf(setup).peekNextStartedActivity());
            // An empty results array on the server confirms the cancelled sign-in saved nothing.
            assertTrue(api("GET", "services/").contains("\"results\":[]"));

            // Signed in: the code is exchanged, POST services/, GET services/, then the dashboard.
            setup.findViewById(R.id.btn_proceed).performClick();
            // The redirect carries code=c1, and the services check below expects a stored token
            // containing that code.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/callback/fitbit?code=c1");
            // Only the end of the exchange chain starts an activity, so the wait covers every
            // request before it.
            AppTestSupport.waitFor(() -> shadowOf(setup).peekNextStartedActivity() != null);
            // get, unlike peek, removes the started intent from the queue.
            assertEquals(MainActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
            assertEquals("fitbit", SharedDatabase.getInstance(setup).getPreferenceValue("selected_tracker", ""));
            String services = api("GET", "services/");
            assertTrue(services, services.contains("\"name\":\"fitbit\"") && services.contains("fitbit-token-c1") && services.contains("fitbit-user"));
        } finally {
            // Runs even when an assertion fails, so the backend, shared across the JVM, does not
            // keep Fitbit connected for later tests.
            api("DELETE", "services/fitbit/");
        }
    }

    /**
     * Builds SetupTrackerActivity without an intent and returns its fragment once the Fitbit
     * callback constant is no longer null.
     */
    private static SetupTrackerFragment setupScreen() {
        SetupTrackerActivity setup = Robolectric.buildActivity(SetupTrackerActivity.class).setup().get();
        AppTestSupport.waitFor(() -> ConnectedAppsConstants.FITBIT_APPCALLBACK != null);
        return (SetupTrackerFragment) setup.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Waits twice: first for a child fragment tagged XiaomiHelpScreen, then for its viewPager
     * field. The WeChat guide is found under the same tag.
     */
    private static HelpScreenFragment helpScreen(androidx.fragment.app.Fragment host) {
        AppTestSupport.waitFor(() -> host.getChildFragmentManager().findFragmentByTag("XiaomiHelpScreen") != null);
        HelpScreenFragment help = (HelpScreenFragment) host.getChildFragmentManager().findFragmentByTag("XiaomiHelpScreen");
        AppTestSupport.waitFor(() -> help.viewPager != null);
        return help;
    }

    /**
     * After an API login, runs two help guides: Xiaomi, which connects only in preferences, and
     * WeChat, which registers a service on the server.
     */
    @Test
    public void helpGuidesConnectXiaomiLocallyAndWeChatOnTheServer() {
        apiLogIn("chitra@acme.example", "chitra123");
        try {
            // Xiaomi: a two-page guide whose last page connects on the phone only.
            SetupTrackerFragment setup = setupScreen();
            pickTracker(setup.rvStepsTracker, "xiaomi");
            setup.btnProceed.performClick();
            HelpScreenFragment help = helpScreen(setup);
            assertEquals(2, help.viewPager.getAdapter().getCount());
            // The connect button sits on the second and last page, so it is awaited after the page
            // changes.
            help.viewPager.setCurrentItem(1);
            AppTestSupport.waitFor(() -> help.getView().findViewById(R.id.iv_connect_xiaomi) != null);
            help.getView().findViewById(R.id.iv_connect_xiaomi).performClick();
            // The Xiaomi connection lives in the is_xaomi_selected preference, and the server list
            // stays empty below.
            assertTrue(SharedDatabase.getInstance(setup.mContext).getPreferenceValue("is_xaomi_selected", false));
            assertEquals(MainActivity.class.getName(), shadowOf(setup.getActivity()).getNextStartedActivity().getComponent().getClassName());
            assertTrue(api("GET", "services/").contains("\"results\":[]"));

            // WeChat: a one-page guide whose button registers the service.
            SetupTrackerFragment again = setupScreen();
            // A fresh setup screen is built, and its own list is used for the second guide.
            pickTracker(again.rvStepsTracker, "wechat");
            again.btnProceed.performClick();
            HelpScreenFragment weChat = helpScreen(again);
            assertEquals(1, weChat.viewPager.getAdapter().getCount());
            weChat.getView().findViewById(R.id.iv_connect_wechat).performClick();
            // WeChat's button sends a request first, so the wait lasts until that answer starts
            // the next screen.
            AppTestSupport.waitFor(() -> shadowOf(again.getActivity()).peekNextStartedActivity() != null);
            assertEquals("wechat", SharedDatabase.getInstance(again.mContext).getPreferenceValue("selected_tracker", ""));
            assertTrue(api("GET", "services/").contains("\"name\":\"wechat\""));
        } finally {
            // Only WeChat is deleted, because the Xiaomi step stores nothing on the server.
            api("DELETE", "services/wechat/");
        }
    }

    /**
     * Uses a user whose list shows s_health as the steps tracker and Strava with a Disconnect
     * button. Covers disconnect, reconnect by sign-in, sync, and the sleep switch.
     */
    @Test
    public void connectAppsDisconnectsReconnectsSyncsAndSetsSleep() {
        apiLogIn("ben@acme.example", "ben123");
        // Both preferences are set before MainActivity is built: the Strava token URL, and
        // allow_sleep_activities for the sleep row used at the end.
        setTokenUrl("strava");
        SharedDatabase.getInstance(RuntimeEnvironment.getApplication()).setPreferenceValue("allow_sleep_activities", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drawer item 9 opens ConnectTrackerFragment, as the wait below confirms.
        main.onNavigationDrawerItemSelected(9, -1, "");
        AppTestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ConnectTrackerFragment);
        ConnectTrackerFragment connect = (ConnectTrackerFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Waits for the fragment to show Strava as the connected activity tracker and for the
        // Strava callback constant to be set.
        AppTestSupport.waitFor(() -> "strava".equals(connect.activityTracker) && ConnectedAppsConstants.STRAVA_CALLBACK_URL != null);
        layOut(connect.rvStepsTracker, 1000, 3000);
        StepsActivityAdapterParent rows = (StepsActivityAdapterParent) connect.rvStepsTracker.getAdapter();
        assertEquals("s_health", connect.trackerName);
        assertEquals(main.getString(R.string.label_disconnect), rows.parentViewHolder.btnTrackerStatus.getText().toString());

        // Disconnect Strava after the warning: DELETE services/strava/, the list is read again.
        rows.parentViewHolder.btnTrackerStatus.performClick();
        // The warning dialog appears after posted work runs, so it is awaited before its positive
        // button is pressed.
        AppTestSupport.waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestDialog() != null);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Both sides must change: Strava gone from services/ and a new adapter object installed on
        // the list after it is read again.
        AppTestSupport.waitFor(() -> !api("GET", "services/").contains("strava") && connect.rvStepsTracker.getAdapter() != rows);
        assertEquals("", connect.activityTracker);

        // Connect it again through its sign-in.
        StepsActivityAdapterParent fresh = (StepsActivityAdapterParent) connect.rvStepsTracker.getAdapter();
        // The tile is clicked in the rebuilt adapter, and the old rows object no longer backs the
        // list.
        pickTracker(connect.rvStepsTracker, "strava");
        fresh.parentViewHolder.btnTrackerStatus.performClick();
        // One idle runs the posted work before the WebView is checked for visibility.
        AppTestSupport.waitFor(() -> true);
        assertEquals(View.VISIBLE, connect.webView.getVisibility());
        shadowOf(connect.webView).getWebViewClient().shouldOverrideUrlLoading(connect.webView, "http://127.0.0.1/callback/strava?code=c2");
        // Strava counts as connected again once the fragment has reread its services after the
        // exchange.
        AppTestSupport.waitFor(() -> "strava".equals(connect.activityTracker));
        String services = api("GET", "services/");
        // The stored token contains code c2 from the redirect above.
        assertTrue(services, services.contains("strava-token-c2") && services.contains("1900000000"));

        // Sync: GET services/sync/ and its message.
        connect.ivSyncTracker.performClick();
        // The toast text is null until a toast shows, so it is checked before startsWith.
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Sync started"));

        // The sleep row's switch: POST services/configure_sleep_tracker/ on, then off.
        StepsActivityAdapterParent withSleep = (StepsActivityAdapterParent) connect.rvStepsTracker.getAdapter();
        // Laid out again so the sleep row's view holder is bound before its switch is flipped.
        layOut(connect.rvStepsTracker, 1000, 3000);
        withSleep.sleepTrackerViewHolder.switchSleepTracker.setChecked(true);
        // Polls the server's sleep setting until it reports the new status, since the change is
        // sent asynchronously.
        AppTestSupport.waitFor(() -> api("GET", "services/configure_sleep_tracker/").contains("\"sleep_tracker_status\":true"));
        withSleep.sleepTrackerViewHolder.switchSleepTracker.setChecked(false);
        AppTestSupport.waitFor(() -> api("GET", "services/configure_sleep_tracker/").contains("\"sleep_tracker_status\":false"));
    }
}
