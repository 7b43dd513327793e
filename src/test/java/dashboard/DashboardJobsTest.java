/*
 * Exercises the main screen as a user does, under Robolectric and against a shared test backend:
 * each test logs in through Screens.logIn, builds MainActivity, waits for the dashboard answer,
 * and then drives the side menu, bottom bar, date picker, refresh, tracker data, screenshot
 * upload, update prompt, notifications, challenges, directory, reminder work or milestone pop-ups.
 * Views are found by their visible text and clicked through the nearest ancestor that has a click
 * listener. The server is also checked directly over HTTP with the token the app stored. Some
 * tests put a user's tracker back afterwards because later tests run against the same server.
 */
package dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerInitializer;

import com.evvario.flab.R;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.gson.JsonElement;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import activity.ChallengeDetailsActivity;
import activity.LoginActivity;
import activity.MilestoneDialogFragment;
import activity.Screens;
import activity.TargetAnimationFragment;
import directory.DirectoryDetailActivity;
import directory.DirectoryFragment;
import fragment.LocalChallengeListingFragment;
import fragment.LocalNavigationDrawerFragment;
import fragment.LocalNoChallengeFragment;
import fragment.LocalSettingsFragment;
import gcm.PushScreenActivity;
import notifications.NotificationFragment;
import testsupport.AppTestSupport;
import utils.SharedDatabase;
import veldabex.NotifyWorker;

/** The main screen's jobs, run as a user runs them: log in, then use the dashboard and the side menu. */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {

    /** Logs in through the login screen, as a new user would (no session kept from an earlier test). */
    private static Intent logIn(String user, String password) {
        // The stored preferences are cleared first, so token() afterwards returns only the token
        // this login saves.
        SharedDatabase.getInstance(RuntimeEnvironment.getApplication()).removePreference();
        return Screens.logIn(user, password);
    }

    /** Other tests share the server: the user's step tracker is connected again, as its setup screen does. */
    private static void useTracker(String email, String password, String tracker) throws Exception {
        // Logs in to the API directly instead of through the app: api-token-auth/ exchanges the
        // form-encoded credentials for a token, then services/ receives name=tracker. Writing a
        // body makes HttpURLConnection send a POST, and any status below 300 counts as connected.
        HttpURLConnection auth = (HttpURLConnection) new URL(AppTestSupport.backend().baseUrl() + "api-token-auth/").openConnection();
        auth.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        auth.setDoOutput(true);
        auth.getOutputStream().write(("username=" + email + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        String token = JsonParser.parseString(new String(auth.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("token").getAsString();
        HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.backend().baseUrl() + "services/").openConnection();
        c.setRequestProperty("Authorization", "Token " + token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setDoOutput(true);
        c.getOutputStream().write(("name=" + tracker).getBytes(StandardCharsets.UTF_8));
        assertTrue(c.getResponseCode() < 300);
    }

    /** Logs in through the login screen and opens the screen it leads to. */
    private static MainActivity mainScreen(String user, String password) {
        Intent next = logIn(user, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The screen is ready when a fragment sits in the container and the dashboard answer has
        // arrived; the extra settle rounds then let later answers finish before the test inspects
        // the screen.
        AppTestSupport.waitFor(() -> container(main) != null && !main.getDashboardResponse().isEmpty());
        // the first answers may replace the dashboard once more
        for (int i = 0; i < 3; i++) settle();
        return main;
    }

    /**
     * The fragment currently in the main container, or null before the first one is added.
     */
    private static Fragment container(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Runs ten waitFor rounds whose condition already holds, giving pending work that many turns;
     * it waits for nothing specific, so tests that need a result still poll for it.
     */
    private static void settle() {
        for (int i = 0; i < 10; i++) AppTestSupport.waitFor(() -> true);
    }

    /**
     * Searches depth-first for the first shown TextView whose text contains the given text;
     * because it matches on containment, "Total points: 5" also matches a view showing "Total
     * points: 50". Returns null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Clicks the row that shows the text: the nearest view that listens for clicks. */
    private static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // If no ancestor has a click listener, the walk below runs past the view tree and ends in
        // an exception instead of a click.
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /**
     * The session token the app keeps; it is empty once the session is cleared, which the logout
     * tests check.
     */
    private static String token() {
        return SharedDatabase.getInstance(RuntimeEnvironment.getApplication()).getPreferenceValue("token", "");
    }

    /** What the stand-in server answers to a GET, read with the logged-in user's token. */
    private static JsonElement get(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.backend().baseUrl() + path).openConnection();
        c.setRequestProperty("Authorization", "Token " + token);
        // For total-points/ the request becomes a POST with an empty body; every other path is a
        // plain GET, and the answer is parsed as JSON of any shape.
        if (path.equals("total-points/")) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().close();
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static int leaderboardPoints(String email, String token) throws Exception {
        // Scans the leaderboard's users array for the email and returns that user's total_points;
        // a user missing from the list fails the test.
        for (JsonElement u : get("leaderboard/", token).getAsJsonObject().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("email").getAsString().equals(email)) return u.getAsJsonObject().get("total_points").getAsInt();
        }
        throw new AssertionError(email + " is not on the leaderboard");
    }

    /** Steps as Google Fit would hold them for today: a sensor stream, optionally typed-in steps, and two activities. */
    private static void putStepsIntoGoogleFit(int estimated, int typedIn) {
        // Every point starts at 00:30 today; only the hour and minute are set, so the seconds and
        // milliseconds of the current time stay in start.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 0);
        at.set(Calendar.MINUTE, 30);
        long start = at.getTimeInMillis();
        DataSet derived = DataSet.create(new DataSource.Builder().setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setType(DataSource.TYPE_DERIVED).setStreamName("estimated_steps").setAppPackageName("com.google.android.gms").build());
        // The estimated and typed-in points cover the same one-minute window, so both count toward
        // the same day.
        DataPoint p = derived.createDataPoint().setTimeInterval(start, start + 60000, TimeUnit.MILLISECONDS);
        p.getValue(Field.FIELD_STEPS).setInt(estimated);
        derived.add(p);
        Fitness.HistoryApi.insertData(null, derived);
        DataSet typed = DataSet.create(new DataSource.Builder().setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setType(DataSource.TYPE_RAW).setStreamName("user_input").setAppPackageName("com.google.android.apps.fitness").build());
        DataPoint q = typed.createDataPoint().setTimeInterval(start, start + 60000, TimeUnit.MILLISECONDS);
        q.getValue(Field.FIELD_STEPS).setInt(typedIn);
        typed.add(q);
        Fitness.HistoryApi.insertData(null, typed);
        // and two activities after them: 10 minutes of walking (7), then 5 of running (8)
        DataSet activities = DataSet.create(new DataSource.Builder().setDataType(DataType.TYPE_ACTIVITY_SEGMENT)
                .setType(DataSource.TYPE_RAW).setStreamName("activities").setAppPackageName("com.google.android.apps.fitness").build());
        // The segments run back to back from start: activity 7 from 00:30 to 00:40, then 8 from
        // 00:40 to 00:45, 15 minutes in all, which is the duration the Google Fit test waits for
        // in the server's history.
        for (int[] activity : new int[][] {{7, 10}, {8, 5}}) {
            DataPoint a = activities.createDataPoint().setTimeInterval(start, start + activity[1] * 60000L, TimeUnit.MILLISECONDS);
            a.getValue(Field.FIELD_ACTIVITY).setInt(activity[0]);
            activities.add(a);
            start += activity[1] * 60000L;
        }
        Fitness.HistoryApi.insertData(null, activities);
    }

    private static void grantFitPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
    }

    @Test
    public void sideMenuRowsOpenTheirScreensAndLogOutClearsTheSession() {
        MainActivity main = mainScreen("alice@acme.example", "alice123");
        LocalNavigationDrawerFragment drawer = (LocalNavigationDrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        View menu = drawer.getView();

        // Each drawer row replaces the fragment in R.id.container; settle gives the transaction
        // time to finish before the type is checked.
        menu.findViewById(R.id.settings).performClick();
        settle();
        assertTrue(container(main) instanceof LocalSettingsFragment);
        menu.findViewById(R.id.notification).performClick();
        settle();
        assertTrue(container(main) instanceof NotificationFragment);
        menu.findViewById(R.id.challenge).performClick();
        settle();
        assertTrue(container(main) instanceof LocalChallengeListingFragment);
        // the bottom bar's challenge and check-in items
        main.findViewById(R.id.navigation_checkin).performClick();
        settle();
        // The check-in screen is compared by class name, and it sits in the container even though
        // its name ends in Activity.
        assertEquals("checkin.HealthCheckinActivity", container(main).getClass().getName());
        main.findViewById(R.id.navigation_challenge).performClick();
        settle();
        assertTrue(container(main) instanceof LocalChallengeListingFragment);
        menu.findViewById(R.id.health_stats).performClick();
        // Health stats starts a new activity instead of replacing the container, so the started
        // intent is checked.
        assertEquals("healthstats.HealthStatsActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // directory rows come from the login answer
        assertEquals(View.VISIBLE, drawer.lin_directory.getVisibility());
        // Position 1 is passed as both position and id, with no view; the row opens a
        // DirectoryFragment whose entries appear after a wait.
        drawer.lvDirectory.performItemClick(null, 1, 1);
        settle();
        assertTrue(container(main) instanceof DirectoryFragment);
        AppTestSupport.waitFor(() -> shows(main, "Acme Runners"));

        menu.findViewById(R.id.logout).performClick();
        // Logging out starts LoginActivity with logout="logout", empties the stored token and
        // finishes the main screen, all of which is checked right after the click with no waiting.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("logout", login.getStringExtra("logout"));
        assertEquals("", token());
        assertTrue(main.isFinishing());
    }

    @Test
    public void dashboardFollowsTheChallengeTypeAndTheChosenDay() throws Exception {
        MainActivity main = mainScreen("alice@acme.example", "alice123");
        // Reads from the server the same total the dashboard should show, then waits for that
        // total on screen.
        AppTestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dashboard_fragment") instanceof LocalNoChallengeFragment);
        int points = get("total-points/", token()).getAsJsonObject().get("total_points").getAsInt();
        AppTestSupport.waitFor(() -> shows(main, "Total points: " + points));

        // a future day is refused, an earlier one is shown
        main.findViewById(R.id.iv_calendar).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Tomorrow must be refused with a toast; going back three days from tomorrow then picks
        // the day before yesterday, so if today is the 10th, tomorrow is the 11th and the shown
        // day is the 8th.
        day.add(Calendar.DAY_OF_MONTH, 1);
        ShadowDatePickerDialog shadow = shadowOf(picker);
        // The listener is called directly with Calendar's zero-based month, which is the form
        // DatePickerDialog passes.
        shadow.getOnDateSetListenerCallback().onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        assertEquals(main.getString(R.string.cannot_select_future_date), ShadowToast.getTextOfLatestToast());
        day.add(Calendar.DAY_OF_MONTH, -3);
        shadow.getOnDateSetListenerCallback().onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        String shown = "Points on " + new SimpleDateFormat("dd MMM, yyyy").format(day.getTime());
        AppTestSupport.waitFor(() -> shows(main, shown));

        // Refresh brings the dashboard back to today, shown in the same dd MMM, yyyy form.
        main.findViewById(R.id.iv_refresh).performClick();
        AppTestSupport.waitFor(() -> shows(main, "Points on " + new SimpleDateFormat("dd MMM, yyyy").format(new java.util.Date())));
    }

    @Test
    public void aSessionTheServerRefusesEndsInTheLogoutDialog() {
        MainActivity main = mainScreen("alice@acme.example", "alice123");
        // With the stored token blanked, the refresh runs without a valid session, and the
        // server's refusal must end in the force-logout dialog.
        SharedDatabase.getInstance(main).setPreferenceValue("token", "");
        main.findViewById(R.id.iv_refresh).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.force_logout_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent next;
        // Started activities are drained until LoginActivity appears; if it never appears,
        // getNextStartedActivity returns null and the loop ends in an exception.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(LoginActivity.class.getName()));
        assertEquals("", token());
    }

    @Test
    public void googleFitStepsGoUpRaiseThePointsAndTheLeaderboardAndShowTheTarget() throws Exception {
        grantFitPermissions();
        // Puts in 12500 estimated and 2500 typed-in steps; the screen must then show 10000, the
        // estimate less the typed-in correction.
        putStepsIntoGoogleFit(12500, 2500);
        useTracker("alice@acme.example", "alice123", "googlefit");
        Intent next = logIn("alice@acme.example", "alice123");
        // The token is read once here, before MainActivity starts, and is reused for every server
        // call below.
        String token = token();
        int before = leaderboardPoints("alice@acme.example", token);
        // Today's step points before the upload let the leaderboard change be checked: after =
        // before - todayBefore + 100, so with 40 points already counted for today and 300 on the
        // board, the board must read 360.
        int todayBefore = get("total-points/", token).getAsJsonObject().getAsJsonObject("step_points").get("total_points").getAsInt();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // the typed-in steps go up as a correction and do not count
        AppTestSupport.waitFor(() -> shows(main, "10000 " + main.getString(R.string.steps_small)));
        // the day's steps go up with the minutes of all its activities
        String today = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH).format(new java.util.Date());
        // Posts to history/ for today, and the wait ends once an entry carries a duration of 15,
        // the 10 plus 5 activity minutes put in above.
        AppTestSupport.waitFor(() -> torrelia.TrackerJobsTest.api("POST", "history/?from_date=" + today + "&to_date=" + today).contains("\"duration\":15,"));
        int after = leaderboardPoints("alice@acme.example", token);
        assertEquals(before + 100 - todayBefore, after);
        AppTestSupport.waitFor(() -> shows(main, "Total points: " + after));
        // After the new points are shown, the container must move on to the target animation.
        AppTestSupport.waitFor(() -> container(main) instanceof TargetAnimationFragment);

        // the tracker screen's disconnect removes the service on the server
        main.disconnectTracker("googlefit");
        // After disconnectTracker, the server's tracker field must become empty; I/O errors from
        // get are rethrown as AssertionError, an unchecked error the lambda may throw.
        AppTestSupport.waitFor(() -> {
            try {
                return get("total-points/", token).getAsJsonObject().get("tracker").getAsString().isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // other tests share the server: connect Google Fit again as the app's subscription does
        HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.backend().baseUrl() + "services/").openConnection();
        c.setRequestProperty("Authorization", "Token " + token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setDoOutput(true);
        c.getOutputStream().write("name=googlefit".getBytes(StandardCharsets.UTF_8));
        // Reconnecting must create the service again with 201, and the total-points answer must
        // name googlefit again.
        assertEquals(201, c.getResponseCode());
        assertEquals("googlefit", get("total-points/", token).getAsJsonObject().get("tracker").getAsString());
    }

    @Test
    public void samsungHealthStepsGoUpFromTheDashboardRow() throws Exception {
        // A one-second Samsung Health step record of 4321 steps, ending now, is put into the
        // health data store before the user's tracker is set to s_health.
        long now = System.currentTimeMillis();
        ContentValues record = new ContentValues();
        record.put("start_time", now - 1000);
        record.put("end_time", now);
        record.put("time_offset", 0L);
        record.put("count", 4321);
        HealthDataStore.insertRecord("com.samsung.health.step_count", record);
        useTracker("ben@acme.example", "ben123", "s_health");

        MainActivity main = mainScreen("ben@acme.example", "ben123");
        // a participant of the steps challenge gets that challenge's dashboard
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("dashboard_fragment") instanceof StepsChallengeFragment);
        // Item 0 reloads the dashboard, and waiting for the answer to carry 4321 steps shows that
        // the record reached the server.
        main.onNavigationDrawerItemSelected(0, 0, "");
        // the server's answer to the dashboard's reload carries the steps; ending on it leaves no
        // answer in flight to land in the next test's start
        AppTestSupport.waitFor(() -> main.getDashboardResponse().contains("\"total_steps\":4321"));
        settle();
    }

    @Test
    public void aStepsScreenshotGoesUpThroughTheGuidePickerAndCrop() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        useTracker("alice@acme.example", "alice123", "googlefit");
        MainActivity main = mainScreen("alice@acme.example", "alice123");
        Fragment dashboard = main.getSupportFragmentManager().findFragmentByTag("dashboard_fragment");
        // The manual update link is waited for until it is shown, and only then clicked.
        AppTestSupport.waitFor(() -> main.findViewById(R.id.tvUpdateManually).isShown());
        main.findViewById(R.id.tvUpdateManually).performClick();
        settle();
        // the guide's pager ends in Next, which opens the upload sheet
        UpdateStepsManualGuideDialogFragment guide = (UpdateStepsManualGuideDialogFragment) dashboard.getChildFragmentManager().findFragmentByTag("UpdateStepsGuide");
        androidx.viewpager.widget.ViewPager pager = guide.getView().findViewById(R.id.viewPagerHelp);
        // Jumping straight to the pager's last page reaches Next without paging through the guide.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        settle();
        guide.getView().findViewById(R.id.btnNext).performClick();
        settle();
        // The upload sheet is a child fragment of the dashboard, like the guide, and is found in
        // its child fragment manager under the tag NoChallengeFragment.
        BottomSheetUploadImageDialog sheet = (BottomSheetUploadImageDialog) dashboard.getChildFragmentManager().findFragmentByTag("NoChallengeFragment");
        sheet.getView().findViewById(R.id.btnUploadImage).performClick();
        settle();

        // the picker and the crop screen answer as they would on a phone
        java.io.File shot = new java.io.File(main.getCacheDir(), "shot.jpg");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(60, 120, android.graphics.Bitmap.Config.ARGB_8888);
        // The JPEG is written before the crop result is delivered, so the file already exists when
        // the app receives its URI.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The upload button must have started the image picker; the test then answers for the
        // picker and crop screens itself.
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals("com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity", picker.getComponent().getClassName());
        // the crop screen's answer (the picked image's MediaStore row cannot be written under Robolectric)
        main.onActivityResult(com.yalantis.ucrop.UCrop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI, android.net.Uri.fromFile(shot)));
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.step_screenshot_upload_success),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void anOlderInstalledVersionIsAskedToUpdate() {
        // The update check reads these keys from Remote Config defaults; the same map is changed
        // and set again for each case.
        com.google.firebase.remoteconfig.FirebaseRemoteConfig config = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        Map<String, Object> remote = new HashMap<>();
        remote.put("force_update_required", true);
        remote.put("force_update_current_version", "1.0");
        remote.put("force_update_store_url", "https://store.example/flab");
        config.setDefaults(remote);
        Intent next = logIn("chitra@acme.example", "chitra123");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, next).setup();
        settle();
        // the same version as installed asks nothing
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()
                || find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.get().getString(R.string.message_app_update)) == null);

        // With 1.2 as the current version, a pause and resume runs the check again, and the update
        // dialog must appear.
        remote.put("force_update_current_version", "1.2");
        config.setDefaults(remote);
        screen.pause().resume();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.get().getString(R.string.message_app_update), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent store = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("https://store.example/flab", store.getDataString());
        // force_update_required is set back to false so that later tests reading the same config
        // are not asked to update.
        remote.put("force_update_required", false);
        config.setDefaults(remote);
    }

    @Test
    public void notificationsListSwipeToDeleteAndTapToRead() throws Exception {
        MainActivity main = mainScreen("alice@acme.example", "alice123");
        // Drawer item 10 opens the notifications list; at least two entries are needed, one to
        // swipe and one to open.
        main.onNavigationDrawerItemSelected(10, 0, "");
        settle();
        NotificationFragment list = (NotificationFragment) container(main);
        AppTestSupport.waitFor(() -> list.adapter != null && list.adapter.getItemCount() >= 2);

        RecyclerView rv = list.rvNotification;
        // A RecyclerView creates view holders only during layout, so it is measured and laid out
        // at 1080 by 5000 pixels to make position 0 available for the swipe.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        String swiped = list.adapter.notificationDataModelList.get(0).getMessage();
        String read = list.adapter.notificationDataModelList.get(1).getMessage();
        // The ItemTouchHelper is the list's first item decoration; its callback is private, so it
        // is read by reflection and onSwiped is called directly, without a touch gesture.
        ItemTouchHelper swiper = (ItemTouchHelper) rv.getItemDecorationAt(0);
        java.lang.reflect.Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(swiper)).onSwiped(rv.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        AppTestSupport.waitFor(() -> !shows(main, swiped));
        // The server's notifications must no longer contain the swiped message.
        assertTrue(get("notifications/", token()).toString().indexOf(swiped) < 0);

        tap(main, read);
        Intent[] opened = new Intent[1];
        // Started activities are taken from the queue until PushScreenActivity appears; any others
        // taken on the way are dropped.
        AppTestSupport.waitFor(() -> {
            Intent i = shadowOf(main).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(PushScreenActivity.class.getName())) opened[0] = i;
            return opened[0] != null;
        });
        Intent push = opened[0];
        assertEquals(PushScreenActivity.class.getName(), push.getComponent().getClassName());
        assertEquals(read, push.getStringExtra("msg"));
        // The opened notification must have state 1 on the server; the other notifications are not
        // checked.
        for (JsonElement n : get("notifications/", token()).getAsJsonObject().getAsJsonArray("results")) {
            if (n.getAsJsonObject().get("message").getAsString().equals(read)) assertEquals(1, n.getAsJsonObject().get("state").getAsInt());
        }
    }

    @Test
    public void challengeListOpensTheChallengeDetails() {
        MainActivity main = mainScreen("alice@acme.example", "alice123");
        // Drawer item 23 opens the challenge list; the tapped row's name reaches the details
        // screen in challenge_name.
        main.onNavigationDrawerItemSelected(23, 0, "");
        AppTestSupport.waitFor(() -> shows(main, "10K a Day"));
        tap(main, "10K a Day");
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(ChallengeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("10K a Day", details.getStringExtra("challenge_name"));
    }

    @Test
    public void directoryEntryOpensItsDetails() {
        MainActivity main = mainScreen("alice@acme.example", "alice123");
        // The directory is chosen through MainActivity directly, instead of through the drawer
        // list.
        main.selectedDirectory(1, "Health Services");
        AppTestSupport.waitFor(() -> shows(main, "Mind Matters"));
        tap(main, "Mind Matters");
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(DirectoryDetailActivity.class.getName(), details.getComponent().getClassName());
        // With no image server stored, the logo still comes from the app's image server.
        SharedDatabase.getInstance(main).setPreferenceValue("SELECTED_IMAGE_SERVER", "");
        DirectoryDetailActivity screen = Robolectric.buildActivity(DirectoryDetailActivity.class, details).setup().get();
        AppTestSupport.waitFor(() -> shows(screen, "talk@mindmatters.example"));
        // Glide keeps its request in a view tag under the id held in ViewTarget's static tagId;
        // the request's model field is the URL it loads, which must be the app's image base URL
        // plus the logo path.
        Object logo = screen.ivOrg.getTag(ReflectionHelpers.<Integer>getStaticField(com.bumptech.glide.request.target.ViewTarget.class, "tagId"));
        assertEquals(AppTestSupport.backend().imageBaseUrl() + "media/directory/mind.png", ReflectionHelpers.getField(logo, "model"));
    }

    @Test
    public void aXiaomiTrackerSchedulesTheSyncReminderWhichNotifiesAndOpensTheMainScreen() throws Exception {
        // Android creates the library's initializer provider before the app starts; Robolectric leaves that to the test
        Robolectric.setupContentProvider(WorkManagerInitializer.class);
        grantFitPermissions();
        useTracker("chitra@acme.example", "chitra123", "xiaomi");
        MainActivity main = mainScreen("chitra@acme.example", "chitra123");
        // the dashboard's answer names the tracker, and the daily reminder goes into WorkManager
        java.util.List<WorkInfo> scheduled = WorkManager.getInstance(main).getWorkInfosByTag(main.WORK_MANAGER_TAG).get();
        // After the first start, exactly one enqueued work item carries the reminder tag.
        assertEquals(1, scheduled.size());
        assertEquals(WorkInfo.State.ENQUEUED, scheduled.get(0).getState());
        // the next start of the app finds the reminder scheduled and leaves it
        MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        // A second MainActivity built from the same intent must leave the scheduled work as it
        // was; this is checked with equals on the WorkInfo list after the server cleanup.
        AppTestSupport.waitFor(() -> !again.getDashboardResponse().isEmpty());
        // other tests share the server: chitra has no tracker again
        HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.backend().baseUrl() + "services/xiaomi/").openConnection();
        // Removing the xiaomi service directly on the server restores the user for other tests;
        // the work list is compared after this, so the removal does not cancel the reminder within
        // this test.
        c.setRequestMethod("DELETE");
        c.setRequestProperty("Authorization", "Token " + token());
        assertTrue(c.getResponseCode() < 300);
        assertEquals(scheduled, WorkManager.getInstance(main).getWorkInfosByTag(main.WORK_MANAGER_TAG).get());

        // The worker is run directly, with the scheduled item's id and tags, empty input, attempt
        // 0 and a direct executor, instead of waiting for WorkManager to run it.
        NotifyWorker worker = new NotifyWorker(main, new WorkerParameters(scheduled.get(0).getId(), Data.EMPTY,
                scheduled.get(0).getTags(), new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null));
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification carries the sync reminder text, and its content intent
        // opens MainActivity.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(main.getString(R.string.notify_mi_sync_msg), shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void passingAStepsTierShowsItsMilestonePopUpAndClosingItLightsTheOtherMilestones() throws Exception {
        // three earlier days of the steps challenge lift ben past the first tier's 500 points
        Intent next = logIn("ben@acme.example", "ben123");
        // Builds entries for 4, 5 and 6 days ago with 12000 steps each, with a comma only between
        // entries, giving {"steps":[{"start_time":"yyyy-MM-dd","steps":"12000"},…]}.
        String days = "";
        for (int d = 4; d <= 6; d++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -d);
            days += (days.isEmpty() ? "" : ",") + "{\"start_time\":\"" + new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + "\",\"steps\":\"12000\"}";
        }
        HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.backend().baseUrl() + "steps-bulk/").openConnection();
        c.setRequestProperty("Authorization", "Token " + token());
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"steps\":[" + days + "]}").getBytes(StandardCharsets.UTF_8));
        // steps-bulk/ must answer 200 for the three days before the main screen is built.
        assertEquals(200, c.getResponseCode());
        // the stand-in serves one organisation; the pop-ups belong to the one the dashboard names
        RuntimeEnvironment.getApplication().getSharedPreferences(LoginActivity.LOGIN_PRFRNC, 0).edit().putString(LoginActivity.USER_ORG, "Walt Disney SEA").commit();

        // The organisation preference was written with commit(), which is synchronous, so the new
        // activity reads it when it starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppTestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("Milestone Dialog Fragment") != null);
        MilestoneDialogFragment popUp = (MilestoneDialogFragment) main.getSupportFragmentManager().findFragmentByTag("Milestone Dialog Fragment");
        // The pop-up is ready when its image has loaded, and the progress bar must then be hidden.
        AppTestSupport.waitFor(() -> popUp.bitmap != null);
        assertEquals(View.GONE, popUp.progressBar.getVisibility());
        // Cancelling the dialog must remove its fragment from the manager.
        popUp.getDialog().cancel();
        settle();
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("Milestone Dialog Fragment"));

        // tapping the passed milestone shows it again, the others dimmed until it is closed
        StepsChallengeFragment dashboard = (StepsChallengeFragment) main.getSupportFragmentManager().findFragmentByTag("dashboard_fragment");
        // Tapping the first target reopens its pop-up; while the pop-up shows, the second
        // milestone row is at half alpha, and closing it restores full alpha.
        dashboard.getView().findViewById(R.id.image_target_first).performClick();
        settle();
        assertEquals(0.5f, dashboard.llMilestoneTwo.getAlpha(), 0f);
        ((MilestoneDialogFragment) main.getSupportFragmentManager().findFragmentByTag("Milestone Dialog Fragment")).getDialog().cancel();
        settle();
        assertEquals(1f, dashboard.llMilestoneTwo.getAlpha(), 0f);
    }
}
