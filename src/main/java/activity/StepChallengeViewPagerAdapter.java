/*
 * Supplies two pages for a view pager, each inflated from the same layout and holding a
 * ring-shaped pie chart. Page 0 shows today's steps against the target steps, and page 1 shows
 * today's points against the target points. The figures come from the StepDataItem and the step
 * string passed to the constructor. instantiateItem binds the views, loads login preferences and
 * then calls updateChart. updateChart styles the chart and calls setData, which turns the figures
 * into a filled and an empty slice. setData relies on the chart and preferences fields, which only
 * instantiateItem sets, so it must not run before a page is instantiated.
 */
package activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.evvario.flab.R;

import fragment.LocalNavigationDrawerFragment;

import java.util.ArrayList;

/**
 * This class is responsible for providing views to challengse information at fragments.
 */

public class StepChallengeViewPagerAdapter extends PagerAdapter {

    /**
     * Static, so it is shared by every adapter instance. It points at the steps page view while
     * that view is attached to a window, and is null otherwise.
     */
    public static TextView todaySteps;
    /**
     * The first slice uses index 0, 2 or 3, depending on the organisation and the package name.
     * The second slice always uses index 1.
     */
    public String[] chartColors = {
            "#F26461", "#D3D3D3", "#91F00A", "#E6002B"
    };
    /**
     * Reassigned on each instantiateItem call, so it always refers to the chart of the page being
     * built. updateChart and setData draw on whatever chart it holds.
     */
    public PieChart chart;
    public Context mContext;
    public TextView challengeTypeText, targetText, todaysPointsText, viewHistoryText;
    public StepDataItem stepData;
    public String todaysPoints;
    public int targetPoints;

    /**
     * Copies the target and points figures out of stepDataItem. currentSteps must later be
     * numeric, because setData parses it with Integer.parseInt.
     */
    public StepChallengeViewPagerAdapter(Context mContext, @NonNull StepDataItem stepDataItem, String currentSteps) {
        this.mContext = mContext;
        stepData = stepDataItem;
        this.currentSteps = currentSteps;
        targetPoints = stepDataItem.todaysTragetPoints;
        targetSteps = stepDataItem.targetSteps;
        todaysPoints = stepDataItem.todaysPoints;
    }

    public SharedPreferences loginPrfrnc;
    /**
     * Both are parsed with Integer.parseInt when page 0 is drawn, so a non-numeric value throws
     * NumberFormatException there.
     */
    public String targetSteps, currentSteps;

    /**
     *
     * @param count    number of x values minus one
     * @param range    not used
     * @param position 0 plots the steps against the target, otherwise the points against the target points
     */
    private void setData(int count, float range, int position) {

        // Two entries are always added, the filled amount first and the remainder second, so the
        // pie always has exactly two slices.
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        int compValue1, compValue2;
        if (position == 0) {
            int target = Integer.parseInt(targetSteps);
            int todaysSteps = Integer.parseInt(currentSteps);
            // One percent of the target, computed by integer division. A target below 100 gives 0
            // here.
            int oneHundredPercentTenPercent = target / 100;           // target corresponds to 100%

            //setting the chart on some %
            if (todaysSteps < oneHundredPercentTenPercent) {
                // Progress under one percent is raised to one percent so the filled slice stays
                // visible. Example: target 10000 and 50 steps gives slices of 100 and 9900.
                compValue1 = oneHundredPercentTenPercent;
                compValue2 = target - compValue1;
            } else if (todaysSteps > target) {
                compValue2 = 0;
                compValue1 = target;
            } else {
                // Normal case. Example: target 10000 and 4000 steps gives slices of 4000 and 6000.
                compValue1 = todaysSteps;
                compValue2 = target - compValue1;
            }

            yVals1.add(new Entry(compValue1, 0));
            yVals1.add(new Entry(compValue2, 0));

        } else {
            // todaysPoints must be a numeric string, otherwise Integer.parseInt throws.
            compValue1 = Integer.parseInt(todaysPoints);
            compValue2 = targetPoints;
            // Points below the target: the second slice becomes the remainder. Example: 30 points
            // with a target of 50 gives slices of 30 and 20.
            if (compValue2 > compValue1) {
                compValue2 = targetPoints - compValue1;
            } else if (compValue1 > compValue2) {
                compValue1 = targetPoints;
                compValue2 = 0;
            } else {
                // Equal values: the first slice keeps the full value and the remainder is 0, so
                // the ring is fully filled.
                compValue2 = 0;
            }
            yVals1.add(new Entry(compValue1, 0));
            yVals1.add(new Entry(compValue2, 0));

        }

        ArrayList<String> xVals = new ArrayList<String>();

        // count + 1 blank labels are added. With count 1, as updateChart passes, that is two
        // labels, one per slice.
        for (int i = 0; i < count + 1; i++)
            xVals.add("");

        PieDataSet set1 = new PieDataSet(yVals1, "");
        set1.setSliceSpace(3f);
        set1.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<Integer>();
        int firstColor;
        int secondColor = Color.parseColor(chartColors[1]);

        // Reads the preferences field that instantiateItem loads, so this line fails with a
        // NullPointerException if setData runs first.
        String organisation = loginPrfrnc.getString("Organisation", "");

        // The highlight colour is chosen from the stored organisation name and the app package
        // name. If neither special case matches, index 0 is used.
        if ("Example Organisation".equalsIgnoreCase(organisation) && mContext.getPackageName().equals("com.evvario.flab")) {
            firstColor = Color.parseColor(chartColors[3]);
        } else if (mContext.getPackageName().equals("com.evvario.flabulous")) {
            firstColor = Color.parseColor(chartColors[2]);
        } else {
            firstColor = Color.parseColor(chartColors[0]);
        }

        colors.add(firstColor);
        colors.add(secondColor);

        set1.setColors(colors);

        // Pairs the blank labels with the two-slice data set.
        PieData data = new PieData(xVals, set1);
        data.setValueFormatter(new PercentFormatter());
        // A text size of 0 and a transparent colour hide the slice values, so the percent
        // formatter output is never visible.
        data.setValueTextSize(0f);
        data.setValueTextColor(Color.TRANSPARENT);
        chart.setData(data);

        // undo all highlights
        chart.highlightValues(null);

        // Forces a redraw so the new data shows at once.
        chart.invalidate();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, Object object) {
        // The page object is the inflated layout itself, so removing it as a View is valid.
        // isViewFromObject depends on the same identity.
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching, because the layout is added to the container explicitly just
        // before it is returned.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.step_chellenge_view_pager_adapter, container, false);
        // These assignments replace the adapter fields, so after several pages are built the
        // fields refer to the last page's views.
        chart = layout.findViewById(R.id.chart1);
        final TextView stepsView = layout.findViewById(R.id.todays_steps);
        targetText = layout.findViewById(R.id.target_text);
        challengeTypeText = layout.findViewById(R.id.challenge_type);
        todaysPointsText = layout.findViewById(R.id.todays_points);
        viewHistoryText = layout.findViewById(R.id.view_history);

        chart.setFocusable(false);
        chart.setClickable(false);

        // Must be loaded before updateChart, because setData reads the organisation from these
        // preferences.
        loginPrfrnc = mContext.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);

        // set the value of each view from the object values;
        if (position == 0) {
            // The steps page shows the raw currentSteps string and hides the points text.
            todaySteps = stepsView;
            stepsView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    todaySteps = stepsView;
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (todaySteps == stepsView) {
                        todaySteps = null;
                    }
                }
            });
            stepsView.setVisibility(View.VISIBLE);
            todaysPointsText.setVisibility(View.GONE);
            stepsView.setText(currentSteps);
            targetText.setVisibility(View.VISIBLE);


            // display the current target - "Target //_____// steps"
            String targetSteptext = String.format("%s %s %s ", mContext.getResources().getString(R.string.target),
                    stepData.targetSteps, mContext.getResources().getString(R.string.steps_small));
            // The bold span covers character index 7 through the end of the string, i.e.
            // everything after the first seven characters of the formatted target text.
            SpannableString wordToSpan = new SpannableString(targetSteptext);
            wordToSpan.setSpan(new StyleSpan(Typeface.BOLD), 7, targetSteptext.length(), 0);
            targetText.setText(wordToSpan);
            // Called only after the chart field points at this page's chart, so the styling and
            // data go to this page.
            updateChart(position);

        } else if (position == 1) {
            // The points page shows todaysPoints in its own todays_steps view, and relabels the
            // challenge type as points.
            todaysPointsText.setVisibility(View.GONE);
            stepsView.setText(stepData.todaysPoints);
            challengeTypeText.setText(R.string.label_pts);

            // targetPoints is an int, so it is formatted with %d and shown without any bold span.
            String targetLabel = String.format("%s %d ", mContext.getResources().getString(R.string.target), targetPoints);
            targetText.setText(targetLabel);
            updateChart(position);

        }

        /**
         * As soon as the view history is pressed on the challenges we navigate to the drawer item 5.
         */

        viewHistoryText.setOnClickListener(new View.OnClickListener() {
            // Navigates to drawer item 5. The context must implement
            // LocalNavigationDrawerCallbacks, otherwise the cast throws ClassCastException on
            // click.
            @Override
            public void onClick(View view) {
                ((LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks) mContext).onNavigationDrawerItemSelected
                        (5, -1, "");
            }
        });

        // An empty listener, so a click on the chart triggers no action.
        chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        container.addView(layout);
        return layout;
    }

    /**
     * Updating the UI elements of the chart.
     * @param position  the page of the chart, 0 for steps and 1 for points.
     */

    public void updateChart(int position) {
        // Percent mode is off, so slices are drawn in proportion to the raw values that setData
        // supplies.
        chart.setUsePercentValues(false);
        chart.setDescription("");
        chart.setDragDecelerationFrictionCoef(0.95f);
        chart.setDrawHoleEnabled(true);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);
        chart.setHighlightPerTapEnabled(true);
        // The hole radius and the transparent circle radius are both 80 percent, leaving only a
        // thin ring of slices.
        chart.setHoleRadius(80f);
        chart.setTransparentCircleRadius(80f);
        chart.setDrawCenterText(false);
        chart.setRotationAngle(0);
        chart.setRotationEnabled(false);

        // count 1 yields two x labels to match the two slices. The range argument has no effect
        // inside setData.
        setData(1, 100f, position);
        // Spins the chart one full turn from angle 0 to 360 over 1500 milliseconds.
        chart.spin(1500, 0, 360, Easing.EasingOption.EaseInOutQuad);

        Legend l = chart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        // The legend is disabled, so the position and spacing set around it do not show.
        l.setEnabled(false);
        l.setXEntrySpace(0);
        l.setYEntrySpace(0);
        l.setYOffset(0);

        //Disabling the UI elements of the chart.
        chart.setEnabled(false);
        chart.setClickable(false);
        chart.setFocusable(false);
    }

    @Override
    public int getCount() {
        // Always exactly two pages: 0 for steps and 1 for points.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches by identity, because instantiateItem returns the page's layout view as its key
        // object.
        return view == object;
    }
}
