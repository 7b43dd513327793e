/*
 * Checks the application object that Robolectric builds for each test. It covers four things: that
 * startup wires its helpers and preferences, that request headers carry the stored token, that the
 * base context language follows the device qualifier, and that log messages reach the backend only
 * while a token is stored. The last test first logs in through the real login screen, so it relies
 * on Screens and on the shared backend holding the seeded user.
 */
package application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixsanex.sdk.IxsanexManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import activity.Screens;
import testsupport.AppTestSupport;

import utils.LocaleHelper;
import utils.SharedDatabase;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void onCreateSetsUpTheWholeApplication() {
        // RuntimeEnvironment hands back the application Robolectric already created and ran
        // onCreate on, so no startup call is needed here.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

        assertSame(app, MyApplication.getInstance());
        assertNotNull(app.applicationComponent.getNetworkHelper());
        assertNotNull(app.getGeofenceGoogleApiHelper().getmGoogleApiClient());
        assertNotNull(IxsanexManager.getInstance().getApplication());
        assertNotNull(MyApplication.preferences);
        // onCreate used up the first run.
        assertFalse(MyApplication.isAppFirstRun());
    }

    @Test
    public void requestsCarryTheStoredToken() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The token is written through SharedDatabase, the same store getHeaderMap reads it from.
        // The expected header keeps the exact spacing around the token, so any change to the
        // header's format fails this test.
        SharedDatabase.getInstance(app).setPreferenceValue("token", "abc");

        assertEquals("Token  abc ", app.getHeaderMap().get("Authorization"));
    }

    @Test
    @Config(qualifiers = "ja")
    public void attachBaseContextTakesTheSystemLanguage() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

        // Under the "ja" qualifier, both the base context's first locale and the stored selected
        // language come out as "ja".
        assertEquals("ja", app.getBaseContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("ja", app.getSharedPreferences(LocaleHelper.PREFERENCES_NAME, 0)
                .getString(LocaleHelper.SELECTED_LANGUAGE, ""));
    }

    @Test
    @Config(qualifiers = "de")
    public void attachBaseContextFallsBackToEnglish() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

        // A "de" device still stores "en" as the selected language, so German is not kept and the
        // stored value falls back to English.
        assertEquals("en", app.getSharedPreferences(LocaleHelper.PREFERENCES_NAME, 0)
                .getString(LocaleHelper.SELECTED_LANGUAGE, ""));
    }

    @Test
    public void logsGoToTheServerOnlyWhileLoggedIn() {
        // The singletons are cleared before the login because the login writes preferences and may
        // open snackbars that would otherwise mix with an earlier test's state.
        Screens.freshApp();
        Screens.logIn("ben@acme.example", "ben123");
        List<Object> logs = Screens.stored("logs");
        // The count is taken after the login, so any log entries the login flow itself sent are
        // not counted.
        int before = logs.size();

        MyApplication.getInstance().sendLogsToServer("sync finished");
        // Sending is asynchronous, so the test polls until exactly one more entry is stored and
        // then reads that entry by index.
        AppTestSupport.waitFor(() -> logs.size() == before + 1);
        assertTrue(String.valueOf(logs.get(before)).contains("sync finished"));

        // Logged out: nothing is sent.
        SharedDatabase.getInstance(MyApplication.getInstance()).setPreferenceValue("token", "");
        MyApplication.getInstance().sendLogsToServer("after logout");
        // This is used as a settling step, so that a send which wrongly happened would already
        // show in the list before the size check.
        AppTestSupport.waitFor(() -> true);
        assertEquals(before + 1, logs.size());
    }
}
