/*
 * Shows the points dashboard for a user with no active challenge, built from a JSON points summary
 * that the host MainActivity holds. updateUI is the hub: it writes the per-source point fields,
 * the card list mList and the tier state, then calls initPieChart and loadRecyclerView, which read
 * those fields. It runs once from onCreateView and again after the first layout pass, when the
 * tier bars have real widths. A floating button opens a small menu whose options depend on stored
 * preferences and on whether the response has meal stats. Picking a date or tapping refresh hands
 * a yyyy-MM-dd date to the host through OnDashboardRefresh.onRefresh, and the host activity must
 * implement that interface and the drawer callbacks.
 */
package dashboard;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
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

import feeds.create.PostCreationBottomSheet;

import fragment.LocalNavigationDrawerFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import me.leolin.shortcutbadger.ShortcutBadger;

import norsatro.AddActivity;
import norsatro.AddMeal;

import model.DashboardModel;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GeneralHelpers;

import utilities.AppUtility;
import utilities.CenteredTitleToolbar;
import utilities.StringUtility;
import utilities.TransparentOverlay;

import utils.PermissionUtil;
import utils.SharedDatabase;

/**
 * Passes itself as the listener to the steps guide dialog and the image upload sheet, so their
 * actions and permission results come back to the callbacks below.
 */
public class NoChallengeFragment extends Fragment implements UpdateStepsManualGuideDialogFragment.OnPromptToUploadListener,
        BottomSheetUploadImageDialog.OnDialogActionListener, PermissionUtil.PermissionGrantListener {
    /**
     * Set in onAttach and used to build every string, read preferences and start screens, so no
     * helper here may run before the fragment is attached.
     */
    public Context mContext;
    public PieChart pieChart;
    public ImageView ivTrackerIcon, ivRefresh, ivCalendar, ivRunningMan;
    /**
     * Written by updateUI from the response and read by addDataSet as slice numerators; each is
     * only overwritten when its own section of the response is read.
     */
    public int stepPoints, checkInPoints, activityPoints, mealPoints, sleepPoints;
    public TextView tvDate, tvTotalPoints, tvRequiredPoints, tvTodayPoints,
            tvUpdateManually,tvNotificationCount;
    /**
     * Denominator for every pie slice and the number shown in the ring's centre; zero switches the
     * chart to a single grey placeholder slice.
     */
    public int todayPoints;
    public String connectedTrackerName;
    public LinearLayout llTier1, llTier2, llTier3, llTier4, llTiers;
    /**
     * Card data shared with DashboardAdapter, which reads it directly; updateUI clears and refills
     * it before each loadRecyclerView call.
     */
    public ArrayList<DashboardModel> mList;
    public OnDashboardRefresh onDashboardRefresh;
    public LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks navigationCallback;
    public PermissionUtil permissionUtil;
    public FloatingActionButton fab;
    public LinearLayout llMealFab, llActivityFab, llPostFab;
    public RecyclerView recyclerView;
    public TransparentOverlay transparentOverlay;
    /**
     * Read from preferences in initViews; isManualCaptureEnabled gates the activity option in the
     * FAB menu and, with displayActivityTracker, the activity card.
     */
    public boolean isManualCaptureEnabled, displayActivityTracker;
    /**
     * Set by updateUI from the presence of meal_stats in the response, and read by animateFAB to
     * decide whether the meal option opens and closes.
     */
    public boolean isMealCaptureEnabled;
    public Animation fabOpen, fabClose, rotateForward, rotateBackward;
    /**
     * True while the FAB menu is expanded; animateFAB flips it and the back-key handler in
     * onResume closes the menu instead of leaving the screen.
     */
    public boolean isOpen = false;
    /**
     * Held so a later updateUI can cancel a running figure animation before starting one based on
     * newer tier widths.
     */
    public ObjectAnimator animator;
    public String selectedDate = "";
    public SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
    /**
     * Format of every date handed to onRefresh and of the dates compared in the date picker
     * callback.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    public static final int REQUEST_CAMERA_EXTERNAL_STORAGE_PERMISSION = 1001;
    /**
     * Kept in a field because the one-time layout listener in onCreateView calls updateUI again
     * with it after layout.
     */
    public String jsonResponse = "";
    /**
     * Date from the fragment arguments; empty when none was given, which also leaves the calendar
     * icon without a click listener.
     */
    public String totalPointsDate = "";

    /* Function to show pie chart */

    private void initPieChart() {
        // A blank description keeps the chart from drawing any description text.
        pieChart.setDescription("");
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setHighlightPerTapEnabled(false);
        // A hole of 92 percent of the radius leaves only a thin outer ring for the slices.
        pieChart.setHoleRadius(92f);
        pieChart.setHoleColor(Color.parseColor("#f5f6f9"));
        pieChart.setTransparentCircleRadius(80f);
        pieChart.setDrawCenterText(true);
        pieChart.setRotationEnabled(false);
        // Disabled, non-clickable and non-focusable, so the chart is display only and taps pass no
        // selection.
        pieChart.setEnabled(false);
        pieChart.setClickable(false);

        pieChart.setFocusable(false);

        pieChart.getLegend().setEnabled(false);
        // Must run after tvTodayPoints is bound and the point fields are set, because addDataSet
        // reads both.
        addDataSet();
    }

    /**
     * Builds the slice data from the point fields: each slice is a source's share of todayPoints,
     * drawn in a fixed colour by position.
     */
    private void addDataSet() {
        ArrayList<Entry> yValues = new ArrayList<>();
        ArrayList<String> xValues = new ArrayList<>();
        tvTodayPoints.setText(String.valueOf(todayPoints));

        // Checked first because dividing by a zero todayPoints would give NaN shares.
        boolean isTotalZero = todayPoints == 0;

        if (isTotalZero) {
            // One entry of value 1 draws a full ring, which the grey colour below marks as empty.
            yValues.add(new Entry(1, yValues.size()));
            xValues.add("");
        } else {
            // Float casts make the division fractional: with todayPoints 40, steps 20, activity
            // 10, check-in 10, meals 0 and sleep 0 the shares are 0.5, 0.25, 0.25, 0 and 0.
            float[] data = {(float) stepPoints / todayPoints, (float) activityPoints / todayPoints,
                    (float) checkInPoints / todayPoints, (float) mealPoints / todayPoints,
                    (float) sleepPoints / todayPoints};
            for (int i = 0; i < data.length; i++) {
                Entry value = new Entry(data[i], i);
                yValues.add(value);
                xValues.add("");
            }
        }
        // Entry i takes colour i, so the colour list order must match the data order: steps,
        // activity, check-in, meals, sleep.
        PieDataSet dataSet = new PieDataSet(yValues, "");
        dataSet.setSliceSpace(1f);

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#21C6C9"));
        colors.add(Color.parseColor("#F2CA5C"));
        colors.add(Color.parseColor("#20B7FD"));
        colors.add(Color.parseColor("#FCA729"));
        colors.add(Color.parseColor("#8476C3"));

        // Replaces all five colours so the single placeholder slice is grey.
        if (isTotalZero) {
            colors.clear();
            colors.add(Color.parseColor("#cacaca"));
        }
        dataSet.setColors(colors);

        PieData pieData = new PieData(xValues, dataSet);
        // A value text size of zero, with empty x labels, keeps percentages and labels from
        // showing on the ring.
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(0);


        pieChart.setData(pieData);
        // Clears any highlight left from an earlier data set before redrawing.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /* Binds the views and sets up the click listeners */

    private void initViews(View view) {
        // Binds the header, tier bars, FAB menu and card list, reads the capture preferences and
        // loads the menu animations; it must run before updateUI, which writes to these views.
        ivTrackerIcon = view.findViewById(R.id.iv_tracker);
        tvDate = view.findViewById(R.id.tv_date);
        ivRefresh = view.findViewById(R.id.iv_refresh);
        llTier1 = view.findViewById(R.id.ll_tier_1);
        llTier2 = view.findViewById(R.id.ll_tier_2);
        llTier3 = view.findViewById(R.id.ll_tier_3);
        llTier4 = view.findViewById(R.id.ll_tier_4);
        ivCalendar = view.findViewById(R.id.iv_calendar);
        tvTotalPoints = view.findViewById(R.id.tv_total_points);
        tvRequiredPoints = view.findViewById(R.id.tv_required_points);
        tvTodayPoints = view.findViewById(R.id.tv_today_pts);
        TextView tvMore = view.findViewById(R.id.tv_more);
        transparentOverlay = view.findViewById(R.id.transparent);
        fab = view.findViewById(R.id.fab);

        llMealFab = view.findViewById(R.id.ll_meal_fab);
        llActivityFab = view.findViewById(R.id.ll_activity_fab);
        llPostFab = view.findViewById(R.id.ll_post_fab);

        // Read each time the view is created, so a preference change takes effect on the next view
        // creation.
        isManualCaptureEnabled = SharedDatabase.getInstance(mContext).getPreferenceValue("manual_capture_enabled", false);
        displayActivityTracker = SharedDatabase.getInstance(mContext).getPreferenceValue("display_activity_trackers", false);
        fabOpen = AnimationUtils.loadAnimation(mContext, R.anim.fab_open);
        fabClose = AnimationUtils.loadAnimation(mContext, R.anim.fab_close);
        rotateForward = AnimationUtils.loadAnimation(mContext, R.anim.rotate_forward);
        rotateBackward = AnimationUtils.loadAnimation(mContext, R.anim.rotate_backward);

        recyclerView = view.findViewById(R.id.rv_dashboard);
        // Horizontal list, so the cards scroll sideways.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        /* when more button gets clicked it opens the history screen */
        tvMore.setOnClickListener(view1 -> gotoHistoryScreen());

        // Raises the button and its options to the top of their parent's drawing order so they
        // draw over their sibling views.
        fab.bringToFront();
        llMealFab.bringToFront();
        llActivityFab.bringToFront();
        llPostFab.bringToFront();

        fab.setOnClickListener(v -> animateFAB());

        // Each menu option first collapses the menu, which also hides the overlay, and then acts.
        llActivityFab.setOnClickListener(view16 -> {
            animateFAB();
            openNextScreen(new AddActivity());
        });


        llMealFab.setOnClickListener(view15 -> {
            animateFAB();
            openNextScreen(new AddMeal());

        });

        llPostFab.setOnClickListener(view17 -> {
            animateFAB();
            openPostCreationBottomSheetDialog();
        });
    }

    /**
     * Only the class of the passed instance is used to build the intent; the instance itself is
     * discarded.
     */
    private void openNextScreen(AppCompatActivity nextActivity) {
        Intent activityIntent = new Intent(mContext, nextActivity.getClass());
        startActivity(activityIntent);
    }

    private void openPostCreationBottomSheetDialog() {
        Fragment postCreationSheet = new PostCreationBottomSheet();
        // Needs a non-null activity; the sheet is added to the activity's fragment manager rather
        // than this fragment's child manager.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(postCreationSheet, postCreationSheet.getTag());
        transaction.commit();
    }

    /**
     * History is opened through the host's drawer callback with item index 5, as the More link and
     * every card do.
     */
    private void gotoHistoryScreen() {
        navigationCallback.onNavigationDrawerItemSelected(5, -1, "");
    }

    // Animation for fab click
    private void animateFAB() {
        // Toggles the menu; options switched off by their flag are neither animated nor made
        // clickable, while the post option always follows the toggle.
        if (isOpen) {
            fab.startAnimation(rotateBackward);

            if (isManualCaptureEnabled) {
                llActivityFab.startAnimation(fabClose);
                llActivityFab.setClickable(false);
            }


            if (isMealCaptureEnabled) {
                llMealFab.startAnimation(fabClose);
                llMealFab.setClickable(false);
            }

            llPostFab.startAnimation(fabClose);
            llPostFab.setClickable(false);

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

            llPostFab.startAnimation(fabOpen);
            llPostFab.setClickable(true);

            isOpen = true;
            // The overlay is shown only while the menu is open.
            transparentOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Installs an adapter only the first time; later calls reuse the existing one and just tell it
     * to redraw from mList.
     */
    private void loadRecyclerView() {
        DashboardAdapter dashboardAdapter = new DashboardAdapter();
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(dashboardAdapter);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The date is stored under the same key that onCreate reads back into totalPointsDate.
     */
    public static NoChallengeFragment newInstance(String totalPointsDate) {
        NoChallengeFragment fragment = new NoChallengeFragment();
        Bundle args = new Bundle();
        args.putString("date_for_total_points_api", totalPointsDate);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mContext instanceof MainActivity) {
            if (getActivity() != null) {
                if (isAdded() && isVisible()) {
                    MainActivity.mToolbar.setNavigationOnClickListener(v -> MainActivity.mDuoDrawerLayout.openDrawer(GravityCompat.START));

                    MainActivity mainActivity = (MainActivity) mContext;
                    navigationCallback = (LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks) mContext;
                    if (mainActivity.getToolbar() != null) {
                        mainActivity.getToolbar().setNavigationOnClickListener(v -> MainActivity.mDuoDrawerLayout.openDrawer(GravityCompat.START));
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        onDashboardRefresh = (OnDashboardRefresh) context;
        navigationCallback = (LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks) context;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        permissionUtil = new PermissionUtil(mContext);
        if (getArguments() != null) {
            totalPointsDate = getArguments().getString("date_for_total_points_api", "");
        }
        mList = new ArrayList<>();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the host or other fragments, so only the
        // notification item shows.
        menu.clear();
        MenuInflater menuInflater = inflater;
        menuInflater.inflate(R.menu.notification_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.menuItemNotification);
        View actionView = menuItem.getActionView();
        // tvNotificationCount is only assigned here, so it may still be null when updateUI first
        // sets the badge; the delayed update in updateNotificationBadgeCount allows for that.
        tvNotificationCount = actionView.findViewById(R.id.tvNotiCount);
        // The item uses a custom action view, which does not trigger the menu callback on its own,
        // so its click is forwarded to onOptionsItemSelected.
        actionView.setOnClickListener(v -> onOptionsItemSelected(menuItem));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_challenge, container, false);
        // Casts the activity to MainActivity, so this fragment only works hosted there.
        CenteredTitleToolbar toolbar = ((MainActivity) getActivity()).getToolbar();
        toolbar.setTitle(R.string.dashboard_caps);
        AppUtility.formatToolbar(toolbar, mContext, 4, 110, R.style.ToolbarTheme, R.drawable.menu_icon);
        initViews(view);
        LinearLayout panel = view.findViewById(R.id.panel);
        RelativeLayout notificationBtn = view.findViewById(R.id.rl_notification);
        tvUpdateManually = view.findViewById(R.id.tvUpdateManually);
        llTiers = view.findViewById(R.id.ll_tiers);
        ivRunningMan = view.findViewById(R.id.iv_running_man);

        panel.setOnClickListener(view1 -> MainActivity.drawerLayout.openDrawer(GravityCompat.START));
        // The in-layout notification button and the toolbar notification item both open drawer
        // item 10.
        notificationBtn.setOnClickListener(v -> navigationCallback.onNavigationDrawerItemSelected(10, -1, ""));

        // tier widths are only known after layout, so the UI is refreshed once more then
        if (llTiers.getViewTreeObserver().isAlive()) {
            // The listener removes itself on its first call, so the second updateUI runs only once
            // per view.
            llTiers.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    llTiers.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    updateUI(jsonResponse, totalPointsDate);
                }
            });
        }
        pieChart = view.findViewById(R.id.pie_chart);
        pieChart.setNoDataText(getString(R.string.no_data_found));

        // The picker is only offered when a date argument was given, since its starting day is
        // parsed from it.
        if (!TextUtils.isEmpty(totalPointsDate.trim())) {
            ivCalendar.setOnClickListener(v -> {
                // The date is read as year-month-day with a 1-based month; with no dash all three
                // stay zero.
                int year = 0, month = 0, day = 0;
                if (totalPointsDate.contains("-")) {
                    year = Integer.parseInt(totalPointsDate.split("-")[0]);
                    month = Integer.parseInt(totalPointsDate.split("-")[1]);
                    day = Integer.parseInt(totalPointsDate.split("-")[2]);
                }

                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, (datePicker, year1, month1, dayOfMonth) -> {
                    Date selectedDate = null;
                    try {
                        final Calendar c = Calendar.getInstance();
                        int mYear = c.get(Calendar.YEAR);
                        // Calendar.MONTH is zero-based, so one is added to build today's date in
                        // the same 1-based form as the picked date.
                        int mMonth = c.get(Calendar.MONTH) + 1;
                        int mDay = c.get(Calendar.DAY_OF_MONTH);
                        // Both dates are parsed with the same day-only format, so the comparison
                        // ignores time of day and picking today is allowed.
                        Date currentDate = dateFormat.parse(mYear + "-" + mMonth + "-" + mDay);
                        // The picker also reports a zero-based month, hence the plus one.
                        selectedDate = dateFormat.parse(year1 + "-" + (month1 + 1) + "-" + dayOfMonth);
                        // A future day shows a toast and is not sent to the host; only today or
                        // earlier reaches onRefresh.
                        if (selectedDate.after(currentDate)) {
                            Toast.makeText(mContext, mContext.getString(R.string.cannot_select_future_date), Toast.LENGTH_LONG).show();
                        } else {
                            onDashboardRefresh.onRefresh(dateFormat.format(selectedDate));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }, year, month - 1, day);

                // Limits the picker to today or earlier, in addition to the check in the callback.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
            });
        }

        // Refresh always asks for today's date, whatever date is shown.
        ivRefresh.setOnClickListener(view12 -> onDashboardRefresh.onRefresh(dateFormat.format(new Date())));
        // Assigned to the field before the first updateUI so the layout listener later redraws
        // from the same response.
        jsonResponse = ((MainActivity) getActivity()).getDashboardResponse();
        updateUI(jsonResponse, totalPointsDate);
        tvUpdateManually.setOnClickListener(view13 -> {
            // The stored flag chooses between the image upload sheet and the manual steps guide.
            boolean isShowSyncDialog = SharedDatabase.getInstance(mContext).getPreferenceValue("show_step_sync_dialog", false);
            if (isShowSyncDialog) {
                onPromptToUpload();
            } else {
                promptUpdateStepsManuallyGuide();
            }
        });

        return view;
    }

    /**
     * Does nothing unless both the response and the date are non-empty; a JSONException stops it
     * partway, leaving views past that point as they were.
     */
    private void updateUI(String jsonResponse, String dateString) {
        if (StringUtility.isNotNullOrEmpty(jsonResponse) && StringUtility.isNotNullOrEmpty(dateString)) {
            try {
                Date date = MainActivity.yyyyMMdd.parse(dateString);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM, yyyy");
                // The date is shown with a day, short month and year pattern in the device's
                // default locale.
                String dateText = String.format("%s %s", mContext.getString(R.string.points_on), simpleDateFormat.format(date));
                tvDate.setText(dateText);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
                // English symbols keep the thousands separator a comma in every locale.
                final DecimalFormat decimalFormat = new DecimalFormat("#,###", otherSymbols);
                JSONObject jsonObject = new JSONObject(jsonResponse);

                int totalPoints = jsonObject.getInt("total_points");
                int badgeCounter = jsonObject.getInt("badge_counter");
                // A positive count sets the launcher icon badge; zero or less removes it.
                if (badgeCounter > 0) {
                    if (mContext != null)
                        ShortcutBadger.applyCount(mContext, badgeCounter);
                } else {
                    if (mContext != null)
                        ShortcutBadger.removeCount(mContext);
                }
                updateNotificationBadgeCount(badgeCounter);

                todayPoints = jsonObject.getInt("today_points");
                tvTotalPoints.setText(String.format("%s: %s", mContext.getString(R.string.total_points_text),
                        String.valueOf(totalPoints)));
                String currentTier = jsonObject.getJSONObject("current_tier").optString("name");
                // The required-points line compares against a literal tier name, while the figure
                // animation below compares against string resources.
                if (currentTier.equals("SuperHero")) {
                    String text = String.format("%s %s", mContext.getString(R.string.you_are), currentTier);
                    tvRequiredPoints.setText(text);
                } else {
                    JSONObject nextTierObj = jsonObject.optJSONObject("next_tier");
                    // With a next tier minimum of 5000 and 3250 total points the line starts with
                    // 1,750.
                    int extraPoints = nextTierObj.optInt("min_points") - totalPoints;
                    String text = String.format("%s %s %s", String.valueOf(decimalFormat.format(extraPoints)),
                            mContext.getString(R.string.points_required_to_become),
                            nextTierObj.optString("name"));

                    tvRequiredPoints.setText(text);
                }

                JSONObject stepsJSONObject = jsonObject.getJSONObject("step_points");
                int totalSteps = stepsJSONObject.getInt("total_steps");
                // 10000 steps or more notifies the host through onTargetReached.
                if (totalSteps > 9999) {
                    onDashboardRefresh.onTargetReached();
                }
                // Cards are added in order steps, check-in, activity, meals, sleep, with the last
                // three only when their condition holds.
                mList.clear();
                mList.add(prepareStepsModel(totalSteps, stepsJSONObject.getInt("total_points"), stepsJSONObject.getInt("avg_steps")));
                stepPoints = stepsJSONObject.getInt("total_points");


                JSONObject checkinJSONObject = jsonObject.getJSONObject("event_stats");
                JSONObject facilityJSONObject = jsonObject.getJSONObject("facility_stats");
                // Event and facility points are summed into one card: 5 event points and 10
                // facility points give 15.
                checkInPoints = checkinJSONObject.getInt("points") + facilityJSONObject.getInt("points");
                mList.add(prepareCheckInModel(checkinJSONObject.getInt("checkins") + facilityJSONObject.getInt("checkins"),
                        checkInPoints));


                JSONObject activityJSONObject = jsonObject.getJSONObject("activity_points");
                int totalDuration = activityJSONObject.getInt("total_duration");
                activityPoints = activityJSONObject.getInt("total_points");

                // The activity card shows if either manual capture or tracker display is enabled,
                // though activityPoints is read and charted either way.
                if (isManualCaptureEnabled || displayActivityTracker)
                    mList.add(prepareActivityModel(totalDuration, activityPoints));

                // The presence of meal_stats alone decides whether meal capture counts as enabled
                // for the FAB menu.
                if (jsonObject.has("meal_stats")) {
                    isMealCaptureEnabled = true;
                    JSONObject mealJSONObject = jsonObject.getJSONObject("meal_stats");
                    mealPoints = mealJSONObject.getInt("points");
                    mList.add(prepareMealsModel(mealJSONObject.getInt("calories"), mealJSONObject.getInt("points")));
                } else {
                    isMealCaptureEnabled = false;
                }
                // The button is hidden only when neither activity nor meal capture is on, even
                // though the post option would still exist.
                if (isManualCaptureEnabled || isMealCaptureEnabled) {
                    fab.show();
                } else {
                    fab.hide();
                }

                boolean isAllowSleepActivity = SharedDatabase.getInstance(mContext).getPreferenceValue("allow_sleep_activities",
                        false);
                boolean isSleepTrackerEnabled = SharedDatabase.getInstance(mContext).getPreferenceValue("sleep_tracker_status",
                        false);

                // The sleep card needs both the preference and a sleep_score section in the
                // response.
                if (isAllowSleepActivity) {
                    if (jsonObject.has("sleep_score")) {
                        JSONObject sleepJSONObject = jsonObject.getJSONObject("sleep_score");
                        sleepPoints = sleepJSONObject.getInt("total_points");
                        int totalMinutesAsleep = sleepJSONObject.getInt("total_duration");
                        mList.add(prepareSleepModel(totalMinutesAsleep, sleepPoints));
                    }
                }


                // Runs after all point fields are written, since the slices are built from them.
                initPieChart();

                // getString throws when the key is missing, which ends the update here through the
                // JSONException handler.
                connectedTrackerName = jsonObject.getString("tracker");

                if (connectedTrackerName != null && !connectedTrackerName.isEmpty()) {
                    tvUpdateManually.setVisibility(View.VISIBLE);
                } else {
                    tvUpdateManually.setVisibility(View.GONE);
                }

                // Called with the value read above; showTrackerImage compares it with equals, so
                // it must not be null.
                showTrackerImage(connectedTrackerName);

                loadRecyclerView();

                // All tiers are reset to inactive first, then the branch for the current tier
                // lights that tier and every tier before it.
                llTier1.setBackgroundResource(R.drawable.inactive_tier_bg);
                llTier2.setBackgroundResource(R.drawable.inactive_tier_bg);
                llTier3.setBackgroundResource(R.drawable.inactive_tier_bg);
                llTier4.setBackgroundResource(R.drawable.inactive_tier_bg);

                if (animator != null) {
                    animator.cancel();
                    animator = null;
                }

                // the running man moves to the middle of the current tier
                if (currentTier.equals(mContext.getString(R.string.super_hero))) {
                    // With tier widths 200, 180 and 160 and a last tier of 220, the figure moves
                    // to 200+180+160+22+110 = 672.
                    int tmpWidth = llTier4.getWidth();
                    int leftOvertTierWidth = tmpWidth / 2;
                    tmpWidth = llTier1.getWidth() + llTier2.getWidth() + llTier3.getWidth() + 22;
                    animator = ObjectAnimator.ofFloat(ivRunningMan, "x",
                            0, tmpWidth + leftOvertTierWidth).setDuration(2000);
                    llTier4.setBackgroundResource(R.drawable.active_tier_bg);
                    llTier3.setBackgroundResource(R.drawable.active_tier_bg);
                    llTier2.setBackgroundResource(R.drawable.active_tier_bg);
                    llTier1.setBackgroundResource(R.drawable.active_tier_bg);
                    ivRunningMan.setImageResource(R.drawable.superhero_man);
                } else if (currentTier.equals(mContext.getString(R.string.active))) {
                    // With a first tier 200 wide, the figure moves from 0 to 100, the middle of
                    // that tier.
                    int tmpWidth = llTier1.getWidth();
                    int leftOverTierWidth = tmpWidth / 2;
                    animator = ObjectAnimator.ofFloat(ivRunningMan, "x", 0, leftOverTierWidth).setDuration(2000);
                    llTier1.setBackgroundResource(R.drawable.active_tier_bg);
                    ivRunningMan.setBackgroundResource(R.drawable.active_man);
                } else if (currentTier.equals(mContext.getString(R.string.fit))) {
                    int tmpWidth = llTier2.getWidth();
                    int leftOvertTierWidth = tmpWidth / 2;
                    // With tier widths 200 and 180, the figure moves to 200+8+90 = 298.
                    tmpWidth = llTier1.getWidth() + 8;
                    animator = ObjectAnimator.ofFloat(ivRunningMan, "x", 0, tmpWidth + leftOvertTierWidth).setDuration(2000);
                    llTier2.setBackgroundResource(R.drawable.active_tier_bg);
                    llTier1.setBackgroundResource(R.drawable.active_tier_bg);
                    ivRunningMan.setBackgroundResource(R.drawable.fit_man);
                } else if (currentTier.equals(mContext.getString(R.string.athletic))) {
                    int tmpWidth = llTier3.getWidth();
                    int leftOverTierWidth = tmpWidth / 2;
                    // With tier widths 200, 180 and 160, the figure moves to 200+180+14+80 = 474.
                    tmpWidth = llTier1.getWidth() + llTier2.getWidth() + 14;
                    animator = ObjectAnimator.ofFloat(ivRunningMan, "x", 0, tmpWidth + leftOverTierWidth).setDuration(2000);
                    llTier3.setBackgroundResource(R.drawable.active_tier_bg);
                    llTier2.setBackgroundResource(R.drawable.active_tier_bg);
                    llTier1.setBackgroundResource(R.drawable.active_tier_bg);
                    ivRunningMan.setBackgroundResource(R.drawable.athletic_man);
                }
                // The previous animator is cancelled above, so the repeat pass after layout
                // replaces a run that was based on earlier widths.
                if (animator != null) {
                    if (!animator.isStarted())
                        animator.start();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onOpenTrackerAppClick(String trackerName) {

        if (trackerName.equals("fitbit")) {
            openTrackerApp("com.fitbit.FitbitMobile");
        }
        if (trackerName.equals("misfit")) {
            openTrackerApp("com.misfitwearables.prometheus");
        }
        if (trackerName.equalsIgnoreCase("garmin")) {
            openTrackerApp("com.garmin.android.apps.connectmobile");
        }
        if (trackerName.equalsIgnoreCase("googlefit")) {
            openTrackerApp("com.google.android.apps.fitness");
        }
        if (trackerName.equalsIgnoreCase("ixsanex")) {
            openTrackerApp("com.ixsanex.ixsanex");
        }
        if (trackerName.equalsIgnoreCase("xiaomi")) {
            openTrackerApp("com.xiaomi.hm.health");
        }
        if (trackerName.equalsIgnoreCase("wechat")) {
            openTrackerApp("com.tencent.mm");
        }
        if (trackerName.equalsIgnoreCase("polar")) {
            openTrackerApp("fi.polar.polarflow");
        }
        if (trackerName.equalsIgnoreCase("strava")) {
            openTrackerApp("com.strava");
        }
        if (trackerName.equalsIgnoreCase("runkeeper")) {
            openTrackerApp("com.fitnesskeeper.runkeeper.pro");
        }

        // For the app's own tracker the target app depends on which source is selected, Ixsanex
        // first, then Google Fit.
        if (trackerName.equals("flabuless_app")) {
            if (MyApplication.getInstance().getIsIxsanexSelected()) {
                openTrackerApp("com.ixsanex.ixsanex");
            } else if (MyApplication.preferences.getBoolean("google_fit", false)) {
                openTrackerApp("com.google.android.apps.fitness");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards results to permissionUtil, which made the request in checkForPermissions.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Asks for storage read, storage write and camera together under one request code, with one
     * explanation message.
     */
    private void checkForPermissions() {
        String msg = getString(R.string.app_permission_camera_storage);
        ArrayList<String> requiredPermission = new ArrayList<>();
        requiredPermission.add("android.permission.WRITE_EXTERNAL_STORAGE");
        requiredPermission.add("android.permission.READ_EXTERNAL_STORAGE");
        requiredPermission.add("android.permission.CAMERA");
        permissionUtil.checkPermission(requiredPermission, msg, REQUEST_CAMERA_EXTERNAL_STORAGE_PERMISSION);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
    }

    @Override
    public void onPartialPermissionGranted(int requestCode, ArrayList<String> grantedPermission) {
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void onNeverAskAgain(int requestCode) {
        PermissionUtil.showRationaleMessage(mContext, getString(R.string.external_storage_and_camera_permission),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PermissionUtil.openAppSettingScreen(mContext);
                    }
                });
    }

    @Override
    public void onUpdateStepsManualClick() {
        promptUpdateStepsManuallyGuide();
    }

    @Override
    public void onUploadImageClick() {
        checkForPermissions();
    }

    @Override
    public void onPromptToUpload() {
        BottomSheetUploadImageDialog
                .getInstance(mContext, NoChallengeFragment.this)
                .show(getChildFragmentManager(), NoChallengeFragment.class.getSimpleName());
    }

    /**
     * Opens an installed app by package name, or its store page when it cannot be launched.
     */
    private void openTrackerApp(String packageName) {
        PackageManager manager = mContext.getPackageManager();
        try {
            Intent intent = manager.getLaunchIntentForPackage(packageName);
            if (intent == null) {
                // A missing launch intent is turned into the same exception as an unknown package
                // so both share the store fallback.
                throw new PackageManager.NameNotFoundException();
            }
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
            startActivity(browserIntent);
        }
    }

    private void promptUpdateStepsManuallyGuide() {
        UpdateStepsManualGuideDialogFragment mFragment = UpdateStepsManualGuideDialogFragment.newInstance(NoChallengeFragment.this, connectedTrackerName);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(mFragment, "UpdateStepsGuide");
        // Allowing state loss keeps the commit from throwing if the state was already saved; the
        // dialog then may not be shown.
        transaction.commitAllowingStateLoss();
    }


    /**
     * Sets the tracker icon from the name; a name that matches no case leaves the previous icon in
     * place.
     */
    private void showTrackerImage(@NonNull String connectedTrackerName) {
        if (connectedTrackerName.equals("fitbit")) {
            ivTrackerIcon.setBackgroundResource(R.drawable.fitbit_profile);
        }
        if (connectedTrackerName.equals("misfit")) {
            ivTrackerIcon.setBackgroundResource(R.drawable.misfit_profile);
        }
        if (connectedTrackerName.equalsIgnoreCase("garmin")) {
            ivTrackerIcon.setBackgroundResource(R.drawable.garmin_profile);
        }
        if (connectedTrackerName.equalsIgnoreCase("googlefit")) {
            ivTrackerIcon.setBackgroundResource(R.drawable.googlefit_profile);
        }
        if (connectedTrackerName.equalsIgnoreCase("s_health")) {
            ivTrackerIcon.setBackgroundResource(R.drawable.shealth_profile);
        }
        if (connectedTrackerName.equalsIgnoreCase("ixsanex")) {
            ivTrackerIcon.setBackgroundResource(R.drawable.ixsanex_profile);
        }
        if (connectedTrackerName.equalsIgnoreCase("runkeeper")) {
            ivTrackerIcon.setBackgroundResource(R.drawable.runkeeper_profile);
        }
        if (connectedTrackerName.equalsIgnoreCase("strava")) {
            ivTrackerIcon.setBackgroundResource(R.drawable.starva_profile);
        }
        if (connectedTrackerName.equalsIgnoreCase("xiaomi")) {
            ivTrackerIcon.setBackgroundResource(R.drawable.mi_profile);
        }
        if (connectedTrackerName.equalsIgnoreCase("wechat")) {
            ivTrackerIcon.setBackgroundResource(R.drawable.wechat_profile);
        }
        // For the app's own tracker value the icon follows the first source that is on, checked in
        // order: the selected source flag, then the stored google_fit preference, then the last
        // flag.
        if (connectedTrackerName.equals("flabuless_app")) {
            if (MyApplication.getInstance().getIsIxsanexSelected()) {
                ivTrackerIcon.setBackgroundResource(R.drawable.ixsanex_profile);
            } else if (MyApplication.preferences.getBoolean("google_fit", false)) {
                ivTrackerIcon.setBackgroundResource(R.drawable.googlefit_profile);
            } else if (MyApplication.getInstance().isShealthEnabled()) {
                ivTrackerIcon.setBackgroundResource(R.drawable.shealth_profile);
            }
        }
        if (connectedTrackerName.equals("polar")) {
            ivTrackerIcon.setBackgroundResource(R.drawable.step_polar);
        }
    }

    /**
     * Splits the value into three parts by 3600 and 60: 3725 gives 1, 2 and 5, shown as 1 : 2 : 5.
     */
    public DashboardModel prepareSleepModel(int totalMinutesAsleep, int sleepPoints) {
        if (totalMinutesAsleep > 0) {
            long h = 0;
            if (totalMinutesAsleep >= 3600) {
                h = totalMinutesAsleep / 3600;
                totalMinutesAsleep -= 3600 * h;
            }
            long m = 0;
            if (totalMinutesAsleep >= 60) {
                m = totalMinutesAsleep / 60;
                totalMinutesAsleep -= 60 * m;
            }
            long s = totalMinutesAsleep;
            String text = String.format(Locale.ENGLISH, "%s : %s : %s %s", h, m, s, mContext.getString(R.string.hours_small));
            return new DashboardModel(mContext.getString(R.string.sleep_caps),
                    text,
                    "",
                    R.drawable.sleep_dash,
                    sleepPoints,
                    R.drawable.dashboard_sleep_bg);
        } else {
            // Zero or negative input shows 0 : 0 : 0 with the same points and images.
            Integer h = 0, m = 0, s = 0;
            String text = String.format(Locale.ENGLISH, "%s : %s : %s %s", h, m, s, mContext.getString(R.string.hours_small));

            return new DashboardModel(mContext.getString(R.string.sleep_caps),
                    text,
                    "",
                    R.drawable.sleep_dash,
                    sleepPoints,
                    R.drawable.dashboard_sleep_bg);
        }

    }

    /**
     * Splits the duration by 60 with a two-digit remainder: 135 shows as 2:15 and 60 as 1:00.
     */
    public DashboardModel prepareActivityModel(int totalDuration, int activityPoints) {
        int h = totalDuration / 60;
        int m = totalDuration % 60;
        String text = String.format(Locale.ENGLISH, "%d:%02d %s", h, m, mContext.getString(R.string.hours_small));
        return new DashboardModel(mContext.getString(R.string.activities_caps),
                text,
                "",
                R.drawable.activities_dash,
                activityPoints,
                R.drawable.dashboard_activity_bg);
    }

    /**
     * The count given is the sum of event and facility check-ins from updateUI.
     */
    public DashboardModel prepareCheckInModel(int totalCount, int checkInPoints) {
        return new DashboardModel(mContext.getString(R.string.check_in),
                String.format("%s %s", String.valueOf(totalCount), mContext.getString(R.string.events_facilities)),
                "",
                R.drawable.checkin_dash,
                checkInPoints,
                R.drawable.dashboard_checkin_bg);
    }

    /**
     * Steps is the only model given a non-empty third text, so it is the only card that shows the
     * average line.
     */
    public DashboardModel prepareStepsModel(int totalSteps, int stepsPoints, int avgSteps) {
        return new DashboardModel(mContext.getString(R.string.steps),
                String.format("%s %s", String.valueOf(totalSteps), mContext.getString(R.string.steps_small)),
                String.format("%s %s %s", mContext.getString(R.string.daily_avg_steps), String.valueOf(avgSteps), mContext.getString(R.string.steps_small)),
                R.drawable.steps_dash,
                stepsPoints,
                R.drawable.dashboard_steps_bg);
    }

    /**
     * Shows the calorie count with its unit and the meal points.
     */
    public DashboardModel prepareMealsModel(int calories, int mealPoints) {
        return new DashboardModel(mContext.getString(R.string.meals_caps),
                String.format("%s %s", String.valueOf(calories), mContext.getString(R.string.kilo_calories)),
                "",
                R.drawable.meals_dash,
                mealPoints,
                R.drawable.dashboard_meals_bg);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuItemNotification) {
            int id = item.getItemId();
            navigationCallback.onNavigationDrawerItemSelected(10, -1, "");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() == null) {
            return;
        }
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release; back closes an open FAB menu first and otherwise
                // passes back to the activity.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (isOpen) {
                            animateFAB();
                        } else {
                            Activity activity = getActivity();
                            activity.onBackPressed();
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Posts the update 2500 ms later on the calling thread's looper, so tvNotificationCount can be
     * bound by onCreateOptionsMenu first; if it is still null, nothing is shown.
     */
    public void updateNotificationBadgeCount(int badgeCounter) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (tvNotificationCount != null && badgeCounter > 0) {
                    tvNotificationCount.setVisibility(View.VISIBLE);
                    tvNotificationCount.setText(String.valueOf(badgeCounter));
                } else {
                    if (tvNotificationCount != null)
                        tvNotificationCount.setVisibility(View.GONE);
                }
            }
        }, 2500);
    }

    /**
     * Draws one card per mList entry and always reflects the current list, since it keeps no copy.
     */
    public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = GeneralHelpers.inflateView(viewGroup, R.layout.row_dashboard, viewGroup, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int i) {
            DashboardModel model = mList.get(i);
            holder.tvName.setText(model.getName());
            holder.tvType.setText(model.getType());
            holder.tvPoints.setText(String.valueOf(model.getPoints()));
            holder.ivType.setImageResource(model.getImage());
            holder.llBox.setBackgroundResource(model.getBackgroundColor());
            // Only a model with average steps text shows that line; recycled rows hide it again
            // otherwise.
            if (StringUtility.isNotNullOrEmpty(model.getAvgSteps())) {
                holder.tvAvgSteps.setVisibility(View.VISIBLE);
                holder.tvAvgSteps.setText(model.getAvgSteps());
            } else {
                holder.tvAvgSteps.setVisibility(View.GONE);
            }

            // Every card opens the history screen, whatever its type.
            holder.llBox.setOnClickListener(view -> gotoHistoryScreen());
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            public TextView tvName, tvType, tvPoints, tvAvgSteps;
            public ImageView ivType;
            public LinearLayout llBox;

            public Holder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_name);
                tvType = itemView.findViewById(R.id.tv_type);
                tvPoints = itemView.findViewById(R.id.tv_pts);
                ivType = itemView.findViewById(R.id.iv_type);
                llBox = itemView.findViewById(R.id.ll_box);
                tvAvgSteps = itemView.findViewById(R.id.tv_avg_steps);
                // Marked selected so the texts can scroll when the row layout gives them marquee
                // ellipsizing.
                tvType.setSelected(true);
                tvAvgSteps.setSelected(true);
            }
        }
    }

}
