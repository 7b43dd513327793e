/*
 * Robolectric tests that drive the rewards screens as a user would and check what the app shows
 * against what the backend returns over HTTP. Each test logs in through Screens.logIn, opens the
 * rewards drawer item, waits with Screens.settle, then opens each started screen with
 * Screens.follow, which takes the next started intent and fails unless it is of the expected
 * class. The static helpers read reward names from the rows a RecyclerView has laid out, find the
 * newest AlertDialog still showing, and flatten the map screen's JSON into "pk:lat,lng" strings so
 * app and server data compare as plain strings. geofenceEvent builds the broadcast extras used to
 * fake geofence transitions.
 */
package rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvario.flab.R;
import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import checkin.MapActivity;
import constants.Constants;
import dashboard.MainActivity;
import fragment.LocalRewardDetailActivity;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import testsupport.AppTestSupport;

/**
 * The tall screen matters because rewardNames and row read only the rows the RecyclerView has
 * attached as children; on a short screen, rows past the viewport would be missing from both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class RewardsJobsTest {

    /**
     * Returns names in child order, which is the on-screen order from top to bottom, so the tests
     * can assert ordering as well as content.
     */
    private static List<String> rewardNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.reward)).getText().toString());
        }
        return names;
    }

    private static View row(RecyclerView list, String name) {
        // If the name is not shown, indexOf gives -1 and getChildAt(-1) returns null, so the
        // caller's findViewById fails with a NullPointerException rather than a clear assertion.
        return list.getChildAt(rewardNames(list).indexOf(name));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlertDialog latestAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the most recently shown dialog backwards and skips dismissed ones, so a
        // confirmation that has closed is never returned in place of the alert that replaced it;
        // returns null when none is showing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) return (AlertDialog) shown.get(i);
        }
        return null;
    }

    /** "rewardPk:lat,lng" of every location the map screen is given. */
    private static List<String> mapPlaces(RewardzOnMapActivity map) throws Exception {
        List<String> places = new ArrayList<>();
        // Coordinates go through the same double-to-string concatenation as the server side of the
        // first test, so 1.282 becomes "1.282" on both sides and equal places give equal strings.
        JSONArray rewards = new JSONArray(map.jsonResponse);
        for (int i = 0; i < rewards.length(); i++) {
            JSONArray locations = rewards.getJSONObject(i).getJSONArray("locationList");
            for (int j = 0; j < locations.length(); j++) {
                places.add(rewards.getJSONObject(i).getInt("rewardPk") + ":" + locations.getJSONObject(j).getDouble("latitude")
                        + "," + locations.getJSONObject(j).getDouble("longitude"));
            }
        }
        return places;
    }

    /** The list from drawer 4, featured first, search, and the map of redeemable rewards. */
    @Test
    public void rewardsListShowsFeaturedFirstSearchesAndMapsTheRedeemableOnes() throws Exception {
        MainActivity main = Screens.logIn("alice@acme.example", "alice123");
        main.findViewById(R.id.rewards).performClick();
        Screens.settle();

        RecyclerView list = main.findViewById(R.id.rvMyRewards);
        // The featured reward is expected first, ahead of the alphabetical rest.
        assertEquals(Arrays.asList("Fitness Tracker", "Smoothie Voucher", "Yoga Class Pass"), rewardNames(list));
        RecyclerView upcoming = main.findViewById(R.id.rv_upcoming_rewards);
        assertEquals("Spa Day", ((TextView) upcoming.getChildAt(0).findViewById(R.id.tv_reward_name)).getText().toString());
        upcoming.getChildAt(0).performClick();
        // Tapping an upcoming reward opens its detail screen; follow consumes that started intent.
        assertEquals("Spa Day", text(Screens.follow(main, LocalRewardDetailActivity.class), R.id.reward_title));
        assertEquals("Redeemed", text(main, R.id.tv_tab_two));

        shadowOf(main).clickMenuItem(R.id.menuItemSearch);
        SearchView search = main.findViewById(R.id.search_background_my).findViewById(R.id.search);
        // The query is upper case, so the match with "Yoga Class Pass" shows that the filter
        // ignores case.
        search.setQuery("YOGA", false);
        Screens.settle();
        assertEquals(Arrays.asList("Yoga Class Pass"), rewardNames(main.findViewById(R.id.rvMyRewards)));
        shadowOf(main).clickMenuItem(R.id.menuItemSearch);

        // One place per location of each reward the server says the user can redeem now.
        List<String> expected = new ArrayList<>();
        // The server names its fields pk, is_redeemable, locations, lat and lng, while the app's
        // map JSON uses rewardPk, locationList, latitude and longitude; both are mapped to the
        // same "pk:lat,lng" form.
        JSONArray rewards = Screens.server("GET", "rewards/").getJSONArray("results");
        for (int i = 0; i < rewards.length(); i++) {
            JSONObject reward = rewards.getJSONObject(i);
            JSONArray locations = reward.getJSONArray("locations");
            // The is_redeemable test in the loop condition makes a reward that cannot be redeemed
            // contribute no places at all.
            for (int j = 0; reward.getBoolean("is_redeemable") && j < locations.length(); j++) {
                expected.add(reward.getInt("pk") + ":" + locations.getJSONObject(j).getDouble("lat") + "," + locations.getJSONObject(j).getDouble("lng"));
            }
        }
        // Without this check, an empty list would let the size and containsAll checks below pass
        // on an empty map.
        assertFalse(expected.isEmpty());
        // Opening the rewards again (as the pull-to-refresh does) must not repeat the places.
        main.findViewById(R.id.rewards).performClick();
        Screens.settle();
        shadowOf(main).clickMenuItem(R.id.menuItemMap);
        RewardzOnMapActivity map = Screens.follow(main, RewardzOnMapActivity.class);
        // Both checks are needed: containsAll alone would still pass if the second load appended
        // the places again, for example 3 expected places shown as 6.
        assertEquals(expected.size(), mapPlaces(map).size());
        assertTrue(mapPlaces(map).containsAll(expected));
        // The map itself needs Google Play services, which Robolectric does not have: it is asked
        // for, and never becomes ready here.
        assertNotNull(map.getFragmentManager().findFragmentById(R.id.map));
        // The map field stays null because the map never becomes ready here.
        assertNull(map.map);
    }

    /** The detail screen redeems a reward, spends its points and shows the new code. */
    @Test
    public void redeemingSpendsThePointsAndShowsTheCode() throws Exception {
        MainActivity main = Screens.logIn("ben@acme.example", "ben123");
        main.findViewById(R.id.rewards).performClick();
        Screens.settle();
        // Read from the server before redeeming, so the drop in points can be checked exactly.
        int before = Screens.balance();

        row(main.findViewById(R.id.rvMyRewards), "Smoothie Voucher").findViewById(R.id.tv_redeem).performClick();
        LocalRewardDetailActivity detail = Screens.follow(main, LocalRewardDetailActivity.class);
        assertEquals("Smoothie Voucher", text(detail, R.id.reward_title));
        assertEquals("50 pts", text(detail, R.id.reward_points));
        assertEquals("1 Raffles Place #B1-05", text(detail, R.id.reward_locations));
        detail.findViewById(R.id.btn_redeem).performClick();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The detail screen finishes after a successful redemption; waiting for that makes sure it
        // has started the redeemed screen before follow reads it.
        AppTestSupport.waitFor(detail::isFinishing);

        RedeemedRewardzActivity redeemed = Screens.follow(detail, RedeemedRewardzActivity.class);
        assertEquals(before - 50, Screens.balance());
        // Takes the first result as the new redemption, so this relies on the server listing
        // redemptions newest first.
        JSONObject newest = Screens.server("GET", "redemption/").getJSONArray("results").getJSONObject(0);
        assertEquals("Smoothie Voucher", text(redeemed, R.id.title));
        assertEquals(newest.getString("code"), text(redeemed, R.id.coupen_code));
        // The copy button must put exactly the shown code on the clipboard.
        redeemed.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) redeemed.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(newest.getString("code"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The harmless mistake: a reward the user cannot afford shows the server's reason and spends nothing. */
    @Test
    public void aRewardTheUserCannotAffordShowsTheServersReasonAndSpendsNothing() {
        MainActivity main = Screens.logIn("alice@acme.example", "alice123");
        main.findViewById(R.id.rewards).performClick();
        Screens.settle();
        int before = Screens.balance();

        View row = row(main.findViewById(R.id.rvMyRewards), "Fitness Tracker");
        // A reward the user cannot afford has no visible redeem button, so the detail screen is
        // reached by tapping the row body instead.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_redeem).getVisibility());
        row.findViewById(R.id.ll_all_rewards).performClick();
        LocalRewardDetailActivity detail = Screens.follow(main, LocalRewardDetailActivity.class);
        detail.findViewById(R.id.btn_redeem).performClick();
        AlertDialog confirm = latestAlert();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for a dialog other than the confirmation: the error alert raised by the server's
        // refusal.
        AppTestSupport.waitFor(() -> latestAlert() != null && latestAlert() != confirm);

        TextView message = latestAlert().findViewById(android.R.id.message);
        // The reason comes from the server with the balance filled in; if the balance is 1200, the
        // text ends "you have 1200.".
        assertEquals("You do not have enough points to redeem this reward. It costs 5000 points and you have " + before + ".",
                message.getText().toString());
        assertEquals(before, Screens.balance());
        assertFalse(detail.isFinishing());
        // Drains every started intent, so no attempt at all to open the redeemed screen can slip
        // through unnoticed.
        for (Intent next; (next = shadowOf(detail).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(next.getComponent()).contains("RedeemedRewardzActivity"));
        }
    }

    /** A redemption from the Redeemed tab: barcode, map, contact, the reward, back to the list. */
    @Test
    public void aRedemptionShowsItsBarcodePlaceContactAndReward() throws Exception {
        MainActivity main = Screens.logIn("alice@acme.example", "alice123");
        // Alice took the yoga pass (a one-time reward with a barcode) earlier.
        new OkHttpClient().newCall(new Request.Builder().url(AppTestSupport.backend().baseUrl() + "rewards/redemption/")
                .header("Authorization", application.MyApplication.getInstance().getAuthToken())
                .post(new FormBody.Builder().add("reward", "2").build()).build()).execute().close();
        main.findViewById(R.id.rewards).performClick();
        Screens.settle();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        Screens.settle();
        RecyclerView redeemedList = main.findViewById(R.id.rvAllRewards);
        row(redeemedList, "Yoga Class Pass").findViewById(R.id.ll_all_rewards).performClick();

        RedeemedRewardzActivity redeemed = Screens.follow(main, RedeemedRewardzActivity.class);
        assertEquals("Yoga Class Pass", text(redeemed, R.id.title));
        assertEquals(View.VISIBLE, redeemed.findViewById(R.id.ll_barcode).getVisibility());
        // A barcode reward shows the barcode and hides the coupon-code block.
        assertEquals(View.GONE, redeemed.findViewById(R.id.ll_coupon_code).getVisibility());

        redeemed.findViewById(R.id.cl_addrress).performClick();
        // The address row starts MapActivity with the place's coordinates and area in extras.
        Intent place = shadowOf(redeemed).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), place.getComponent().getClassName());
        assertEquals(1.282, place.getDoubleExtra("latitude", 0), 1e-6);
        // The area text keeps the trailing space the app builds it with.
        assertEquals("22 Club Street ", place.getStringExtra("area"));

        redeemed.findViewById(R.id.ll_contact).performClick();
        // The contact row starts a chooser; the mail intent itself is carried in its EXTRA_INTENT
        // extra.
        Intent mail = shadowOf(redeemed).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("desk@zenstudio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        redeemed.findViewById(R.id.tv_view_reward).performClick();
        LocalRewardDetailActivity detail = Screens.follow(redeemed, LocalRewardDetailActivity.class);
        assertEquals("Yoga Class Pass", text(detail, R.id.reward_title));
        // A one-time reward that has already been redeemed shows "Redeemed" on a disabled button.
        assertEquals("Redeemed", text(detail, R.id.btn_redeem));
        assertFalse(detail.findViewById(R.id.btn_redeem).isEnabled());
    }

    /** The extras Location Services fills into a geofence PendingIntent. */
    public static Intent geofenceEvent(int transition, String... ids) {
        // Each fence is written to a Parcel and marshalled to a byte array, the form the list
        // extra carries; every fence gets the same region and transition, and only the request id
        // differs.
        ArrayList<byte[]> fences = new ArrayList<>();
        for (String id : ids) {
            Geofence fence = new Geofence.Builder().setRequestId(id).setCircularRegion(1.2842, 103.8511, 100)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(transition).build();
            Parcel parcel = Parcel.obtain();
            ((android.os.Parcelable) fence).writeToParcel(parcel, 0);
            fences.add(parcel.marshall());
            // The bytes were already copied out by marshall, so the parcel can go back to the
            // pool.
            parcel.recycle();
        }
        return new Intent().putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences);
    }

    /** The rewards list stores and registers the reward fences; the host's events on them post the reward's notice. */
    @Test
    public void enteringARewardFencePostsANoticeThatOpensTheReward() throws Exception {
        MainActivity main = Screens.logIn("alice@acme.example", "alice123");
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier notices so the counts below start at zero.
        notices.cancelAll();
        main.findViewById(R.id.rewards).performClick();
        Screens.settle();
        // The rewards screen stores its fences as a JSON array in these preferences; if nothing
        // was stored, the empty default makes the JSONArray constructor throw.
        JSONArray fences = new JSONArray(app.getSharedPreferences(Constants.GEOFENCE_REWARDS, Context.MODE_PRIVATE)
                .getString(Constants.KEY_GEOFENCE_REWARDS, ""));
        String smoothie = null;
        for (int i = 0; i < fences.length(); i++) {
            // Finds the request id the app gave to the fence of reward 1, the smoothie voucher.
            if (fences.getJSONObject(i).getInt("rewardPk") == 1) smoothie = fences.getJSONObject(i).getString("geofenceRequestID");
        }
        // The stored array is the failure message, to show what was stored instead.
        assertNotNull(fences.toString(), smoothie);
        // With FLAG_NO_CREATE this returns null unless the app has already created a broadcast
        // PendingIntent for GeofenceReceiver, which proves the fences were registered.
        PendingIntent host = PendingIntent.getBroadcast(app, 0, new Intent(app, GeofenceReceiver.class), PendingIntent.FLAG_NO_CREATE);
        assertNotNull(host);

        // An exit, and a fence that is not stored, post nothing.
        host.send(app, 0, geofenceEvent(Geofence.GEOFENCE_TRANSITION_EXIT, smoothie));
        host.send(app, 0, geofenceEvent(Geofence.GEOFENCE_TRANSITION_ENTER, "fence-9"));
        Screens.settle();
        // Neither the exit nor the enter on an unstored fence may post anything.
        assertEquals(0, shadowOf(notices).getAllNotifications().size());

        host.send(app, 0, geofenceEvent(Geofence.GEOFENCE_TRANSITION_ENTER, smoothie));
        Screens.settle();
        Notification notice = shadowOf(notices).getAllNotifications().get(0);
        assertEquals("Smoothie Voucher", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("One free smoothie of your choice.", notice.extras.getString(Notification.EXTRA_TEXT));
        // The content intent is built from a stack of intents; the last one is the screen the
        // notice opens.
        Intent[] stack = shadowOf(notice.contentIntent).getSavedIntents();
        LocalRewardDetailActivity detail = Screens.open(LocalRewardDetailActivity.class, stack[stack.length - 1]);
        assertEquals("Smoothie Voucher", text(detail, R.id.reward_title));
        detail.findViewById(R.id.back_arrow).performClick();
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Back from a reward opened from a notice returns to the main screen at menu position 4,
        // the rewards drawer item.
        assertEquals(4, back.getIntExtra("menu_position", 0));

        // The service that Location Services may start instead posts its notice too.
        Intent rewardEvent = geofenceEvent(Geofence.GEOFENCE_TRANSITION_ENTER, "fence-2")
                .putExtra("rewardsName", "Yoga Class Pass").putExtra("rewardsDesc", "")
                .putExtra("rewardsDisplayImgUrl", "").putExtra("rewardsPushMessage", "Zen Studio is close by");
        // handleIntent runs the service's work right away on this thread.
        Robolectric.buildIntentService(RewardsGeofenceTransitionsIntentService.class, rewardEvent).create().handleIntent();
        List<String> titles = new ArrayList<>();
        for (Notification n : shadowOf(notices).getAllNotifications()) titles.add(n.extras.getString(Notification.EXTRA_TITLE));
        // Checks with contains because the smoothie notice posted earlier is still listed.
        assertTrue(titles.toString(), titles.contains("Yoga Class Pass"));
    }
}
