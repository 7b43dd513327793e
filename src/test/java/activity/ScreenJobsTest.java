/*
 * Robolectric tests for screens reached from the dashboard and the menu: onboarding, event
 * feedback, challenge details with the image viewer, and the self-reporting card. Each test starts
 * from Screens.freshApp(), and keepLists snapshots the backend's check-in and answer lists, which
 * the feedback test grows, so that they are restored after each test. The feedback test builds its
 * input by calling the backend over HTTP with the auth token left by logIn, then edits that JSON
 * to cover shorter questionnaires.
 */
package activity;

import static activity.Screens.field;
import static activity.Screens.logIn;
import static activity.Screens.stored;
import static activity.Screens.waitToShow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import application.MyApplication;
import braneno.OnBoardingActivity;
import com.evvario.flab.R;
import dashboard.MainActivity;
import testsupport.AppTestSupport;
import utilities.ImageZoomActivity;

/** Screens opened from the dashboard and the menu. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

    /**
     * Undo action for the check-in and answer lists, run after each test.
     */
    private Runnable restore;

    @Before
    public void freshPreferences() {
        Screens.freshApp();
        restore = Screens.keepLists("checkins", "answers");
    }

    @After
    public void restoreEvents() {
        // Runs even when a test fails, so no check-in or answer outlasts the test.
        restore.run();
    }

    @Test
    public void onBoardingPagesLeadToLogin() {
        OnBoardingActivity onBoarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        // The pager has three pages; Get started is hidden on the middle page and shown on the
        // last.
        assertEquals(3, onBoarding.viewPager.getAdapter().getCount());
        onBoarding.viewPager.setCurrentItem(1);
        assertEquals(View.GONE, onBoarding.btnGetStarted.getVisibility());
        onBoarding.viewPager.setCurrentItem(2);
        assertEquals(View.VISIBLE, onBoarding.btnGetStarted.getVisibility());
        // Get started opens LoginActivity and finishes onboarding so it is not returned to.
        onBoarding.btnGetStarted.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(onBoarding).getNextStartedActivity().getComponent().getClassName());
        assertTrue(onBoarding.isFinishing());
    }

    private static EventFeedbackActivity feedbackScreen(JSONArray pending) {
        // The feedback screens read the pending questionnaires as a JSON string in
        // question_feedback_array.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventFeedbackActivity.class)
                .putExtra("question_feedback_array", pending.toString());
        return Robolectric.buildActivity(EventFeedbackActivity.class, intent).setup().get();
    }

    @Test
    public void eventFeedbackIsAnsweredAndPosted() throws Exception {
        // Logging in stores the auth token that the direct HTTP calls below send.
        logIn("ben@acme.example", "ben123");
        String pending = pendingFeedbackAfterCheckIn(1);

        // A questionnaire that ends on an option question posts the chosen option.
        JSONArray optionsOnly = new JSONArray(pending);
        // questions is the live array inside optionsOnly, so the removals below change what
        // feedbackScreen is given.
        JSONArray questions = optionsOnly.getJSONObject(0).getJSONObject("feedback_questionnaire").getJSONArray("questions");
        // Removing the second question leaves a questionnaire whose last question is an option
        // one.
        questions.remove(1);
        // Nested snapshot of answers, undone below so this extra post does not count in the later
        // before count.
        Runnable undo = Screens.keepLists("answers");
        EventFeedbackActivity optionLast = feedbackScreen(optionsOnly);
        // Selects the item at position 1, whose reply is It was fine.
        optionLast.optionList.performItemClick(optionLast.optionList.getChildAt(1), 1, 1);
        optionLast.nextButton.performClick();
        AppTestSupport.waitFor(() -> shadowOf(optionLast).peekNextStartedActivity() != null);
        List<Object> posted = stored("answers");
        assertEquals("It was fine", field(posted.get(posted.size() - 1), "reply"));
        // Restores the answers list to its state before the option-only post.
        undo.run();
        // No questions at all: the screen opens and asks for a choice.
        questions.remove(0);
        EventFeedbackActivity none = feedbackScreen(optionsOnly);
        none.nextButton.performClick();
        // Next with no choice only shows select_option.
        assertEquals(none.getString(R.string.select_option), ShadowToast.getTextOfLatestToast());

        // Counted after the undo, so only the full run below adds to it.
        int before = Screens.<List<Object>>stored("answers").size();
        // The intro gets the unedited pending string, so both questions are asked.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EventFeedBackStartUpActivity.class)
                .putExtra("question_feedback_array", pending);
        EventFeedBackStartUpActivity intro = Robolectric.buildActivity(EventFeedBackStartUpActivity.class, start).setup().get();
        assertEquals("Lunchtime Yoga", intro.eventName.getText().toString());
        intro.nextButton.performClick();
        // The intro starts EventFeedbackActivity, and the test builds it from that intent.
        Intent next = shadowOf(intro).getNextStartedActivity();
        EventFeedbackActivity feedback = Robolectric.buildActivity(EventFeedbackActivity.class, next).setup().get();
        assertEquals("How did you like the session?", feedback.questionText.getText().toString());

        feedback.nextButton.performClick();
        // Next with no option chosen is refused with select_option.
        assertEquals(feedback.getString(R.string.select_option), ShadowToast.getTextOfLatestToast());
        ListView options = feedback.optionList;
        options.performItemClick(options.getChildAt(1), 1, 1);
        feedback.nextButton.performClick();
        // Back to the first question, a new choice replaces the answer given there.
        feedback.previousButton.performClick();
        feedback.optionList.performItemClick(feedback.optionList.getChildAt(0), 0, 0);
        feedback.nextButton.performClick();
        // The second question takes free text in generalFeedback.
        assertEquals("Anything we could do better?", feedback.questionText.getText().toString());
        feedback.generalFeedback.setText("More mats, please");
        feedback.nextButton.performClick();

        // Submitting is asynchronous and ends on MainActivity with message_feedback_submitted.
        AppTestSupport.waitFor(() -> shadowOf(feedback).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
        assertEquals(feedback.getString(R.string.message_feedback_submitted), ShadowToast.getTextOfLatestToast());
        List<Object> answers = stored("answers");
        Object last = answers.get(answers.size() - 1);
        assertEquals("More mats, please", field(last, "reply"));
        // The first answer posted is Loved it, the replacing choice, not It was fine.
        assertEquals("Loved it", field(answers.get(answers.size() - 2), "reply"));
        // Exactly two answers, one per question, confirm the replaced choice was not posted as
        // well.
        assertEquals(before + 2, answers.size());
    }

    /** Checks the user in to the event and returns the dashboard's events_pending_feedback, as the steps dashboard passes it on. */
    private static String pendingFeedbackAfterCheckIn(int event) throws Exception {
        String base = AppTestSupport.backend().baseUrl();
        String auth = MyApplication.getInstance().getAuthToken();
        OkHttpClient http = new OkHttpClient();
        // force set to successful makes the backend accept the check-in for the given event.
        Request checkIn = new Request.Builder().url(base + "event-checkin/").header("Authorization", auth)
                .post(new FormBody.Builder().add("event", String.valueOf(event)).add("force", "successful").build()).build();
        // The response is closed unread; only its effect on the backend matters.
        http.newCall(checkIn).execute().close();
        // The same dashboard request the app makes, whose answer lists the events awaiting
        // feedback.
        Request dashboard = new Request.Builder().url(base + "total-points/").header("Authorization", auth)
                .post(new FormBody.Builder().build()).build();
        // try-with-resources closes the response once the array has been read.
        try (Response response = http.newCall(dashboard).execute()) {
            return new JSONObject(response.body().string()).getJSONArray("events_pending_feedback").toString();
        }
    }

    @Test
    public void challengeDetailsShowTheListExtrasAndZoomTheImage() {
        // Points the app at the backend so the image URL below and the logo path resolve against
        // it.
        AppTestSupport.pointAppAtBackend();
        String image = AppTestSupport.backend().imageBaseUrl() + "media/challenges/steps.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChallengeDetailsActivity.class)
                .putExtra("challenge_status", "ongoing")
                .putExtra("challenge_name", "Step Up May")
                .putExtra("challenge_start_time", "2024-05-01T00:00:00Z")
                .putExtra("challenge_end_time", "2024-05-31T15:59:00Z")
                .putExtra("challenge_desc", "Walk more")
                .putExtra("challenge_rules", "Most steps wins")
                .putExtra("challenge_image", image)
                .putExtra("challenge_org_logo", "media/org/acme-logo.png");
        ChallengeDetailsActivity details = Robolectric.buildActivity(ChallengeDetailsActivity.class, intent).setup().get();
        // The status extra is shown upper-cased.
        assertEquals("ONGOING", details.tvChallengeStatus.getText().toString());
        assertEquals("Step Up May", details.tvChallengeName.getText().toString());
        // Only the year is checked, so these assertions do not depend on the shown date format.
        assertTrue(details.tvStart.getText().toString().contains("2024"));
        assertTrue(details.tvEnd.getText().toString().contains("2024"));

        // Tapping the banner opens ImageZoomActivity with the same image URL.
        details.background_image.performClick();
        Intent zoomIntent = shadowOf(details).getNextStartedActivity();
        assertEquals(ImageZoomActivity.class.getName(), zoomIntent.getComponent().getClassName());
        ImageZoomActivity zoom = Robolectric.buildActivity(ImageZoomActivity.class, zoomIntent).setup().get();
        // The viewer uses the image URL as the image view's transition name.
        assertEquals(image, ViewCompat.getTransitionName(zoom.ivZoom));
        zoom.ivClose.performClick();
        assertTrue(zoom.isFinishing());

        // No image address: the viewer falls back to its placeholder.
        Intent empty = new Intent(RuntimeEnvironment.getApplication(), ImageZoomActivity.class).putExtra(ImageZoomActivity.IMAGE_URL, "");
        ImageZoomActivity placeholder = Robolectric.buildActivity(ImageZoomActivity.class, empty).setup().get();
        // An empty URL gives the NotAvailable transition name instead of an address.
        assertEquals("NotAvailable", ViewCompat.getTransitionName(placeholder.ivZoom));
    }

    @Test
    public void selfReportingCardTakesThePickedDateAndRefusesAnEmptyOne() {
        // The self-reporting screen needs a logged-in user.
        logIn("alice@acme.example", "alice123");
        SelfReportingActivity screen = Robolectric.buildActivity(SelfReportingActivity.class).setup().get();
        // Tapping the first activity adds the details fragment with the tag SelfReporting
        // asynchronously.
        screen.gvActivities.performItemClick(screen.gvActivities.getChildAt(0), 0, 0);
        AppTestSupport.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("SelfReporting") != null);
        SelfReportingDetailsFragment details = (SelfReportingDetailsFragment) screen.getSupportFragmentManager().findFragmentByTag("SelfReporting");
        // Waits until the list has bound its first row, the meal card.
        AppTestSupport.waitFor(() -> details.rvSelfReportingDetails.findViewHolderForAdapterPosition(0) != null);
        SelfReportingDetailsAdapter.MealViewHolder meal =
                (SelfReportingDetailsAdapter.MealViewHolder) details.rvSelfReportingDetails.findViewHolderForAdapterPosition(0);

        // Registering before a target date is picked is refused with please_enter_target_date.
        meal.cvRegister.performClick();
        waitToShow(screen, screen.getString(R.string.please_enter_target_date));

        // The English locale keeps the digits in the same form as the yyyy-MM-dd the card shows.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        // Calls the screen's date-picker callback directly, as a picked date would, and the meal
        // card shows that date.
        screen.onComplete(today);
        assertEquals(today, meal.acetTargetDate.getText().toString());
    }
}
