/*
 * Runs weight-loss challenge flows from the dashboard under Robolectric against the local backend:
 * logging in, editing height, weighing in through a simulated Bluetooth scale, and reading the
 * leaderboards. logIn gets a token with a real form POST, copies the reply into SharedDatabase,
 * and opens MainActivity. Checks then poll with until while the main looper runs. Results are
 * verified two ways: texts flattens the visible text of a view tree for screen assertions, and
 * stored and field read the backend's in-memory lists by reflection to see what the app sent.
 */
package weightloss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.evvario.flab.R;
import dashboard.MainActivity;
import dashboard.WeightLossChallengeFragment;
import ellanor.HeightManager;
import testsupport.AppTestSupport;
import utils.SharedDatabase;

/** The weight-loss challenge jobs, run from the dashboard as a user would. */
@RunWith(RobolectricTestRunner.class)
public class WeightLossJobsTest {

    /** Posts api-token-auth/ as the login screen does, stores what LoginActivity stores, opens the main screen. */
    public static ActivityController<MainActivity> logIn(String email, String password) throws Exception {
        // pointAppAtBackend also sets the app's server preferences, so this request and the app
        // use the same backend.
        HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.pointAppAtBackend().baseUrl() + "api-token-auth/").openConnection();
        c.setRequestMethod("POST");
        // setDoOutput must precede getOutputStream. The body is form-encoded, so a character such
        // as "@" in an email is sent as "%40".
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(("username=" + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        // getInputStream throws on an error status, so a rejected login fails the test here.
        JsonObject login = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        SharedDatabase db = SharedDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.setPreferenceValue("token", login.get("token").getAsString());
        db.setPreferenceValue("first_name", login.get("first_name").getAsString());
        db.setPreferenceValue("last_name", login.get("last_name").getAsString());
        db.setPreferenceValue("email", login.get("email").getAsString());
        db.setPreferenceValue("pk_value_of_user", login.get("pk").getAsInt());
        db.setPreferenceValue("manual_capture_enabled", login.get("manual_capture_enabled").getAsBoolean());
        // Stored as dashboard_type, and only a weight_loss slug makes this method wait for the
        // dashboard below.
        db.setPreferenceValue("dashboard_type", login.get("challenge_slug").getAsString());
        // The isFromLogin extra is passed to MainActivity the way a start from login would carry
        // it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isFromLogin", true)).setup();
        if (login.get("challenge_slug").getAsString().equals("weight_loss")) {
            // A non-empty BMI label means the dashboard has shown server data. Other slugs return
            // the controller at once.
            until(() -> dashboard(main.get()) != null && dashboard(main.get()).tvYourBMIIndicaor.getText().length() > 0);
        }
        return main;
    }

    /** Lets the app's requests come back and their screens update. */
    public static void settle() {
        // Each always-true waitFor idles the main looper once without sleeping, so this gives
        // chained requests 25 passes of the looper.
        for (int i = 0; i < 25; i++) AppTestSupport.waitFor(() -> true);
    }

    /**
     * Unlike BooleanSupplier, this condition may throw checked exceptions, so reflective reads can
     * be used inside waits.
     */
    public interface Check {
        boolean holds() throws Exception;
    }

    /** Waits, as the app's answers arrive, until the check holds. */
    public static void until(Check check) {
        // Any exception, including a NullPointerException while data is absent, becomes an
        // AssertionError. waitFor treats that as not yet true until its final try.
        AppTestSupport.waitFor(() -> {
            try {
                return check.holds();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Depth-first search returning the first instance of type, or null. It descends into child
     * managers only of fragments that are added.
     */
    public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** Every visible text under the view, joined with '|'. */
    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        // An invisible or gone view ends the walk for its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Every shown text, even an empty one, gets a "|", so a title over an empty label gives
        // "Title||". A ViewGroup that is also a TextView adds its own text before its children's.
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    public static String screen(Activity a) {
        // Walks the activity's window from its decor view.
        return texts(a.getWindow().getDecorView());
    }

    /** A list the stand-in backend keeps (read-only look at what the server got). */
    @SuppressWarnings("unchecked")
    public static <T> T stored(String name) throws Exception {
        // Reads the backend's private store field, then the named field of that object. The cast
        // is unchecked, so a wrong T fails only where the value is used.
        return (T) field(field(AppTestSupport.backend(), "store"), name);
    }

    public static Object field(Object o, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, and setAccessible
        // opens private ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The newest health stat the server holds for the user. */
    public static Object latestStat(int user) throws Exception {
        Object last = null;
        // Keeps the last matching entry in list order, treating the last one appended as the
        // newest. A null result makes a later field call throw, which until retries.
        for (Object s : (List<?>) stored("stats")) if ((int) field(s, "user") == user) last = s;
        return last;
    }

    static WeightLossChallengeFragment dashboard(MainActivity main) {
        return find(main.getSupportFragmentManager(), WeightLossChallengeFragment.class);
    }

    /** Drags the wheel as a finger would until the given item is in the middle. */
    static void drag(WheelPicker wheel, String item) {
        // Each event reuses time t. The loop moves the finger one pixel per event until the
        // wheel's selected position equals the target index.
        int target = wheel.getData().indexOf(item);
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // y steps by -1 while the selected position is below the target and by +1 while it is
        // above.
        for (int y = 0; wheel.getSelectedItemPosition() != target; y += wheel.getSelectedItemPosition() < target ? -1 : 1) {
            wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
        }
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Checks the dashboard's texts and the walkthrough dialog, then sets 5 ft 5 in through the
     * height wheels and waits for the server to store it.
     */
    @Test
    public void dashboardShowsTheChallengeAndSavesANewHeight() throws Exception {
        MainActivity main = logIn("chitra@acme.example", "chitra123").get();
        WeightLossChallengeFragment dash = dashboard(main);
        String shown = texts(dash.getView());
        assertTrue(shown, shown.contains("Lighter Together"));
        assertTrue(shown, shown.contains("days to go"));
        assertTrue(shown, shown.contains("Your BMI:"));
        // The walkthrough opens once, over the dashboard.
        assertNotNull(find(main.getSupportFragmentManager(), HelpingScreenDialogFragment.class));

        // The edit button opens the dialog owned by the fragment's HeightManager.
        dash.btnEditHeight.performClick();
        HeightManager height = dash.heightManager;
        assertTrue(height.getDailog().isShowing());
        height.tvFtInch.performClick();
        drag(height.wheelPickerFt, "5 ft");
        drag(height.wheelPickerInch, "5 in");
        // Done sends the chosen height, and the dialog should be closed by the time the server has
        // it.
        height.getDailog().findViewById(R.id.tvDone).performClick();

        // 5 ft 5 in is 1.65 m; the capture carries it and the dashboard thanks and reloads.
        until(() -> Math.abs((Double) field(latestStat(3), "height") - 1.65) < 0.001);
        assertFalse(height.getDailog().isShowing());
        until(() -> screen(main).contains(main.getString(R.string.thanks_for_updating_height)));
    }

    /**
     * Logs in, opens the weigh-in from the dashboard, connects a simulated scale by its code,
     * feeds one reading, confirms it, and checks both the server and the dashboard.
     */
    @Test
    public void weighInReadsTheScaleAndTheDashboardPostsTheWeight() throws Exception {
        ActivityController<MainActivity> mainController = logIn("dev@acme.example", "welcome1");
        MainActivity main = mainController.get();
        WeightLossChallengeFragment dash = dashboard(main);
        // Permissions and an enabled adapter are set so the weigh-in screen can report Bluetooth
        // as ready.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // ShadowMediaPlayer needs media info registered for each data source it prepares, so the
        // beep resource gets one.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + main.getPackageName() + "/" + R.raw.beep),
                new ShadowMediaPlayer.MediaInfo(200, 0));

        // Opening the FAB menu and then its weight item starts WeightLogActivity, whose intent is
        // taken below.
        dash.fab.performClick();
        dash.llWeightFab.performClick();
        // The dashboard is paused while the weigh-in screen runs and resumed after that screen
        // finishes.
        mainController.pause();
        ActivityController<WeightLogActivity> weighInScreen = Robolectric.buildActivity(WeightLogActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        WeightLogActivity weighIn = weighInScreen.get();
        until(() -> weighIn.mBluetoothManager.isBluetoothReady());
        // The first step's code field and button sit in this fragment.
        WeightLogStepOneFragment one = find(weighIn.getSupportFragmentManager(), WeightLogStepOneFragment.class);

        // A code that is not "mac,model,location" is refused.
        one.etScaleCode.setText("C8:FD:19,lobby");
        one.btnSubmitScaleCode.performClick();
        assertTrue(screen(weighIn).contains("Invalid code"));
        // A refused code leaves the scale disconnected.
        assertTrue(weighIn.mScale.isDisconnected());

        // The scale: a body-composition service whose weight characteristic notifies.
        BluetoothDevice scale = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C8:FD:19:00:00:42");
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000181d-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic weight = new BluetoothGattCharacteristic(UUID.fromString("00002a9d-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        weight.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        service.addCharacteristic(weight);
        // Each GATT connection the app opens to this device gets the service, so service discovery
        // finds it.
        shadowOf(scale).setGattConnectionInterceptor(gatt -> shadowOf(gatt).addDiscoverableService(service));

        one.etScaleCode.setText("C8:FD:19:00:00:42,1,Lobby");
        one.btnSubmitScaleCode.performClick();
        // The first GATT recorded for the device is the one opened by the valid code.
        BluetoothGatt gatt = shadowOf(scale).getBluetoothGatts().get(0);
        // The connection callback is invoked by hand, since the shadow reports nothing on its own.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        assertEquals(1, weighIn.viewPager.getCurrentItem());

        // A stable reading in pounds (flags: stabilized, lb): 160.00 lb.
        weight.setValue(new byte[]{0x21, (byte) (16000 & 0xFF), (byte) (16000 >> 8), 0, 0, 0, 0, 0, 0, 0});
        // The bytes are fed as a notification. Bytes 1 and 2 hold 16000 little-endian: low 16000 &
        // 0xFF = 128, high 16000 >> 8 = 62, and 62 × 256 + 128 = 16000.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, weight);
        assertEquals(2, weighIn.viewPager.getCurrentItem());
        // tvYourWeight is a static field, read here without going through the fragment.
        assertEquals("160.0 Lbs", WeightLogStepThreeFragment.tvYourWeight.getText().toString());

        find(weighIn.getSupportFragmentManager(), WeightLogStepThreeFragment.class).btnConfirm.performClick();
        // Confirming finishes the weigh-in activity.
        assertTrue(weighIn.isFinishing());
        mainController.resume();

        // 160 lb is 72.5 kg; the dashboard posts it and shows it.
        until(() -> Math.abs((Double) field(latestStat(4), "weight") - 72.5) < 0.001);
        until(() -> dash.tvWeight.getText().toString().equals("72.5 kg"));

        // The closed screen is let go by the steps' shared fields.
        weighInScreen.pause().stop().destroy();
        // After destroy, all three static fields on the step fragments must be null, so the closed
        // activity's views and listeners are not held.
        assertNull(WeightLogStepThreeFragment.tvYourWeight);
        assertNull(WeightLogStepThreeFragment.stepThreeClickListener);
        assertNull(WeightLogStepOneFragment.stepOneClickListener);
    }

    /**
     * Opens the leaderboard from drawer item 3, checks the percent view and a profile link, then
     * the points view and the top list.
     */
    @Test
    public void leaderboardShowsPercentLostAndPoints() throws Exception {
        MainActivity main = logIn("chitra@acme.example", "chitra123").get();
        main.onNavigationDrawerItemSelected(3, -1, "");
        // A single idle lets the fragment transaction run so the board and its tabs can be found.
        AppTestSupport.waitFor(() -> true);
        WeightLeaderBoardFragment board = find(main.getSupportFragmentManager(), WeightLeaderBoardFragment.class);
        WeightLeaderboardUserFragment users = find(board.getChildFragmentManager(), WeightLeaderboardUserFragment.class);
        WeightLeaderboardTeamFragment teams = find(board.getChildFragmentManager(), WeightLeaderboardTeamFragment.class);
        // Both tabs fill asynchronously, and "%" in each means the percent data has arrived.
        until(() -> texts(users.getView()).contains("%") && texts(teams.getView()).contains("%"));
        String byPercent = texts(users.getView());
        // The "|" joins let a name and a team be matched as adjacent text views.
        assertTrue(byPercent, byPercent.contains("Dev Kumar|Business Development|") && byPercent.contains("%"));
        assertTrue(texts(teams.getView()).contains("Business Development|"));
        // Dev's row (a public profile) opens his profile.
        View devRow = null;
        // Only rows currently attached to the RecyclerView are scanned, and each is matched by its
        // joined text.
        for (int i = 0; i < users.rvWeightLossLeaderboardUser.getChildCount(); i++) {
            if (texts(users.rvWeightLossLeaderboardUser.getChildAt(i)).contains("Dev Kumar")) devRow = users.rvWeightLossLeaderboardUser.getChildAt(i);
        }
        devRow.findViewById(R.id.itemView).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals("fragment.LocalProfileActivity", profile.getComponent().getClassName());
        // String.valueOf compares the pk extra the same way whether it was put as a number or a
        // string.
        assertEquals("4", String.valueOf(profile.getExtras().get("pk")));

        board.getView().findViewById(R.id.menu_by_point).performClick();
        // Points mode shows as "%" vanishing from the user list and "pts" appearing in the team
        // list.
        until(() -> !texts(users.getView()).contains("%") && texts(teams.getView()).contains("pts"));
        String byPoints = texts(users.getView());
        assertTrue(byPoints, byPoints.contains("Ben Lim|Marketing Operations|"));
        assertFalse(byPoints.contains("%"));
        assertTrue(texts(teams.getView()).contains("Marketing Operations|"));

        users.ivDropDown.performClick();
        // The drop-down starts TopUserPointLeaderboard, and the started intent is built into a
        // real activity.
        TopUserPointLeaderboard top = Robolectric.buildActivity(TopUserPointLeaderboard.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The top list fills asynchronously, so its RecyclerView is awaited before its texts are
        // read.
        until(() -> top.rvWeightLossLeaderboardTop10User.getChildCount() > 0);
        String topTen = texts(top.rvWeightLossLeaderboardTop10User);
        assertTrue(topTen, topTen.contains("Alice Tan") && topTen.contains("Chitra Rao"));
    }
}
