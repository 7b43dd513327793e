/*
 * Builds the rows of an activity history list from an ActivityHistoryModel. The constructor scans
 * every day's activities once to decide which row kinds exist, and each bind rescans the model for
 * the one kind it draws. The Steps row holds a bar chart with steps and points, and every other
 * row holds a header above a nested list built by AdapterActivityHistoryDetails. Sources are
 * grouped case-insensitively: Steps with a positive amount, Meals, Redemption, Event or Facility
 * as Check In, and any other source as Activity. The bind helpers write to the holder stored in
 * chartViewHoler or dataViewHolder and read shared total and list fields, so each helper needs its
 * holder field assigned and those fields filled first.
 */
package welmelin;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.evvario.flab.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import model.ActivityHistoryModel;
import model.ActivityHistoryModel.HistoryDatum;

import unnamed.GeneralHelpers;

import utilities.BarGraphUtility;
import utilities.CalendarUtility;

/**
 * Row order comes from activityList, and adapter positions map one to one to its entries, so
 * getItemViewType and onBindViewHolder both index it directly.
 */
public class AdapterActivityHistory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type values returned by getItemViewType; onCreateViewHolder throws for any other value.
     */
    public static final int TYPE_CHART = 0;
    public static final int TYPE_DATA = 1;
    /**
     * Steps, Meals and Redemption are both row keys in activityList and source names matched
     * case-insensitively against getSource(); Event and Facility are sources only, and Steps Data,
     * Check In and Activity are row keys only.
     */
    public static final String ACTIVITY_TYPE_STEPS = "Steps";
    public static final String ACTIVITY_TYPE_STEPS_DATA = "Steps Data";
    public static final String ACTIVITY_TYPE_MEAL = "Meals";
    public static final String ACTIVITY_TYPE_REDEMPTION = "Redemption";
    public static final String ACTIVITY_TYPE_CHECKIN = "Check In";
    public static final String ACTIVITY_TYPE_EVENT = "Event";
    public static final String ACTIVITY_TYPE_FACILITY = "Facility";
    public static final String ACTIVITY_TYPE_ACTIVITY = "Activity";
    public static final String ACTIVITY_TYPE_SLEEP = "Sleep";
    /**
     * Point totals per row kind; each is reset and refilled by the pass that draws its row, so it
     * holds the value from the latest bind rather than a running sum.
     */
    public int mealTotalPoints = 0;
    public int redemptionTotalPoints = 0;
    public int checkInTotalPoints = 0;
    public int activityTotalPoints = 0;
    public int stepsTotalPoints = 0;
    /**
     * Holder currently being bound; the private helpers draw into whichever holder was stored here
     * last.
     */
    public ChartViewHoler chartViewHoler;
    public DataViewHolder dataViewHolder;
    public ActivityHistoryModel model;
    /**
     * dateList is filled alongside stepsDetailsList, one date per kept entry at the same index;
     * listOfWeekDays holds one bar label per steps entry.
     */
    public List<String> activityList, listOfWeekDays, dateList;
    public List<HistoryDatum.Activity> stepsDetailsList, mealDetailsList, redemptionDetailsList, checkInDetailsList, activityDetailsList;
    /**
     * Starts as the sum of steps, then calculateAverageSteps replaces it with a per-day average,
     * so the chart row's steps text shows the average.
     */
    public long totalSteps = 0;
    public OnNoDataAvailable onNoDataAvailable;
    public Context mContext;
    public boolean isWeekData;
    /**
     * Parsed with the pattern yyyy-MM-dd by calculateAverageSteps; monthEndDate also feeds the
     * month and year label of the chart row.
     */
    public String weekStartDate, weekEndDate, monthEndDate;
    public CalendarUtility calendarUtility;

    /**
     * The row list is built here, so model and its history data must be non-null before the
     * adapter exists; with no qualifying activity, showMessage() is called during construction and
     * the adapter reports zero rows.
     */
    public AdapterActivityHistory(Context mContext, ActivityHistoryModel model, boolean isWeekData, OnNoDataAvailable onNoDataAvailable, String weekStartDate, String weekEndDate, String monthEndDate) {

        this.mContext = mContext;
        this.model = model;
        this.isWeekData = isWeekData;
        this.onNoDataAvailable = onNoDataAvailable;
        this.weekStartDate = weekStartDate;
        this.weekEndDate = weekEndDate;
        this.monthEndDate = monthEndDate;
        calendarUtility = new CalendarUtility();
        prepareActivityList(model); // get the list of activities whose data is to be shown
    }

    /**
     * Only the Steps key gets the chart layout; Steps Data and every other key get the data
     * layout, so a steps history shows as a chart row followed by a list row.
     */
    @Override
    public int getItemViewType(int position) {

        // check if data is for chart
        if (activityList.get(position).equalsIgnoreCase(ACTIVITY_TYPE_STEPS)) {
            return TYPE_CHART;
        } else {
            return TYPE_DATA;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // A holder is only ever one of the two classes made in onCreateViewHolder, so exactly one
        // of these branches draws.
        if (holder instanceof ChartViewHoler) {

            chartViewHoler = (ChartViewHoler) holder;
            // getStepsData must run before the text views are set, because it resets and fills
            // totalSteps and stepsTotalPoints; plotGraph then tests totalSteps after averaging.
            plotGraph(getStepsData()); // show graph
            chartViewHoler.tvSteps.setText(String.format("%d %s", totalSteps, mContext.getString(R.string.label_steps))); // set total steps walked
            chartViewHoler.tvPoints.setText(String.format("%d %s", stepsTotalPoints, mContext.getString(R.string.points))); // set total points earned for steps activity

            // check if date needs to be shown
            if (isWeekData)
                chartViewHoler.tvDate.setVisibility(View.GONE);
            else
                chartViewHoler.tvDate.setText(String.format(" %s %s ", calendarUtility.getMonthName(monthEndDate), monthEndDate.split("-")[0]));
        }

        if (holder instanceof DataViewHolder) {

            dataViewHolder = (DataViewHolder) holder;

            String activityType = activityList.get(position); // get activity type for which data is to be shown

            // Fills the list and total read by the next two calls; for Steps Data the header
            // points are stepsTotalPoints from the latest getStepsData run, which this pass leaves
            // alone.
            prepareDataForAdapter(activityType); // arrange data for set into the adapter

            setActivityImage(activityType); // set image for corresponding activity

            setRecyclerView(activityType); // show list of activity details
        }
    }

    /**
     * dateList is passed for every kind, though only the Steps Data pass refills it.
     */
    private void setRecyclerView(String activityType) {

        switch (activityType) {

            case ACTIVITY_TYPE_STEPS_DATA:
                setAdapter(activityType, stepsDetailsList, dateList);
                break;

            case ACTIVITY_TYPE_MEAL:
                setAdapter(activityType, mealDetailsList, dateList);
                break;

            case ACTIVITY_TYPE_REDEMPTION:
                setAdapter(activityType, redemptionDetailsList, dateList);
                break;

            case ACTIVITY_TYPE_CHECKIN:
                setAdapter(activityType, checkInDetailsList, dateList);
                break;

            case ACTIVITY_TYPE_ACTIVITY:
                setAdapter(activityType, activityDetailsList, dateList);
                break;
        }
    }

    // set data in the adapter

    private void setAdapter(String activityType, List<HistoryDatum.Activity> activityDetailsList, List<String> dates) {

        // A divider is added only when the holder has none yet, so a recycled holder keeps a
        // single decoration.
        if (dataViewHolder.rvActivityDetails.getItemDecorationCount() == 0)
            dataViewHolder.rvActivityDetails.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        // A new layout manager and a new details adapter are made on each bind, so a recycled
        // holder shows the current row's filtered data rather than a previous row's.
        dataViewHolder.rvActivityDetails.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // Tells RecyclerView that changes to the nested adapter's content do not change the nested
        // list's own size.
        dataViewHolder.rvActivityDetails.setHasFixedSize(true);
        AdapterActivityHistoryDetails adapterActivityHistoryDetails = new AdapterActivityHistoryDetails(mContext, activityType, activityDetailsList, dates);
        dataViewHolder.rvActivityDetails.setAdapter(adapterActivityHistoryDetails);
    }

    // set parent activity image

    private void setActivityImage(String activityType) {

        // Steps Data, Meals, Redemption and Check In have their own image and label; Activity and
        // any other key fall to the default.
        switch (activityType) {

            case ACTIVITY_TYPE_STEPS_DATA:
                setImageAndPoints(R.drawable.stepsactivity, mContext.getResources().getString(R.string.label_steps), String.format("%d %s", stepsTotalPoints, mContext.getString(R.string.points)));
                break;

            case ACTIVITY_TYPE_MEAL:
                setImageAndPoints(R.drawable.meal, mContext.getResources().getString(R.string.meal), String.format("%d %s", mealTotalPoints, mContext.getString(R.string.points)));
                break;

            case ACTIVITY_TYPE_REDEMPTION:
                setImageAndPoints(R.drawable.redemption_title, mContext.getResources().getString(R.string.label_redemption), String.format("%d %s", redemptionTotalPoints, mContext.getString(R.string.points)));
                break;

            case ACTIVITY_TYPE_CHECKIN:
                setImageAndPoints(R.drawable.checkin_title, mContext.getResources().getString(R.string.checkin), String.format("%d %s", checkInTotalPoints, mContext.getString(R.string.points)));
                break;

            default:
                setImageAndPoints(R.drawable.activity_title, mContext.getResources().getString(R.string.activity), String.format("%d %s", activityTotalPoints, mContext.getString(R.string.points)));
                break;
        }
    }

    /**
     * The image is set as the view's background resource, not as its image source.
     */
    private void setImageAndPoints(int image, String activity, String points) {

        dataViewHolder.ivActivity.setBackgroundResource(image);
        dataViewHolder.tvActivityType.setText(activity);
        dataViewHolder.tvActivityPoints.setText(points);

    }

    // prepare data that needs to sent to the adapter for activity set

    private void prepareDataForAdapter(String activityType) {

        // Only the list and total of the requested kind are reset, matching the branch that adds
        // in the loop below; the Steps Data branch resets no total because its points come from
        // getStepsData.
        if (activityType.equalsIgnoreCase(ACTIVITY_TYPE_STEPS_DATA))
        {
            stepsDetailsList = new ArrayList<>();
            dateList = new ArrayList<>();
        }
        else if (activityType.equalsIgnoreCase(ACTIVITY_TYPE_MEAL))
        {
            mealDetailsList = new ArrayList<>();
            mealTotalPoints = 0;
        }
        else if (activityType.equalsIgnoreCase(ACTIVITY_TYPE_REDEMPTION))
        {
            redemptionDetailsList = new ArrayList<>();
            redemptionTotalPoints = 0;
        }
        else if (activityType.equalsIgnoreCase(ACTIVITY_TYPE_CHECKIN))
        {
            checkInDetailsList = new ArrayList<>();
            checkInTotalPoints = 0;
        }
        else
        {
            activityDetailsList = new ArrayList<>();
            activityTotalPoints = 0;
        }

        // Every day and every activity are scanned on each bind; a day's date is recorded only for
        // kept steps entries.
        int size = model.getHistoryData().size();

        for (int i = 0; i < size; i++) { // loop through all the activities

            int activitySize = model.getHistoryData().get(i).getActivities().size();

            String activityDate = model.getHistoryData().get(i).getDate(); // get date for corresponding activity

            for (int j = 0; j < activitySize; j++) {

                HistoryDatum.Activity activity = model.getHistoryData().get(i).getActivities().get(j);

                String activitySource = activity.getSource();

                // Activities without a source belong to no row kind and are skipped, as in
                // prepareActivityList.
                if (activitySource == null)
                    continue;

                // A Steps amount of 0 is left out of this list, though getStepsData still plots it
                // as a zero bar.
                if (activitySource.equalsIgnoreCase(ACTIVITY_TYPE_STEPS) && activityType.equalsIgnoreCase(ACTIVITY_TYPE_STEPS_DATA)) {

                    if (activity.getAmount() > 0) // get only those steps activities for which the amount
                                           //  has a value greater than 0
                    {
                        stepsDetailsList.add(activity);
                        dateList.add(activityDate);
                    }
                } else if (activitySource.equalsIgnoreCase(ACTIVITY_TYPE_MEAL) && activityType.equalsIgnoreCase(ACTIVITY_TYPE_MEAL)) { // get all meal activities
                    mealDetailsList.add(activity);

                    // The totals are reset above with the list, so rebinding a recycled row counts
                    // the same points only once.
                    mealTotalPoints = mealTotalPoints + activity.getPoints();
                } else if (activitySource.equalsIgnoreCase(ACTIVITY_TYPE_REDEMPTION) && activityType.equalsIgnoreCase(ACTIVITY_TYPE_REDEMPTION)) { // get all redemption activities
                    redemptionDetailsList.add(activity);
                    redemptionTotalPoints = redemptionTotalPoints + activity.getPoints();
                } else if ((activitySource.equalsIgnoreCase(ACTIVITY_TYPE_EVENT) || activitySource.equalsIgnoreCase(ACTIVITY_TYPE_FACILITY)) && activityType.equalsIgnoreCase(ACTIVITY_TYPE_CHECKIN)) { // get all event or facility
                    checkInDetailsList.add(activity);
                    checkInTotalPoints = checkInTotalPoints + activity.getPoints();
                } else if (!(activitySource.equalsIgnoreCase(ACTIVITY_TYPE_MEAL) || activitySource.equalsIgnoreCase(ACTIVITY_TYPE_REDEMPTION) || activitySource.equalsIgnoreCase(ACTIVITY_TYPE_EVENT) || activitySource.equalsIgnoreCase(ACTIVITY_TYPE_FACILITY) || activitySource.equalsIgnoreCase(ACTIVITY_TYPE_STEPS)) && activityType.equalsIgnoreCase(ACTIVITY_TYPE_ACTIVITY) ) { // get all other activities
                    activityDetailsList.add(activity);
                    activityTotalPoints = activityTotalPoints + activity.getPoints();
                }

            }
        }
    }

    // get number of activities to be shown

    @Override
    public int getItemCount() {
        // Zero rows when no activity qualified, which is the case where showMessage() was called.
        return activityList != null ? activityList.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType)
        {
            case TYPE_CHART: // steps activity to be shown
                view = inflater.inflate(R.layout.adapter_activity_history_chart, parent, false);
                return new ChartViewHoler(view);

            case TYPE_DATA: // other activity
                view = inflater.inflate(R.layout.adapter_activity_history_data, parent, false);
                return new DataViewHolder(view);

            default:
                // getItemViewType returns only TYPE_CHART and TYPE_DATA, so this throw covers a
                // view type the adapter itself never produces.
                throw new RuntimeException(GeneralHelpers.concat("No match for found for", viewType)); // exception cases
        }
    }

    /**
     * Bars are drawn only when the averaged totalSteps is above zero; a tiny total that averages
     * to 0, such as 5 steps over 7 days, also takes the hideGraph path.
     */
    private void plotGraph(List<Integer> dataList){ // plot data as a bar graph for steps activity

        // data must be shown only if it has value greater than 0
            if (totalSteps > 0) {
                BarGraphUtility barGraphUtility = new BarGraphUtility();
                // Entries and labels arrive already reversed together from getStepsData, so each
                // bar keeps its own day label.
                barGraphUtility.createBarDataSet(dataList, mContext.getString(R.string.label_steps), "#ffffff");
                barGraphUtility.defineXLabels(listOfWeekDays);
                barGraphUtility.setBarData(chartViewHoler.chartSteps, false, isWeekData, false);
            } else {
                hideGraph();
            }
    }

    // if no data available
    private void hideGraph() {
        // Chart.PAINT_INFO is the paint MPAndroidChart uses for its no-data text; it is set to
        // white before clear() so that text draws in white on the emptied chart.
        chartViewHoler.chartSteps.getPaint(Chart.PAINT_INFO).setColor(Color.WHITE);
        chartViewHoler.chartSteps.clear();
        // notifyDataSetChanged and invalidate make the cleared chart redraw at once.
        chartViewHoler.chartSteps.notifyDataSetChanged();
        chartViewHoler.chartSteps.invalidate();
    }

    // set data for first activity: steps

    private List<Integer> getStepsData() {
        // Holds one bar value per day that has a Steps activity, amounts of 0 included.
        ArrayList<Integer> stepsEntry = new ArrayList<>();
        int totalEntries = model.getHistoryData().size();


        listOfWeekDays = new ArrayList<>();
        totalSteps = 0;
        stepsTotalPoints = 0;

        for (int i = 0; i < totalEntries; i++)
        {
            int activitySize = model.getHistoryData().get(i).getActivities().size();

            for (int j = 0; j < activitySize; j++) {

                HistoryDatum.Activity activity = model.getHistoryData().get(i).getActivities().get(j);

                if (ACTIVITY_TYPE_STEPS.equalsIgnoreCase(activity.getSource()))
                {
                    stepsEntry.add(activity.getAmount());
                    // totalSteps and stepsTotalPoints are reset above, so each rebind of the
                    // chart row counts the entries only once.
                    totalSteps = totalSteps + activity.getAmount(); // get total steps
                    stepsTotalPoints = stepsTotalPoints + activity.getPoints();
                    if (isWeekData)
                        listOfWeekDays.add(calendarUtility.getWeekDayName(model.getHistoryData().get(i).getDate())); // get the list of days
                    else
                        listOfWeekDays.add(""); // leave blank for month data
                    // Stops at the day's first Steps activity, so each day gives at most one bar,
                    // one label and one addition to the totals.
                    break;
                }
            }
        }

       // Runs after the loop, turning the summed totalSteps into a per-day average;
       // stepsTotalPoints stays a plain sum.
       calculateAverageSteps(); // calculate average steps

        // Both lists are reversed together so index i of the values and of the labels still belong
        // to the same day; the chart shows days in the opposite order from the history data.
        Collections.reverse(stepsEntry); // reverse the arrangement of data
        Collections.reverse(listOfWeekDays);

        return stepsEntry;
    }

    // calculate total steps average

    private void calculateAverageSteps() {
        // With no steps nothing is divided, so totalSteps stays 0.
        if (totalSteps > 0) {

            // Locale.ENGLISH keeps parsing and formatting of the yyyy-MM-dd text independent of
            // the device locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date weekStartServerDate = null, todayServerDate = null, weekEndServerDate = null;
            if (isWeekData) {
                // week data: average over the days passed in this week, or over 7 once the week is over

                try {
                    weekEndServerDate = calendarUtility.getZeroTimeForDate(simpleDateFormat.parse(weekEndDate)); //server date of week end
                    todayServerDate = calendarUtility.getZeroTimeForDate(simpleDateFormat.parse(calendarUtility.getCurrentDate())); //server date of today
                    weekStartServerDate = calendarUtility.getZeroTimeForDate(simpleDateFormat.parse(weekStartDate)); //server date of week start
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // A week that ended today or earlier is averaged over all 7 days even if fewer
                // days have entries; for example, 10500 steps gives 1500.
                if (weekEndServerDate.compareTo(todayServerDate) == 0 || weekEndServerDate.compareTo(todayServerDate) < 0) {
                    totalSteps = totalSteps / 7;
                } else {
                    // week not finished: average steps are total steps divided by the days passed in this week
                    long diff = todayServerDate.getTime() - weekStartServerDate.getTime();
                    long daysCount = 0;
                    // The gap between midnight of today and midnight of the week start is a whole
                    // number of days, and today is counted too; for example, a start on Monday and
                    // a today of Thursday gives 4 days.
                    daysCount = (Math.abs(diff) / (24 * 60 * 60 * 1000)) + 1;
                    // Today itself is counted, so the divisor is at least 1; the check below only
                    // guards against a malformed date range.
                    if (daysCount == 0) { // count at least one day
                        daysCount = 1;
                    }
                    // Integer division drops the remainder: 1000 steps over 3 days gives 333.
                    totalSteps = totalSteps / (int) daysCount;
                }

            } else {
                // month data: average over the days passed in this month
                int dayOfMonth = 0;
                try {
                    // weekEndServerDate is reused here to hold the month end.
                    weekEndServerDate = calendarUtility.getZeroTimeForDate(simpleDateFormat.parse(monthEndDate)); //server date of month end
                    todayServerDate = calendarUtility.getZeroTimeForDate(simpleDateFormat.parse(calendarUtility.getCurrentDate())); //server date of today
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A month that ended today or earlier uses its last day as the divisor, otherwise
                // today's day of the month, which counts today; for example, on day 10 with 25000
                // steps the average is 2500.
                if (weekEndServerDate.compareTo(todayServerDate) == 0 || weekEndServerDate.compareTo(todayServerDate) < 0) {
                    // The day of the month is the third part of the date's yyyy-MM-dd text.
                    dayOfMonth = Integer.parseInt(simpleDateFormat.format(weekEndServerDate).split("-")[2]);

                } else {
                    dayOfMonth = Integer.parseInt(simpleDateFormat.format(todayServerDate).split("-")[2]);

                }
                totalSteps = totalSteps / dayOfMonth;
            }
        }
    }

    // prepare list of data, if data is available
    private void prepareActivityList(ActivityHistoryModel model) {

        // Each row key is added at most once, checked with contains, and Steps adds both of its
        // keys together.
        activityList = new ArrayList<>();

        int size = model.getHistoryData().size();

        for (int i = 0; i < size; i++) {

            int activitySize = model.getHistoryData().get(i).getActivities().size();

            for (int j = 0; j < activitySize; j++) {

                HistoryDatum.Activity activity = model.getHistoryData().get(i).getActivities().get(j);

                if (activity != null && activity.getSource() != null) {

                    // Steps activities count only with a non-null amount above 0; any other source
                    // counts whatever its amount.
                    if (!activity.getSource().equalsIgnoreCase(ACTIVITY_TYPE_STEPS) || (activity.getAmount() != null && activity.getAmount() > 0)) {

                        if (activity.getSource().equalsIgnoreCase(ACTIVITY_TYPE_STEPS) && !activityList.contains(ACTIVITY_TYPE_STEPS)) {

                            activityList.add(ACTIVITY_TYPE_STEPS);
                            activityList.add(ACTIVITY_TYPE_STEPS_DATA);

                        } else if (activity.getSource().equalsIgnoreCase(ACTIVITY_TYPE_MEAL) && !activityList.contains(ACTIVITY_TYPE_MEAL))
                            activityList.add(ACTIVITY_TYPE_MEAL);
                        else if (activity.getSource().equalsIgnoreCase(ACTIVITY_TYPE_REDEMPTION) && !activityList.contains(ACTIVITY_TYPE_REDEMPTION))
                            activityList.add(ACTIVITY_TYPE_REDEMPTION);
                        else if ((activity.getSource().equalsIgnoreCase(ACTIVITY_TYPE_EVENT) || activity.getSource().equalsIgnoreCase(ACTIVITY_TYPE_FACILITY)) && !activityList.contains(ACTIVITY_TYPE_CHECKIN)) {

                            activityList.add(ACTIVITY_TYPE_CHECKIN);

                        } else if (!(activity.getSource().equalsIgnoreCase(ACTIVITY_TYPE_MEAL) || activity.getSource().equalsIgnoreCase(ACTIVITY_TYPE_REDEMPTION) || activity.getSource().equalsIgnoreCase(ACTIVITY_TYPE_EVENT) || activity.getSource().equalsIgnoreCase(ACTIVITY_TYPE_FACILITY) || activity.getSource().equalsIgnoreCase(ACTIVITY_TYPE_STEPS)) && !activityList.contains(ACTIVITY_TYPE_ACTIVITY))
                            activityList.add(ACTIVITY_TYPE_ACTIVITY);
                    }
                }
            }
        }

        // activityList is never null at this point; when it is empty, the screen is told through
        // onNoDataAvailable instead of sorting.
        if (activityList != null && activityList.size() > 0)
            sortActivityList(activityList);
        else
            onNoDataAvailable.showMessage();
    }

    // sort the activity types alphabetically, keeping steps and steps data first
    private void sortActivityList(List<String> stringList) {

        // Natural String order is case-sensitive, but every key starts with a capital, so they
        // come out alphabetical: Activity, Check In, Meals, Redemption, Steps, Steps Data.
        Collections.sort(stringList);

        // Without Steps, the alphabetical order stands as it is.
        if (stringList.contains(ACTIVITY_TYPE_STEPS)) {

            stringList.remove(ACTIVITY_TYPE_STEPS);

            stringList.remove(ACTIVITY_TYPE_STEPS_DATA);

            // stringList is the same list object as activityList, so the remaining keys are copied
            // before clear() would empty them too.
            List<String> list = new ArrayList<>(stringList);

            activityList.clear();

            // With every kind present the result is Steps, Steps Data, Activity, Check In, Meals,
            // Redemption, keeping the chart row at position 0 and its list row at 1.
            activityList.add(0, ACTIVITY_TYPE_STEPS);
            activityList.add(1, ACTIVITY_TYPE_STEPS_DATA);

            for (int i = 0; i < list.size(); i++) {
                activityList.add(list.get(i));
            }
        }
    }

    /**
     * Callback that prepareActivityList runs, from the constructor, when no activity yields a row.
     */
    public interface OnNoDataAvailable {

        void showMessage();
    }

    /**
     * Holder for every non-chart row: header image, label, point total and a nested list whose
     * adapter is replaced on each bind.
     */
    public class DataViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivActivity;
        public TextView tvActivityType, tvActivityPoints;
        public RecyclerView rvActivityDetails;

        public DataViewHolder(View itemView) {
            super(itemView);

            ivActivity = itemView.findViewById(R.id.iv_activity);
            tvActivityType = itemView.findViewById(R.id.tv_activity_type);
            tvActivityPoints = itemView.findViewById(R.id.tv_activity_points);
            rvActivityDetails = itemView.findViewById(R.id.rv_activity_details);
        }
    }


    /**
     * Holder for the Steps chart row; touch on the chart is turned off once, when the holder is
     * created.
     */
    public class ChartViewHoler extends RecyclerView.ViewHolder {

        public TextView tvSteps, tvDate, tvPoints;
        public BarChart chartSteps;

        public ChartViewHoler(View itemView) {
            super(itemView);

            tvSteps = itemView.findViewById(R.id.tv_steps);
            tvPoints = itemView.findViewById(R.id.tv_points);
            chartSteps = itemView.findViewById(R.id.chart_steps);
            tvDate = itemView.findViewById(R.id.tv_label_date);
            chartSteps.setTouchEnabled(false);

        }
    }
}
