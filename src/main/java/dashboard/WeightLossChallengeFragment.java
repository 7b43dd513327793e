/*
 * Drives a weight-loss challenge dashboard: it fills steps, notification and calorie panels from a
 * dashboard JSON string held by the host activity, then fetches challenge, user-stats and
 * dashboard data in a fixed chain. The chain runs challenge → latest user stats → dashboard. Each
 * step starts the next from onSuccess. The user-stats step stores height and last weight in
 * AppSettings before the dashboard step reads them to grade the weight. Tap targets are disabled
 * while a request chain is running and enabled again by the dashboard, progress or failure
 * callbacks. A toggle swaps the BMI panel for a three-line performance chart loaded from a
 * separate progress request, and a floating button opens weight and meal logging.
 */
package dashboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import application.MyApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.anastr.speedviewlib.TubeSpeedometer;
import com.github.anastr.speedviewlib.base.Speedometer;
import com.github.anastr.speedviewlib.components.Indicators.Indicator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvario.flab.R;

import fragment.LocalNavigationDrawerFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import me.leolin.shortcutbadger.ShortcutBadger;

import norsatro.AddMeal;

import mobi.gspd.segmentedbarview.Segment;
import mobi.gspd.segmentedbarview.SegmentedBarView;

import model.UserStatsLatestModel;
import model.WeightlossChallengeModel;
import model.WeightlossDashboardDataModel;
import model.WeightlossPerformanceModel;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import utilities.AppUtility;
import utilities.CenteredTitleToolbar;
import utilities.TransparentOverlay;

import weightloss.HelpingScreenDialogFragment;
import weightloss.MyBounceInterpolator;
import weightloss.WeightLogActivity;

import ellanor.AppSettings;
import ellanor.HeightManager;
import ellanor.IHeightManagerObserver;

public class WeightLossChallengeFragment extends Fragment implements View.OnClickListener, IHeightManagerObserver, RestCallback {

    public RelativeLayout rlRank;
    public TextView tvNotificationCount;
    public RelativeLayout caloriesCountPanel;
    public LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks navigationCallback;
    public LinearLayout llHeightManager;
    public LinearLayout llBMIIndicator;
    public LinearLayout llBMIAnalysis;
    public LinearLayout llPerformanceAnalysis;
    public LinearLayout llMealFab;
    public LinearLayout llWeightFab;
    public TextView tvTodaySteps;
    public TextView tvDaysLeft;
    public TextView tvRank;
    public TextView tvWeight;
    public TextView tvWeightLabel;
    public TextView tvYourBMIHeight;
    public TextView tvYourBMIIndicaor;
    public TextView tvYourWeightGraph;
    public TextView tvTotalWeightLossByOrg;
    public TextView tvTotalWeightLossByOrgLabel;
    public Button btnPerformance;
    public Button btnHeightManager;
    public Button btnEditHeight;
    public Button btnEditHeightWithoutWeight;
    public SegmentedBarView barView;
    public TextView tvCongrats;
    public TextView tvWLCTitle;
    public TextView tvCalories;
    public TextView tvWtLossByUser;
    public TextView tvLblWtLossByUser;

    public FloatingActionButton fab;
    public Animation fabOpen, fabClose, rotateForward, rotateBackward;

    public ImageView ivCategory;
    public ImageView ivTitleIcon;
    public TubeSpeedometer speedometer;
    public LineChart mChart;
    /**
     * True while the performance chart is showing instead of the BMI panel; flipped on each tap of
     * btnPerformance.
     */
    public boolean isShownGraph;
    /**
     * Created in onCreateView and again on every height-edit tap, with this fragment as the
     * observer that receives onHeightSaved; onStart assumes it is non-null.
     */
    public HeightManager heightManager;
    /**
     * Calorie count from the dashboard JSON's meal_stats object; stays unset when that object is
     * absent.
     */
    public int calories;
    public TransparentOverlay transparentOverlay;
    public Context mContext;
    /**
     * Raw dashboard JSON taken from the host activity in onCreateView; it is parsed for the badge
     * count, step total and meal stats.
     */
    public String jsonResponse;
    /**
     * Tracks whether the FAB menu is expanded, so animateFAB knows which direction to animate.
     */
    public boolean isOpen = false;

    /**
     * Set from the dashboard JSON. When false, the meal FAB item is never animated or made
     * clickable and the calorie panel is hidden.
     */
    public boolean isMealCaptureEnabled;
    /**
     * Last challenge response, kept so the dashboard step can reapply its name, days and
     * organisation total after setIdealWeightRange has written its own total.
     */
    public WeightlossChallengeModel weightlossChallengeModel;

    /**
     * Returns a fragment with an empty argument bundle, so getArguments() is non-null even though
     * nothing is read from it.
     */
    public static WeightLossChallengeFragment newInstance() {
        WeightLossChallengeFragment weightLossChallengeFragment = new WeightLossChallengeFragment();

        weightLossChallengeFragment.setArguments(new Bundle());

        return weightLossChallengeFragment;
    }

    /**
     * This method contains the toggle functionality of FAB
     */
    private void animateFAB() {

        // Both branches swap the rotation, animate the sub-items and toggle clickability together,
        // so hidden items cannot take taps. The overlay is visible only while the menu is open.
        if (isOpen) {
            fab.startAnimation(rotateBackward);
            llWeightFab.startAnimation(fabClose);
            llWeightFab.setClickable(false);
            if (isMealCaptureEnabled) {
                llMealFab.startAnimation(fabClose);
                llMealFab.setClickable(false);
            }
            isOpen = false;
            transparentOverlay.setVisibility(View.GONE);
        } else {
            fab.startAnimation(rotateForward);
            llWeightFab.startAnimation(fabOpen);
            llWeightFab.setClickable(true);
            if (isMealCaptureEnabled) {
                llMealFab.startAnimation(fabOpen);
                llMealFab.setClickable(true);
            }
            isOpen = true;
            transparentOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Second link of the load chain: its success handler stores height and weight in AppSettings
     * and then requests the dashboard data.
     */
    private void callUserStatsLatestAPI() {
        String authToken = MyApplication.getInstance().getAuthToken();
        RestService.getInstance(getActivity()).getUserStatsLatest(authToken, new MyCallback<>(getActivity(), WeightLossChallengeFragment.this, true, GlobalVariables.SERVICE_MODE.USERSTATS_LATEST));
    }

    /**
     * First link of the load chain, started after the dashboard JSON is parsed and again when the
     * user returns from the performance view.
     */
    private void callWeightLossChallengeAPI() {
        String authToken = MyApplication.getInstance().getAuthToken();
        RestService.getInstance(getActivity()).getWeightlossChallengeData(authToken, new MyCallback<>(getActivity(), WeightLossChallengeFragment.this, true, GlobalVariables.SERVICE_MODE.WEIGHTLOSS_CHALLENGE));
    }

    /**
     * Final link of the load chain; also requested directly after a weight/height capture
     * succeeds.
     */
    private void callWeightLossDashboardDataAPI() {
        String authToken = MyApplication.getInstance().getAuthToken();
        RestService.getInstance(getActivity()).getWeightlossDashboardData(authToken, new MyCallback<>(getActivity(), WeightLossChallengeFragment.this, true, GlobalVariables.SERVICE_MODE.WEIGHTLOSS_CHALLENGE_DASHBOARD));
    }

    /**
     * Requested only when switching to the performance view; its success handler draws the chart
     * and re-enables buttons.
     */
    private void callWeightLossProgressAPI() {
        String authToken = MyApplication.getInstance().getAuthToken();
        RestService.getInstance(getActivity()).getWeightlossProgressData(authToken, new MyCallback<>(getActivity(), WeightLossChallengeFragment.this, true, GlobalVariables.SERVICE_MODE.WEIGHTLOSS_CHALLENGE_PROGRESS));
    }

    /**
     * Sends the stored height and last weight, so AppSettings must already hold them. A successful
     * reply triggers a dashboard reload, which refreshes the BMI panel. Example: a stored weight
     * of 72.46 goes out as "72.5".
     */
    private void callWeightlossCaptureAPI() {
        double lastWeight = AppSettings.getLastWeight(getActivity());
        DecimalFormat df = new DecimalFormat();
        df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.ENGLISH));
        df.setMaximumFractionDigits(1);
        HashMap<String, String> map = new HashMap<>();
        map.put("height", String.valueOf(AppSettings.getHeight(getActivity())));
        // The weight is rounded to at most one decimal with English number symbols. The
        // height is sent as the raw float string.
        map.put("weight", String.valueOf(df.format(lastWeight)));

        RestService.getInstance(getActivity()).postCaptureWeightHeight(MyApplication.getInstance().
                getAuthToken(), map, new MyCallback<>(getActivity(), this, true, GlobalVariables.SERVICE_MODE.WEIGHTLOSS_CHALLENGE_CAPTURE));
    }

    /**
     * Meal capture counts as enabled only if the JSON has a meal_stats key. The calorie panel
     * visibility is then set from that flag, so a response without the key hides the panel. A
     * parse failure is only logged and leaves the previous flag and panel state.
     */
    private void checkForMeals(String jsonStr) {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("meal_stats")) {
                isMealCaptureEnabled = true;
                calories = jsonObj.optJSONObject("meal_stats").optInt("calories");
                tvCalories.setText(String.format("%s %s", String.valueOf(calories), mContext.getString(R.string.kilo_calories)));
            } else {
                isMealCaptureEnabled = false;
            }
            shouldHideCalorieSection(!isMealCaptureEnabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void customiseLineGraph(LineData data) {

        // background color
        mChart.setBackgroundColor(Color.parseColor("#00B9DD"));
        // grid background color
        mChart.setGridBackgroundColor(Color.parseColor("#00B9DD"));
        // no borders
        mChart.setDrawBorders(false);

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(true);

        // The data goes in before the axes and legend are styled, and animateY starts the
        // two-second rise with the data already set.
        mChart.setData(data);
        mChart.animateY(2000);

        mChart.setDescription("");
        mChart.getLegend().setEnabled(false);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        // The second call below overrides this one, so the final setting skips one label between
        // each drawn x label.
        xAxis.setLabelsToSkip(0);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setLabelsToSkip(1);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        // The legend was disabled a few lines above, but it is re-enabled below, so the chart ends
        // up with a white legend under its left side.
        mChart.getAxisLeft().setEnabled(true);

        // legend styling
        Legend l = mChart.getLegend();
        l.setEnabled(true);
        l.setTextColor(Color.WHITE);

        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
    }

    /**
     * Covers only the performance toggle, rank panel, edit-height button and main FAB. Other
     * buttons stay tappable while requests run.
     */
    private void enableDisableButtonClick(boolean flag) {
        btnPerformance.setClickable(flag);
        rlRank.setClickable(flag);
        btnEditHeight.setClickable(flag);
        fab.setClickable(flag);
    }

    /**
     * Builds four coloured BMI bands (0–18.5, 18.5–24.9, 25.0–29.9, 30–100) each time it is called
     * and places the marker at value. Passing 0 puts it at the start of the first band, which is
     * how the panel is reset when no BMI is known. A BMI of 22.3 lands in the second band.
     */
    private void initSegmentedBarView(float value) {
        ArrayList<Segment> segments = new ArrayList<>();
        Segment segment1 = new Segment(0.0f, 18.5f, "", Color.parseColor("#4FBFC1"));
        segments.add(segment1);

        Segment segment2 = new Segment(18.5f, 24.9f, "", Color.parseColor("#FCD648"));
        segments.add(segment2);

        Segment segment3 = new Segment(25.0f, 29.9f, "", Color.parseColor("#F0793F"));
        segments.add(segment3);

        Segment segment4 = new Segment(30.0f, 100.0f, "", Color.RED);
        segments.add(segment4);

        barView.setSegments(segments);
        barView.setValue(value);
    }

    /**
     * Sets a 0–180 degree top half-gauge from 6 to 100. All text colours are transparent and there
     * is no indicator, so only the arc and the needle position are seen. The needle starts at 0
     * and is later moved to the user's weight by the dashboard response.
     */
    private void initSpeedometer() {
        speedometer.setStartEndDegree(0, 180);
        speedometer.setMinSpeed(6);
        speedometer.setMaxSpeed(100);
        speedometer.setUnitSpeedInterval(20);
        speedometer.setUnitTextColor(Color.TRANSPARENT);
        speedometer.setTextColor(Color.TRANSPARENT);
        speedometer.setSpeedTextColor(Color.TRANSPARENT);
        speedometer.setIndicator(Indicator.Indicators.NoIndicator);
        speedometer.setSpeedometerMode(Speedometer.Mode.TOP);
        speedometer.speedTo(0.0f, 2000);
        speedometer.setWithTremble(false);
    }

    /**
     * Must run after onAttach, since the animations load from mContext. Registers this fragment as
     * the click listener for every interactive view, which onClick then dispatches by view id.
     */
    private void initViews(@NonNull View view) {
        mChart = view.findViewById(R.id.chart1);
        mChart.setNoDataText(getString(R.string.message_data_unavailable));
        tvYourWeightGraph = view.findViewById(R.id.tvYourWeightGraph);
        tvWLCTitle = view.findViewById(R.id.tvWLCTitle);
        tvTodaySteps = view.findViewById(R.id.tvTodaySteps);
        ivCategory = view.findViewById(R.id.ivCategory);
        ivTitleIcon = view.findViewById(R.id.ivTitleIcon);
        tvDaysLeft = view.findViewById(R.id.tvDaysLeft);
        tvRank = view.findViewById(R.id.tvRank);
        tvTotalWeightLossByOrg = view.findViewById(R.id.tvTotalWeightLossByOrg);
        tvTotalWeightLossByOrgLabel = view.findViewById(R.id.tvTotalWeightLossByOrgLabel);
        tvWeight = view.findViewById(R.id.tvWeight);
        tvWeightLabel = view.findViewById(R.id.tvWeightLabel);
        tvYourBMIHeight = view.findViewById(R.id.tvYourBMIHeight);
        tvYourBMIIndicaor = view.findViewById(R.id.tvYourBMIIndicator);
        tvCongrats = view.findViewById(R.id.tvCongrats);
        speedometer = view.findViewById(R.id.speedometer);
        barView = view.findViewById(R.id.bar_view);
        btnPerformance = view.findViewById(R.id.btnPerformance);
        btnPerformance.setOnClickListener(this);
        btnHeightManager = view.findViewById(R.id.btnHeightManager);
        btnHeightManager.setOnClickListener(this);
        llHeightManager = view.findViewById(R.id.llHeightManager);
        llBMIIndicator = view.findViewById(R.id.llBMIIndicator);
        llBMIAnalysis = view.findViewById(R.id.llBMIAnalysis);
        llPerformanceAnalysis = view.findViewById(R.id.llPerformanceAnalysis);
        rlRank = view.findViewById(R.id.rlRank);
        rlRank.setOnClickListener(this);
        btnEditHeight = view.findViewById(R.id.btnEditHeight);
        btnEditHeightWithoutWeight = view.findViewById(R.id.btnEditHeightWithoutWeight);
        btnEditHeight.setOnClickListener(this);
        btnEditHeightWithoutWeight.setOnClickListener(this);
        btnPerformance.setText(R.string.view_performance);

        // The two FAB sub-items and the main FAB are brought to the front at the end, in that
        // order, so the main button draws above its items.
        llMealFab = view.findViewById(R.id.ll_meal_fab);
        llWeightFab = view.findViewById(R.id.ll_weight_fab);
        fab = view.findViewById(R.id.fab);
        tvCalories = view.findViewById(R.id.tv_calories);

        tvWtLossByUser = view.findViewById(R.id.tv_weight_loss_by_user);
        tvLblWtLossByUser = view.findViewById(R.id.tv_lbl_wt_loss_by_user);

        caloriesCountPanel = view.findViewById(R.id.calories_count_panel);

        fab.setOnClickListener(this);
        llWeightFab.setOnClickListener(this);
        llMealFab.setOnClickListener(this);

        transparentOverlay = view.findViewById(R.id.transparent);

        rotateForward = AnimationUtils.loadAnimation(mContext, R.anim.rotate_forward);
        rotateBackward = AnimationUtils.loadAnimation(mContext, R.anim.rotate_backward);
        fabOpen = AnimationUtils.loadAnimation(mContext, R.anim.fab_open);
        fabClose = AnimationUtils.loadAnimation(mContext, R.anim.fab_close);

        llWeightFab.bringToFront();
        llMealFab.bringToFront();
        fab.bringToFront();
    }

    /**
     * Builds three series by week index: the user's own, the first team's and the first
     * organisation's average percentage lost. Each value is rounded to one decimal with English
     * symbols before plotting, for example 2.46 becomes 2.5. Only the user list is null-checked.
     * getTeams() and getOrg() must each hold at least one entry with a progress list.
     */
    private void plotLineGraph(@NonNull WeightlossPerformanceModel performanceModel) {

        // Week labels come from the user series only, so team and organisation points share the
        // user's x labels by position.
        ArrayList<String> xVals = new ArrayList<>();
        if (performanceModel.getUsers() != null) {
            for (int i = 0; i < performanceModel.getUsers().size(); i++) {
                xVals.add(i, performanceModel.getUsers().get(i).getWeek());
            }
        }

        ArrayList<Entry> yVals1 = new ArrayList<>();
        float graphXCoordinate = 0;
        if (performanceModel.getUsers() != null) {

            for (int i = 0; i < performanceModel.getUsers().size(); i++) {
                double percentageLost = performanceModel.getUsers().get(i).getPercentageLost();
                DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
                DecimalFormat df = new DecimalFormat("0.0", decimalFormatSymbols);
                double pl = Float.parseFloat(df.format(percentageLost));
                yVals1.add(new Entry((float) pl, i));
                graphXCoordinate = graphXCoordinate + (float) pl;
            }
        }


        ArrayList<Entry> yVals2 = new ArrayList<>();
        float graphYCoordinate = 0;

        for (int i = 0; i < (performanceModel.getTeams().get(0).getProgress()).size(); i++) {
            double percentageLost = performanceModel.getTeams().get(0).getProgress().get(i).getAvgPercentageLost();
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
            DecimalFormat df = new DecimalFormat("0.0", decimalFormatSymbols);
            double pl = Float.parseFloat(df.format(percentageLost));
            yVals2.add(new Entry((float) pl, i));
            graphYCoordinate = graphYCoordinate + (float) pl;

        }

        ArrayList<Entry> yVals3 = new ArrayList<>();
        float graphZCoordinate = 0;
        for (int i = 0; i < (performanceModel.getOrg().get(0).getProgress()).size(); i++) {
            double percentageLost = performanceModel.getOrg().get(0).getProgress().get(i).getAvgPercentageLost();
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
            DecimalFormat df = new DecimalFormat("0.0", decimalFormatSymbols);
            double pl = Float.parseFloat(df.format(percentageLost));
            yVals3.add(new Entry((float) pl, i));
            graphZCoordinate = graphZCoordinate + (float) pl;
        }

        // The check compares the sums of the rounded values. If all three are zero, any old chart
        // data is cleared and the no-data text is shown instead. Values that cancel out, such as
        // -1.0 and 1.0, also count as zero.
        if (graphXCoordinate == 0 && graphYCoordinate == 0 && graphZCoordinate == 0) {
            mChart.setData(null);
            mChart.setNoDataText(mContext.getString(R.string.message_data_unavailable));
            mChart.notifyDataSetChanged();
            return;
        }

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals1, mContext.getString(R.string.label_your_performance));
        set1.setColor(Color.YELLOW);
        set1.setLineWidth(5f);
        set1.setHighlightLineWidth(0f);
        set1.setHighLightColor(Color.TRANSPARENT);
        set1.setDrawCircles(false);
        set1.setDrawValues(false);

        // The team and organisation series labels are the entity name followed directly by the
        // shared label string, with no added space.
        LineDataSet set2 = new LineDataSet(yVals2, performanceModel.getTeams().get(0).getName() + mContext.getString(R.string.label_clients_performance));
        set2.setColor(Color.WHITE);
        set2.setLineWidth(5f);
        set2.setHighlightLineWidth(0f);
        set2.setHighLightColor(Color.TRANSPARENT);
        set2.setDrawCircles(false);
        set2.setDrawValues(false);

        LineDataSet set3 = new LineDataSet(yVals3, performanceModel.getOrg().get(0).getName() + mContext.getString(R.string.label_clients_performance));
        set3.setColor(Color.RED);
        set3.setLineWidth(5f);
        set3.setHighlightLineWidth(0f);
        set3.setHighLightColor(Color.TRANSPARENT);
        set3.setDrawCircles(false);
        set3.setDrawValues(false);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets
        dataSets.add(set2);
        dataSets.add(set3);

        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);
        customiseLineGraph(data);

    }

    /**
     * Also called from the dashboard response after setIdealWeightRange, so its organisation total
     * overwrites the one the dashboard model wrote to the same views.
     */
    private void setDashboardDetailsData(@NonNull WeightlossChallengeModel weightlossChallengeModel) {
        // A negative day count means the challenge has ended.
        if (weightlossChallengeModel.getDaysLeft() < 0) {
            tvDaysLeft.setText(R.string.challenge_over);
        } else {
            tvDaysLeft.setText(String.format(Locale.ENGLISH, "%d %s ", Math.abs(weightlossChallengeModel.getDaysLeft()), mContext.getResources().getString(R.string.days_to_go)));
        }
        tvWLCTitle.setText(weightlossChallengeModel.getName());

        // The "##.#" pattern with one fraction digit rounds to a single decimal, for example 12.34
        // becomes "12.3".
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
        DecimalFormat df = new DecimalFormat("##.#", decimalFormatSymbols);
        df.setMaximumFractionDigits(1);

        // A negative total is shown as its absolute value under the weight-lost label. Zero or
        // positive is shown under the weight-gain label. For example, -12.34 gives "12.3 kg" with
        // the lost label.
        if (weightlossChallengeModel.getTotalLostWeight() < 0) {
            tvTotalWeightLossByOrg.setText(String.format("%s %s ", String.valueOf(df.format(Math.abs(weightlossChallengeModel.getTotalLostWeight()))), mContext.getResources().getString(R.string.label_kg)));
            tvTotalWeightLossByOrgLabel.setText(R.string.label_weight_lost_by_org);
        } else {
            tvTotalWeightLossByOrg.setText(String.format("%s %s ", String.valueOf(df.format(weightlossChallengeModel.getTotalLostWeight())), mContext.getResources().getString(R.string.label_kg)));
            tvTotalWeightLossByOrgLabel.setText(R.string.label_weight_gain_by_org);
        }
    }

    /**
     * Reads the user's weight from AppSettings, which the user-stats response fills just before
     * the dashboard request. The model's ideal range list must hold at least two values: start at
     * index 0 and end at index 1.
     */
    private void setIdealWeightRange(WeightlossDashboardDataModel weightlossDashboardDataModel) {
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
        DecimalFormat df = new DecimalFormat("##.#", decimalFormatSymbols);
        df.setMaximumFractionDigits(1);

        if (weightlossDashboardDataModel.getTotalLostWeight() < 0) {
            tvTotalWeightLossByOrg.setText(String.format("%s %s ", String.valueOf(df.format(Math.abs(weightlossDashboardDataModel.getTotalLostWeight()))), mContext.getResources().getString(R.string.label_kg)));
            tvTotalWeightLossByOrgLabel.setText(R.string.label_weight_lost_by_org);
        } else {
            tvTotalWeightLossByOrg.setText(String.format("%s %s ", String.valueOf(df.format(weightlossDashboardDataModel.getTotalLostWeight())), mContext.getResources().getString(R.string.label_kg)));
            tvTotalWeightLossByOrgLabel.setText(R.string.label_weight_gain_by_org);
        }

        double iwrStart = weightlossDashboardDataModel.getIdealWeightRange().get(0);
        double iwrEnd = weightlossDashboardDataModel.getIdealWeightRange().get(1);
        double userWeight = AppSettings.getLastWeight(mContext);

        // weight not entered by user
        if (userWeight < 1) {
            tvWeightLabel.setText(R.string.log_weight_to_get_bmi);
            btnEditHeight.setVisibility(View.VISIBLE);
            //weight entered below ideal range
        } else if (userWeight < iwrStart) {
            tvWeight.setText(String.valueOf(df.format(userWeight) + mContext.getResources().getString(R.string.label_kg)));
            tvWeight.setTextColor(Color.parseColor("#E0F96A"));
            tvWeightLabel.setText(String.format("%s %s %s", mContext.getString(R.string.label_your_weight_is), df.format(iwrStart - userWeight), mContext.getString(R.string.below_ideal_range)));
            // weight entered above ideal range
        } else if (userWeight > iwrEnd) {
            tvWeight.setText(String.valueOf(df.format(userWeight) + mContext.getResources().getString(R.string.label_kg)));
            tvWeight.setTextColor(Color.parseColor("#F05046"));
            tvWeightLabel.setText(String.format("%s %s %s", mContext.getString(R.string.label_your_weight_is), df.format(userWeight - iwrEnd), mContext.getString(R.string.above_ideal_range)));
            // weight entered within ideal range
        } else if (userWeight >= iwrStart && userWeight <= iwrEnd) {
            tvWeight.setText(String.valueOf(df.format(userWeight) + mContext.getResources().getString(R.string.label_kg)));
            tvWeight.setTextColor(Color.parseColor("#00FF7F"));
            tvWeightLabel.setText(R.string.message_weight_ideal);
        }
    }

    /**
     * Only the calorie panel is toggled; GONE removes it from layout, so the views below it move
     * up.
     */
    private void shouldHideCalorieSection(boolean shouldHide) {
        if (shouldHide) {
            caloriesCountPanel.setVisibility(View.GONE);
        } else {
            caloriesCountPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Entry point of the whole load sequence. It reads meals, the badge counter and
     * step_points.total_steps from the JSON, then starts the challenge request. Any missing key
     * throws JSONException, which is only logged, so the request chain is not started and the
     * buttons disabled in onCreateView stay unclickable.
     */
    private void updateStepsAndNotificationCount(String jsonStr) {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonStr);
            checkForMeals(jsonStr);
            int badge_count = jsonObj.getInt("badge_counter");
            updateNotificationBadgeCount(badge_count);
            // The launcher icon badge is set for a positive count and removed for zero or less, in
            // step with the toolbar counter.
            if (badge_count > 0) {
                ShortcutBadger.applyCount(getActivity(), badge_count);
            } else {
                ShortcutBadger.removeCount(getActivity());
            }
            JSONObject stepsObj = jsonObj.getJSONObject("step_points");
            int total_steps = stepsObj.getInt("total_steps");
            tvTodaySteps.setText(String.valueOf(total_steps));
            callWeightLossChallengeAPI();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * mContext is set here before onCreateView uses it. The host context must implement the
     * navigation callbacks interface, or the cast throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        navigationCallback = (LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks) context;
    }

    @Override
    public void onClick(@NonNull View view) {
        // Handles every view registered in initViews, keyed by view id.
        switch (view.getId()) {
            case R.id.panel:
                MainActivity.drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.right_panel_image:
                navigationCallback.onNavigationDrawerItemSelected(10, -1, "");
                break;
            case R.id.btnPerformance:
                // Switching to the chart requests progress data. Switching back reruns the full
                // challenge → stats → dashboard chain, so the BMI panel is refreshed. The flag is
                // flipped after either branch.
                if (!isShownGraph) {
                    btnPerformance.setBackgroundResource(R.drawable.view_performance_bg);
                    btnPerformance.setText(R.string.view_bmi);
                    llBMIAnalysis.setVisibility(View.GONE);
                    llPerformanceAnalysis.setVisibility(View.VISIBLE);
                    callWeightLossProgressAPI();
                } else {
                    btnPerformance.setBackgroundResource(R.drawable.view_performance_bg);
                    btnPerformance.setText(R.string.view_performance);
                    llBMIAnalysis.setVisibility(View.VISIBLE);
                    llPerformanceAnalysis.setVisibility(View.GONE);
                    callWeightLossChallengeAPI();
                }
                isShownGraph = !isShownGraph;

                break;
            // All three height buttons open a fresh height prompt; saving it calls back into
            // onHeightSaved.
            case R.id.btnHeightManager:
                heightManager = new HeightManager(getActivity(), this);
                heightManager.initializeHeight();
                break;
            case R.id.btnEditHeight:
                heightManager = new HeightManager(getActivity(), this);
                heightManager.initializeHeight();
                break;
            case R.id.btnEditHeightWithoutWeight:
                heightManager = new HeightManager(getActivity(), this);
                heightManager.initializeHeight();
                break;
            case R.id.rlRank:
                MainActivity.bottomNavigationView.setSelectedItemId(R.id.navigation_leaderboard);
                break;
            case R.id.fab:
                animateFAB();
                break;
            // Closes the FAB menu first. A stored height of 0, meaning none is known, opens the
            // height prompt instead of the weight log, because BMI needs a height.
            case R.id.ll_weight_fab:
                animateFAB();
                if (getActivity() != null && AppSettings.getHeight(getActivity()) != 0) {
                    WeightLogActivity weightLogActivity = new WeightLogActivity();
                    startActivity(new Intent(getActivity(), WeightLogActivity.class));
                } else {
                    new HeightManager(getActivity(), this).initializeHeight();
                }
                break;

            case R.id.ll_meal_fab:
                animateFAB();
                startActivity(new Intent(getActivity(), AddMeal.class));
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // The menu is cleared before inflating so the notification item is not duplicated when the
        // menu is rebuilt.
        menu.clear();
        inflater.inflate(R.menu.notification_menu, menu);

        final MenuItem alertMenuItem = menu.findItem(R.id.menuItemNotification);

        // The item uses a custom action view, whose clicks do not reach onOptionsItemSelected by
        // themselves, so the listener forwards them.
        View rootView = alertMenuItem.getActionView();

        tvNotificationCount = rootView.findViewById(R.id.tvNotiCount);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menu.findItem(R.id.menuItemNotification));
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Requires the host to be MainActivity for the toolbar and the stored dashboard response.
        // Views are bound before the speedometer and bar are set up, and buttons are disabled
        // before the JSON is parsed and the request chain starts.
        View rootView = inflater.inflate(R.layout.fragment_weight_loss_challenge, container, false);

        //Initialise Toolbar
        CenteredTitleToolbar mToolbar = ((MainActivity) getActivity()).getToolbar();
        mToolbar.setTitle(R.string.dashboard_caps);
        //Formatting Toolbar
        AppUtility.formatToolbar(mToolbar, mContext, 4, 110, R.style.ToolbarTheme, R.drawable.menu_icon);
        initViews(rootView);
        initSpeedometer();
        initSegmentedBarView(0.0f);

        // Replaces the toolbar navigation action so the icon opens the drawer from the start edge.
        MainActivity.mToolbar.setNavigationOnClickListener(e -> MainActivity.mDuoDrawerLayout.openDrawer(Gravity.START));

        heightManager = new HeightManager(getActivity(), this);

        jsonResponse = ((MainActivity) getActivity()).getDashboardResponse();
        enableDisableButtonClick(false);
        updateStepsAndNotificationCount(jsonResponse);
        return rootView;
    }

    /**
     * Re-enables the buttons for any failed request, so a failed step does not leave the dashboard
     * locked. No later step in the chain is requested.
     */
    @Override
    public void onFailure(Call call, Throwable t, GlobalVariables.SERVICE_MODE serviceMode) {
        enableDisableButtonClick(true);
    }

    /**
     * The thank-you alert appears only if a non-zero height is now stored. The capture request is
     * sent either way, and its success reloads the dashboard.
     */
    @Override
    public void onHeightSaved() {
        if (AppSettings.getHeight(getActivity()) != 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(getString(R.string.thanks_for_updating_height));
            MyApplication.getInstance().showAlerter(getActivity(), android.R.color.holo_blue_dark, getString(R.string.label_message), builder.toString());
        }
        callWeightlossCaptureAPI();
    }

    /**
     * Opens navigation item 10 for the notification icon, whether it is tapped as a menu item or
     * through its action view.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuItemNotification) {
            navigationCallback.onNavigationDrawerItemSelected(10, -1, "");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A static flag shared with the weight log screen. When set, the new weight is sent and
        // the flag is cleared, so later resumes do not resend it. Buttons stay disabled until the
        // dashboard response or a failure re-enables them.
        if (WeightLogActivity.weightDetected) {
            enableDisableButtonClick(false);
            callWeightlossCaptureAPI();
            WeightLogActivity.weightDetected = false;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Dismisses any height dialog still showing when the fragment becomes visible again.
        if (heightManager.getDailog() != null && heightManager.getDailog().isShowing()) {
            heightManager.getDailog().dismiss();
        }
    }

    @Override
    public void onSuccess(Response response, GlobalVariables.SERVICE_MODE serviceMode) {
        // Each case handles one link of the request chains. The challenge case leads to user
        // stats, which leads to the dashboard. A capture also leads to the dashboard. The
        // dashboard and progress cases end a chain and re-enable the buttons.
        switch (serviceMode) {
            case WEIGHTLOSS_CHALLENGE_CAPTURE:
                callWeightLossDashboardDataAPI();
                break;
            case WEIGHTLOSS_CHALLENGE_DASHBOARD:
                WeightlossDashboardDataModel weightlossDashboardDataModel = (WeightlossDashboardDataModel) response.body();
                if (weightlossDashboardDataModel != null) {
                    setIdealWeightRange(weightlossDashboardDataModel);
                    DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
                    DecimalFormat df = new DecimalFormat("##.#", decimalFormatSymbols);
                    df.setMaximumFractionDigits(1);
                    // The per-user total has the same sign rule as the organisation total: a
                    // negative value is shown as its absolute value under the gained label, for
                    // example -1.8 reads "1.8 kg" gained.
                    if (weightlossDashboardDataModel.getTotalWeightLossByUser() != null) {
                        String label = mContext.getString(R.string.weight_lost_till_date);
                        Float totalWeightLossByUser = weightlossDashboardDataModel.getTotalWeightLossByUser();
                        if (totalWeightLossByUser < 0) {
                            totalWeightLossByUser = Math.abs(totalWeightLossByUser);
                            label = mContext.getString(R.string.weight_gained_till_date);
                        }
                        tvWtLossByUser.setText(String.format("%s %s", String.valueOf(df.format(totalWeightLossByUser)), mContext.getString(R.string.label_kg)));
                        tvLblWtLossByUser.setText(label);
                    }
                    tvRank.setText(String.valueOf(df.format(weightlossDashboardDataModel.getRank())));
                    if (weightlossDashboardDataModel.getDaysLeft() < 0) {
                        tvDaysLeft.setText(R.string.challenge_over);
                    } else {
                        tvDaysLeft.setText(String.format(Locale.ENGLISH, "%d %s ", Math.abs(weightlossDashboardDataModel.getDaysLeft()), mContext.getResources().getString(R.string.days_to_go)));
                    }
                    // Three states: both weight and BMI known shows the full BMI panel, height
                    // unknown asks for height, and otherwise height is known but no weight is
                    // logged yet.
                    if (weightlossDashboardDataModel.getWeight() != 0 && weightlossDashboardDataModel.getBmi() != 0) {
                        speedometer.speedTo(weightlossDashboardDataModel.getWeight(), 2000);
                        try {

                            // The BMI is rounded to one decimal by df, then parsed back with US
                            // number rules before being placed on the bar. This works because df
                            // uses English symbols. For example, 23.47 becomes "23.5", then 23.5f.
                            initSegmentedBarView(Float.parseFloat(String.valueOf(NumberFormat.getNumberInstance(Locale.US).parse(df.format(weightlossDashboardDataModel.getBmi())))));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        tvYourBMIIndicaor.setText(String.format("%s %s", mContext.getString(R.string.label_your_bmi), df.format(weightlossDashboardDataModel.getBmi())));
                        btnEditHeight.setVisibility(View.VISIBLE);
                        tvYourBMIIndicaor.setVisibility(View.VISIBLE);
                        tvWeight.setText(String.format("%s %s", df.format(weightlossDashboardDataModel.getWeight()), mContext.getResources().getString(R.string.label_kg)));
                        btnHeightManager.setVisibility(View.GONE);
                        llBMIIndicator.setVisibility(View.VISIBLE);
                        tvCongrats.setVisibility(View.VISIBLE);
                        tvYourBMIHeight.setVisibility(View.GONE);
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bounce);
                        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
                        animation.setInterpolator(interpolator);
                        // These thresholds match the segments in initSegmentedBarView. Every BMI
                        // falls into exactly one of them.
                        if (weightlossDashboardDataModel.getBmi() < 18.5f) {
                            tvCongrats.setText(R.string.message_under_weight);
                            ivCategory.startAnimation(animation);
                            ivCategory.setBackgroundResource(R.drawable.ic_underweight);
                        }
                        if (weightlossDashboardDataModel.getBmi() >= 18.5f && weightlossDashboardDataModel.getBmi() < 25.0f) {
                            tvCongrats.setText(R.string.message_healthy_weight);
                            ivCategory.setBackgroundResource(R.drawable.ic_healthy);
                            ivCategory.startAnimation(animation);
                        }
                        if (weightlossDashboardDataModel.getBmi() >= 25.0f && weightlossDashboardDataModel.getBmi() <= 29.9f) {
                            tvCongrats.setText(R.string.messahe_over_weight);
                            ivCategory.setBackgroundResource(R.drawable.ic_overweight);
                            ivCategory.startAnimation(animation);
                        }
                        if (weightlossDashboardDataModel.getBmi() > 29.9f) {
                            tvCongrats.setText(R.string.message_obese_weight);
                            ivCategory.setBackgroundResource(R.drawable.ic_obese);
                            ivCategory.startAnimation(animation);
                        }
                        btnEditHeightWithoutWeight.setVisibility(View.GONE);
                    } else if (weightlossDashboardDataModel.getHeight() == 0) {
                        llHeightManager.setVisibility(View.VISIBLE);
                        btnHeightManager.setVisibility(View.VISIBLE);
                        llBMIIndicator.setVisibility(View.GONE);
                        tvYourBMIHeight.setVisibility(View.GONE);
                        tvWeightLabel.setText(R.string.enter_hieght_to_get_bmi);
                    } else {
                        llHeightManager.setVisibility(View.VISIBLE);
                        tvYourBMIHeight.setVisibility(View.VISIBLE);
                        tvYourBMIHeight.setText(R.string.bmi_after_logging_weight);
                        tvCongrats.setVisibility(View.GONE);
                        btnHeightManager.setVisibility(View.GONE);
                        llBMIIndicator.setVisibility(View.VISIBLE);
                        initSegmentedBarView(0.0f);
                    }
                    // The help dialog is shown once, guarded by a saved setting and a static flag.
                    // It is committed allowing state loss because the response can arrive after
                    // the fragment's state has been saved.
                    if (!AppSettings.getIsHelpShown(mContext) && !HelpingScreenDialogFragment.shown && mContext != null && isAdded()) {
                        HelpingScreenDialogFragment frag = new HelpingScreenDialogFragment();
                        FragmentTransaction ftTransaction = getChildFragmentManager().beginTransaction();
                        ftTransaction.add(frag, "HelpingScreen");
                        ftTransaction.commitAllowingStateLoss();
                        AppSettings.setIsHelpShown(getActivity(), true);
                    }
                    // Reapplies the stored challenge details after setIdealWeightRange, so the
                    // challenge model's organisation total is what stays on screen.
                    if (weightlossChallengeModel != null) {
                        setDashboardDetailsData(weightlossChallengeModel);
                    }
                }
                enableDisableButtonClick(true);
                break;
            case WEIGHTLOSS_CHALLENGE_PROGRESS:
                WeightlossPerformanceModel weightlossPerformanceModel = (WeightlossPerformanceModel) response.body();
                plotLineGraph(weightlossPerformanceModel);
                // Shows the last weight stored by the user-stats step, formatted to one decimal
                // with English symbols.
                tvYourWeightGraph.setText(String.format(Locale.ENGLISH, "%s %.1f %s ", mContext.getString(R.string.label_your_weight), AppSettings.getLastWeight(getActivity()), mContext.getResources().getString(R.string.label_kg)));
                enableDisableButtonClick(true);
                break;
            case WEIGHTLOSS_CHALLENGE:
                WeightlossChallengeModel weightlossChallengeModel = (WeightlossChallengeModel) response.body();
                // Stored even when null, so a failed parse clears the earlier model. User stats
                // are requested in either case, so the chain continues.
                this.weightlossChallengeModel = weightlossChallengeModel;
                if (weightlossChallengeModel != null) {
                    setDashboardDetailsData(weightlossChallengeModel);
                    Glide.with(MyApplication.getInstance()).load(MyApplication.getInstance().getImgBaseUrl() + weightlossChallengeModel.getIcon()).apply(new RequestOptions().error(R.drawable.icon)).into(ivTitleIcon);
                }
                callUserStatsLatestAPI();
                break;
            case USERSTATS_LATEST:
                UserStatsLatestModel userStatsModel = (UserStatsLatestModel) response.body();
                if (userStatsModel != null) {
                    // A missing height or weight, or a null body, is stored as 0. The weight
                    // grading, the FAB height check and onHeightSaved all treat 0 as not known.
                    if(userStatsModel.getHeight()!=null) {
                        float height = Float.parseFloat(userStatsModel.getHeight());
                        AppSettings.setHeight(getActivity(), height);
                    }else{
                        AppSettings.setHeight(getActivity(), 0.0F);
                    }
                    if(userStatsModel.getWeight()!=null){
                    float lastWeight = Float.parseFloat(userStatsModel.getWeight());
                    AppSettings.setLastWeight(getActivity(), lastWeight);
                    }
                    else{
                       AppSettings.setLastWeight(getActivity(), 0.0F);
                    }
                } else {
                    AppSettings.setHeight(getActivity(), 0.0F);
                    AppSettings.setLastWeight(getActivity(), 0.0F);
                }
                // Requested only after both values are stored, because setIdealWeightRange reads
                // the weight back from AppSettings.
                callWeightLossDashboardDataAPI();
                break;
        }
    }

    /**
     * Applies the count 2.5 seconds later on the main-thread handler. If the options menu has not
     * created tvNotificationCount by then, nothing is shown. A count of 0 or less hides the
     * counter.
     */
    public void updateNotificationBadgeCount(final int badgeCount) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tvNotificationCount != null)
                    if (badgeCount > 0) {
                        tvNotificationCount.setVisibility(View.VISIBLE);
                        tvNotificationCount.setText(String.valueOf(badgeCount));
                    } else {
                        tvNotificationCount.setVisibility(View.GONE);
                    }
            }
        }, 2500);
    }

}
