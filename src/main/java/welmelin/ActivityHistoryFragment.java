/*
 * Shows a user's activity history as point totals for one week and one month, with arrows to step
 * between periods. onCreateView sets the current week's range and requests it. Each week response
 * is stored as JSON and totalled, then triggers a request for the month range. Each month response
 * is handled the same way and rebuilds the two-tab pager. The date strings, point totals and JSON
 * copies are shared fields: the arrow handlers shift the date strings and request again, while
 * page scrolling sets isWeekVisible, which decides the range that the header and the arrows use.
 */
package welmelin;

import activity.TabViewPagerAdapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import application.MyApplication;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.GsonBuilder;
import com.evvario.flab.R;

import dashboard.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import model.ActivityHistoryModel;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.GeneralHelpers;

import utilities.AppUtility;
import utilities.CalendarUtility;
import utilities.CenteredTitleToolbar;
import utilities.MessageUtility;

import utils.SharedDatabase;

/**
 * Class use to call and show weekly and
 * monthly data in 2 differnt tabs
 */

public class ActivityHistoryFragment extends Fragment implements RestCallback, View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Bundle key under which newInstance stores the starting tab and onCreate reads it back into
     * tabPosition.
     */
    public static final String TAB_POSITION = "tab_position";
    // a variable to decide if week / month data is visible
    public boolean isWeekVisible;
    public Context mContext;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TextView tvWeek, tvMonth, tvDate, tvPoints;
    public ImageView ivArrowRight, ivArrowLeft;
    // other variables declarations
    public int weekPoints = 0, monthPoints = 0;
    /**
     * Every date string in this class uses this yyyy-MM-dd form; the fixed English locale keeps
     * the digits and separators the same on every device, which the split("-") calls depend on.
     */
    public SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    public TabViewPagerAdapter adapter;
    /**
     * Ranges sent to the server and shown in the header. They start empty; the week pair is filled
     * in onCreateView and the month pair on the first week response, then the arrow handlers move
     * them.
     */
    public String weekStartDate = "", weekEndDate = "", monthStartDate = "", monthEndDate = "";
    /**
     * Tab the pager returns to whenever it is rebuilt; set from the arguments and by each arrow
     * click.
     */
    public int tabPosition = 0;
    public CalendarUtility calendarUtility;
    /**
     * JSON copies of the last week and month responses, read through getWeekData and getMonthData;
     * null until the first response of each kind.
     */
    public String monthResponse, weekResponse;
    // layout variable
    public View layoutDate;
    /**
     * Kept so setTabLayout can detach the listener it added on the previous rebuild.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener;

    public ActivityHistoryFragment() {
        // Required empty public constructor
    }

    /**
     * Method to calculate total points both for week and month
     *
     * @param response - data from server
     * @param isWeek   - flag to decide which data to process week / month
     */
    private void calculateTotalPoints(Response response, boolean isWeek) {
        // The total for the chosen period is reset first, so each response replaces the previous
        // total rather than adding to it; a null body leaves it at zero.
        if (isWeek) {
            weekPoints = 0;
        } else {
            monthPoints = 0;
        }
        ActivityHistoryModel model = (ActivityHistoryModel) response.body();
        if (model != null) {
            // Sums the points of every activity in every history entry, e.g. one entry with
            // activities of 5 and 0 points and another with 10 points give 15; zero-point
            // activities are skipped, which leaves the sum unchanged.
            int size = model.getHistoryData().size();
            for (int i = 0; i < size; i++) {
                int size2 = model.getHistoryData().get(i).getActivities().size();
                for (int j = 0; j < size2; j++) {
                    ActivityHistoryModel.HistoryDatum.Activity activity = model.getHistoryData().get(i).getActivities().get(j);
                    int point = activity.getPoints();
                    if (activity.getPoints() != 0) {
                        if (isWeek) {
                            weekPoints += point;
                        } else {
                            monthPoints += point;
                        }
                    }
                }
            }
        }
    }

    /**
     * method to set URL of server and image server from the saved preferences
     */
    private void setBaseURL() {
        // Reads the saved server and image server addresses and stores them on the application
        // object; onCreateView calls this before its first request.
        String SELECTED_SERVER = SharedDatabase.getInstance(mContext).getPreferenceValue("SELECTED_SERVER", "");
        String SELECTED_IMAGE_SERVER = SharedDatabase.getInstance(mContext).getPreferenceValue("SELECTED_IMAGE_SERVER", "");
        MyApplication.getInstance().setBaseUrl(SELECTED_SERVER);
        MyApplication.getInstance().setImgBaseUrl(SELECTED_IMAGE_SERVER);
    }

    /**
     * method to move to next month data: the month range
     * moves one month forward, starting on the first day
     */
    private void setDateForNextMonth() {
        Date date = null;
        try {
            date = formatter.parse(monthStartDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar1 = GregorianCalendar.getInstance();
        assert date != null;
        calendar1.setTime(date);
        // The shift is done on a Calendar so year rollover is handled by the library rather than
        // by string arithmetic.
        calendar1.add(Calendar.MONTH, 1);
        // The last day is read after the shift, so month lengths and leap years follow the new
        // month; a 30-day month gives a monthEndDate ending in "-30", written without padding.
        int day = calendar1.getActualMaximum(Calendar.DAY_OF_MONTH);
        date.setTime(calendar1.getTime().getTime());
        String newDate = formatter.format(date);
        // Splitting the formatted date gives the year and the two-digit month; its day part is
        // dropped and replaced.
        String[] dates = newDate.split("-");
        // The start day is passed as the literal "-1", unpadded; it still parses later because
        // SimpleDateFormat does not require two digits for dd when reading.
        monthStartDate = GeneralHelpers.appendTwoStrings(new StringBuilder().append(dates[0]).append("-"), dates[1], "-1");
        monthEndDate = dates[0] + "-" + dates[1] + "-" + String.valueOf(day);
    }

    /**
     * Method to move to next week data: the new week starts
     * the day after the current week end and ends 7 days after it
     */
    private void setDateForNextWeek() {
        Date date = null;
        try {
            // The next week is derived from the current end date: an end on day 7 of a month gives
            // a new start on day 8 and a new end on day 14.
            date = formatter.parse(weekEndDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // cal and cal2 both start from the parsed end; cal gives the day after and cal2 the day
        // seven days on, and date is then reused to hold the new end.
        cal.add(Calendar.DAY_OF_YEAR, 1);
        Date day1 = cal.getTime();
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date);
        cal2.add(Calendar.DATE, 7);
        assert date != null;
        date.setTime(cal2.getTime().getTime());
        weekStartDate = formatter.format(day1);
        weekEndDate = formatter.format(date);
    }

    /**
     * Method to move to previous month data: the month range
     * moves one month back, starting on the first day
     */
    private void setDateForPreviousMonth() {
        Calendar calendar = GregorianCalendar.getInstance();
        Date date = null;
        try {
            date = formatter.parse(monthStartDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Here a failed parse shows a snackbar and leaves both month fields unchanged, so the
        // request that onClick makes next asks for the same month again.
        if (date != null) {
            calendar.setTime(date);
            calendar.add(Calendar.MONTH, -1);
            // Month length is taken after stepping back, so moving into a 28-day month gives an
            // end ending in "-28".
            int day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            date.setTime(calendar.getTime().getTime());
            String newDate = formatter.format(date);
            String[] dates = newDate.split("-");
            monthStartDate = GeneralHelpers.appendTwoStrings(new StringBuilder().append(dates[0]).append("-"), dates[1], "-1");
            monthEndDate = dates[0] + "-" + dates[1] + "-" + String.valueOf(day);
        } else {
            new MessageUtility().showSnackBar(viewPager, getString(R.string.something_went_wrong));
        }
    }

    /**
     * Method to move to previous week data: the new week starts
     * 7 days before the current week start and ends the day before it
     */
    private void setDateForPreviousWeek() {
        Date date = null;
        try {
            // Mirrors setDateForNextWeek from the start date: a start on day 15 gives a new start
            // on day 8 and a new end on day 14, so consecutive weeks do not overlap.
            date = formatter.parse(weekStartDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_YEAR, -1);
        Date day1 = cal.getTime();
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date);
        cal2.add(Calendar.DATE, -7);
        assert date != null;
        date.setTime(cal2.getTime().getTime());
        weekStartDate = formatter.format(date);
        weekEndDate = formatter.format(day1);
    }

    /**
     * Method to show date points in header. like
     * week/month and total points
     */
    private void setDatePointHeader() {
        // isWeekVisible picks the range; the week form shows two-digit day numbers with month
        // names for both ends, and the month form shows the month name followed by the year.
        if (isWeekVisible) {
            String weekStartDateParts[] = weekStartDate.split("-");
            String weekEndDateParts[] = weekEndDate.split("-");
            String monthFromDate = calendarUtility.getMonthName(weekStartDate);
            String monthToDate = calendarUtility.getMonthName(weekEndDate);
            // setting week date to show in header
            tvDate.setText(String.format("%s %s - %s %s", weekStartDateParts[2], monthFromDate, weekEndDateParts[2], monthToDate));
            // Points come from the totals that calculateTotalPoints last computed for that range.
            tvPoints.setText(String.format("%s %s", String.valueOf(weekPoints), mContext.getString(R.string.points)));
        } else {
            String monthStartDateParts[] = monthStartDate.split("-");
            String monthFromDate = calendarUtility.getMonthName(monthStartDate);
            tvDate.setText(String.format("%s %s", monthFromDate, monthStartDateParts[0]));
            tvPoints.setText(String.format("%s %s", String.valueOf(monthPoints), mContext.getString(R.string.points)));
        }
    }

    private void setMonthData(Response response) {
        ActivityHistoryModel model = (ActivityHistoryModel) response.body();
        // The whole body is kept as a JSON string; Gson writes a null body as the text "null".
        monthResponse = new GsonBuilder().create().toJson(model);
    }

    /**
     * method to change the tab color selected when user touches it
     */
    private void setTabLayout() {
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        // The previous listener is removed each time the pager is rebuilt, so only one applies
        // the colours.
        if (tabSelectedListener != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // tvWeek and tvMonth are replaced on each rebuild by setupTabIcons, which assigns
                // them before this listener is attached.
                if (tvWeek != null && tvMonth != null) {
                    // Position 0 is the week tab and 1 the month tab, matching the order in which
                    // setupViewpager adds the pages; the selected label turns black and the other
                    // gray.
                    switch (tab.getPosition()) {
                        case 0:
                            tvWeek.setTextColor(Color.BLACK);
                            tvMonth.setTextColor(Color.GRAY);
                            break;
                        case 1:
                            tvWeek.setTextColor(Color.GRAY);
                            tvMonth.setTextColor(Color.BLACK);
                            break;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    private void setWeekData(Response response) {
        ActivityHistoryModel model = (ActivityHistoryModel) response.body();
        // Same as setMonthData for the week response; the string replaces the previous week's
        // copy.
        weekResponse = new GsonBuilder().create().toJson(model);
    }

    /**
     * Method used to set tabIcons like
     * week tab and month tab
     */
    private void setupTabIcons() {
        // Fresh custom tab views are inflated on every rebuild, so earlier label views are no
        // longer referenced after this.
        View tabOneView = LayoutInflater.from(mContext).inflate(R.layout.custom_reward_tab_one, null);
        View tabTwoView = LayoutInflater.from(mContext).inflate(R.layout.custom_reward_tab_two, null);
        LinearLayout layout = tabOneView.findViewById(R.id.ll_tab_one);
        LinearLayout layout2 = tabTwoView.findViewById(R.id.ll_tab_two);
        layout.setGravity(Gravity.CENTER);
        layout2.setGravity(Gravity.CENTER);
        tvWeek = tabOneView.findViewById(R.id.tv_tab_one);
        tvWeek.setText(mContext.getString(R.string.weekly));
        tvWeek.setGravity(Gravity.CENTER);
        tvMonth = tabTwoView.findViewById(R.id.tv_tab_two);
        tvMonth.setText(mContext.getString(R.string.monthly));
        tvMonth.setGravity(Gravity.CENTER);
        // Colours start with the week tab shown as selected; later tab changes recolour them
        // through the listener set in setTabLayout.
        tvWeek.setTextColor(Color.BLACK);
        tvMonth.setTextColor(Color.GRAY);
        // Tabs 0 and 1 exist only after setupWithViewPager has created them from the adapter's two
        // pages, which is why setupViewpager calls this afterwards.
        tabLayout.getTabAt(0).setCustomView(tabOneView);
        tabLayout.getTabAt(1).setCustomView(tabTwoView);
        setTabLayout();
    }

    private void setupViewpager() {
        // New page fragments and a new adapter are made on every month response and on every
        // failure.
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> fragmentsTitle = new ArrayList<>();
        fragments.add(FragmentWeekData.newInstance());
        fragmentsTitle.add(mContext.getString(R.string.weekly));
        fragments.add(FragmentMonthData.newInstance());
        fragmentsTitle.add(mContext.getString(R.string.monthly));
        adapter = new TabViewPagerAdapter(getChildFragmentManager(), fragments, fragmentsTitle);
        viewPager.setAdapter(adapter);
        // Order matters: the tabs must exist before setupTabIcons gives them custom views, and the
        // current item is set last so the chosen tab is selected on the rebuilt tabs.
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
        // tabPosition keeps the user on the tab whose arrow started the request.
        viewPager.setCurrentItem(tabPosition);
        // The date selector is made visible here, once a load has finished or failed.
        layoutDate.setVisibility(View.VISIBLE);
    }

    private void initViews(View view) {
        tabLayout = view.findViewById(R.id.tl_activity_history);
        viewPager = view.findViewById(R.id.vp_activity_history);
        ivArrowLeft = view.findViewById(R.id.iv_arrow_left);
        ivArrowRight = view.findViewById(R.id.iv_arrow_right);
        tvDate = view.findViewById(R.id.tv_date_acitivity_history);
        tvPoints = view.findViewById(R.id.tv_points_acitivity_history);
        layoutDate = view.findViewById(R.id.date_selector);
    }

    private void initListener() {
        // The fragment handles both arrow clicks and pager scrolling; onPageScrolled uses adapter,
        // which is set only once setupViewpager runs.
        ivArrowLeft.setOnClickListener(this);
        ivArrowRight.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Method to check if week end date or month start date is future or not
     *
     * @return - true = not future data otherwise false
     */
    private boolean isNotFutureDate() {
        Date date1 = null, date2 = null;
        // Both compared dates have their time cleared by calendarUtility, so only the day counts.
        // For a week, the result is true while the shown week ends before the current week's end;
        // for a month, while the shown month starts before the current month's start. Forward
        // steps therefore stop at the current period.
        boolean isDateNotFuture = true;
        if (isWeekVisible) {
            try {
                date1 = calendarUtility.getZeroTimeForDate(formatter.parse(weekEndDate));
                date2 = calendarUtility.getZeroTimeForDate(formatter.parse(calendarUtility.getWeekEndDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            assert date1 != null;
            if (date1.compareTo(date2) >= 0) {
                // wrong date
                isDateNotFuture = false;
            }
        } else {
            try {
                date1 = calendarUtility.getZeroTimeForDate(formatter.parse(monthStartDate));
                date2 = calendarUtility.getZeroTimeForDate(formatter.parse(calendarUtility.getMonthStartDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // In the month branch a failed parse counts as not allowed, so the right arrow shows
            // the invalid-date message.
            if (date1 != null && date2 != null) {
                if (date1.compareTo(date2) >= 0) {
                    isDateNotFuture = false;
                }
            } else {
                isDateNotFuture = false;
            }

        }
        return isDateNotFuture;
    }

    @NonNull
    public static ActivityHistoryFragment newInstance(int currentItem) {
        // The starting tab travels in the arguments, where onCreate reads it.
        ActivityHistoryFragment fragment = new ActivityHistoryFragment();
        Bundle args = new Bundle();
        args.putInt(TAB_POSITION, currentItem);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Accessors for the current ranges and JSON copies; their values change after each arrow click
     * and response.
     */
    public String getMonthData() {
        return monthResponse;
    }

    public String getMonthEndDate() {
        return monthEndDate;
    }

    public String getWeekData() {
        return weekResponse;
    }

    public String getWeekEndDate() {
        return weekEndDate;
    }

    public String getWeekStartDate() {
        return weekStartDate;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is set here, before onCreate and onCreateView, which use it for strings and
        // requests.
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_arrow_left:
                // clicked on left arrow
                if (isWeekVisible) {
                    // update data for previous week
                    setDateForPreviousWeek();
                    callHistoryApi(weekStartDate, weekEndDate, GlobalVariables.SERVICE_MODE.ACTIVITY_HISTORY_WEEK);
                    // Records which tab the click came from, so the rebuild after the response
                    // reopens it.
                    tabPosition = 0;
                } else {
                    // update data for previous month
                    setDateForPreviousMonth();
                    callHistoryApi(monthStartDate, monthEndDate, GlobalVariables.SERVICE_MODE.ACTIVITY_HISTORY_MONTH);
                    tabPosition = 1;

                }
                // The header shows the new dates at once; the totals beside them change only when
                // the response callbacks recompute them.
                setDatePointHeader();
                break;
            // When the week check in the first condition fails, the else-if re-runs
            // isNotFutureDate with isWeekVisible still true, so it fails again and the snackbar is
            // shown instead of a month step.
            case R.id.iv_arrow_right:
                // clicked on right arrow
                if (isWeekVisible && isNotFutureDate()) {
                    // update data for next week
                    setDateForNextWeek();
                    callHistoryApi(weekStartDate, weekEndDate, GlobalVariables.SERVICE_MODE.ACTIVITY_HISTORY_WEEK);
                    tabPosition = 0;
                } else if (isNotFutureDate()) {
                    // update data for next month
                    setDateForNextMonth();
                    callHistoryApi(monthStartDate, monthEndDate, GlobalVariables.SERVICE_MODE.ACTIVITY_HISTORY_MONTH);
                    tabPosition = 1;
                } else {
                    // user doesn't have future data
                    new MessageUtility().showSnackBar(viewPager, mContext.getString(R.string.message_invalid_date));
                }
                setDatePointHeader();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments tabPosition keeps its default of 0, the week tab.
            tabPosition = getArguments().getInt(TAB_POSITION);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_history, container, false);
        // The host must be MainActivity, since its toolbar is fetched through a cast.
        CenteredTitleToolbar toolbar = ((MainActivity) Objects.requireNonNull(getActivity())).getToolbar();
        toolbar.setTitle(mContext.getString(R.string.activity_history).toUpperCase());
        AppUtility.formatToolbar(toolbar, mContext, 4, 0, R.style.ToolbarTheme, R.drawable.menu_icon);
        // setting icon as nav icon
        calendarUtility = new CalendarUtility();
        initViews(view);
        initListener();
        setBaseURL();
        // initially we will get this week data
        weekStartDate = calendarUtility.getWeekStartDate();
        weekEndDate = calendarUtility.getWeekEndDate();
        callHistoryApi(weekStartDate, weekEndDate, GlobalVariables.SERVICE_MODE.ACTIVITY_HISTORY_WEEK);
        // The toolbar's navigation icon opens the drawer held on MainActivity.
        MainActivity.mToolbar.setNavigationOnClickListener(view1 -> MainActivity.mDuoDrawerLayout.openDrawer(Gravity.START));
        return view;
    }

    @Override
    public void onFailure(Call call, Throwable t, GlobalVariables.SERVICE_MODE mode) {
        // failure - method of retrofit call
        if (mContext != null && isAdded()) {
            // A failed request shows its error and still builds the pager, so the tabs show
            // whatever JSON copies and totals were stored before; a failed week request never
            // leads to the month request.
            Toast.makeText(mContext, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            setupViewpager();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // This is called before the pager is built only if scrolling happens early. adapter is
        // assigned in setupViewpager, which the response callbacks reach.
        // After a rebuild the pager shows the page fragments it already holds, not the new ones
        // getItem returns, so only the type of the page is checked here.
        Fragment fragment = adapter.getItem(position);
        // Switching pages sets isWeekVisible, which both the header and the arrow handlers read,
        // so the arrows act on the range of the page in view.
        switch (position) {
            case 0:
                // week
                if (fragment instanceof FragmentWeekData) {
                    isWeekVisible = true;
                    setDatePointHeader();
                }
                break;
            case 1:
                // month
                if (fragment instanceof FragmentMonthData) {
                    isWeekVisible = false;
                    setDatePointHeader();
                }
                break;
        }
    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onSuccess(Response response, GlobalVariables.SERVICE_MODE mode) {
        switch (mode) {
            case ACTIVITY_HISTORY_WEEK:
                // success - method of retrofit call
                setWeekData(response);
                // here we have week history data
                calculateTotalPoints(response, true);
                // call for month data
                if (monthStartDate.isEmpty()) {
                    // Month dates are set only on the first week response; later week responses
                    // keep the month the user navigated to.
                    monthStartDate = calendarUtility.getMonthStartDate();
                    monthEndDate = calendarUtility.getMonthEndDate();
                }
                // Each week response is followed by a month request, so a week step refetches the
                // month too and the pager is rebuilt only after both totals have been recomputed.
                callHistoryApi(monthStartDate, monthEndDate, GlobalVariables.SERVICE_MODE.ACTIVITY_HISTORY_MONTH);
                break;
            case ACTIVITY_HISTORY_MONTH:
                // here we have month history data
                setMonthData(response);
                calculateTotalPoints(response, false);
                // The rebuild is skipped if the fragment is no longer added when the response
                // arrives, since it needs the context and the child fragment manager.
                if (mContext != null && isAdded()) {
                    setupViewpager();
                }
                break;
        }
    }

    /**
     * call to rest api to get activity history
     *
     * @param mStartDate  - start date of month / week
     * @param mEndDate    - end date of month / week
     * @param serviceMode - service mode ACTIVITY_HISTORY_WEEK or ACTIVITY_HISTORY_MONTH
     */

    private void callHistoryApi(String mStartDate, String mEndDate, final GlobalVariables.SERVICE_MODE serviceMode) {
        // to call activity history rest api
        HashMap<String, String> map = new HashMap<>();
        // The range goes as from_date and to_date; the mode is handed to MyCallback so the shared
        // onSuccess and onFailure can tell week and month responses apart.
        map.put("from_date", mStartDate);
        map.put("to_date", mEndDate);
        RestService.getInstance(mContext).activityHistory(MyApplication.getInstance().getAuthToken(),
                map, new MyCallback<>(mContext, this, true, serviceMode));
    }


}
