/*
 * Shows a user's profile card and a bar chart of their step or duration history, either for the
 * signed-in user or for another user opened from the leaderboard. onCreate binds the views and
 * listeners and copies the stored server URLs into the application. onResume then decides whose
 * profile to show and sends two requests: one for profile details and one for the current week's
 * history. Each request carries a service mode that comes back through onSuccess, which sends
 * profile replies to the update methods and history replies to the week, month or six-month
 * parser. The parsers store the latest series in listSteps and listDuration, and the period flags
 * record which range is active, so the spinner can redraw the chart later without another request.
 */
package welmelin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import application.MyApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.evvario.flab.R;

import dashboard.MainActivity;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import model.ActivityHistoryModel;
import model.ProfileEditModel;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import utilities.BarGraphUtility;
import utilities.CalendarUtility;
import utilities.ImageUtility;

import utils.BaseActivity;
import utils.SharedDatabase;

/**
 * Acts as its own REST callback, spinner listener and click listener, so every network reply,
 * spinner change and button tap ends up in one of the override methods at the bottom of this
 * class.
 */
public class ProfileActivity extends BaseActivity implements RestCallback,
        AdapterView.OnItemSelectedListener,
        View.OnClickListener {

    public static final String TAG = ProfileActivity.class.getSimpleName();
    /**
     * Month labels for the six-month x axis. prepareMonthsArray rebuilds the list on each
     * half-year tap, and prepareSixMonthsData then reverses it in place when the reply arrives.
     */
    public ArrayList<String> arrayListMonths;
    /**
     * highestSteps and highestDuration decide whether the chart is drawn: both must be above zero,
     * otherwise the chart is cleared. rank and pkValue are read from the launching intent and are
     * used only when showing another user.
     */
    public int highestSteps, highestDuration, rank, pkValue;
    /**
     * Each chart button sets exactly one of the three period flags. onItemSelected reads them in
     * week, month, half-year order to choose the x-axis labels. isOtherUser makes later history
     * requests include the other user's id.
     */
    public boolean isWeekBtnSlctd, isMnthBtnSlctd, isHalfYrBtnSlctd, isOtherUser;
    /**
     * Forwarded to the edit screen. Filled from the profile reply, or from the stored preference
     * when the reply has no picture.
     */
    @Nullable
    public String profilePicUrl = "";
    /**
     * Filled only by updateCurrentUserDetails and handed to EditProfileActivity as intent extras.
     * They keep their empty defaults until the profile reply arrives.
     */
    public String firstNameOfUser = "", lastName = "", email = "", teamNumber = "";
    public TextView editIcon, firstName, teamText, emailText;
    public ImageView profileImage;
    public ImageView ivBadge, ivTrckrConnctd;
    public VectorDrawableCompat vectorImageBadge;
    public BarChart barChart;
    public ArrayList<String> arrayListWeek, arrayListWeekInMonth;
    /**
     * Copies of the series last built by a parser. A spinner change re-plots from these, so
     * switching between steps and duration needs no new request.
     */
    public List<Integer> listSteps, listDuration;
    public Spinner spinnerChart;
    public Button btnChartWeek, btnChartMonth, btnChartHalfYr;
    /**
     * Text of the current spinner item. Each parser compares it with the duration label to decide
     * which series to plot first.
     */
    public String spinnerItemSelected;
    public ImageView back;
    public ProfileEditModel profileEditModel;
    public TextView tvHighestSteps;
    public TextView tvActivities;
    public LinearLayout llAddress;
    public LinearLayout llActivities;
    public TextView tvAddress, tvEmpID;
    public String address;
    /**
     * Tracker key from the profile reply. showTrackerImage maps it to an icon.
     */
    public String mConnctdTrckr;
    public TextView tvConnctdTrckr;
    public AppCompatTextView tvUserRank;
    public TextView tvFitnessMantra;
    public String fitnessMantra;
    /**
     * True between onResume and onPause. showActivitiesImages loads remote icons only while this
     * holds.
     */
    public boolean isActivityRunning;
    @NonNull
    public CalendarUtility calendarUtility = new CalendarUtility();
    /**
     * Read from the intent on every onResume. It decides both which profile is loaded and whether
     * back navigation reopens the dashboard.
     */
    public boolean isComingFromLeaderBoard = false;

    /**
     * URL of the picture currently shown in profileImage. A tap on the avatar hands it to
     * ImageUtility.expandImage.
     */
    public String imageUrl = "";
    public LinearLayout llMantra;
    public boolean isPubliclyVisible;

    /**
     * Fills the spinner with two entries in a fixed order, steps at position 0 and duration at
     * position 1. onItemSelected relies on exactly these positions.
     */
    private void addItemsToSpinner() {
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.label_steps));
        list.add(getString(R.string.label_duration));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                com.ixsanex.sdk.R.layout.support_simple_spinner_dropdown_item, list);
        dataAdapter
                .setDropDownViewResource(com.ixsanex.sdk.R.layout.support_simple_spinner_dropdown_item);
        spinnerChart.setAdapter(dataAdapter);
    }

    /**
     * Sends the signed-in user's history request for the given date range. The service mode passed
     * into MyCallback comes back in onSuccess and decides which parser handles the reply, so week,
     * month and six-month requests must each pass their own mode.
     */
    private void callCurrentUserHistoryAPI(String startDate, String endDate,
                                           GlobalVariables.SERVICE_MODE serviceMode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from_date", startDate);
        params.put("to_date", endDate);
        RestService.getInstance(this).activityHistory(MyApplication.getInstance().getAuthToken(), params,
                new MyCallback<>(this, this, true, serviceMode));
    }

    /**
     * Requests the signed-in user's profile. The PROFILE_EDIT mode routes the reply to
     * updateCurrentUserDetails.
     */
    private void callCurrentUserProfileData() {
        RestService.getInstance(this).getProfileData(MyApplication.getInstance().getAuthToken(),
                new MyCallback<>(this, this, true, GlobalVariables.SERVICE_MODE.PROFILE_EDIT));
    }

    /**
     * Same request as callCurrentUserHistoryAPI plus a "user" parameter holding the other user's
     * id. It shares the same service modes and parsers.
     */
    private void callOtherUserHistoryAPI(int pk, String startDate,
                                         String endDate, GlobalVariables.SERVICE_MODE serviceMode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from_date", startDate);
        params.put("to_date", endDate);
        params.put("user", String.valueOf(pk));
        RestService.getInstance(this).activityHistory(MyApplication.getInstance().getAuthToken(), params,
                new MyCallback<>(this, this, true, serviceMode));
    }

    /**
     * Requests a single user's profile by id. The PROFILE_OTHER_USER mode routes the reply to
     * updateOtherUserDetails.
     */
    private void callOtherUserProfileData(int pk) {
        RestService.getInstance(this).getIndividualProfileData(MyApplication.getInstance().getAuthToken(), pk,
                new MyCallback<>(this, this, true,
                        GlobalVariables.SERVICE_MODE.PROFILE_OTHER_USER));
    }

    private String getImageUrl() {
        return imageUrl;
    }

    /**
     * Clears the chart's data and redraws it, so the no-data text set in initViews is shown
     * instead of stale bars.
     */
    private void hideGraph() {
        barChart.clear();
        barChart.notifyDataSetChanged();
        barChart.invalidate();
    }

    /**
     * Registers this activity for the spinner, the three period buttons, the edit icon, the back
     * arrow, the email text and the avatar. All of them are dispatched by id in onClick or
     * onItemSelected.
     */
    private void initListeners() {
        spinnerChart.setOnItemSelectedListener(this);
        btnChartWeek.setOnClickListener(this);
        btnChartMonth.setOnClickListener(this);
        btnChartHalfYr.setOnClickListener(this);
        editIcon.setOnClickListener(this);
        back.setOnClickListener(this);
        emailText.setOnClickListener(this);
        // Styles the week button as selected at start, matching the week history that onResume
        // requests first.
        btnChartWeek.setBackgroundResource(R.drawable.duration_select_black_profile);
        btnChartWeek.setTextColor(Color.WHITE);
        profileImage.setOnClickListener(this);
    }

    /**
     * Looks up every view from profile_new. It must run before initListeners and before any reply
     * arrives, because both use these fields without null checks.
     */
    private void initViews() {
        editIcon = findViewById(R.id.edit);
        firstName = findViewById(R.id.username);
        firstName.setSelected(true);
        teamText = findViewById(R.id.team);
        emailText = findViewById(R.id.emailid);
        profileImage = findViewById(R.id.imgAvatar);
        spinnerChart = findViewById(R.id.spinner_chart);
        btnChartWeek = findViewById(R.id.btn_week);
        btnChartMonth = findViewById(R.id.btn_month);
        btnChartHalfYr = findViewById(R.id.btn_half_yr);
        ivBadge = findViewById(R.id.iv_badge);
        back = findViewById(R.id.back_arrow);

        barChart = findViewById(R.id.chart_profile_page);
        // Touch is disabled, so the chart is display-only. The info paint is white so the no-data
        // message is visible.
        barChart.setTouchEnabled(false);
        barChart.setNoDataText(getString(R.string.message_no_data));
        barChart.getPaint(Chart.PAINT_INFO).setColor(Color.WHITE);

        tvFitnessMantra = findViewById(R.id.tv_mantra);
        tvUserRank = findViewById(R.id.tv_user_rank);
        ivTrckrConnctd = findViewById(R.id.iv_tracker_connctd);
        llActivities = findViewById(R.id.ll_activities);
        tvHighestSteps = findViewById(R.id.tv_hghst_steps);
        tvActivities = findViewById(R.id.tv_actvt_mnth);
        tvAddress = findViewById(R.id.tv_address_user);
        tvAddress.setSelected(true);
        tvConnctdTrckr = findViewById(R.id.tv_connected_with);
        tvEmpID = findViewById(R.id.tvEmpID);
        llAddress = findViewById(R.id.ll_address_profile_page);
        llMantra = findViewById(R.id.llMantra);
        llMantra.setVisibility(View.VISIBLE);
    }

    /**
     * Finishes the screen in both cases. It reopens the dashboard first only when the screen was
     * not launched from the leaderboard, so leaderboard launches simply return to the previous
     * screen.
     */
    private void openDashboardScreen() {
        if (!isComingFromLeaderBoard)
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        this.finish();
    }

    /**
     * Builds a send intent addressed to the shown email text, with empty subject and body. The
     * message/rfc822 type narrows the chooser to apps that handle mail.
     */
    private void openEmailClient() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailText.getText().toString()});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        try {
            // When no app can handle the intent, the chooser launch throws
            // ActivityNotFoundException, which is turned into a short toast instead of a crash.
            startActivity(Intent.createChooser(emailIntent, getString(R.string.message_send_mail)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, R.string.no_email_clients_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Converts the week reply into a map from date string to that day's activities, then hands it
     * to prepareWeekData. An empty history gives an empty map, and the chart is then cleared.
     */
    private void parseWeekResponse(@NonNull Response response) {
        ActivityHistoryModel activityHistoryModel = (ActivityHistoryModel) response.body();
        // A TreeMap orders entries by the natural string order of the date keys, which fixes the
        // order of the bars. If two history entries share a date, the later one replaces the
        // earlier.
        TreeMap<String, List<ActivityHistoryModel.HistoryDatum.Activity>> weeksDataList = new TreeMap<>();

        if (activityHistoryModel.getHistoryData().size() > 0) {
            int size = activityHistoryModel.getHistoryData().size();

            for (int i = 0; i < size; i++) {
                weeksDataList.put(activityHistoryModel.getHistoryData().get(i).getDate(),
                        activityHistoryModel.getHistoryData().get(i).getActivities());
            }
        }
        prepareWeekData(weeksDataList);
    }

    /**
     * Builds a white bar data set from the y values, attaches the x labels and pushes both into
     * barChart. Callers pass label and value lists of matching length, one label per bar.
     */
    private void plotGraph(List<String> xAxisValueList, List<Integer> yAxisValueList,
                           String entryLabel) {
        BarGraphUtility barGraphUtility = new BarGraphUtility();

        barGraphUtility.createBarDataSet(yAxisValueList, entryLabel, "#ffffff");
        barGraphUtility.defineXLabels(xAxisValueList);
        barGraphUtility.setBarData(barChart, true, true, true);
    }

    /**
     * Groups the month reply into per-week totals. Each history entry is compared with the next
     * one, and the running totals are written out whenever the week changes or the list ends.
     * Afterwards it sets the highest-value and activity-count texts and draws or clears the chart.
     */
    private void prepareMonthData(@NonNull Response response) {
        ActivityHistoryModel activityHistoryModel = (ActivityHistoryModel) response.body();

        List<Integer> monthStepsList = new ArrayList<>();
        List<Integer> monthDurationList = new ArrayList<>();
        List<Integer> monthStepsListForGraphAxis = new ArrayList<>();

        int totalSteps = 0;
        int totalDuration = 0;
        int totalActivity = 0;

        // A null body or an empty history skips grouping. The lists stay empty, both highest
        // values become 0 and the chart is cleared.
        if (null != activityHistoryModel && activityHistoryModel.getHistoryData().size() > 0) {
            int historyListSize = activityHistoryModel.getHistoryData().size();
            int activitiesListSize = activityHistoryModel.getHistoryData().size();
            int activities;
            int week;
            // Each step compares the week of entry dateIndex with the week of entry dateIndex + 1.
            // For weeks 1, 1, 2: entry 0 matches the next entry and only accumulates; entry 1
            // differs, so week 1's total is emitted and reset; entry 2 is last, so week 2's total
            // is emitted.
            for (int dateIndex = 0; dateIndex < historyListSize; dateIndex++) {
                String receivedDate = activityHistoryModel.getHistoryData().get(dateIndex).getDate();
                // The week number is derived from the day of the month by CalendarUtility, so
                // grouping depends only on that helper's numbering.
                int dayNumber = calendarUtility.getNumericalDay(receivedDate);
                week = calendarUtility.getWeekOfMonth(dayNumber);
                // checking the count of activities
                activities = activityHistoryModel.getHistoryData().get(dateIndex).getActivities().size();
                /*Getting data for the particular week*/
                for (int j = dateIndex + 1; j > dateIndex; j--) {
                    // The inner loop runs exactly once, with j equal to dateIndex + 1. When j is
                    // past the end, the current entry is the last one and falls to the final else
                    // branch.
                    if (j < historyListSize) {
                        // Same week as the next entry: the entry's steps are added to the running
                        // totals and nothing is emitted yet.
                        if (week == calendarUtility.getWeekOfMonth(calendarUtility.getNumericalDay(activityHistoryModel.getHistoryData().get(j).getDate()))) {
                            for (int activityPos = 0; activityPos < activities; activityPos++) {
                                // Both sizes come from the same history list, so this check always
                                // holds here.
                                if (dateIndex < activitiesListSize) {
                                    if (activityHistoryModel.getHistoryData().get(dateIndex).getActivities().get(activityPos).getSource().equalsIgnoreCase("steps") &&
                                            activityHistoryModel.getHistoryData().get(dateIndex).getActivities().get(activityPos).getAmount() != null) {
                                        // Records each steps entry's own amount. This per-entry
                                        // list, not the weekly totals, later gives highestSteps.
                                        monthStepsListForGraphAxis.add(activityHistoryModel.getHistoryData().get(dateIndex).
                                                getActivities().get(activityPos).getAmount());
                                        totalSteps = totalSteps +
                                                activityHistoryModel.getHistoryData().get(dateIndex).getActivities().
                                                        get(activityPos).getAmount();
                                        // Duration is summed only for entries whose source is
                                        // steps and whose amount is not null, so other sources add
                                        // nothing to the weekly duration.
                                        totalDuration = totalDuration +
                                                activityHistoryModel.getHistoryData().get(dateIndex).getActivities().
                                                        get(activityPos).getDuration();
                                        // totalActivity counts steps entries with a positive
                                        // amount across the whole reply. It is never reset per
                                        // week.
                                        if ((activityHistoryModel.getHistoryData().get(dateIndex).getActivities().
                                                get(activityPos).getAmount()) > 0) {
                                            totalActivity++;
                                        }
                                    } else
                                        monthStepsListForGraphAxis.add(0);
                                }
                            }
                        } else {
                            // The week changes after this entry: its activities are added, then
                            // the week's totals are emitted and reset before the inner loop is
                            // left.
                            for (int activityPos = 0; activityPos < activities; activityPos++) {
                                if (activityHistoryModel.getHistoryData().get(dateIndex).getActivities().get(activityPos).getSource().equalsIgnoreCase("steps") &&
                                        activityHistoryModel.getHistoryData().get(dateIndex).getActivities().get(activityPos).getAmount() != null) {
                                    monthStepsListForGraphAxis.add(activityHistoryModel.getHistoryData().
                                            get(dateIndex).getActivities().get(activityPos).getAmount());
                                    totalSteps = totalSteps +
                                            activityHistoryModel.getHistoryData().get(dateIndex).getActivities().
                                                    get(activityPos).getAmount();
                                    totalDuration = totalDuration +
                                            activityHistoryModel.getHistoryData().get(dateIndex).getActivities().
                                                    get(activityPos).getDuration();
                                    if (activityHistoryModel.getHistoryData().
                                            get(dateIndex).getActivities().
                                            get(activityPos).getAmount() > 0) {
                                        totalActivity++;
                                    }
                                } else
                                    monthStepsListForGraphAxis.add(0);

                            }
                            // One element per week is appended here, in the order the history
                            // entries arrive.
                            monthStepsList.add(totalSteps);
                            monthDurationList.add(totalDuration);
                            totalSteps = 0;
                            totalDuration = 0;
                            break;
                        }
                    } else {
                        // Last entry of the reply: its activities close the final week and that
                        // total is emitted. No reset is needed because the outer loop ends next.
                        for (int activityPos = 0; activityPos < activities; activityPos++) {
                            if (activityHistoryModel.getHistoryData().get(dateIndex).getActivities().get(activityPos).getSource().equalsIgnoreCase("steps") &&
                                    activityHistoryModel.getHistoryData().get(dateIndex).getActivities().get(activityPos).getAmount() != null) {
                                monthStepsListForGraphAxis.add(activityHistoryModel.getHistoryData().
                                        get(dateIndex).getActivities().get(activityPos).getAmount());
                                totalSteps = totalSteps +
                                        activityHistoryModel.getHistoryData().get(dateIndex).getActivities().
                                                get(activityPos).getAmount();
                                totalDuration = totalDuration +
                                        activityHistoryModel.getHistoryData().get(dateIndex).getActivities().
                                                get(activityPos).getDuration();
                                if (activityHistoryModel.getHistoryData().
                                        get(dateIndex).getActivities().
                                        get(activityPos).getAmount() > 0) {
                                    totalActivity++;
                                }
                            } else
                                monthStepsListForGraphAxis.add(0);

                        }
                        monthStepsList.add(totalSteps);
                        monthDurationList.add(totalDuration);

                        break;
                    }
                }

            }
        }

        // The weekly totals are reversed before plotting, so the bar order is the opposite of the
        // reply order.
        Collections.reverse(monthStepsList);
        Collections.reverse(monthDurationList);

        // Copies are kept so onItemSelected can switch series later. Changes to the local lists
        // after this point do not affect them.
        listSteps = new ArrayList<>(monthStepsList);
        listDuration = new ArrayList<>(monthDurationList);

        // highestSteps is the largest single steps entry of the period, while highestDuration is
        // the largest weekly duration total. Both must be above zero for the chart to draw.
        if (monthStepsListForGraphAxis.size() > 0) {
            highestSteps = Collections.max(monthStepsListForGraphAxis);
        } else
            highestSteps = 0;

        if (listDuration.size() > 0) {
            highestDuration = Collections.max(monthDurationList);
        } else
            highestDuration = 0;

        tvHighestSteps.setText(String.valueOf(highestSteps));
        tvActivities.setText(String.valueOf(totalActivity));


        // arrayListWeekInMonth always holds five labels, while the series holds one value per week
        // that appears in the reply.
        if (highestSteps > 0 && highestDuration > 0) {
            if (getString(R.string.label_duration).equalsIgnoreCase(spinnerItemSelected)) {
                plotGraph(arrayListWeekInMonth, monthDurationList, getString(R.string.duration));
            } else {
                plotGraph(arrayListWeekInMonth, monthStepsList, getString(R.string.label_steps));
            }
        } else {
            hideGraph();
        }

        monthStepsList.size();
        monthDurationList.size();

        for (int pos = 0, listSize = monthStepsList.size(); pos < listSize; pos++) {
            String stepsLog = "1 Month Data : Value at " + pos + " of total steps list is " + monthStepsList.get(pos);
            String durationLog = "1 Month Data : Value at " + pos + " of total duration list is " + monthDurationList.get(pos);
        }

    }

    /**
     * Replaces the month labels with the list CalendarUtility builds from the given date. The
     * half-year button calls this before sending its request, so the labels exist when the reply
     * is parsed.
     */
    private void prepareMonthsArray(String currentDate) {
        arrayListMonths = new ArrayList<>();
        arrayListMonths = calendarUtility.getMonthArray(currentDate);
    }

    /**
     * Same grouping as prepareMonthData, but consecutive entries are grouped by month name instead
     * of week number. The month labels are reversed together with the series.
     */
    private void prepareSixMonthsData(@NonNull Response response) {
        ActivityHistoryModel activityHistoryModel = (ActivityHistoryModel) response.body();

        List<Integer> monthStepsList = new ArrayList<>();
        List<Integer> monthDurationList = new ArrayList<>();
        List<Integer> monthStepsListForGraphAxis = new ArrayList<>();

        String monthAsString;

        int totalSteps = 0;
        int totalDuration = 0;
        int totalActivity = 0;

        // Unlike prepareMonthData, the body is not checked for null before its history is read.
        if (activityHistoryModel.getHistoryData().size() > 0) {
            int historyListSize = activityHistoryModel.getHistoryData().size();
            int activities;
            for (int dateIndex = 0; dateIndex < historyListSize; dateIndex++) {
                String receivedDate = activityHistoryModel.getHistoryData().get(dateIndex).getDate();
                // Grouping compares month names as strings, ignoring case, so entries in the same
                // named month are merged only while they are adjacent in the reply.
                monthAsString = calendarUtility.getMonthName(receivedDate);

                // checking the count of activities
                activities = activityHistoryModel.getHistoryData().get(dateIndex).getActivities().size();
                /*Getting data for the particular month*/
                for (int j = dateIndex + 1; j > dateIndex; j--) {
                    // As in the month parser, j equals dateIndex + 1 for the single pass. When it
                    // is past the end, the current entry closes the last group.
                    if (j < historyListSize) {
                        // Same month as the next entry: only accumulate. A different month:
                        // accumulate, emit the month's totals, reset and leave the inner loop.
                        if (monthAsString.equalsIgnoreCase
                                (calendarUtility.getMonthName(activityHistoryModel.
                                        getHistoryData().get(j).getDate()))) {
                            for (int activityPos = 0; activityPos < activities; activityPos++) {
                                if (activityHistoryModel.getHistoryData().get(dateIndex).getActivities().
                                        get(activityPos).getSource().equalsIgnoreCase("steps") &&
                                        activityHistoryModel.getHistoryData().get(dateIndex).getActivities().
                                                get(activityPos).getAmount() != null) {
                                    monthStepsListForGraphAxis.add(activityHistoryModel.getHistoryData().
                                            get(dateIndex).getActivities().get(activityPos).getAmount());
                                    totalSteps = totalSteps +
                                            activityHistoryModel.getHistoryData().get(dateIndex).getActivities().
                                                    get(activityPos).getAmount();
                                    totalDuration = totalDuration +
                                            activityHistoryModel.getHistoryData().get(dateIndex).getActivities().
                                                    get(activityPos).getDuration();
                                    if ((activityHistoryModel.getHistoryData().get(dateIndex).getActivities().
                                            get(activityPos).getAmount()) > 0) {
                                        totalActivity++;
                                    }
                                } else
                                    monthStepsListForGraphAxis.add(0);

                            }
                        } else {
                            for (int activityPos = 0; activityPos < activities; activityPos++) {
                                if (activityHistoryModel.getHistoryData().get(dateIndex).getActivities().
                                        get(activityPos).getSource().equalsIgnoreCase("steps") &&
                                        activityHistoryModel.getHistoryData().get(dateIndex).getActivities().
                                                get(activityPos).getAmount() != null) {
                                    monthStepsListForGraphAxis.add(activityHistoryModel.getHistoryData().
                                            get(dateIndex).getActivities().get(activityPos).getAmount());
                                    totalSteps = totalSteps +
                                            activityHistoryModel.getHistoryData().get(dateIndex).getActivities().
                                                    get(activityPos).getAmount();
                                    totalDuration = totalDuration +
                                            activityHistoryModel.getHistoryData().get(dateIndex).getActivities().
                                                    get(activityPos).getDuration();
                                    if ((activityHistoryModel.getHistoryData().get(dateIndex).getActivities().
                                            get(activityPos).getAmount()) > 0) {
                                        totalActivity++;
                                    }
                                } else
                                    monthStepsListForGraphAxis.add(0);

                            }

                            monthStepsList.add(totalSteps);
                            monthDurationList.add(totalDuration);
                            totalSteps = 0;
                            totalDuration = 0;
                            break;
                        }
                    } else {
                        // Final entry of the reply: its activities are added and the last month's
                        // totals are emitted.
                        for (int activityPos = 0; activityPos < activities; activityPos++) {
                            if (activityHistoryModel.getHistoryData().get(dateIndex).getActivities().
                                    get(activityPos).getSource().equalsIgnoreCase("steps") &&
                                    activityHistoryModel.getHistoryData().get(dateIndex).getActivities().
                                            get(activityPos).getAmount() != null) {
                                monthStepsListForGraphAxis.add(activityHistoryModel.getHistoryData().
                                        get(dateIndex).getActivities().get(activityPos).getAmount());
                                totalSteps = totalSteps +
                                        activityHistoryModel.getHistoryData().get(dateIndex).getActivities().
                                                get(activityPos).getAmount();
                                totalDuration = totalDuration +
                                        activityHistoryModel.getHistoryData().get(dateIndex).getActivities().
                                                get(activityPos).getDuration();
                                if ((activityHistoryModel.getHistoryData().get(dateIndex).getActivities().
                                        get(activityPos).getAmount()) > 0) {
                                    totalActivity++;
                                }
                            } else
                                monthStepsListForGraphAxis.add(0);

                        }
                        monthStepsList.add(totalSteps);
                        monthDurationList.add(totalDuration);
                        break;
                    }
                }
            }
        }

        // arrayListMonths is reversed in place, so a second reply handled without a new half-year
        // tap would reverse it back. The tap handler rebuilds it first through prepareMonthsArray.
        Collections.reverse(arrayListMonths);
        Collections.reverse(monthStepsList);
        Collections.reverse(monthDurationList);
        listSteps = new ArrayList<>(monthStepsList);
        listDuration = new ArrayList<>(monthDurationList);

        // highestSteps is the largest single steps entry and highestDuration the largest monthly
        // duration total. The chart is drawn only when both are positive.
        if (monthStepsListForGraphAxis.size() > 0) {
            highestSteps = Collections.max(monthStepsListForGraphAxis);
        } else
            highestSteps = 0;

        if (listDuration.size() > 0) {
            highestDuration = Collections.max(monthDurationList);
        } else
            highestDuration = 0;

        tvHighestSteps.setText(String.valueOf(highestSteps));
        tvActivities.setText(String.valueOf(totalActivity));

        if (highestSteps > 0 && highestDuration > 0) {
            if (getString(R.string.label_duration).equalsIgnoreCase(spinnerItemSelected)) {
                plotGraph(arrayListMonths, monthDurationList, getString(R.string.duration));
            } else {
                plotGraph(arrayListMonths, monthStepsList, getString(R.string.label_steps));
            }
        } else {
            hideGraph();
        }

        String monthsLog = "6 Months Data : Last 6 Months are " + arrayListMonths;

        monthStepsList.size();
        monthDurationList.size();

        for (int pos = 0, listSize = monthStepsList.size(); pos < listSize; pos++) {
            String stepsLog = "6 Months Data : Value at " + pos + " of total steps list is " + monthStepsList.get(pos);
            String durationLog = "6 Months Data : Value at " + pos + " of total duration list is " + monthDurationList.get(pos);
        }

    }

    /**
     * Rebuilds the seven weekday labels from a string array resource. These labels, not the dates
     * in the reply, become the week chart's x axis.
     */
    private void prepareWeekArray() {
        arrayListWeek = new ArrayList<>();
        Collections.addAll(arrayListWeek, getResources().getStringArray(R.array.array_weekdays));
        String weekListValue = "Week Data : List of Weekdays " + arrayListWeek;
    }

    /**
     * Builds five labels by appending the numbers 1 to 5 directly to the week label string, with
     * no separator. They are used as x labels for the month chart.
     */
    private void prepareWeekArrayForMonth() {
        arrayListWeekInMonth = new ArrayList<>();

        for (int i = 0; i < 5; i++)
            arrayListWeekInMonth.add(i, getString(R.string.label_week) + (i + 1));

        String weeksLog = "1 Month Data : List of Weeks this month " + arrayListWeekInMonth;
    }

    /**
     * Turns the date-ordered map into one steps total and one duration total per weekday, Monday
     * first as in arrayListWeek. It then updates the highest-steps and activity texts and draws
     * the selected series or clears the chart.
     */
    private void prepareWeekData(@NonNull Map<String, List<ActivityHistoryModel.HistoryDatum.Activity>> weeksDataMapList) {
        List<String> xAxisArrayList = new ArrayList<>();
        List<Integer> yAxisArrayList = new ArrayList<>(Collections.nCopies(7, 0));
        List<Integer> weekDurationList = new ArrayList<>(Collections.nCopies(7, 0));
        int totalActivity = 0;

        for (Map.Entry<String, List<ActivityHistoryModel.HistoryDatum.Activity>> itemList : weeksDataMapList.entrySet()) {
            // The weekday name for each date is collected here, but plotting uses arrayListWeek,
            // so bars are labelled by position in the weekday resource.
            xAxisArrayList.add(calendarUtility.getWeekDayName(itemList.getKey()));
            List<ActivityHistoryModel.HistoryDatum.Activity> activityList = itemList.getValue();
            // checking the count of activities
            int countActivity = activityList.size();
            Calendar date = Calendar.getInstance();
            date.setTime(calendarUtility.mFormatter.parse(itemList.getKey(), new ParsePosition(0)));
            // The day's bar: Monday is 0 and Sunday 6
            int day = (date.get(Calendar.DAY_OF_WEEK) + 5) % 7;

            for (int activityPos = 0; activityPos < countActivity; activityPos++) {
                // Only steps entries with a non-null amount add to the day's bar; a day without
                // one keeps 0.
                if (activityList.get(activityPos).getSource().equalsIgnoreCase("steps") &&
                        activityList.get(activityPos).getAmount() != null) {
                    yAxisArrayList.set(day, yAxisArrayList.get(day) + activityList.get(activityPos).getAmount());
                    weekDurationList.set(day, weekDurationList.get(day) + activityList.get(activityPos).getDuration());
                    // The amount is compared as a double, so only values above zero count as an
                    // activity.
                    if (Double.valueOf(activityList.get(activityPos).getAmount()) > 0)
                        totalActivity++;
                }
            }
        }

        // Stores the series for later spinner changes. For the week view the highest values are
        // maxima over the days, e.g. days of 3000 and 5000 steps give highestSteps 5000.
        listSteps = new ArrayList<>(yAxisArrayList);
        listDuration = new ArrayList<>(weekDurationList);
        if (listSteps.size() > 0) {
            highestSteps = Collections.max(yAxisArrayList);
        } else
            highestSteps = 0;

        if (listDuration.size() > 0) {
            highestDuration = Collections.max(weekDurationList);
        } else
            highestDuration = 0;

        tvHighestSteps.setText(String.valueOf(highestSteps));
        tvActivities.setText(String.valueOf(totalActivity));
        // When either highest value is zero, e.g. steps recorded but every duration 0, the chart
        // is cleared rather than drawn.
        if (highestSteps > 0 && highestDuration > 0) {
            if (getString(R.string.label_duration).equalsIgnoreCase(spinnerItemSelected)) {
                plotGraph(arrayListWeek, weekDurationList, getString(R.string.duration));
            } else {
                plotGraph(arrayListWeek, yAxisArrayList, getString(R.string.label_steps));
            }
        } else {
            hideGraph();
        }

        for (String item : xAxisArrayList) {
        }

        for (Integer item : yAxisArrayList) {
            String steps = "Week Data : Steps " + item;
        }

        for (Integer item : weekDurationList) {
            String duration = "Week Data : Duration " + item;
        }
    }

    /**
     * Copies the selected server and image server URLs from preferences into the application
     * object. onCreate runs it before onResume sends any request, so RestService and the image
     * loads see the chosen servers.
     */
    private void setBaseURL() {
        SharedDatabase sharedDatabase = SharedDatabase.getInstance(this);
        String baseUrl = sharedDatabase.getPreferenceValue("SELECTED_SERVER", "");
        String imageBaseUrl = sharedDatabase.getPreferenceValue("SELECTED_IMAGE_SERVER", "");
        ((MyApplication) getApplicationContext()).setBaseUrl(baseUrl);
        ((MyApplication) getApplicationContext()).setImgBaseUrl(imageBaseUrl);
    }

    private void setImageUrl(String url) {
        imageUrl = url;
    }

    /**
     * Replaces the activity icon row with up to five 22 dp icons, one per listed activity. Icons
     * are loaded from the image base URL plus each entry's path.
     */
    private void showActivitiesImages(@NonNull List<ProfileEditModel.Activities> activitiesLt) {

        int activitiesLtSize;
        llActivities.removeAllViews();
        activitiesLtSize = activitiesLt.size();
        if (activitiesLtSize > 0) {
            for (int index = 0; index < activitiesLtSize; index++) {
                ImageView imgView = new ImageView(this);
                // The initial 80 by 60 params are overwritten right away with a square size of 22
                // times the screen density, e.g. 66 px at density 3.0.
                imgView.setLayoutParams(new ViewGroup.LayoutParams(80, 60));
                float density = Resources.getSystem().getDisplayMetrics().density;
                int height = (int) (22 * density);
                int width = (int) (22 * density);
                imgView.getLayoutParams().height = height;
                imgView.getLayoutParams().width = width;

                String imgPath = activitiesLt.get(index).getImagePath();
                // An icon is loaded only while the activity is resumed and the path is non-empty.
                // Otherwise an empty ImageView still takes its slot in the row.
                if (isActivityRunning && imgPath != null && !imgPath.equals("")) {
                    Glide.with(this).load(MyApplication.getInstance().getImgBaseUrl() + imgPath).into(imgView);
                }
                llActivities.addView(imgView);
                // Stops after index 4, so at most five icons are added however many activities the
                // reply lists.
                if (index == 4) {
                    break;
                }
            }
        }
    }

    /**
     * Sends the profile request and the current week's history request together. Their replies are
     * handled independently in onSuccess, in whatever order they arrive.
     */
    private void showCurrentUserProfile() {
        callCurrentUserProfileData();
        callCurrentUserHistoryAPI(calendarUtility.getWeekStartDate(), calendarUtility.getWeekEndDate(),
                GlobalVariables.SERVICE_MODE.ACTIVITY_HISTORY_WEEK);
    }

    /**
     * Reads the target user's id and leaderboard rank from the intent, with defaults of 1 and 0.
     * Both are kept in fields because later period changes and updateOtherUserDetails use them.
     */
    private void showOtherUserProfile() {
        pkValue = getIntent().getIntExtra("pk", 1);
        rank = getIntent().getIntExtra("rank", 0);
        SharedDatabase sharedDatabase = SharedDatabase.getInstance(this);
        String emailId = sharedDatabase.getPreferenceValue("email", "");
        // The edit icon is shown only when the intent's email equals the stored signed-in email.
        // Otherwise it stays INVISIBLE, so the layout keeps its space.
        if (emailId.equals(getIntent().getStringExtra("email"))) {
            editIcon.setVisibility(View.VISIBLE);
        } else {
            editIcon.setVisibility(View.INVISIBLE);
        }

        tvConnctdTrckr.setVisibility(View.VISIBLE);
        ivTrckrConnctd.setVisibility(View.VISIBLE);

        callOtherUserProfileData(pkValue);
        callOtherUserHistoryAPI(pkValue, calendarUtility.getWeekStartDate(), calendarUtility.getWeekEndDate(),
                GlobalVariables.SERVICE_MODE.ACTIVITY_HISTORY_WEEK);
        // Set after the requests are sent. It affects only later history requests from the period
        // buttons.
        isOtherUser = true;
    }

    /**
     * Sets the tracker icon as the view's background according to the tracker key. An unknown or
     * null key (no tracker connected) leaves the view unchanged.
     */
    private void showTrackerImage(@Nullable String trackerString, @NonNull ImageView imageView) {
        if (trackerString == null) return;
        switch (trackerString) {
            case "fitbit":
                imageView.setBackgroundResource(R.drawable.fitbit_profile);
                break;
            case "misfit":
                imageView.setBackgroundResource(R.drawable.misfit_profile);
                break;
            case "garmin":
                imageView.setBackgroundResource(R.drawable.garmin_profile);
                break;
            case "ixsanex":
                imageView.setBackgroundResource(R.drawable.ixsanex_profile);
                break;
            case "s_health":
                imageView.setBackgroundResource(R.drawable.shealth_profile);
                break;
            case "googlefit":
                imageView.setBackgroundResource(R.drawable.googlefit_profile);
                break;
            case "applehealth":
                imageView.setBackgroundResource(R.drawable.apple_health_profile);
                break;
            case "polar":
                imageView.setBackgroundResource(R.drawable.step_polar);
                break;
            case "runkeeper":
                imageView.setBackgroundResource(R.drawable.runkeeper_profile);
                break;
            case "strava":
                imageView.setBackgroundResource(R.drawable.starva_profile);
                break;
            case "xiaomi":
                imageView.setBackgroundResource(R.drawable.mi_profile);
                break;
            case "wechat":
                imageView.setBackgroundResource(R.drawable.wechat_profile);
                break;
            default:
                break;

        }
    }

    /**
     * Runs the dashboard navigation before the default back handling.
     */
    @Override
    public void onBackPressed() {
        openDashboardScreen();
        super.onBackPressed();
    }

    @Override
    public void onClick(@NonNull View view) {
        // Dispatches on the view id. Every id registered in initListeners has a branch here.
        switch (view.getId()) {
            case R.id.edit:
                // Forwards the currently loaded profile values to the edit screen. Fields that no
                // reply has filled yet are sent with their defaults.
                Intent intent = new Intent(getApplicationContext(), EditProfileActivity.class);
                intent.putExtra("team", teamText.getText().toString());
                intent.putExtra("profile_pic", profilePicUrl);
                intent.putExtra("first_name", firstNameOfUser);
                intent.putExtra("last_name", lastName);
                intent.putExtra("teamnumber", teamNumber);
                intent.putExtra("email", email);
                intent.putExtra("address", address);
                intent.putExtra("fitness_mantra", fitnessMantra);
                intent.putExtra("isPubliclyVisible",isPubliclyVisible);
                startActivity(intent);
                break;
            case R.id.back_arrow:
                openDashboardScreen();
                break;
            case R.id.emailid:
                openEmailClient();
                break;
            case R.id.imgAvatar:
                // Expands the picture whose URL was last recorded by setImageUrl, which may still
                // be empty if no profile reply has arrived.
                ImageUtility.expandImage(this, getImageUrl(), profileImage);
                break;

            // Sets the week flag, rebuilds the weekday labels, requests this week's history for
            // whichever user is shown and restyles the three buttons. The chart itself updates
            // only when the reply reaches onSuccess.
            case R.id.btn_week: {
                isWeekBtnSlctd = true;
                isMnthBtnSlctd = false;
                isHalfYrBtnSlctd = false;
                prepareWeekArray();
                String weekStartDate = calendarUtility.getWeekStartDate();
                String weekEndDate = calendarUtility.getWeekEndDate();

                // The other user's id is included only when isOtherUser is set, so the period
                // buttons keep showing the same person's data.
                if (isOtherUser) {
                    callOtherUserHistoryAPI(pkValue, calendarUtility.getWeekStartDate(), calendarUtility.getWeekEndDate(),
                            GlobalVariables.SERVICE_MODE.ACTIVITY_HISTORY_WEEK);
                } else {
                    callCurrentUserHistoryAPI(calendarUtility.getWeekStartDate(), calendarUtility.getWeekEndDate(),
                            GlobalVariables.SERVICE_MODE.ACTIVITY_HISTORY_WEEK);
                }

                btnChartWeek.setBackgroundResource(R.drawable.duration_select_black_profile);
                btnChartWeek.setTextColor(Color.WHITE);
                btnChartMonth.setBackgroundResource(R.drawable.duration_unselect_white_profile);
                btnChartMonth.setTextColor(Color.parseColor("#b0b0b0"));
                btnChartHalfYr.setBackgroundResource(R.drawable.duration_unselect_white_profile);
                btnChartHalfYr.setTextColor(Color.parseColor("#b0b0b0"));

                break;
            }
            // Month view: five week labels, then a request from the month's start date to its end
            // date, parsed by prepareMonthData.
            case R.id.btn_month: {
                isWeekBtnSlctd = false;
                isMnthBtnSlctd = true;
                isHalfYrBtnSlctd = false;
                prepareWeekArrayForMonth();
                String monthStartDate = calendarUtility.getMonthStartDate();
                String monthEndDate = calendarUtility.getMonthEndDate();

                if (isOtherUser) {
                    callOtherUserHistoryAPI(pkValue, calendarUtility.getMonthStartDate(), calendarUtility.getMonthEndDate(),
                            GlobalVariables.SERVICE_MODE.ACTIVITY_HISTORY_MONTH);
                } else {
                    callCurrentUserHistoryAPI(calendarUtility.getMonthStartDate(), calendarUtility.getMonthEndDate(),
                            GlobalVariables.SERVICE_MODE.ACTIVITY_HISTORY_MONTH);
                }

                btnChartMonth.setBackgroundResource(R.drawable.duration_select_black_profile);
                btnChartMonth.setTextColor(Color.WHITE);
                btnChartWeek.setBackgroundResource(R.drawable.duration_unselect_white_profile);
                btnChartWeek.setTextColor(Color.parseColor("#b0b0b0"));
                btnChartHalfYr.setBackgroundResource(R.drawable.duration_unselect_white_profile);
                btnChartHalfYr.setTextColor(Color.parseColor("#b0b0b0"));
                break;
            }
            // Half-year view: the month labels are built from the current date before the request,
            // covering the period from six months back to the end of last month.
            case R.id.btn_half_yr: {
                isWeekBtnSlctd = false;
                isMnthBtnSlctd = false;
                isHalfYrBtnSlctd = true;
                prepareMonthsArray(calendarUtility.getCurrentDate());
                String sixMonthsStartDate = calendarUtility.getSixMonthPreviousDate();
                String sixMonthsEndDate = calendarUtility.getLastMonthEndDate();

                if (isOtherUser) {
                    callOtherUserHistoryAPI(pkValue, calendarUtility.getSixMonthPreviousDate(), calendarUtility.getLastMonthEndDate(),
                            GlobalVariables.SERVICE_MODE.ACTIVITY_HISTORY_SIX_MONTHS);
                } else {
                    callCurrentUserHistoryAPI(calendarUtility.getSixMonthPreviousDate(), calendarUtility.getLastMonthEndDate(),
                            GlobalVariables.SERVICE_MODE.ACTIVITY_HISTORY_SIX_MONTHS);
                }

                btnChartHalfYr.setBackgroundResource(R.drawable.duration_select_black_profile);
                btnChartHalfYr.setTextColor(Color.WHITE);
                btnChartWeek.setBackgroundResource(R.drawable.duration_unselect_white_profile);
                btnChartWeek.setTextColor(Color.parseColor("#b0b0b0"));
                btnChartMonth.setBackgroundResource(R.drawable.duration_unselect_white_profile);
                btnChartMonth.setTextColor(Color.parseColor("#b0b0b0"));

                break;
            }
            default:
                break;
        }
    }

    /**
     * Order matters: views are bound before listeners attach to them, and the server URLs are set
     * before onResume sends the first requests.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_new);
        initViews();
        initListeners();
        setBaseURL();
        addItemsToSpinner();
        prepareWeekArray();
        // Vector support is enabled before the badge drawable is assigned.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        ivBadge.setImageResource(R.drawable.badge_profile);
    }

    @Override
    public void onFailure(Call call, Throwable t, GlobalVariables.SERVICE_MODE serviceMode) {
    }

    /**
     * Re-plots from the cached series without a network call. Position 0 is steps and 1 is
     * duration, matching the order in addItemsToSpinner.
     */
    @Override
    public void onItemSelected(@NonNull AdapterView<?> adapterView, View view, int i, long l) {
        spinnerItemSelected = adapterView.getItemAtPosition(i).toString();
        switch (i) {
            case 0:
                // The spinner can fire before any reply has arrived. At that point both highest
                // values are still 0, so the chart is cleared instead of plotting null lists.
                if (highestSteps > 0 && highestDuration > 0) {
                    if (isWeekBtnSlctd) {
                        plotGraph(arrayListWeek, listSteps, getString(R.string.label_steps));
                    } else if (isMnthBtnSlctd) {
                        plotGraph(arrayListWeekInMonth, listSteps, getString(R.string.label_steps));
                    } else if (isHalfYrBtnSlctd) {
                        plotGraph(arrayListMonths, listSteps, getString(R.string.label_steps));
                    } else
                        plotGraph(arrayListWeek, listSteps, getString(R.string.label_steps));
                } else {
                    hideGraph();
                }
                break;
            case 1:
                if (highestSteps > 0 && highestDuration > 0) {
                    if (isWeekBtnSlctd) {
                        plotGraph(arrayListWeek, listDuration, getString(R.string.duration));
                    } else if (isMnthBtnSlctd) {
                        plotGraph(arrayListWeekInMonth, listDuration, getString(R.string.duration));
                    } else if (isHalfYrBtnSlctd) {
                        plotGraph(arrayListMonths, listDuration, getString(R.string.duration));
                    } else
                        plotGraph(arrayListWeek, listDuration, getString(R.string.duration));
                } else {
                    hideGraph();
                }
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Marks the screen as not running, so icon loads in showActivitiesImages are skipped until the
     * next resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        isActivityRunning = false;
    }

    /**
     * Runs on every return to the screen, so coming back from the edit screen re-requests the
     * profile and this week's history.
     */
    @Override
    public void onResume() {
        super.onResume();
        isActivityRunning = true;
        // Only the week flag is set here. onItemSelected checks that flag first, so month or
        // half-year flags left set from earlier do not change which labels are used.
        isWeekBtnSlctd = true;
        btnChartWeek.setBackgroundResource(R.drawable.duration_select_black_profile);
        btnChartWeek.setTextColor(Color.WHITE);
        btnChartMonth.setBackgroundResource(R.drawable.duration_unselect_white_profile);
        btnChartMonth.setTextColor(Color.parseColor("#b0b0b0"));
        btnChartHalfYr.setBackgroundResource(R.drawable.duration_unselect_white_profile);
        btnChartHalfYr.setTextColor(Color.parseColor("#b0b0b0"));
        // A leaderboard launch carrying the signed-in user's own email is handled as the
        // current-user profile. Any other email loads that user through their id.
        isComingFromLeaderBoard = getIntent().getBooleanExtra("is_coming_from_leaderboard", false);
        if (isComingFromLeaderBoard) {
            SharedDatabase sharedDatabase = SharedDatabase.getInstance(this);
            String emailId = sharedDatabase.getPreferenceValue("email", "");
            if (emailId.equals(getIntent().getStringExtra("email"))) {
                showCurrentUserProfile();
            } else {
                showOtherUserProfile();
            }
        } else {
            showCurrentUserProfile();
        }
    }

    /**
     * Routes each successful reply by the service mode given when the request was made. A mode
     * without a case here is ignored.
     */
    @Override
    public void onSuccess(@NonNull Response response, @NonNull GlobalVariables.SERVICE_MODE serviceMode) {
        switch (serviceMode) {
            case PROFILE_EDIT:
                updateCurrentUserDetails(response);
                break;

            case ACTIVITY_HISTORY_WEEK: {
                parseWeekResponse(response);
                break;
            }
            case ACTIVITY_HISTORY_MONTH: {
                prepareMonthData(response);
                break;
            }
            case ACTIVITY_HISTORY_SIX_MONTHS: {
                prepareSixMonthsData(response);
                break;
            }

            case PROFILE_OTHER_USER: {
                updateOtherUserDetails(response);
                break;
            }
        }
    }

    /**
     * Fills the header from the signed-in user's profile reply and stores the values the edit
     * screen needs. The team text comes from the stored "team" preference, not from the reply.
     */
    public void updateCurrentUserDetails(@NonNull Response response) {

        profileEditModel = (ProfileEditModel) response.body();

        email = profileEditModel.getEmail();
        isPubliclyVisible = profileEditModel.getPubliclyVisible();

        firstNameOfUser = profileEditModel.getFirstName();
        lastName = profileEditModel.getLastName();
        // Only the first team is kept as teamNumber, and an empty team list leaves the previous
        // value.
        if (profileEditModel.getTeams().size() > 0) {
            teamNumber = profileEditModel.getTeams().get(0).toString();
        }

        emailText.setText(email);
        firstName.setText(profileEditModel.getGetFullName());
        address = profileEditModel.getAddress();
        if (null != address && !address.equalsIgnoreCase("")) {
            tvAddress.setText(address);
            llAddress.setVisibility(View.VISIBLE);
        } else
            llAddress.setVisibility(View.GONE);
        teamText.setText(SharedDatabase.getInstance(this).getPreferenceValue("team", ""));
        profilePicUrl = profileEditModel.getProfilePic();

        // The rank shown comes from the "rank" shared preferences file, not from the reply.
        tvUserRank.setText(getSharedPreferences("rank", Context.MODE_PRIVATE).getString("rank", ""));
        mConnctdTrckr = profileEditModel.getConnectedTracker();
        // The tracker icon and activity icons are updated from the same reply, after the previous
        // activity icons are removed.
        showTrackerImage(mConnctdTrckr, ivTrckrConnctd);
        showActivitiesImages(profileEditModel.getListOfActivities());
        fitnessMantra = profileEditModel.getFitnessMantra();
        if (null != fitnessMantra && !fitnessMantra.equalsIgnoreCase("")) {
            tvFitnessMantra.setText(new StringBuilder().append("\"").append(fitnessMantra).append("\"").toString());
        } else
            tvFitnessMantra.setText(new StringBuilder().append("\"").append(getString(R.string.whats_your_fitness_mantra)).append("\"").toString());

        // With no picture in the reply, the URL stored under the "profile_pic" preference, or its
        // default, is loaded. That preference is read only when
        // ImageUtility.isValidContextForGlide accepts this activity.
        if ((profileEditModel.getProfilePic() == null) || (profileEditModel.getProfilePic().equals(""))) {
            if (ImageUtility.isValidContextForGlide(this))
                profilePicUrl = SharedDatabase.getInstance(this).getPreferenceValue("profile_pic", "https://bit.ly/2LeLRM8");

            Glide.with(this).asBitmap().load(profilePicUrl).apply(new RequestOptions().fitCenter()).into(new BitmapImageViewTarget(profileImage) {
                @Override
                public void setResource(Bitmap resource) {
                    profileImage.setImageBitmap(resource);
                }
            });
            setImageUrl(profilePicUrl);
        } else {
            // With a picture in the reply, it is loaded only when the context is valid for Glide,
            // but imageUrl is updated either way.
            if (ImageUtility.isValidContextForGlide(this))
                Glide.with(this).asBitmap().load(profilePicUrl).apply(new RequestOptions().fitCenter()).into(new BitmapImageViewTarget(profileImage) {
                    @Override
                    public void setResource(Bitmap resource) {
                        profileImage.setImageBitmap(resource);
                    }
                });
            setImageUrl(profilePicUrl);
        }

        tvEmpID.setText(String.format("%s", profileEditModel.getEmpID()));
    }

    /**
     * Fills the header from another user's profile reply. The team comes from the reply and the
     * rank from the intent, and nothing is stored for editing except email, address and mantra.
     */
    public void updateOtherUserDetails(@NonNull Response response) {
        profileEditModel = (ProfileEditModel) response.body();
        firstName.setText(profileEditModel.getGetFullName());
        address = profileEditModel.getAddress();
        if (null != address && !address.equalsIgnoreCase("")) {
            tvAddress.setText(address);
            llAddress.setVisibility(View.VISIBLE);
        } else
            llAddress.setVisibility(View.GONE);

        teamText.setText(profileEditModel.getTeam());
        email = profileEditModel.getEmail();
        emailText.setText(email);
        tvUserRank.setText(String.valueOf(rank));

        // A missing or empty mantra shows a different fallback string than the current-user view,
        // wrapped in the same quotes.
        fitnessMantra = profileEditModel.getFitnessMantra();
        if (null != fitnessMantra && !fitnessMantra.equalsIgnoreCase("")) {
            tvFitnessMantra.setText(new StringBuilder().append("\"").append(fitnessMantra).append("\"").toString());
        } else
            tvFitnessMantra.setText(new StringBuilder().append("\"").append(getString(R.string.fit_body_fit_mind)).append("\"").toString());

        showActivitiesImages(profileEditModel.getListOfActivities());
        mConnctdTrckr = profileEditModel.getConnectedTracker();
        showTrackerImage(mConnctdTrckr, ivTrckrConnctd);

        String temImgUrl = profileEditModel.getProfilePic();

        // A missing or empty picture loads a fixed default image and records that same address for
        // the avatar tap.
        if ((profileEditModel.getProfilePic() == null) || (profileEditModel.getProfilePic().equals(""))) {
            Glide.with(this).asBitmap().load("https://bit.ly/2LeLRM8").apply(new RequestOptions().fitCenter()).into(new BitmapImageViewTarget(profileImage) {
                @Override
                public void setResource(Bitmap resource) {
                    profileImage.setImageBitmap(resource);
                }
            });
            setImageUrl("https://bit.ly/2LeLRM8");
        } else {
            Glide.with(this).asBitmap().load(temImgUrl).apply(new RequestOptions().fitCenter()).into(new BitmapImageViewTarget(profileImage) {
                @Override
                public void setResource(Bitmap resource) {
                    profileImage.setImageBitmap(resource);
                }
            });
            setImageUrl(temImgUrl);
        }

        tvEmpID.setText(String.format("%s", profileEditModel.getEmpID()));
    }

}
