/*
 * Robolectric tests that drive the account screens (login, forgot password, email update, default
 * and changed passwords) against the backend reached through the Screens and AppTestSupport
 * helpers, checking both where each screen routes and what lands in the backend's stored lists and
 * the device preferences. Each test starts from Screens.freshApp() and snapshots two seeded
 * accounts with keepUsers; the activation and password-change tests alter exactly those accounts,
 * and the snapshot puts them back after each test. Later steps in a test depend on earlier ones,
 * such as a stored token skipping the form, so the order of steps inside each test matters.
 */
package activity;

import static activity.Screens.logIn;
import static activity.Screens.loginScreen;
import static activity.Screens.shows;
import static activity.Screens.stored;
import static activity.Screens.type;
import static activity.Screens.waitToShow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

import application.MyApplication;
import com.evvario.flab.R;
import dashboard.MainActivity;
import gcm.RegistrationIntentService;
import healthstats.AddHealthStatsActivity;
import testsupport.AppTestSupport;
import torrelia.SetupTrackerActivity;
import utils.SharedDatabase;

/** Log in, forgot password, activation with a new email, default and changed passwords. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Undo action returned by keepUsers, set before each test and run after it.
     */
    private Runnable restore;

    @Before
    public void freshPreferences() {
        // Runs before keepUsers, so the account snapshot is taken after the app reset.
        Screens.freshApp();
        restore = Screens.keepUsers("dev@acme.example", "chitra@acme.example");
    }

    @After
    public void restoreAccounts() {
        // JUnit runs this even when a test fails, so a password or email changed halfway through
        // is still restored for the next test.
        restore.run();
    }

    private static SharedDatabase prefs() {
        // Reads the token, email, selected_tracker and last_sync_date values that login and the
        // typed commands write.
        return SharedDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Play services installed and current on the test device, as GoogleApiAvailability reports them there. */
    @Implements(value = GoogleApiAvailability.class, isInAndroidSdk = false)
    public static class ShadowPlayServicesPresent {
        /**
         * Only the first test installs this shadow, through its Config annotation.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            // Reporting success lets the login screen go on to start the push registration service
            // that the first test reads back.
            return ConnectionResult.SUCCESS;
        }
    }

    @Test
    @Config(shadows = ShadowPlayServicesPresent.class)
    public void logInStoresTheAccountAndRoutesByTheAnswer() {
        // The login screen starts the push registration; its broadcast hands the token to the login request.
        LoginActivity login = loginScreen();
        // The login screen's registration request is only recorded by Robolectric, so the test
        // takes it from the recorded start queue.
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        // Runs the service by hand, because a recorded startService call does not run the service
        // under Robolectric.
        Robolectric.buildService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
        // The service's broadcast sets fcmToken asynchronously; logging in before it arrives would
        // send the request without it.
        AppTestSupport.waitFor(() -> login.fcmToken != null);
        // The last argument ticks the privacy-policy box; the second test shows that false is
        // refused.
        type(login, "alice@acme.example", "alice123", true);
        // The login answer arrives asynchronously, so the test waits until a next screen is
        // recorded before taking it.
        AppTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        // Finds the backend's stored record for the account by its email field; get() throws if no
        // record matches, which fails the test.
        Object alice = Screens.<List<Object>>stored("users").stream().filter(u -> "alice@acme.example".equals(Screens.field(u, "email"))).findFirst().get();
        // Matching registration_id proves the token from the broadcast travelled with the login
        // request.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), Screens.field(alice, "registration_id"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Only checks that some token was stored, since its value is issued by the backend.
        assertFalse(prefs().getPreferenceValue("token", "").isEmpty());
        assertEquals("alice@acme.example", prefs().getPreferenceValue("email", ""));
        assertEquals("googlefit", prefs().getPreferenceValue("selected_tracker", ""));
        SharedPreferences loginInfo = RuntimeEnvironment.getApplication().getSharedPreferences(LoginActivity.LOGIN_PRFRNC, Context.MODE_PRIVATE);
        // The user name is kept under LOGIN_PRFRNC, yet the next assertion shows the password
        // never is.
        assertEquals("alice@acme.example", loginInfo.getString(LoginActivity.USER_NAME, ""));
        // The password is not kept on the device.
        assertFalse(loginInfo.contains(LoginActivity.USER_PWD));

        // A stored token skips the form: the next start goes straight on.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // setup() alone, with no typing, is enough to start MainActivity because the token saved
        // above is still present.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The email field is refilled from the stored user name.
        assertEquals("alice@acme.example", again.email.getText().toString());

        // A user with no tracker is sent to the tracker set-up.
        prefs().setPreferenceValue("token", "");
        // Clearing both the token and the tracker keeps the first account's values from deciding
        // where the second login routes.
        prefs().setPreferenceValue("selected_tracker", "");
        // logIn returns the intent of the screen started after the login answer.
        Intent setup = logIn("chitra@acme.example", "chitra123");
        assertEquals(SetupTrackerActivity.class.getName(), setup.getComponent().getClassName());
    }

    @Test
    public void logInRefusesEmptyFieldsUntickedPolicyAndWrongPassword() {
        // Live view of the backend's issued tokens; its size is compared at the end to show no
        // refusal issued one.
        Map<String, Integer> tokens = stored("tokens");
        int issued = tokens.size();
        LoginActivity login = loginScreen();

        // Refused before any request: no request spinner comes up.
        Dialog before = ShadowDialog.getLatestDialog();
        // Three refusals in a row: empty password, empty email, then a policy box left unticked.
        type(login, "ben@acme.example", "", true);
        type(login, "", "ben123", true);
        type(login, "ben@acme.example", "ben123", false);
        // Only the last refusal's message is awaited; the earlier ones leave no dialog either.
        waitToShow(login, login.getString(R.string.accept_privacy_policy));
        // The same latest dialog as before the three attempts means none of them opened the
        // request spinner, so each was refused on the device.
        assertSame(before, ShadowDialog.getLatestDialog());

        // A wrong password does reach the backend, whose refusal text is shown as it comes back.
        type(login, "ben@acme.example", "wrong", true);
        waitToShow(login, "Unable to log in with provided credentials.");
        assertNull(shadowOf(login).getNextStartedActivity());
        // Equal count shows the refused login issued no token.
        assertEquals(issued, tokens.size());
    }

    @Test
    public void forgotPasswordSendsTheRecoveryMail() {
        LoginActivity login = loginScreen();
        // The login screen opens the forgot-password screen with position 0, and the test reuses
        // that intent to build it.
        Screens.click(login, "Forgot password?");
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(0, intent.getIntExtra("position", -1));
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
        Map<String, Integer> resets = stored("passwordResets");
        int before = resets.size();

        // An address with no account is refused with incorrect_email_address and adds no reset.
        forgot.emailEditText.setText("nobody@acme.example");
        forgot.resetButton.performClick();
        waitToShow(forgot, forgot.getString(R.string.incorrect_email_address));

        forgot.emailEditText.setText("ben@acme.example");
        forgot.resetButton.performClick();
        // The reset answer comes back asynchronously; the screen keeps its dialog in alertDialog,
        // so the test polls that field.
        AppTestSupport.waitFor(() -> forgot.alertDialog != null && forgot.alertDialog.isShowing());
        assertTrue(shadowOf(forgot.alertDialog).getMessage().toString().contains("ben@acme.example"));
        // Exactly one reset is recorded for the known address.
        assertEquals(before + 1, resets.size());
    }

    @Test
    public void forgotPasswordTypedCommands() {
        // The typed commands read and change the app's base URL, so the app is first pointed at
        // the test backend.
        AppTestSupport.pointAppAtBackend();
        MyApplication app = MyApplication.getInstance();
        app.setBaseUrl(AppTestSupport.backend().baseUrl());
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();

        // Typed into the email field, this word shows the current base URL instead of asking for a
        // reset.
        forgot.emailEditText.setText("yyyyyy");
        forgot.resetButton.performClick();
        waitToShow(forgot, AppTestSupport.backend().baseUrl());

        // This word opens a server picker dialog; with the backend's URL set, Other server starts
        // checked.
        forgot.emailEditText.setText("xxxxxx");
        forgot.resetButton.performClick();
        AppTestSupport.waitFor(() -> true);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        RadioButton other = picker.findViewById(R.id.rbOtherServer);
        assertTrue(other.isChecked());
        ((RadioButton) picker.findViewById(R.id.rbFlabSGServer)).performClick();
        assertEquals("https://singapore-server.example/v8/", app.getBaseUrl());
        ((RadioButton) picker.findViewById(R.id.rbOtherServer)).performClick();
        // A typed URL without a trailing slash is refused: the picker stays open and shows the
        // reason.
        EditText url = picker.findViewById(R.id.etOtherServer);
        url.setText("http://127.0.0.1:9/api/v8");
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(picker.isShowing());
        assertTrue(shows(forgot, "Server URL must end with /"));
        // With the slash added, OK closes the picker and the typed URL becomes the base URL.
        url.setText("http://127.0.0.1:9/api/v8/");
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(picker.isShowing());
        assertEquals("http://127.0.0.1:9/api/v8/", app.getBaseUrl());

        // This word opens a dialog whose view is a single EditText for a date.
        forgot.emailEditText.setText("steps");
        forgot.resetButton.performClick();
        EditText date = (EditText) shadowOf(forgot.alertDialog).getView();
        // A one-digit month or day does not match YYYY-MM-DD and is refused with a toast.
        date.setText("2017-2-5");
        forgot.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> true);
        assertEquals("enter date in YYYY-MM-DD format", ShadowToast.getTextOfLatestToast());
        // The date dialog is reopened, and the view is read again from the new dialog.
        forgot.resetButton.performClick();
        date = (EditText) shadowOf(forgot.alertDialog).getView();
        date.setText("2017-12-25");
        forgot.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> true);
        // A well-formed date is saved as last_sync_date.
        assertEquals("2017-12-25", prefs().getPreferenceValue("last_sync_date", ""));
    }

    @Test
    public void inactiveUserActivatesWithNewEmailThenReplacesDefaultPassword() {
        // This seeded account logs in with its default password and is routed to
        // UpdateEmailActivity to give a new email first.
        Intent next = logIn("dev@acme.example", "welcome1");
        assertEquals(UpdateEmailActivity.class.getName(), next.getComponent().getClassName());
        // The controller is kept so the screen can be torn down after it finishes.
        org.robolectric.android.controller.ActivityController<UpdateEmailActivity> updateScreen =
                Robolectric.buildActivity(UpdateEmailActivity.class, next).setup();
        UpdateEmailActivity update = updateScreen.get();
        // An address with nothing after the @ is refused with enter_valid_email before any
        // request.
        update.etNewEmail.setText("dev.kumar@");
        update.findViewById(R.id.tv_save_password).performClick();
        waitToShow(update, update.getString(R.string.enter_valid_email));
        update.etNewEmail.setText("dev.kumar@acme.example");
        update.findViewById(R.id.tv_save_password).performClick();
        // Waits for the appcompat dialog that confirms the update, not the framework AlertDialog
        // used elsewhere.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // Its OK finishes the screen; once gone, its snackbar no longer holds the snackbar queue.
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(update::isFinishing);
        // Destroying the screen removes its snackbar, so later screens can show their own
        // messages.
        updateScreen.pause().stop().destroy();

        // Active now, still on the default password: after logging out, the details and password screen comes next.
        prefs().setPreferenceValue("token", "");
        // The account is now reached by its new email and still has the default password, which
        // routes to ChangeEmailAndPassword with defaultPassword set.
        Intent change = logIn("dev.kumar@acme.example", "welcome1");
        assertEquals(ChangeEmailAndPassword.class.getName(), change.getComponent().getClassName());
        assertTrue(change.getBooleanExtra("defaultPassword", false));
        ChangeEmailAndPassword screen = Robolectric.buildActivity(ChangeEmailAndPassword.class, change).setup().get();
        screen.etOldPassword.setText("welcome1");
        screen.etNewPassword.setText("devnew123");
        // A confirmation that differs from the new password is refused with
        // passwords_do_not_match.
        screen.etConfirmPassword.setText("devnew124");
        screen.tvSave.performClick();
        waitToShow(screen, screen.getString(R.string.passwords_do_not_match));
        screen.etConfirmPassword.setText("devnew123");
        screen.tvSave.performClick();
        // A successful change logs out asynchronously and starts LoginActivity.
        AppTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences loginInfo = RuntimeEnvironment.getApplication().getSharedPreferences(LoginActivity.LOGIN_PRFRNC, Context.MODE_PRIVATE);
        // The saved user name is the new email, and no password is kept.
        assertEquals("dev.kumar@acme.example", loginInfo.getString(LoginActivity.USER_NAME, ""));
        assertFalse(loginInfo.contains(LoginActivity.USER_PWD));

        // The new password now works, and this account is routed to AddHealthStatsActivity.
        assertEquals(AddHealthStatsActivity.class.getName(), logIn("dev.kumar@acme.example", "devnew123").getComponent().getClassName());
    }

    @Test
    public void changePasswordShowsTheServerRefusalThenLogsOut() {
        // The password screen needs a logged-in user, so the account logs in first.
        logIn("chitra@acme.example", "chitra123");
        // The backend refuses a wrong old password; its message is shown and no screen is started.
        ChangePasswordActivity refused = changePassword("wrong-old", "chitra456");
        assertTrue(shows(refused, "Your old password was entered incorrectly."));
        assertNull(shadowOf(refused).getNextStartedActivity());

        // A right old password logs out: LoginActivity starts and the stored token is emptied.
        ChangePasswordActivity changed = changePassword("chitra123", "chitra456");
        assertEquals(LoginActivity.class.getName(), shadowOf(changed).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", prefs().getPreferenceValue("token", ""));
        // Back to the seed password, through the same screen.
        logIn("chitra@acme.example", "chitra456");
        // The seed password is set back, so the next run finds the account as seeded; keepUsers
        // also restores it if this step fails.
        assertNotNull(shadowOf(changePassword("chitra456", "chitra123")).getNextStartedActivity());
    }

    /** Opens ChangePasswordActivity from the side menu's Settings row, and runs it until it logs out or shows a refusal. */
    private static ChangePasswordActivity changePassword(String old, String fresh) {
        // Reaches the password screen through the dashboard, as a user would.
        org.robolectric.android.controller.ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        // The drawer is used only after the dashboard answer has arrived.
        AppTestSupport.waitFor(() -> !main.getDashboardResponse().isEmpty());
        // The Settings row belongs to the navigation drawer fragment, so it is found in that
        // fragment's view.
        main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).requireView().findViewById(R.id.settings).performClick();
        // Settings loads asynchronously, so the test waits for its change-password row to appear.
        AppTestSupport.waitFor(() -> main.findViewById(R.id.tv_change_password) != null);
        main.findViewById(R.id.tv_change_password).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The dashboard is destroyed before the next screen is built, so both are never live at
        // once.
        mainScreen.pause().stop().destroy();
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        screen.etOldPassword.setText(old);
        screen.etNewPassword.setText(fresh);
        // Confirmation always equals the new password, so only the backend can refuse.
        screen.etConfirmPassword.setText(fresh);
        screen.tvSave.performClick();
        // Waits for either outcome, a started LoginActivity or the refusal message, and the caller
        // checks which one happened.
        AppTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null
                || shows(screen, "Your old password was entered incorrectly."));
        return screen;
    }
}
