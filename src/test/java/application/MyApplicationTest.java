package application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.ixsanex.sdk.IxsanexManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.SharedDatabase;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void onCreateSetsUpTheWholeApplication() {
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
        SharedDatabase.getInstance(app).setPreferenceValue("token", "abc");

        assertEquals("Token  abc ", app.getHeaderMap().get("Authorization"));
    }
}
