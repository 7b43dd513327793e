/*
 * Checks the health stats screen and the weigh-in form that adds a record against the backend's
 * latest stat record, which latest reads straight from the API. save fills height and weight and
 * taps save. Each refused entry is proven by the latest record's pk staying the same.
 */
package healthstats;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import activity.LoginActivity;
import com.evvario.flab.R;
import testsupport.AppTestSupport;
import torrelia.TrackerJobsTest;

/** Health stats screen and adding a weigh-in. */
@RunWith(RobolectricTestRunner.class)
public class HealthStatsJobsTest {

    private static JsonObject latest() {
        return JsonParser.parseString(TrackerJobsTest.api("GET", "user-stat/latest/")).getAsJsonObject();
    }

    private static void save(AddHealthStatsActivity add, String height, String weight) {
        ((EditText) add.findViewById(R.id.height)).setText(height);
        ((EditText) add.findViewById(R.id.weight)).setText(weight);
        add.findViewById(R.id.save).performClick();
        AppTestSupport.waitFor(() -> true);
    }

    @Test
    public void statsScreenShowsLatestAndAddsWeighInButRefusesWeightOutOfRange() {
        TrackerJobsTest.apiLogIn("ben@acme.example", "ben123");
        LoginActivity.isFromLogin = false;
        HealthStatsActivity stats = Robolectric.buildActivity(HealthStatsActivity.class).setup().get();
        TextView bmi = stats.findViewById(R.id.bmi);
        // The BMI view fills once the screen's fetch completes, so the test waits for non-empty
        // text before comparing it with the server's value.
        AppTestSupport.waitFor(() -> bmi.getText().length() > 0);
        assertEquals(latest().get("bmi").getAsString(), bmi.getText().toString());

        stats.findViewById(R.id.edit).performClick();
        Intent addIntent = shadowOf(stats).getNextStartedActivity();
        AddHealthStatsActivity add = Robolectric.buildActivity(AddHealthStatsActivity.class, addIntent).setup().get();
        // The current latest pk is the baseline: a new record gets a new pk, so an unchanged pk
        // means nothing was saved.
        String before = latest().get("pk").getAsString();

        // A weight over 500 kg is refused on the phone: nothing is sent.
        save(add, "1.78", "650");
        // 650 is over the 500 kg limit, so the form shows enter_correct_weight and sends nothing.
        assertEquals(add.getString(R.string.enter_correct_weight), ShadowToast.getTextOfLatestToast());
        assertEquals(before, latest().get("pk").getAsString());
        // A lone "." is no weight: the screen stays and nothing is sent.
        save(add, "1.78", ".");
        assertEquals(before, latest().get("pk").getAsString());

        save(add, "1.78", "82.5");
        // A successful save starts the stats screen again, and waiting for that start means the
        // server has answered.
        AppTestSupport.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        assertEquals(HealthStatsActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        JsonObject now = latest();
        assertNotEquals(before, now.get("pk").getAsString());
        assertEquals(82.5, now.get("weight").getAsDouble(), 0.001);
        // 82.5 kg over 1.78 m squared (3.1684) gives about 26.04, inside the 0.05 tolerance of
        // 26.0.
        assertEquals(26.0, now.get("bmi").getAsDouble(), 0.05);

        HealthStatsActivity again = Robolectric.buildActivity(HealthStatsActivity.class).setup().get();
        TextView bmi2 = again.findViewById(R.id.bmi);
        AppTestSupport.waitFor(() -> bmi2.getText().length() > 0);
        assertEquals(now.get("bmi").getAsString(), bmi2.getText().toString());
        // Only height and weight were entered, and the fresh screen shows the body fat as 0.0 %.
        assertEquals("0.0 %", ((TextView) again.findViewById(R.id.bodyfat)).getText().toString());
    }
}
