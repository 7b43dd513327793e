/*
 * Drives the app's push handling end to end under Robolectric. push feeds one data message into
 * the messaging service and collects what the notification manager then holds. tap rebuilds the
 * activity that the first notification's content intent names. notificationState asks the backend
 * for a notification's read state. The first test sends four pushes in one logged-in session, all
 * for notification 4, so that notification's state carries over from step to step. The static
 * NotificationFragment flag decides whether the push screen marks a notification read itself. The
 * second test covers a missing login token and token registration.
 */
package gcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evvario.flab.R;
import constants.Constants;
import dashboard.MainActivity;
import fragment.LocalEventDetailViewActivity;
import fragment.LocalRewardDetailActivity;
import notifications.NotificationFragment;
import testsupport.AppTestSupport;
import utils.SharedDatabase;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The flag is static, and the first test sets it to true, so a value left behind would
        // change whether the push screen marks notifications read.
        NotificationFragment.isFromNotificationFragment = false;
    }

    private void logIn(String email, String password) {
        activity.Screens.logIn(email, password);
    }

    /** Delivers one data message to the app's messaging service; returns the notifications posted. */
    private List<Notification> push(String... keyValues) {
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The manager was just cleared, so the list returned below holds only what this one
        // message posted. The intent carries the Firebase messaging action, as a delivered message
        // would.
        Intent message = new Intent(app, FCMListernerService.class).setAction(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        // Arguments are read as key, value pairs into string extras. An odd count makes the read
        // of the last value run past the array and throw.
        for (int i = 0; i < keyValues.length; i += 2) message.putExtra(keyValues[i], keyValues[i + 1]);
        // Runs the service through create and startCommand with this message, as the system would
        // start it for a delivered push.
        Robolectric.buildService(FCMListernerService.class, message).create().startCommand(0, 1);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Opens the push screen as a tap on the notification does. */
    private PushScreenActivity tap(List<Notification> posted) {
        // Only the first posted notification is used, and an empty list makes get(0) throw. The
        // shadow returns the intent saved inside the PendingIntent, which is what a tap would
        // start.
        Intent opened = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(PushScreenActivity.class.getName(), opened.getComponent().getClassName());
        // setup takes the activity through create, start and resume with the notification's
        // intent, so its extras reach the screen as on a real tap.
        PushScreenActivity screen = Robolectric.buildActivity(PushScreenActivity.class, opened).setup().get();
        AppTestSupport.waitFor(() -> true);
        return screen;
    }

    private int notificationState(int pk) throws Exception {
        // Sends the token that the login stored. When none is stored, the empty default is sent.
        String token = SharedDatabase.getInstance(app).getPreferenceValue("token", "");
        HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.backend().baseUrl() + "notifications/").openConnection();
        c.setRequestProperty("Authorization", "Token " + token);
        // getInputStream throws on an error status, so a rejected request fails the test instead
        // of returning -1.
        try (InputStream in = c.getInputStream()) {
            JSONObject body = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONArray all = body.getJSONArray("results");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getInt("pk") == pk) return all.getJSONObject(i).getInt("state");
            }
        }
        // -1 means no listed notification had that pk.
        return -1;
    }

    @Test
    public void pushesOpenTheScreenThatMarksThemReadAndRoutes() throws Exception {
        logIn("ben@acme.example", "ben123");

        // Reward push, reached from the notification list: routes to the reward, leaving the marking to the list.
        NotificationFragment.isFromNotificationFragment = true;
        // The flag is set before the tap, as if the list had opened the screen. The push names
        // reward 5 and no event.
        PushScreenActivity reward = tap(push("pk", "4", "message", "New reward", "event", "0", "reward", "5"));
        // The screen clears the flag once it has read it. That is why the later pushes in this
        // test are handled as direct taps.
        assertFalse(NotificationFragment.isFromNotificationFragment);
        // State 0 shows the screen left notification 4 as it was.
        assertEquals(0, notificationState(4)); // the list marks what it opens
        reward.buttonDashboard.performClick();
        Intent rewardIntent = shadowOf(reward).getNextStartedActivity();
        assertEquals(LocalRewardDetailActivity.class.getName(), rewardIntent.getComponent().getClassName());
        assertEquals(5, rewardIntent.getIntExtra("pk", 0));

        // Event push, after that visit to the list: the screen marks it read, loads the events and opens the one named.
        List<Notification> posted = push("pk", "4", "message", "Yoga moved", "event", "1", "reward", "0", "badge_counter", "3");
        // A badge_counter is sent too, and the message still posts exactly one notification.
        assertEquals(1, posted.size());
        PushScreenActivity screen = tap(posted);
        assertEquals("Yoga moved", screen.pushDetailTextView.getText().toString());
        // The event lookup finishes later, so the test waits for iseventFound before reading the
        // button label that depends on it.
        AppTestSupport.waitFor(() -> screen.iseventFound);
        assertEquals(screen.getString(R.string.label_go_to_event), screen.buttonDashboard.getText().toString());
        // Notification 4 is now in state 1: with the flag cleared, the screen marked it read
        // itself.
        assertEquals(1, notificationState(4));
        screen.buttonDashboard.performClick();
        Intent event = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocalEventDetailViewActivity.class.getName(), event.getComponent().getClassName());
        // The event detail receives the event as a JSON string, and its pk matches the event 1
        // named in the push.
        assertEquals(1, new JSONObject(event.getStringExtra("event_json")).getInt("pk"));

        // Plain pushes: a link opens in a viewer, without one the dashboard opens.
        PushScreenActivity link = tap(push("pk", "4", "message", "Read this", "event", "0", "reward", "0", "url", "https://news.example/a"));
        // With a url and no event or reward, the button reads read_more, and its click starts an
        // intent whose data is that url.
        assertEquals(link.getString(R.string.read_more), link.buttonDashboard.getText().toString());
        link.buttonDashboard.performClick();
        assertEquals("https://news.example/a", shadowOf(link).getNextStartedActivity().getDataString());
        PushScreenActivity plain = tap(push("pk", "4", "message", "Hello", "event", "0", "reward", "0"));
        plain.buttonDashboard.performClick();
        // With no url, event or reward, the button falls back to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(plain).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutLoginNoNotificationAndTheTokenIsBroadcast() throws Exception {
        // An empty stored token means no user is logged in.
        SharedDatabase.getInstance(app).setPreferenceValue("token", "");
        // A message with a pk but no token posts nothing.
        assertTrue(push("pk", "4", "message", "Hi", "event", "0", "reward", "0").isEmpty());
        // A message without "pk" posts the fixed test notification.
        assertEquals(1, push("message", "no pk").size());

        // A one-element array lets the anonymous receiver hand the token back, because captured
        // locals must be effectively final.
        String[] token = {null};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                token[0] = intent.getStringExtra(Constants.FCM_TOKEN);
            }
        }, new IntentFilter(Constants.FCM_REGISTRATION_COMPLETE));
        Robolectric.buildIntentService(RegistrationIntentService.class, new Intent(app, RegistrationIntentService.class)).create().startCommand(0, 1);
        // A non-null value means the broadcast has arrived, and the check after it rejects a blank
        // token.
        AppTestSupport.waitFor(() -> token[0] != null);
        assertFalse(token[0].isEmpty());
    }
}
