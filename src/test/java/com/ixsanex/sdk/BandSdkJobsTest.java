/*
 * Drives the band SDK end to end under Robolectric: the user cancels and then completes the band's
 * web login, the saved access token is checked with the server, steps are synced from a simulated
 * band over Bluetooth LE and read back from the app's server, and the user logs out. setUp resets
 * the SDK singletons and points the app and the SDK at the test backend before each test. The
 * SDK's login and logout callbacks record strings in a shared list that the test asserts on and
 * clears between steps. answerAsTheBand plays the band's side of GATT and passes each command the
 * app writes to reply, which builds the band's answers.
 */
package com.ixsanex.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import com.ixsanex.sdk.ble.BandManager;
import com.ixsanex.sdk.ble.BluetoothLeService;
import com.ixsanex.sdk.ble.GattUuids;
import com.ixsanex.sdk.callback.CheckAuthorizeCallback;
import com.ixsanex.sdk.model.ErrorInfo;
import com.ixsanex.sdk.utils.DeveloperSettingsHolder;
import com.ixsanex.sdk.utils.SdkPreferences;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import com.evvario.flab.R;
import dashboard.MainActivity;
import fitness.FetchIxsanexSteps;
import testsupport.AppTestSupport;
import torrelia.IxsanexInteractor;
import torrelia.TrackerConnectionContract;
import utils.SharedDatabase;

@RunWith(RobolectricTestRunner.class)
public class BandSdkJobsTest {

    private Application app;
    private BackendServer backend;
    /**
     * Holds one string per login or logout callback, in arrival order; the test compares its
     * toString, such as "[cancelled]", and clears it before the next step so only one outcome is
     * checked at a time.
     */
    private final List<String> outcomes = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The SDK preference singleton, the developer settings and BandManager are reset so that
        // state from an earlier test cannot reach this one; the server URLs are saved last, on the
        // preferences instance obtained after the reset.
        SdkPreferences.instance = null;
        DeveloperSettingsHolder.getInstance().setSettings(null);
        BandManager.instance = new BandManager();
        backend = AppTestSupport.pointAppAtBackend();
        SdkPreferences.getInstance().saveServerUrls(backend.sdkBaseUrl(), backend.sdkLoginUrlFormat());
    }

    private final TrackerConnectionContract.IxsanexLoginContract login = new TrackerConnectionContract.IxsanexLoginContract() {
        public void onIxsanexLoginSuccess() { outcomes.add("login"); }
        public void onIxsanexLoginFail(String errorMessage) { outcomes.add("failed " + errorMessage); }
        public void onIxsanexLoginCancel() { outcomes.add("cancelled"); }
    };

    /** Opens the band login dialog through the app's interactor and returns its web view and page. */
    private WebView openLogin(Activity activity) {
        new IxsanexInteractor(login).loginToIxsanex(activity);
        // The dialog is shown asynchronously, so the web view is looked up only once the manager's
        // loginDialog exists and is showing.
        AppTestSupport.waitFor(() -> IxsanexManager.getInstance().loginDialog != null && IxsanexManager.getInstance().loginDialog.isShowing());
        return IxsanexManager.getInstance().loginDialog.findViewById(R.id.webviewDialog);
    }

    private static String read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The page's links and redirects, followed as the web view would. */
    private static boolean follow(WebView view, String url) {
        // Hands the URL to the web view client as a navigation started by the page; the result is
        // true when the client takes the URL over instead of letting the web view load it.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    private int dashboardSteps(LocalDate day) throws Exception {
        // Posts a date=YYYY-MM-DD form body to total-points/, authorised with the token the app
        // stored at login, and returns step_points.total_steps from the JSON answer.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "total-points/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Token " + SharedDatabase.getInstance(app).getPreferenceValue("token", ""));
        c.getOutputStream().write(("date=" + day).getBytes(StandardCharsets.UTF_8));
        return new JSONObject(read(c)).getJSONObject("step_points").getInt("total_steps");
    }

    @Test
    public void bandLoginSyncAndLogout() throws Exception {
        AppTestSupport.waitFor(() -> true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, activity.Screens.logIn("alice@acme.example", "alice123")).setup().get();

        // The harmless mistake: the user backs out of the band login page.
        WebView page = openLogin(main);
        // Fetches the page the dialog loaded and takes the first link whose href contains
        // ExternalLoginResult, which is the page's way out without logging in.
        Matcher cancel = Pattern.compile("href=\"([^\"]*ExternalLoginResult[^\"]*)\"").matcher(read((HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection()));
        assertTrue(cancel.find());
        // The href comes from HTML, so &amp; is turned back into & and the link is resolved
        // against the page URL, so a relative link reaches the client as an absolute URL.
        follow(page, new URL(new URL(shadowOf(page).getLastLoadedUrl()), cancel.group(1).replace("&amp;", "&")).toString());
        AppTestSupport.waitFor(() -> !outcomes.isEmpty());
        assertEquals("[cancelled]", outcomes.toString());
        outcomes.clear();

        page = openLogin(main);
        String loginUrl = shadowOf(page).getLastLoadedUrl();
        HttpURLConnection post = (HttpURLConnection) new URL(loginUrl).openConnection();
        // Redirects are not followed, so the 302 and its Location header stay visible; that
        // redirect target is the URL the web view client must recognise as the end of the login.
        post.setInstanceFollowRedirects(false);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.getOutputStream().write("clientID=YOUR_IXSANEX_CLIENT_ID&locale=en&email=alice@acme.example&password=alice123".getBytes(StandardCharsets.UTF_8));
        assertEquals(302, post.getResponseCode());
        assertTrue(follow(page, new URL(new URL(loginUrl), post.getHeaderField("Location")).toString()));
        AppTestSupport.waitFor(() -> !outcomes.isEmpty());
        assertEquals("[login]", outcomes.toString());
        assertNotNull(SdkPreferences.getInstance().getAccessToken());

        String[] authorized = {null};
        // checkAuthorization answers through a callback, so the array cell carries the result out
        // of the anonymous class; null means no answer yet, and waitFor polls until it is set.
        IxsanexManager.getInstance().checkAuthorization(new CheckAuthorizeCallback() {
            public void onAuthorizationSuccess() { authorized[0] = "yes"; }
            public void onAuthorizationFailed(ErrorInfo e) { authorized[0] = "no " + e.getMessage(); }
        });
        AppTestSupport.waitFor(() -> authorized[0] != null);
        assertEquals("yes", authorized[0]);

        // Steps come from the band over Bluetooth, then go to the app's server.
        LocalDate today = LocalDate.now();
        // Bluetooth LE is declared and the shadow adapter is enabled, so the step fetch is not
        // stopped by a missing or disabled adapter.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app).declareActionUnbindable("com.ixsanex.ixsanex.RemoteService");
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        Intent bind = new Intent(app, BluetoothLeService.class);
        // Binding to the action declared above fails, while any bindService call with this intent
        // gets this service's own binder, so the app and the test share one BluetoothLeService
        // whose gatt and callback the test drives.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, BluetoothLeService.class), service.onBind(bind));

        // Asks for steps from two days ago up to tomorrow; the call starts a scan and returns, so
        // the test waits until a scan callback is registered before reporting the band to it.
        new FetchIxsanexSteps(main, today.minusDays(2).toString(), today.plusDays(1).toString()).getSteps();
        AppTestSupport.waitFor(() -> adapter.getBluetoothLeScanner() != null && !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        BluetoothDevice band = adapter.getRemoteDevice("C8:FD:19:00:00:02");
        for (ScanCallback sc : shadowOf(scanner).getScanCallbacks()) {
            sc.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(band, null, -50, 0L));
        }
        // Five seconds of main-looper time let delayed connect steps run; after that the service
        // must hold the GATT object that answerAsTheBand serves.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertNotNull(service.bluetoothGatt);
        // Each past day has index * 256 + 16 steps on the band; today's come from its totals.
        answerAsTheBand(service, today, () -> dashboardSteps(today.minusDays(2)) == 528);
        assertEquals(272, dashboardSteps(today.minusDays(1)));
        assertEquals(1000, dashboardSteps(today));

        IxsanexInteractor out = new IxsanexInteractor(new TrackerConnectionContract.IxsanexLogoutContract() {
            public void onIxsanexLogoutSuccess() { outcomes.add("logout"); }
            public void onIxsanexLogoutFail(ErrorInfo e) { outcomes.add("logout failed"); }
        });
        outcomes.clear();
        out.logoutFromIxsanex();
        AppTestSupport.waitFor(() -> !outcomes.isEmpty());
        assertEquals("[logout]", outcomes.toString());
    }

    interface Check {
        boolean done() throws Exception;
    }

    /** The band's GATT table, and a reply to each command the app writes, until the check holds. */
    private static void answerAsTheBand(BluetoothLeService service, LocalDate today, Check done) throws Exception {
        BluetoothGatt gatt = service.bluetoothGatt;
        BluetoothGattService fff0 = new BluetoothGattService(UUID.fromString(GattUuids.serviceFff0Uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic fff6 = new BluetoothGattCharacteristic(UUID.fromString(GattUuids.characteristicFff6Uuid), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic fff7 = new BluetoothGattCharacteristic(UUID.fromString(GattUuids.characteristicFff7Uuid), BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        fff7.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(GattUuids.cccdUuid), BluetoothGattDescriptor.PERMISSION_WRITE));
        fff0.addCharacteristic(fff6);
        fff0.addCharacteristic(fff7);
        shadowOf(gatt).addDiscoverableService(fff0);
        shadowOf(gatt).allowCharacteristicNotification(fff7);
        service.gattCallback.onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_CONNECTED);
        byte[] last = null;
        // A twenty-second wall-clock limit turns a stalled exchange into a failed assertion
        // instead of a test that hangs.
        long end = System.currentTimeMillis() + 20000;
        while (!done.done()) {
            assertTrue("the band sync did not finish", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // Only the latest written value is visible, and it is compared by reference, so each
            // new array the app writes is answered once even when its bytes repeat the previous
            // command; a command that is overwritten before this loop reads it gets no reply.
            byte[] written = shadowOf(gatt).getLatestWrittenBytes();
            if (written != null && written != last) {
                last = written;
                for (byte[] reply : reply(written, today)) {
                    fff7.setValue(reply);
                    // Each reply is set on fff7 and delivered as a notification, with the looper
                    // idled after each one so the app handles the replies one at a time and in
                    // order.
                    service.gattCallback.onCharacteristicChanged(gatt, fff7);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            } else {
                Thread.sleep(20);
            }
        }
    }

    /**
     * Encodes 0 to 99 as two BCD digits by reading the decimal text as hex: 25 becomes "25", which
     * parses to 0x25.
     */
    private static byte bcd(int v) {
        return (byte) Integer.parseInt(String.valueOf(v), 16);
    }

    /** The band's replies: device id, date, today's totals, and each day's step records. */
    private static List<byte[]> reply(byte[] command, LocalDate today) {
        List<byte[]> replies = new ArrayList<>();
        byte[] b = new byte[16];
        b[0] = command[0];
        switch (command[0] & 0xFF) {
            case 0x48:
                // Bytes 6 to 11 carry the same band address that the scan reported.
                System.arraycopy(new byte[] {(byte) 0xC8, (byte) 0xFD, 0x19, 0, 0, 2}, 0, b, 6, 6);
                replies.add(b);
                break;
            case 0x41:
                b[1] = bcd(today.getYear() % 100);
                b[2] = bcd(today.getMonthValue());
                b[3] = bcd(today.getDayOfMonth());
                replies.add(b);
                break;
            case 0x43:
                // Bytes 2 and 3 hold 0x03E8 big-endian, which is 1000, the total the test expects
                // for today.
                b[2] = 0x03;
                b[3] = (byte) 0xE8;
                b[9] = 50;
                b[12] = 0x20;
                b[14] = 30;
                replies.add(b);
                break;
            case 0x07:
                // A day's record: mode 0 carries its steps (bytes 6-8), mode 1 its date and active time.
                int index = Integer.parseInt(String.format("%02X", command[1]));
                LocalDate day = today.minusDays(index);
                b[3] = bcd(day.getYear() % 100);
                b[4] = bcd(day.getMonthValue());
                b[5] = bcd(day.getDayOfMonth());
                // Steps are held big-endian in bytes 6 to 8, with byte 7 set to the index and byte
                // 8 to 16, so day 2 gives 2*256+16 = 528 and day 1 gives 272.
                b[7] = (byte) index;
                b[8] = 0x10;
                replies.add(b);
                byte[] time = b.clone();
                time[1] = 1;
                time[10] = 60;
                replies.add(time);
                break;
            default:
                break;
        }
        return replies;
    }
}
