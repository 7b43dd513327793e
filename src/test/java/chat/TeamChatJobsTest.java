/*
 * Drives the team chat path from login onward. It builds the main screen without and then with a
 * chat key and checks the drawer's chat row each time. It then taps that row to open the chat
 * fragment, feeds chat pushes through the push service, and finally sends a new push token. The
 * chat key is set before the second MainActivity is built, because only that build shows the row.
 * Each push is a fresh service started with the messaging-event action and the extras the service
 * reads.
 */
package chat;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.applozic.mobicomkit.api.account.user.MobiComUserPreference;
import com.applozic.mobicomkit.api.notification.MobiComPushReceiver;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evvario.flab.R;
import dashboard.MainActivity;
import gcm.FCMListernerService;
import testsupport.AppTestSupport;
import utils.SharedDatabase;

@RunWith(RobolectricTestRunner.class)
public class TeamChatJobsTest {

    /**
     * Wraps Screens.logIn, which returns the intent the login screen started next. Both
     * MainActivity builds are started with that intent.
     */
    static Intent logIn(String email, String password) {
        return activity.Screens.logIn(email, password);
    }

    private static void chatPush(String message) {
        // Every push carries the same message key extra, and only the "message" text differs
        // between calls.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), FCMListernerService.class)
                .setAction(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra(MobiComPushReceiver.MESSAGE_KEY, "m1").putExtra("message", message);
        // A new service instance is created for every push, and the command is run at once on it.
        Robolectric.buildService(FCMListernerService.class, push).create().startCommand(0, 1);
    }

    @Test
    public void drawerOpensTeamChatListingPushesForTheUser() throws Exception {
        Intent next = logIn("alice@acme.example", "alice123");
        // Without a chat key the drawer has no team chat row.
        MainActivity plain = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The first build happens while no chat key is stored, so the row is GONE.
        assertEquals(View.GONE, plain.navigationDrawerFragment.getView().findViewById(R.id.ll_chat_team).getVisibility());

        SharedDatabase.getInstance(RuntimeEnvironment.getApplication()).setPreferenceValue("applozic_key", "acme-chat");
        // A second activity is built because the key is set after the first one was created.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View row = main.navigationDrawerFragment.getView().findViewById(R.id.ll_chat_team);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        // The chat fragment is added after the click rather than during it, so the test waits for
        // it by its tag.
        AppTestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("applozic_fragment") != null);
        ApplozicFragment chat = (ApplozicFragment) main.getSupportFragmentManager().findFragmentByTag("applozic_fragment");
        assertEquals("alice@acme.example", chat.tvChatUser.getText().toString());
        assertEquals(View.VISIBLE, chat.tvNoMessages.getVisibility());

        chatPush("Lunch at 12?");
        // A whitespace-only push sits between two real ones. Only two messages are expected, so a
        // blank text must never reach the list.
        chatPush(" ");
        chatPush("Yes, see you");
        AppTestSupport.waitFor(() -> chat.messages.size() == 2);
        // The sleep and the extra flush give a late third message time to arrive, so the exact
        // list check below would still catch it.
        Thread.sleep(200);
        AppTestSupport.waitFor(() -> true);
        assertEquals("[Lunch at 12?, Yes, see you]", chat.messages.toString());
        // The adapter's count must match the list, which shows the list view was refreshed and not
        // only the backing list.
        assertEquals(2, chat.lvMessages.getAdapter().getCount());

        // A new push token goes to the chat SDK for the signed-in chat user.
        Intent token = new Intent(main, FCMListernerService.class).setAction(FirebaseMessagingService.ACTION_NEW_TOKEN)
                .putExtra(FirebaseMessagingService.EXTRA_TOKEN, "token-2");
        Robolectric.buildService(FCMListernerService.class, token).create().startCommand(0, 3);
        // The token is read back through the chat SDK's own preference singleton. This shows the
        // service handed the token to the SDK.
        assertEquals("token-2", MobiComUserPreference.getInstance(main).getPushNotificationId());
    }
}
