/*
 * Logs a meal and a manual activity on their screens and checks the result in the stored lists,
 * read through WeightLossJobsTest's helpers. countOf counts one user's entries in a stored list:
 * each save is proven by that count rising by one, and each refusal by it staying put. scroll,
 * button and addSteps drive the picker dialogs as a user would, and addSteps needs a details card
 * already shown. The activity test reuses one card through cancelled and confirmed dialogs. It
 * shows that only values confirmed on that same card are sent.
 */
package norsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static weightloss.WeightLossJobsTest.field;
import static weightloss.WeightLossJobsTest.find;
import static weightloss.WeightLossJobsTest.logIn;
import static weightloss.WeightLossJobsTest.screen;
import static weightloss.WeightLossJobsTest.settle;
import static weightloss.WeightLossJobsTest.stored;
import static weightloss.WeightLossJobsTest.until;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.evvario.flab.R;

/** Logging a meal and a manual activity. */
@RunWith(RobolectricTestRunner.class)
public class MealAndActivityJobsTest {

    /**
     * Counts entries of the named stored list whose user field equals user. The field must hold an
     * Integer, since the cast unboxes it.
     */
    static int countOf(String list, int user) throws Exception {
        int n = 0;
        for (Object o : (List<?>) stored(list)) if ((int) field(o, "user") == user) n++;
        return n;
    }

    /** Moves the wheel to the value as a user's scroll does, telling its listener. */
    static void scroll(NumberPicker wheel, int value) {
        // NumberPicker.setValue does not tell its listener. The private setValueInternal called
        // with true does, so the app sees the change as if it came from a scroll.
        ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, value), ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    /**
     * Clicks the given button of the newest alert dialog, then lets the screen settle.
     */
    static void button(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        settle();
    }

    /** Enters the steps (the picker's first value, 100) and today's 07:00 as the start, then taps Add. */
    static void addSteps(View card) {
        card.findViewById(R.id.cl_steps).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The time row first opens a dialog that is confirmed unchanged, then a time picker that
        // is set to 07:00.
        card.findViewById(R.id.cl_time).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The add button is tapped last, and callers wait for the outcome themselves.
        card.findViewById(R.id.cv_add_activity).performClick();
    }

    @Test
    public void searchAMealAndLogIt() throws Exception {
        logIn("dev@acme.example", "welcome1");
        AddMeal meals = Robolectric.buildActivity(AddMeal.class).setup().get();
        settle();

        // A search that matches nothing shows the empty view.
        meals.searchView.setQuery("pizza", true);
        // A search with no result shows a 0 count and makes rlMealNotfound visible.
        until(() -> screen(meals).contains("0 matches found"));
        assertEquals(View.VISIBLE, meals.rlMealNotfound.getVisibility());

        meals.searchView.setQuery("Salad", true);
        // Salad matches one meal, and tapping the first row opens MealDetails.
        until(() -> screen(meals).contains("1 matches found|"));
        meals.rvMeals.getChildAt(0).performClick();
        settle();
        MealDetails details = find(meals.getSupportFragmentManager(), MealDetails.class);
        assertTrue(screen(meals).contains("Lunch|Grilled chicken salad|450 |"));

        // Meal logs of user 4 are counted before and after the add, so the new log shows as the
        // count rising by one.
        int before = countOf("mealLogs", 4);
        details.rvMealDetails.getChildAt(0).findViewById(R.id.cv_add_meal).performClick();
        until(() -> screen(meals).contains(meals.getString(R.string.meal_added)));
        assertEquals(before + 1, countOf("mealLogs", 4));
        // A successful add also removes the MealDetails fragment.
        assertNull(find(meals.getSupportFragmentManager(), MealDetails.class));
    }

    @Test
    public void addAStepActivityAndShowTheServersRefusal() throws Exception {
        logIn("dev@acme.example", "welcome1");
        AddActivity add = Robolectric.buildActivity(AddActivity.class).setup().get();
        // Filtering by "st" leaves two activities in this order, so grid position 1 is Steps.
        add.svActivities.setQuery("st", false);
        assertEquals("[Stair Climbing, Steps]", add.activitiesList.toString());
        add.gvActivities.performItemClick(add.gvActivities.getChildAt(1), 1, 1);
        settle();
        ActivityDetails details = find(add.getSupportFragmentManager(), ActivityDetails.class);
        // findViewHolderForAdapterPosition returns only attached holders. Position 1 is the Steps
        // card.
        View card = details.rvActivityDetails.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(screen(add).contains("Steps|"));
        // After the search each card keeps its own sport's picture.
        int picture = shadowOf(card.findViewById(R.id.iv_activity).getBackground()).getCreatedFromResId();
        assertTrue(add.getResources().getResourceEntryName(picture).startsWith("step"));

        // Nothing entered yet: the screen asks for data and sends nothing.
        int before = countOf("activities", 4);
        // With no data entered, the add only raises add_data_for_Activity.
        card.findViewById(R.id.cv_add_activity).performClick();
        assertEquals(add.getString(R.string.add_data_for_Activity), ShadowToast.getTextOfLatestToast());

        // Steps scrolled to and then cancelled are not sent.
        card.findViewById(R.id.cl_steps).performClick();
        // 25 is scrolled on aNumberPickerKM, and the neutral button then cancels, so none of it
        // may be kept.
        scroll(details.adapter.aNumberPickerKM, 25);
        button(DialogInterface.BUTTON_NEUTRAL);
        // The toast record is cleared so the next check can only see a toast raised by the next
        // tap.
        ShadowToast.reset();
        card.findViewById(R.id.cv_add_activity).performClick();
        assertEquals(add.getString(R.string.add_data_for_Activity), ShadowToast.getTextOfLatestToast());

        // Steps entered on this card are not sent with the other card's activity.
        card.findViewById(R.id.cl_steps).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        details.rvActivityDetails.scrollToPosition(0);
        settle();
        ShadowToast.reset();
        // The confirmed steps belong to card 1, so card 0's add still asks for data.
        details.rvActivityDetails.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv_add_activity).performClick();
        assertEquals(add.getString(R.string.add_data_for_Activity), ShadowToast.getTextOfLatestToast());
        details.rvActivityDetails.scrollToPosition(1);
        settle();
        // Card 1 is fetched again after scrolling back, since its holder may have been rebound
        // while card 0 was shown.
        card = details.rvActivityDetails.findViewHolderForAdapterPosition(1).itemView;

        // Hours scrolled in a cancelled duration dialog do not add to the 30 minutes picked next.
        card.findViewById(R.id.cl_duration).performClick();
        // 2 hours are scrolled and then cancelled; only the 30 minutes confirmed next must count.
        scroll(details.adapter.aNumberPickerHours, 2);
        button(DialogInterface.BUTTON_NEUTRAL);
        card.findViewById(R.id.cl_duration).performClick();
        scroll(details.adapter.aNumberPickerMins, 30);
        button(DialogInterface.BUTTON_POSITIVE);

        addSteps(card);
        until(() -> screen(add).contains(add.getString(R.string.activity_saved)));
        assertEquals(before + 1, countOf("activities", 4));
        List<?> activities = stored("activities");
        // 30 minutes gives 30 × 60 = 1800 seconds. Keeping the cancelled hours would have given 2
        // × 3600 + 1800 = 9000.
        assertEquals(30 * 60, field(activities.get(activities.size() - 1), "duration"));

        // The same activity at the same start again: the server refuses and its text is shown.
        add.gvActivities.performItemClick(add.gvActivities.getChildAt(1), 1, 1);
        settle();
        details = find(add.getSupportFragmentManager(), ActivityDetails.class);
        assertNotNull(details);
        card = details.rvActivityDetails.findViewHolderForAdapterPosition(1).itemView;
        addSteps(card);
        // The second save has the same activity and 07:00 start. The server's refusal text is
        // shown, and the count stays where the first save left it.
        until(() -> screen(add).contains("This activity has already been saved."));
        assertEquals(before + 1, countOf("activities", 4));
    }
}
