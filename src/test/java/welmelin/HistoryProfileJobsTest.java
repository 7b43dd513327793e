/*
 * Robolectric tests that drive the activity history screen and the local profile with its edit
 * screen, checking what the views show against figures the tests work out from the same history
 * endpoint through TrackerJobsTest.api. Each test logs in through the API first, then builds the
 * real activity and waits for its views to fill. The profile test changes server state, a user's
 * tracker and profile fields, and sets it back in finally blocks so later tests see the seeded
 * values.
 */
package welmelin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import activity.Screens;
import com.evvario.flab.R;
import dashboard.MainActivity;
import fragment.LocalProfileActivity;
import model.ActivityHistoryModel;
import testsupport.AppTestSupport;
import torrelia.TrackerJobsTest;
import utilities.CalendarUtility;

/** Activity history and profile with its edit screen. */
@RunWith(RobolectricTestRunner.class)
public class HistoryProfileJobsTest {

    /**
     * Sends the same from and to date strings the screen holds, so the reply covers exactly the
     * range the screen shows.
     */
    private static ActivityHistoryModel serverHistory(String from, String to) {
        return new Gson().fromJson(TrackerJobsTest.api("POST", "history/?from_date=" + from + "&to_date=" + to), ActivityHistoryModel.class);
    }

    /**
     * Expected header total: the points of every activity on every day of the range, e.g. days
     * holding 10 and 5 points and 3 points give 18.
     */
    private static int serverPoints(String from, String to) {
        ActivityHistoryModel m = serverHistory(from, to);
        int sum = 0;
        for (ActivityHistoryModel.HistoryDatum d : m.getHistoryData()) {
            for (ActivityHistoryModel.HistoryDatum.Activity a : d.getActivities()) sum += a.getPoints();
        }
        return sum;
    }

    private static void layOut(View view) {
        // EXACTLY specs give the hierarchy a fixed 1000 by 2000 size without a real window, so
        // pages and lists under the fragment are measured and laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 2000);
        // A condition that is already true, so this is a single call of AppTestSupport.waitFor
        // after the layout pass.
        AppTestSupport.waitFor(() -> true);
    }

    @Test
    public void historyShowsWeekAndMonthAndMovesWithArrows() {
        TrackerJobsTest.apiLogIn("alice@acme.example", "alice123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drawer position 5 must lead to ActivityHistoryFragment in R.id.container; the next line
        // waits for exactly that.
        main.onNavigationDrawerItemSelected(5, 0, "");
        AppTestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ActivityHistoryFragment);
        ActivityHistoryFragment history = (ActivityHistoryFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // The adapter is only set once the fragment has its data, so layout before this point
        // would have no pages.
        AppTestSupport.waitFor(() -> history.adapter != null);
        layOut(history.getView());
        String points = main.getString(R.string.points);

        // Week tab: the header totals the week's points; the page lists its days.
        assertTrue(history.isWeekVisible);
        int week = serverPoints(history.weekStartDate, history.weekEndDate);
        // A positive total keeps the header check from passing on an empty week that shows 0
        // points.
        assertTrue(week > 0);
        assertEquals(week + " " + points, history.tvPoints.getText().toString());
        // Page 0 of the adapter is the week page; page 1, read below, is the month page.
        FragmentWeekData weekPage = (FragmentWeekData) history.adapter.getItem(0);
        assertTrue(weekPage.rvActivityHistory.getAdapter().getItemCount() > 0);

        // Month tab.
        history.viewPager.setCurrentItem(1, false);
        // setCurrentItem(1, false) switches at once without scrolling; the new page is laid out
        // before its list is read.
        layOut(history.getView());
        assertFalse(history.isWeekVisible);
        assertTrue(((FragmentMonthData) history.adapter.getItem(1)).rvActivityHistory.getAdapter().getItemCount() > 0);
        String thisMonth = history.tvDate.getText().toString();
        assertEquals(serverPoints(history.monthStartDate, history.monthEndDate) + " " + points, history.tvPoints.getText().toString());

        // The right arrow cannot go past the current month: nothing is asked for.
        String start = history.monthStartDate;
        history.ivArrowRight.performClick();
        // Start date and header text both unchanged show the click at the current month was
        // ignored.
        assertEquals(start, history.monthStartDate);
        assertEquals(thisMonth, history.tvDate.getText().toString());

        // The left arrow loads the month before.
        activity.TabViewPagerAdapter before = history.adapter;
        history.ivArrowLeft.performClick();
        // The fragment puts in a new adapter once the earlier month has loaded, so a changed
        // reference marks the end of the reload.
        AppTestSupport.waitFor(() -> history.adapter != before);
        layOut(history.getView());
        assertNotEquals(start, history.monthStartDate);
        assertNotEquals(thisMonth, history.tvDate.getText().toString());
        assertEquals(serverPoints(history.monthStartDate, history.monthEndDate) + " " + points, history.tvPoints.getText().toString());
    }

    @Test
    public void profileShowsUserAndEditsSaveButNotWithoutFirstName() throws Exception {
        TrackerJobsTest.apiLogIn("chitra@acme.example", "chitra123");
        // Chitra has no tracker, which the server may leave out of the reply.
        Object chitra = Screens.<List<Object>>stored("users").stream().filter(u -> "chitra@acme.example".equals(Screens.field(u, "email"))).findFirst().get();
        // The tracker field is read by reflection on the stored user; null mimics a reply without
        // a tracker and is set back to an empty string once the profile has loaded.
        Field tracker = chitra.getClass().getDeclaredField("tracker");
        tracker.setAccessible(true);
        tracker.set(chitra, null);
        LocalProfileActivity profile;
        try {
            profile = Robolectric.buildActivity(LocalProfileActivity.class).setup().get();
            // Both the step list and the name are filled by the profile load, so waiting on both
            // avoids reading half-loaded views.
            AppTestSupport.waitFor(() -> profile.listSteps != null && ((TextView) profile.findViewById(R.id.username)).getText().length() > 0);
        } finally {
            tracker.set(chitra, "");
        }
        TextView name = profile.findViewById(R.id.username);
        assertEquals("Chitra Rao", name.getText().toString());

        // The week's bars stand under their weekdays, Monday first: a day's steps are added up, a day without keeps 0.
        CalendarUtility days = new CalendarUtility();
        ActivityHistoryModel week = serverHistory(days.getWeekStartDate(), days.getWeekEndDate());
        // Seven zeros, one per weekday; index i is the i-th day of the history reply, e.g. steps
        // of 3000 and 2000 on day 0 give 5000 there, and a day with no steps activity stays 0.
        List<Integer> byDay = new ArrayList<>(Collections.nCopies(7, 0));
        for (int i = 0; i < 7; i++) {
            for (ActivityHistoryModel.HistoryDatum.Activity a : week.getHistoryData().get(i).getActivities()) {
                // The source is compared ignoring case and only steps activities count; other
                // activities on the same day are left out.
                if ("steps".equalsIgnoreCase(a.getSource())) byDay.set(i, byDay.get(i) + a.getAmount());
            }
        }
        assertEquals(byDay, profile.listSteps);

        // The month shows its highest day of steps, days without any activity included.
        int highest = 0;
        for (ActivityHistoryModel.HistoryDatum d : serverHistory(days.getMonthStartDate(), days.getMonthEndDate()).getHistoryData()) {
            for (ActivityHistoryModel.HistoryDatum.Activity a : d.getActivities()) {
                // The maximum is taken over single steps activities, e.g. amounts 4000 and 7000 in
                // the month give 7000.
                if ("steps".equalsIgnoreCase(a.getSource())) highest = Math.max(highest, a.getAmount());
            }
        }
        profile.btnChartMonth.performClick();
        // The month chart replaces listSteps with a list whose size is not 7, so a changed size
        // marks the month data as loaded.
        AppTestSupport.waitFor(() -> profile.listSteps.size() != 7);
        assertEquals(String.valueOf(highest), profile.tvHighestSteps.getText().toString());
        assertEquals("8 Cross Street, Singapore", ((TextView) profile.findViewById(R.id.tv_address_user)).getText().toString());
        assertEquals("\"Eat clean, train mean\"", ((TextView) profile.findViewById(R.id.tv_mantra)).getText().toString());

        profile.findViewById(R.id.edit).performClick();
        // The edit button only starts an intent; the test takes it from the shadow and builds
        // EditProfileActivity with it so the edit screen gets the same extras.
        Intent editIntent = shadowOf(profile).getNextStartedActivity();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, editIntent).setup().get();
        assertEquals("Chitra", edit.etFirstName.getText().toString());
        assertFalse(edit.switchVisibility.isChecked());
        try {
            // No first name: refused on the phone.
            edit.etFirstName.setText("");
            edit.tvSave.performClick();
            assertEquals(edit.getString(R.string.please_enter_first_name), edit.etFirstName.getError().toString());
            // The server still has first name Chitra, showing the refused save sent nothing.
            assertTrue(TrackerJobsTest.api("GET", "users/current/").contains("\"first_name\":\"Chitra\""));

            // PUT users/current/ with the fields, then PATCH for the visibility.
            edit.etFirstName.setText("Chitra");
            edit.etAddress.setText("1 Test Road");
            edit.etFitnessMantra.setText("Keep moving");
            edit.switchVisibility.setChecked(true);
            edit.tvSave.performClick();
            // The edit screen finishes after a successful save, which is the signal that both
            // requests are done.
            AppTestSupport.waitFor(edit::isFinishing);
            assertEquals(edit.getString(R.string.message_data_saved), ShadowToast.getTextOfLatestToast());
            String saved = TrackerJobsTest.api("GET", "users/current/");
            assertTrue(saved, saved.contains("\"address\":\"1 Test Road\"") && saved.contains("\"fitness_mantra\":\"Keep moving\"")
                    && saved.contains("\"publicly_visible\":true"));
        } finally {
            // Restores the seeded address, mantra and visibility; the first name needs no restore
            // because the refused save left it unchanged and the later save sends Chitra again.
            TrackerJobsTest.api("PUT", "users/current/?address=8%20Cross%20Street,%20Singapore&fitness_mantra=Eat%20clean,%20train%20mean&publicly_visible=false");
        }
    }
}
