/*
 * Shows a dashboard for one day: today's points as a pie chart, per-category score cards, the
 * user's tier with an animated figure, a charity-challenge progress bar, and notification badges.
 * All of it comes from one JSON response that the host MainActivity supplies. updateUI parses that
 * response into the point fields and mList, then redraws the chart, cards, tiers and challenge. It
 * runs once while the view is created and again after the tier row is laid out, because the
 * animation targets depend on measured widths. Changing the date, refreshing, and passing the step
 * target all go back to the host through OnDashboardRefresh. A floating button opens shortcuts for
 * adding meals or activities.
 */
package dashboard;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvario.flab.R;

import fragment.LocalNavigationDrawerFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import me.leolin.shortcutbadger.ShortcutBadger;

import norsatro.AddActivity;
import norsatro.AddMeal;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GeneralHelpers;

import utilities.AppUtility;
import utilities.CenteredTitleToolbar;
import utilities.StringUtility;
import utilities.TransparentOverlay;

import utils.PermissionUtil;
import utils.RoundedHorizontalProgressBar;
import utils.SharedDatabase;

public class CharityChallengeFragment extends Fragment implements DatePickerDialog.OnDateSetListener,
        UpdateStepsManualGuideDialogFragment.OnPromptToUploadListener, BottomSheetUploadImageDialog.OnDialogActionListener,
        PermissionUtil.PermissionGrantListener {

    /**
     * Request code passed to PermissionUtil when asking for camera and storage access; the result
     * comes back through onRequestPermissionsResult.
     */
    public static final int REQUEST_CAMERA_EXTERNAL_STORAGE_PERMISSION = 1001;
    public FloatingActionButton fab;
    public LinearLayout llTier1, llTier2, llTier3, llTier4, llMealFab, llActivityFab, llTiers;
    public RecyclerView recyclerView;
    public ArrayList<DashboardModel> mList;
    /**
     * Display format for the date label. Locale.ENGLISH keeps month names and digits the same
     * whatever the device language.
     */
    public SimpleDateFormat df = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);
    /**
     * Date format sent to the host on refresh and used to parse picker dates; it matches the
     * yyyy-MM-dd form of selectedDate.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    public ImageView ivCalendar, ivTrackerIcon, ivRunningMan, ivRefresh;
    public TextView tvDate, tvTodayPoints, tvNotificationCount, tvUpdateManually;
    /**
     * isMealCaptureEnabled is set by updateUI from whether the response has meal_stats. The other
     * two flags come from preferences in initViews. Together they decide whether the floating
     * button is shown and which shortcuts it opens.
     */
    public boolean isMealCaptureEnabled, isManualCaptureEnabled, displayActivityTracker;
    /**
     * Point totals read by updateUI. addDataSet divides each one by todayPoints to size the pie
     * slices.
     */
    public int stepPoints, checkInPoints, mealPoints, activityPoints, todayPoints, sleepPoints;
    public Animation fabOpen, fabClose, rotateForward, rotateBackward;
    public TransparentOverlay transparentOverlay;
    public PieChart pieChart;
    public LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks navigationCallback;
    public Context mContext;
    /**
     * True while the floating-button menu is expanded. It is shared by animateFAB and the back-key
     * handler, so that back closes the menu first.
     */
    public boolean isOpen = false;
    public OnDashboardRefresh onDashboardRefresh;
    /**
     * Read only by the calendar click handler. While it is blank the picker opens on today.
     */
    public String selectedDate = "";
    /**
     * jsonResponse is the last dashboard response taken from MainActivity. totalPointsDate comes
     * from the fragment arguments. updateUI does nothing unless both are non-empty.
     */
    public String jsonResponse = "", totalPointsDate = "";
    public String connectedTrackerName;
    /**
     * Shared by the challenge-score animation and the tier animation in updateUI. The final
     * isStarted check depends on it holding the last animator created.
     */
    public ObjectAnimator animator;
    public TextView tvGoalSteps, tvDescription, tvCurrentScore;
    public RoundedHorizontalProgressBar roundedHorizontalProgressBar;
    /**
     * Created in onCreate, once mContext has been set by onAttach, and fed every permission result
     * from onRequestPermissionsResult.
     */
    public PermissionUtil permissionUtil;

    /**
     * Styles the pie chart as a thin, non-interactive ring and then fills it from the current
     * point fields. It must run after updateUI has set todayPoints and the per-category points.
     */
    private void initPieChart() {
        pieChart.setDescription("");

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setHighlightPerTapEnabled(false);

        // A hole radius of 92 percent leaves only a narrow band of slices around the centre.
        pieChart.setHoleRadius(92f);

        pieChart.setHoleColor(Color.parseColor("#f5f6f9"));
        pieChart.setDrawCenterText(true);
        pieChart.setRotationEnabled(false);
        // Turning off rotation, highlighting, clicks and focus makes the chart display-only, so
        // touches do not change which slice is highlighted.
        pieChart.setEnabled(false);
        pieChart.setClickable(false);
        pieChart.setFocusable(false);
        pieChart.getLegend().setEnabled(false);

        addDataSet();
    }

    /**
     * Binds the view fields, reads the manual-capture and activity-tracker flags from preferences,
     * loads the button animations, and wires the click listeners. It runs from onCreateView before
     * updateUI, because updateUI writes into these views.
     */
    private void initViews(View view) {
        ivTrackerIcon = view.findViewById(R.id.iv_tracker);
        tvDate = view.findViewById(R.id.tv_date);
        ivRefresh = view.findViewById(R.id.iv_refresh);
        llTier1 = view.findViewById(R.id.ll_tier_1);
        llTier2 = view.findViewById(R.id.ll_tier_2);
        llTier3 = view.findViewById(R.id.ll_tier_3);
        llTier4 = view.findViewById(R.id.ll_tier_4);
        ivCalendar = view.findViewById(R.id.iv_calendar);
        tvTodayPoints = view.findViewById(R.id.tv_today_pts);
        TextView seeMore = view.findViewById(R.id.tv_more);
        transparentOverlay = view.findViewById(R.id.transparent);
        fab = view.findViewById(R.id.fab);
        llMealFab = view.findViewById(R.id.ll_meal_fab);
        llActivityFab = view.findViewById(R.id.ll_activity_fab);
        // Both flags are read once per view creation, so a preference change shows up only when
        // the view is rebuilt.
        isManualCaptureEnabled = SharedDatabase.getInstance(mContext).getPreferenceValue("manual_capture_enabled", false);
        displayActivityTracker = SharedDatabase.getInstance(mContext).getPreferenceValue("display_activity_trackers", false);
        fabOpen = AnimationUtils.loadAnimation(mContext, R.anim.fab_open);
        fabClose = AnimationUtils.loadAnimation(mContext, R.anim.fab_close);
        rotateForward = AnimationUtils.loadAnimation(mContext, R.anim.rotate_forward);
        rotateBackward = AnimationUtils.loadAnimation(mContext, R.anim.rotate_backward);
        recyclerView = view.findViewById(R.id.rv_dashboard);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        // The score cards scroll sideways in one row.
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);
        tvGoalSteps = view.findViewById(R.id.tvGoalSteps);
        tvDescription = view.findViewById(R.id.tvDescription);
        tvCurrentScore = view.findViewById(R.id.tvCurrentScore);
        roundedHorizontalProgressBar = view.findViewById(R.id.progress_bar);

        seeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoHistoryScreen();
            }
        });
        // Raising the button and both shortcut rows above their siblings keeps them drawn over the
        // transparent overlay and the rest of the layout.
        fab.bringToFront();
        llMealFab.bringToFront();
        llActivityFab.bringToFront();

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateFAB();
            }
        });
        // Each shortcut collapses the menu first, so isOpen is false again when the user comes
        // back from the launched screen.
        llActivityFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateFAB();
                openNextScreen(new AddActivity());
            }
        });
        llMealFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateFAB();
                openNextScreen(new AddMeal());
            }
        });
    }

    /**
     * Builds the pie data from the point fields and shows todayPoints as text. Each slice is one
     * category's share of the day's total, in the order steps, activity, check-ins, meals, sleep,
     * matching the colour order.
     */
    private void addDataSet() {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();
        tvTodayPoints.setText(String.valueOf(todayPoints));
        // Dividing by todayPoints when it is zero would make every slice NaN, so the zero case is
        // handled separately.
        boolean isEmpty = todayPoints == 0;

        if (isEmpty) {
            // Show a gray chart when there are zero points
            yVals1.add(new Entry(1, yVals1.size()));
            xVals.add("");
        } else {
            // Each category becomes a fraction of the total. For example, step 30, activity 10,
            // check-in 0, meal 10 and sleep 0 out of 50 give 0.6, 0.2, 0, 0.2 and 0. Zero slices
            // take no arc.
            float[] yData = {stepPoints / (float) todayPoints,
                    activityPoints / (float) todayPoints,
                    checkInPoints / (float) todayPoints,
                    mealPoints / (float) todayPoints,
                    sleepPoints / (float) todayPoints};

            // The second Entry argument is the x index. The label list gets one empty string per
            // entry so the two lists stay the same length.
            for (int i = 0; i < yData.length; i++) {
                yVals1.add(new Entry(yData[i], i));
                xVals.add("");
            }
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(1f);


        // The chart applies these colours to the slices by position, so their order must follow
        // the order of yData.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.parseColor("#21C6C9"));
        colors.add(Color.parseColor("#F2CA5C"));
        colors.add(Color.parseColor("#20B7FD"));
        colors.add(Color.parseColor("#FCA729"));
        colors.add(Color.parseColor("#8476C3"));

        // In the empty case only one grey colour is left, so the single placeholder slice is grey.
        if (isEmpty) {
            colors.clear();
            colors.add(Color.parseColor("#cacaca"));
        }

        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        // A text size of zero hides the percentage labels on the slices. The formatter is set but
        // never visible.
        data.setValueTextSize(0f);
        pieChart.setData(data);
        // Passing null clears any highlighted slice before invalidate redraws the chart.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /**
     * A fresh adapter reads mList directly, so setting it after updateUI rebuilds the list makes
     * the cards show the new data.
     */
    private void loadRecyclerView() {
        DashboardAdapter mAdapter = new DashboardAdapter();
        recyclerView.setAdapter(mAdapter);
    }


    /**
     * The date is stored in the arguments under the key onCreate reads back. That way it is kept
     * if the system recreates the fragment.
     */
    public static CharityChallengeFragment newInstance(String pointsDate) {
        CharityChallengeFragment charityChallengeFragment = new CharityChallengeFragment();
        Bundle args = new Bundle();
        args.putString("date_for_total_points_api", pointsDate);
        charityChallengeFragment.setArguments(args);
        return charityChallengeFragment;
    }

    /**
     * Asks the host, through the drawer callback, to switch to the drawer entry at index 5. The
     * score cards and the "see more" link both use this.
     */
    private void gotoHistoryScreen() {
        navigationCallback.onNavigationDrawerItemSelected(5, -1, "");
    }


    /**
     * Takes the host as the context and as both callbacks. The host must implement
     * OnDashboardRefresh and LocalNavigationDrawerCallbacks, or the casts throw
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        onDashboardRefresh = (OnDashboardRefresh) context;
        mList = new ArrayList<>();
        // mList is created here rather than in onCreateView, so the same list survives view
        // recreation while the fragment stays attached.
        navigationCallback = (LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks) mContext;
    }

    /**
     * Turns on the options menu and reads the points date from the arguments. It defaults to an
     * empty string, which stops updateUI from drawing anything.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // mContext is already set here because onAttach always runs before onCreate.
        permissionUtil = new PermissionUtil(mContext);
        if (getArguments() != null) {
            totalPointsDate = getArguments().getString("date_for_total_points_api", "");
            // The dashboard is rebuilt for the chosen day, so the picker starts on that day.
            selectedDate = totalPointsDate;
        }
    }

    /**
     * Replaces any existing menu with the notification item and keeps a reference to its counter
     * text for updateNotificationBadgeCount.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.notification_menu, menu);
        View view = menu.findItem(R.id.menuItemNotification).getActionView();
        tvNotificationCount = view.findViewById(R.id.tvNotiCount);
        // A custom action view takes the touch itself, so the click is forwarded by hand to
        // onOptionsItemSelected to reach the same navigation.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menu.findItem(R.id.menuItemNotification));
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The notification item asks the host to show drawer entry 10. Every item still goes on to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuItemNotification) {
            navigationCallback.onNavigationDrawerItemSelected(10, -1, "");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inflates the layout, styles the host toolbar, binds views and listeners, and draws the
     * current response. It requires the host to be a MainActivity, since it casts getActivity()
     * for the toolbar and the cached response.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_charity_challenge, container, false);
        CenteredTitleToolbar toolbar1 = ((MainActivity) getActivity()).getToolbar();
        toolbar1.setTitle(R.string.dashboard_caps);
        AppUtility.formatToolbar(toolbar1, mContext, 4, 110, R.style.ToolbarTheme, R.drawable.menu_icon);
        initViews(rootView);
        LinearLayout pannel = rootView.findViewById(R.id.panel);
        RelativeLayout rlNotification = rootView.findViewById(R.id.rl_notification);
        tvUpdateManually = rootView.findViewById(R.id.tvUpdateManually);
        llTiers = rootView.findViewById(R.id.ll_tiers);
        ivRunningMan = rootView.findViewById(R.id.iv_running_man);

        // The navigation icon opens the side drawer from the start edge, through static members of
        // MainActivity.
        MainActivity.mToolbar.setNavigationOnClickListener(v -> MainActivity.mDuoDrawerLayout.openDrawer(Gravity.START));
        // The tier widths are zero until the first layout pass. This one-time listener calls
        // updateUI again once llTiers has been measured, so the figure's target x positions come
        // out right.
        if ((llTiers.getViewTreeObserver()).isAlive()) {
            llTiers.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so it fires only once. Later layout passes
                    // would otherwise redraw and restart the animations each time.
                    llTiers.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    updateUI(jsonResponse, totalPointsDate);

                }
            });

        }
        pieChart = rootView.findViewById(R.id.pie_chart);  //pie_chart
        pieChart.setNoDataText(getString(R.string.no_data_found));

        ivCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Use the current date as the default date in the picker
                final Calendar c = Calendar.getInstance();
                // With no stored date the picker starts on today and cannot go past today.
                if (selectedDate.trim().equals("")) {
                    DatePickerDialog datepicker;
                    datepicker = new DatePickerDialog(mContext, CharityChallengeFragment.this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                    datepicker.getDatePicker().setMaxDate(new Date().getTime());
                    datepicker.show();
                } else {
                    // A stored date has the form yyyy-MM-dd. Its month is 1-based, so it is
                    // reduced by one for DatePickerDialog, which counts months from 0.
                    int selectedYear = Integer.parseInt(selectedDate.split("-")[0]);
                    int selectedMonth = Integer.parseInt(selectedDate.split("-")[1]);
                    int selectedDay = Integer.parseInt(selectedDate.split("-")[2]);
                    DatePickerDialog datepicker;
                    datepicker = new DatePickerDialog(mContext, CharityChallengeFragment.this, selectedYear, selectedMonth - 1, selectedDay);
                    datepicker.show();
                }
            }
        });

        // Refresh always asks the host for today's data, formatted yyyy-MM-dd, whatever date is
        // currently shown.
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDashboardRefresh.onRefresh(dateFormat.format(new Date()));
            }
        });
        // The first draw happens here, before layout, with zero widths. The global-layout listener
        // above repeats it once widths are known.
        jsonResponse = ((MainActivity) getActivity()).getDashboardResponse();
        updateUI(jsonResponse, totalPointsDate);

        // A stored preference decides whether this goes straight to the image-upload sheet or
        // shows the manual-steps guide first.
        tvUpdateManually.setOnClickListener(v -> {
            boolean showStepSyncDialog = SharedDatabase.getInstance(mContext).getPreferenceValue("show_step_sync_dialog", false);
            if (showStepSyncDialog) {
                onPromptToUpload();
            } else {
                promptUpdateStepsManuallyGuide();
            }
        });
        return rootView;
    }

    /**
     * Handles a date picked in the dialog. A future date produces a toast. Otherwise the host is
     * asked to reload for that date.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        try {
            Calendar calendar = Calendar.getInstance();
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int cYear = calendar.get(Calendar.YEAR);

            // Today is rebuilt from its year, month and day and parsed, which drops the time of
            // day. A same-day pick therefore compares equal rather than earlier.
            Date currentDate = dateFormat.parse(cYear + "-" + month + "-" + day);
            // monthOfYear is 0-based, so it is raised by one. For example, index 2 becomes month 3
            // in the string being parsed.
            Date selectedDate = dateFormat.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

            if (selectedDate.after(currentDate)) {
                Toast.makeText(mContext, mContext.getString(R.string.cannot_select_future_date), Toast.LENGTH_LONG).show();
            } else {
                this.selectedDate = dateFormat.format(selectedDate);
                onDashboardRefresh.onRefresh(dateFormat.format(selectedDate));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses the dashboard JSON and refreshes every section in a fixed order: date label, badges,
     * point fields and cards, chart, tracker, challenge, tiers. A missing required key throws
     * JSONException, which stops the update at that point and leaves later sections unchanged.
     */
    private void updateUI(String jsonResponse, String pointsDate) {
        if (StringUtility.isNotNullOrEmpty(jsonResponse) && StringUtility.isNotNullOrEmpty(pointsDate)) {
            try {
                // If the date fails to parse, only the date label is skipped. The rest of the
                // update still runs.
                Date date = MainActivity.yyyyMMdd.parse(pointsDate);
                tvDate.setText(df.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The grouping formatter built here is never applied in this method.
            try {
                DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.ENGLISH);

                DecimalFormat decimalFormat = new DecimalFormat("#,###", otherSymbols);
                JSONObject jsonObject = new JSONObject(jsonResponse);
                int totalPoints = jsonObject.getInt("total_points");
                int notificationCount = jsonObject.getInt("badge_counter");
                // A positive count updates the toolbar badge after a delay and the launcher icon
                // badge at once. Zero or less clears only the launcher badge.
                if (notificationCount > 0) {
                    updateNotificationBadgeCount(notificationCount);
                    if (mContext != null)
                        ShortcutBadger.applyCount(mContext, notificationCount);
                } else {
                    if (mContext != null)
                        ShortcutBadger.removeCount(mContext);
                }

                todayPoints = jsonObject.getInt("today_points");
                // The tier name is read from current_tier and later compared with localized string
                // resources to choose the tier display.
                String badge = jsonObject.getJSONObject("current_tier").optString("name");

                JSONObject objStepPoints = jsonObject.getJSONObject("step_points");
                int totalSteps = objStepPoints.getInt("total_steps");

                // More than 9999 steps, that is 10000 or more, tells the host that the step target
                // was reached. This can fire on every redraw of the same data.
                if (totalSteps > 9999) {
                    onDashboardRefresh.onTargetReached();
                }

                // The list is rebuilt from scratch each time, so the cards follow the order steps,
                // check-ins, then optionally activities, meals and sleep.
                mList.clear();
                DashboardModel stepsModel = prepareStepsModel(totalSteps, objStepPoints.getInt("total_points"), objStepPoints.getInt("avg_steps"));
                mList.add(stepsModel);
                stepPoints = objStepPoints.getInt("total_points");
                JSONObject eventsStats = jsonObject.getJSONObject("event_stats");
                JSONObject facilityStats = jsonObject.getJSONObject("facility_stats");
                // Event and facility check-ins and their points are added together into one
                // check-in card.
                int totalCheckIns = eventsStats.getInt("checkins") + facilityStats.getInt("checkins");
                checkInPoints = eventsStats.getInt("points") + facilityStats.getInt("points");

                DashboardModel checkInModel = prepareCheckInModel(totalCheckIns, checkInPoints);
                mList.add(checkInModel);

                JSONObject objActivityPoints = jsonObject.getJSONObject("activity_points");
                int totalDuration = objActivityPoints.getInt("total_duration");
                activityPoints = objActivityPoints.getInt("total_points");

                // The activities card appears only when manual capture or activity-tracker display
                // is enabled. activityPoints is stored either way and feeds the pie chart.
                if (isManualCaptureEnabled || displayActivityTracker) {
                    DashboardModel activitiesModel = prepareActivityModel(totalDuration, activityPoints);
                    mList.add(activitiesModel);
                }

                // The presence of meal_stats alone switches meal capture on. That controls the
                // meal shortcut and, with manual capture, whether the floating button is shown.
                if (jsonObject.has("meal_stats")) {
                    isMealCaptureEnabled = true;
                    JSONObject objMealsStats = jsonObject.getJSONObject("meal_stats");
                    DashboardModel mealsModel = prepareMealsModel(objMealsStats.getInt("calories"), objMealsStats.getInt("points"));
                    mealPoints = objMealsStats.getInt("points");
                    mList.add(mealsModel);
                } else {
                    isMealCaptureEnabled = false;
                }

                if (isManualCaptureEnabled || isMealCaptureEnabled) {
                    fab.show();
                } else {
                    fab.hide();
                }

                // The sleep card needs both sleep preferences to be true and sleep_score to be
                // present in the response.
                boolean isEnabled = SharedDatabase.getInstance(mContext).getPreferenceValue("allow_sleep_activities", false);
                boolean isConnected = SharedDatabase.getInstance(mContext).getPreferenceValue("sleep_tracker_status", false);
                if (isEnabled && isConnected) {
                    if (jsonObject.has("sleep_score")) {
                        JSONObject objSleepPoints = jsonObject.getJSONObject("sleep_score");
                        sleepPoints = objSleepPoints.getInt("total_points");
                        int totalDuration1 = objSleepPoints.getInt("total_duration");
                        DashboardModel sleepModel = prepareSleepModel(totalDuration1, sleepPoints);
                        mList.add(sleepModel);
                    }
                }

                // The chart is built only after all point fields above are set, because addDataSet
                // reads them.
                initPieChart();

                // A non-empty tracker name shows the manual-update link, and showTrackerImage
                // picks the matching icon.
                connectedTrackerName = jsonObject.getString("tracker");
                if (connectedTrackerName != null && !connectedTrackerName.isEmpty()) {
                    tvUpdateManually.setVisibility(View.VISIBLE);
                } else {
                    tvUpdateManually.setVisibility(View.GONE);
                }
                showTrackerImage(connectedTrackerName);
                loadRecyclerView();


                // Extract and display challenge details
                JSONObject challengeDetails = null;
                // The charity block is parsed separately, so a response without it only skips the
                // challenge section and leaves the tier update below running.
                try {
                    JSONObject jsonResponseObject = new JSONObject(jsonResponse);
                    challengeDetails = jsonResponseObject.getJSONObject("challenge").getJSONObject("charity");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // isAdded and the context check prevent getString calls when the fragment is no
                // longer attached.
                if (challengeDetails != null && mContext != null && isAdded()) {
                    // Set the description
                    tvDescription.setText(challengeDetails.optString("description"));

                    // Extract the goal and the current steps
                    double goalSteps = challengeDetails.optDouble("goal");
                    // optDouble returns NaN for a missing key. A NaN percentage cast to int
                    // becomes 0, so a missing value leaves the bar empty.
                    double currentScore = challengeDetails.optDouble("total_steps");

                    // Format goal in millions as 10.0, 15.0, etc.
                    String formattedGoalSteps = String.format(Locale.ENGLISH, "%.1f", goalSteps / 1_000_000);
                    // This formatter uses the device's default locale, so the grouping separator
                    // in the score follows the device language.
                    NumberFormat numberFormatter = NumberFormat.getInstance();
                    numberFormatter.setGroupingUsed(true);

                    // Format the goal text
                    String goalText = String.format("%s %s %s", formattedGoalSteps, mContext.getString(R.string.million), mContext.getString(R.string.label_steps));
                    tvGoalSteps.setText(goalText);

                    // Display current score in full numeric format with comma
                    tvCurrentScore.setText(numberFormatter.format(currentScore));

                    // Set progress bar
                    int progressPercentage = (int) ((currentScore / goalSteps) * 100);
                    // The percentage is truncated. For example, a score of 2,500,000 against a
                    // goal of 10,000,000 gives 25, and the goal label reads 10.0.
                    roundedHorizontalProgressBar.setProgress(progressPercentage);
                    //Animate the number to go from left to right
                    float textPosition = (float) ((roundedHorizontalProgressBar.getWidth() / 2));
                    // The score text slides from x = 0 to half the bar's measured width over two
                    // seconds. Before layout that width is 0.
                    animator = ObjectAnimator.ofFloat(tvCurrentScore, "x", 0, textPosition).setDuration(2000);
                    animator.setAutoCancel(true);
                    animator.start();
                }

                // Reset tier bar first
                llTier1.setBackgroundResource(R.drawable.inactive_tier_bg);
                // All four tiers are reset first, so dropping to a lower tier clears backgrounds
                // left active by an earlier draw.
                llTier2.setBackgroundResource(R.drawable.inactive_tier_bg);
                llTier3.setBackgroundResource(R.drawable.inactive_tier_bg);
                llTier4.setBackgroundResource(R.drawable.inactive_tier_bg);


                //Set the animation according to the name of the badge
                if (badge.equals(mContext.getString(R.string.super_hero))) {
                    // Each branch marks the current tier and every tier below it as active. It
                    // moves the figure to the middle of the current tier by adding the widths of
                    // the lower tiers and a fixed pixel offset.
                    int textPosition = (llTier4.getWidth() / 2) + llTier1.getWidth() + llTier2.getWidth() + llTier3.getWidth() + 22;
                    animator = ObjectAnimator.ofFloat(ivRunningMan, "x", 0, textPosition).setDuration(2000);
                    llTier4.setBackgroundResource(R.drawable.active_tier_bg);
                    llTier3.setBackgroundResource(R.drawable.active_tier_bg);
                    llTier2.setBackgroundResource(R.drawable.active_tier_bg);
                    llTier1.setBackgroundResource(R.drawable.active_tier_bg);
                    ivRunningMan.setImageResource(R.drawable.superhero_man);
                } else if (badge.equals(mContext.getString(R.string.active))) {
                    int textPosition = (llTier1.getWidth() / 2);
                    animator = ObjectAnimator.ofFloat(ivRunningMan, "x", 0, textPosition).setDuration(2000);
                    llTier1.setBackgroundResource(R.drawable.active_tier_bg);
                    ivRunningMan.setBackgroundResource(R.drawable.active_man);
                } else if (badge.equals(mContext.getString(R.string.fit))) {
                    int textPosition = (llTier2.getWidth() / 2) + llTier1.getWidth() + 8;
                    animator = ObjectAnimator.ofFloat(ivRunningMan, "x", 0, textPosition).setDuration(2000);
                    llTier2.setBackgroundResource(R.drawable.active_tier_bg);
                    llTier1.setBackgroundResource(R.drawable.active_tier_bg);
                    ivRunningMan.setBackgroundResource(R.drawable.fit_man);
                } else if (badge.equals(mContext.getString(R.string.athletic))) {
                    int textPosition = (llTier3.getWidth() / 2) + llTier1.getWidth() + llTier2.getWidth() + 14;
                    animator = ObjectAnimator.ofFloat(ivRunningMan, "x", 0, textPosition).setDuration(2000);
                    llTier3.setBackgroundResource(R.drawable.active_tier_bg);
                    llTier2.setBackgroundResource(R.drawable.active_tier_bg);
                    llTier1.setBackgroundResource(R.drawable.active_tier_bg);
                    ivRunningMan.setBackgroundResource(R.drawable.athletic_man);
                }

                // If no tier name matched, animator still holds the already-started score
                // animation, so it is not started again. A new tier animator has not started yet,
                // so it runs here.
                if (animator != null && !animator.isStarted()) {
                    animator.setAutoCancel(true);
                    animator.start();
                }
            } catch (JSONException e) {
                // A missing key or wrong type anywhere above ends the update here. Sections not
                // reached keep their previous contents.
                e.printStackTrace();
            }


        }
    }

    /**
     * Opens the bottom sheet for uploading an image, with this fragment as its action listener so
     * that onUploadImageClick comes back here.
     */
    @Override
    public void onPromptToUpload() {
        BottomSheetUploadImageDialog.getInstance(mContext, CharityChallengeFragment.this).show(getChildFragmentManager(),
                NoChallengeFragment.class.getSimpleName());
    }

    @Override
    public void onUpdateStepsManualClick() {
        promptUpdateStepsManuallyGuide();
    }

    /**
     * An image upload first goes through the camera and storage permission check.
     */
    @Override
    public void onUploadImageClick() {
        checkForPermissions();
    }

    @Override
    public void onPartialPermissionGranted(int requestCode, ArrayList<String> permissions) {

    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    /**
     * One score card. type holds the main value text, avgSteps an optional second line, image a
     * drawable id, and backgroundColor a drawable resource id, since it is applied with
     * setBackgroundResource.
     */
    public class DashboardModel {
        public String name, type, avgSteps;
        public int image, points, backgroundColor;


        public DashboardModel(String name, String type, String avgSteps, int image, int points, int backgroundColor) {
            this.name = name;
            this.type = type;
            this.image = image;
            this.points = points;
            this.backgroundColor = backgroundColor;
            this.avgSteps = avgSteps;
        }
    }

    /**
     * Binds the shared mList to row views. Every card leads to the same drawer screen as "see
     * more".
     */
    public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = GeneralHelpers.inflateView(parent, R.layout.row_dashboard, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            DashboardModel dashboardModel = mList.get(position);
            holder.name.setText(dashboardModel.name);
            holder.type.setText(dashboardModel.type);
            holder.points.setText(String.valueOf(dashboardModel.points));
            holder.icon.setImageResource(dashboardModel.image);
            holder.box.setBackgroundResource(dashboardModel.backgroundColor);
            // Only the steps card has an average line. The other cards pass an empty string, which
            // hides that line; a recycled row shows it again for the steps card.
            if (StringUtility.isNotNullOrEmpty(dashboardModel.avgSteps)) {
                holder.avgSteps.setText(dashboardModel.avgSteps);
                holder.avgSteps.setVisibility(View.VISIBLE);
            } else {
                holder.avgSteps.setVisibility(View.GONE);
            }

            holder.box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoHistoryScreen();
                }
            });
        }

        /**
         * The count is read live from mList, so changing the list without setting a new adapter or
         * notifying this one would leave the list and the rows out of step.
         */
        @Override
        public int getItemCount() {
            return mList.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            public TextView name, type, points, avgSteps;
            public ImageView icon;
            public LinearLayout box;

            public Holder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.tv_name);
                type = itemView.findViewById(R.id.tv_type);
                points = itemView.findViewById(R.id.tv_pts);
                icon = itemView.findViewById(R.id.iv_type);
                box = itemView.findViewById(R.id.ll_box);
                avgSteps = itemView.findViewById(R.id.tv_avg_steps);
                // Selecting the text views lets them scroll as a marquee when the row layout sets
                // that ellipsize mode.
                type.setSelected(true);
                avgSteps.setSelected(true);
            }
        }
    }

    /**
     * The main line shows the total steps with the steps label. The second line shows the daily
     * average with its label, for example the average label followed by 6500 and the steps label.
     */
    private DashboardModel prepareStepsModel(int totalSteps, int points, int avgSteps) {
        String pts = String.format("%s %s", String.valueOf(totalSteps), mContext.getString(R.string.steps_small));
        String avgSteps2 = String.format("%s %s %s", mContext.getString(R.string.daily_avg_steps), String.valueOf(avgSteps), mContext.getString(R.string.steps_small));
        return new DashboardModel(mContext.getString(R.string.steps), pts, avgSteps2, R.drawable.steps_dash, points, R.drawable.dashboard_steps_bg);
    }

    /**
     * The main line shows the combined check-in count followed by the events-and-facilities label.
     */
    private DashboardModel prepareCheckInModel(int checkIns, int points) {
        String pts = String.format("%s %s", String.valueOf(checkIns), mContext.getString(R.string.events_facilities));
        return new DashboardModel(mContext.getString(R.string.check_in), pts, "", R.drawable.checkin_dash, points, R.drawable.dashboard_checkin_bg);
    }

    /**
     * The main line shows calories followed by the kilocalorie label.
     */
    private DashboardModel prepareMealsModel(int calories, int points) {
        String cals = String.format("%s %s", String.valueOf(calories), mContext.getString(R.string.kilo_calories));
        return new DashboardModel(mContext.getString(R.string.meals_caps), cals, "", R.drawable.meals_dash, points, R.drawable.dashboard_meals_bg);
    }

    /**
     * Splits a duration in seconds into hours, minutes and seconds, without zero padding. For
     * example, 27330 seconds gives 7 hours (25200), then 35 minutes (2100), leaving 30, shown as
     * "7 : 35 : 30" plus the hours label.
     */
    public DashboardModel prepareSleepModel(int duration, int points) {
        long seconds, minutes, hours;

        if (duration > 0) {
            hours = (duration / 3600);
            duration = (int) (duration - (hours * 3600));

            minutes = (duration / 60);
            duration = (int) (duration - (minutes * 60));

            seconds = duration;

            String time = String.format(Locale.ENGLISH, "%s : %s : %s %s", hours, minutes, seconds, mContext.getString(R.string.hours_small));
            return new DashboardModel(mContext.getString(R.string.sleep_caps), time, "", R.drawable.sleep_dash, points, R.drawable.dashboard_sleep_bg);
        }

        // A zero or negative duration shows all zeros instead of negative parts.
        String time = String.format(Locale.ENGLISH, "%s : %s : %s %s", 0, 0, 0, mContext.getString(R.string.hours_small));
        return new DashboardModel(mContext.getString(R.string.sleep_caps), time, "", R.drawable.sleep_dash, points, R.drawable.dashboard_sleep_bg);
    }


    /**
     * The duration is treated as minutes. For example, 135 gives 2 hours and 15 minutes, shown as
     * "2:15", and 65 shows as "1:05" because the minutes are padded to two digits.
     */
    private DashboardModel prepareActivityModel(int totalDuration, int points) {
        int hours = totalDuration / 60;
        int minutes = totalDuration % 60;
        String duration = String.format(Locale.ENGLISH, "%d:%02d %s", hours, minutes, mContext.getString(R.string.hours_small));
        return new DashboardModel(mContext.getString(R.string.activities_caps), duration, "", R.drawable.activities_dash, points, R.drawable.dashboard_activity_bg);

    }

    /**
     * Toggles the floating-button menu. It rotates the main button, fades only the shortcuts whose
     * features are enabled, and shows the overlay while open.
     */
    private void animateFAB() {
        if (isOpen) {
            fab.startAnimation(rotateBackward);
            // A closed shortcut is made non-clickable so its hidden row cannot be tapped.
            if (isManualCaptureEnabled) {
                llActivityFab.startAnimation(fabClose);
                llActivityFab.setClickable(false);
            }
            if (isMealCaptureEnabled) {
                llMealFab.startAnimation(fabClose);
                llMealFab.setClickable(false);
            }
            isOpen = false;
            transparentOverlay.setVisibility(View.GONE);

        } else {
            fab.startAnimation(rotateForward);
            if (isManualCaptureEnabled) {
                llActivityFab.startAnimation(fabOpen);
                llActivityFab.setClickable(true);
            }
            if (isMealCaptureEnabled) {
                llMealFab.startAnimation(fabOpen);
                llMealFab.setClickable(true);
            }
            isOpen = true;
            transparentOverlay.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Only the runtime class of the given activity object is used, to build an explicit intent
     * that starts that screen.
     */
    private void openNextScreen(AppCompatActivity activity) {
        Intent intent = new Intent(mContext, activity.getClass());
        startActivity(intent);
    }

    /**
     * Maps a tracker key to the package of that tracker's app and launches it. The first two keys
     * are matched exactly and the rest ignore case. Unknown keys do nothing.
     */
    @Override
    public void onOpenTrackerAppClick(String param) {
        if (param.equals("fitbit")) {
            openTrackerApp("com.fitbit.FitbitMobile");
        } if (param.equals("misfit")) {
            openTrackerApp("com.misfitwearables.prometheus");
        } if (param.equalsIgnoreCase("garmin")) {
            openTrackerApp("com.garmin.android.apps.connectmobile");
        } if (param.equalsIgnoreCase("googlefit")) {
            openTrackerApp("com.google.android.apps.fitness");
        } if (param.equalsIgnoreCase("ixsanex")) {
            openTrackerApp("com.ixsanex.ixsanex");
        } if (param.equalsIgnoreCase("xiaomi")) {
            openTrackerApp("com.xiaomi.hm.health");
        } if (param.equalsIgnoreCase("wechat")) {
            openTrackerApp("com.tencent.mm");
        } if (param.equalsIgnoreCase("polar")) {
            openTrackerApp("fi.polar.polarflow");
        } if (param.equalsIgnoreCase("strava")) {
            openTrackerApp("com.strava");
        } if (param.equalsIgnoreCase("runkeeper")) {
            openTrackerApp("com.fitnesskeeper.runkeeper.pro");
        } if (param.equals("flabuless_app")) {
            if (MyApplication.getInstance().getIsIxsanexSelected()) {
                openTrackerApp("com.ixsanex.ixsanex");
            } else if (MyApplication.preferences.getBoolean("google_fit", false)) {
                openTrackerApp("com.google.android.apps.fitness");
            }
        }
    }

    /**
     * Starts the installed app by package name and falls back to its store listing when it is not
     * installed.
     */
    private void openTrackerApp(String packageName) {
        PackageManager packageManager = mContext.getPackageManager();
        try {
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            // getLaunchIntentForPackage returns null for a missing or non-launchable package.
            // Throwing here sends that case to the same store fallback as NameNotFoundException.
            if (intent == null) {
                throw new PackageManager.NameNotFoundException();
            }
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            // App is not installed, open its store page instead
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The listing is opened with a plain ACTION_VIEW web URL, so either a store app or a
            // browser can handle it.
            intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
            startActivity(intent);
        }
    }

    /**
     * Sets the tracker icon for a known tracker key. An unknown key leaves whatever icon was shown
     * before.
     */
    private void showTrackerImage(@NonNull String name) {
        if (name.equals("fitbit")) {
            ivTrackerIcon.setBackgroundResource(R.drawable.step_fitbit);
        } if (name.equals("misfit")) {
            ivTrackerIcon.setBackgroundResource(R.drawable.step_misfit);
        } if (name.equalsIgnoreCase("garmin")) {
            ivTrackerIcon.setBackgroundResource(R.drawable.step_garmin);
        } if (name.equalsIgnoreCase("googlefit")) {
            ivTrackerIcon.setBackgroundResource(R.drawable.step_googlefit);
        } if (name.equalsIgnoreCase("s_health")) {
            ivTrackerIcon.setBackgroundResource(R.drawable.s_health_icon);
        } if (name.equalsIgnoreCase("ixsanex")) {
            ivTrackerIcon.setBackgroundResource(R.drawable.step_ixsanex);
        } if (name.equalsIgnoreCase("runkeeper")) {
            ivTrackerIcon.setBackgroundResource(R.drawable.step_runkeeper);
        } if (name.equalsIgnoreCase("strava")) {
            ivTrackerIcon.setBackgroundResource(R.drawable.step_strava);
        } if (name.equalsIgnoreCase("xiaomi")) {
            ivTrackerIcon.setBackgroundResource(R.drawable.step_xiaomi);
        } if (name.equalsIgnoreCase("wechat")) {
            ivTrackerIcon.setBackgroundResource(R.drawable.wechat);
        } if (name.equals("flabuless_app")) {
            if (MyApplication.getInstance().getIsIxsanexSelected()) {
                ivTrackerIcon.setBackgroundResource(R.drawable.step_ixsanex);
            } else if (MyApplication.preferences.getBoolean("google_fit", false)) {
                ivTrackerIcon.setBackgroundResource(R.drawable.step_googlefit);
            } else if (MyApplication.getInstance().isShealthEnabled()) {
                ivTrackerIcon.setBackgroundResource(R.drawable.s_health_icon);
            }
        } if (name.equals("polar")) {
            ivTrackerIcon.setBackgroundResource(R.drawable.step_polar);
        }
    }

    /**
     * Claims focus for the root view on every resume, so this fragment's key listener receives the
     * back key.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getView() == null) {
            return;
        }

        // The view must be focusable in touch mode and hold focus, or key events never reach the
        // listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acts only on key release, so a single press is handled once. Back closes an open
                // shortcut menu first and otherwise goes to the activity's back handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isOpen) {
                        animateFAB();
                    } else {
                        getActivity().onBackPressed();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Updates the toolbar counter after 2.5 seconds on the current thread's looper. A positive
     * count is shown and anything else is hidden.
     */
    public void updateNotificationBadgeCount(final int badgeCount) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // tvNotificationCount stays null until the options menu has been created, so both
                // branches check it.
                if (tvNotificationCount != null && badgeCount > 0) {
                    tvNotificationCount.setVisibility(View.VISIBLE);
                    tvNotificationCount.setText(String.valueOf(badgeCount));
                } else if (tvNotificationCount != null) {
                    tvNotificationCount.setVisibility(View.INVISIBLE);
                }
            }
        }, 2500);
    }

    /**
     * Shows the manual-steps guide for the connected tracker as a child dialog. Committing with
     * state loss allowed avoids an exception if this runs after the state was saved.
     */
    private void promptUpdateStepsManuallyGuide() {
        UpdateStepsManualGuideDialogFragment dialog = UpdateStepsManualGuideDialogFragment.newInstance(this, connectedTrackerName);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(dialog, "UpdateStepsGuide");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Asks PermissionUtil to check or request storage and camera access under one request code. A
     * rationale string is shown when needed.
     */
    private void checkForPermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.CAMERA);
        permissionUtil.checkPermission(permissions, getString(R.string.app_permission_camera_storage), REQUEST_CAMERA_EXTERNAL_STORAGE_PERMISSION);
    }

    /**
     * When the user has blocked further prompts, a rationale dialog offers to open the app's
     * system settings page.
     */
    @Override
    public void onNeverAskAgain(int requestCode) {
        PermissionUtil.showRationaleMessage(mContext,
                getString(R.string.external_storage_and_camera_permission),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtil.openAppSettingScreen(mContext);
                    }
                });

    }

    /**
     * Forwards the system result to PermissionUtil, which sorts it into this fragment's granted,
     * partial, denied and never-ask-again callbacks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
