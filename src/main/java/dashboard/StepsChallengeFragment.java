/*
 * Shows one day of a company step challenge. onCreateView binds the views and wires the day
 * arrows, refresh, notification and manual-update actions. It then takes the cached dashboard JSON
 * from MainActivity and passes it, with the date argument, to updateUI. updateUI stores each
 * challenge tier in stepChallengeItemHashMap, fills the score, rank and level texts, and calls
 * setTargetImageAccordingToLevel to pick active or inactive milestone images and open a level
 * pop-up at most once, tracked in SharedPreferences. Changing the day only updates the date label
 * and asks the host, through OnDashboardRefresh, to reload data for that day; this fragment does
 * not fetch anything itself. The host must implement OnDashboardRefresh and the drawer callbacks,
 * and must be a MainActivity, because onAttach and onCreateView cast to those types.
 */
package dashboard;

import activity.EventFeedBackStartUpActivity;
import activity.MilestoneDialogFragment;
import activity.StepChallengeItem;
import activity.StepChallengeViewPagerAdapter;
import activity.StepDataItem;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import application.MyApplication;

import com.bumptech.glide.Glide;
import com.evvario.flab.R;

import fragment.LocalNavigationDrawerFragment;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.CirclePageIndicator;

import unnamed.GeneralHelpers;

import utilities.AppUtility;
import utilities.CenteredTitleToolbar;
import utilities.ImageUtility;
import utilities.NumberUtility;
import utilities.StringUtility;

import utils.PermissionUtil;
import utils.SharedDatabase;

/**
 * Acts as its own click listener for the three milestone images, as the listener for the
 * manual-update guide and the upload bottom sheet, and as the receiver of PermissionUtil's grant
 * results.
 */
public class StepsChallengeFragment extends Fragment implements View.OnClickListener, UpdateStepsManualGuideDialogFragment.OnPromptToUploadListener, BottomSheetUploadImageDialog.OnDialogActionListener, PermissionUtil.PermissionGrantListener {
    public TextView teamStatusTextView, messageTextView, rankTextView, currentScoreTextView, tvUpdateManually,identifiewLevelTwo,identifiewLevelThree,identifiewLevelOne;
    /**
     * Raw dashboard JSON copied from MainActivity in onCreateView, kept as the text given to
     * updateUI.
     */
    public String jsonResponse = "";
    public ImageView imageForTargetOne, imageForTargetTwo, imageFortagetThree, imageViewBackgroundBottom;
    public String connectedTrackerName;
    /**
     * Name of the preferences file for pop-up state. Under each level key below, false means that
     * level's pop-up was already shown, and a missing key means it has not been shown yet.
     */
    public static final String ANIMATION_PREFERENCE = "AnimationInfo";
    public static final String ANIMATION_LEVEL_ONE = "Levelone";
    public static final String ANIMATION_LEVEL_TWO = "LevelTwo";
    public static final String ANIMATION_LEVEL_THREE = "LevelThree";
    /**
     * Request code given to PermissionUtil in checkForPermissions; the same code comes back
     * through onRequestPermissionsResult and the listener methods.
     */
    public static final int REQUEST_CAMERA_EXTERNAL_STORAGE_PERMISSION = 1001;
    /**
     * Prefix joined to the relative tier image paths before Glide loads them; read from
     * MyApplication in onCreateView.
     */
    public String baseUrlForImage;
    public Context mContext;
    public TextView dateTextView, tvNotificationCount;
    /**
     * True when the organisation name saved in the LoginInfo preferences matches one fixed value,
     * ignoring case. It decides whether milestone images respond to taps and whether level pop-ups
     * open.
     */
    public boolean isDisneyUser;
    public ImageUtility imageUtility;
    public TextView stepstargetLevelOne, stepstargetLevelTwo, stepstargetLevelThree;
    /**
     * Day currently shown. Both arrows move it one day at a time, and changeDateFormat overwrites
     * it with the parsed argument date, so the arrows always step from the day the data belongs
     * to.
     */
    public Date date;
    public NumberUtility numberUtility;
    public ImageView trackerIconView,refreshButton;
    public LinearLayout llMilestoneOne, llMilestoneTwo, llMilestoneThree, llCurrentScore;
    /**
     * Set by updateUI when the response lists pending event feedback, and cleared right after the
     * feedback screen is launched.
     */
    public boolean isQuestionareFeedbackAvailable = false;
    public JSONArray questionareFeedBackJsonArray;
    public LinearLayout llBottomImages;
    public PermissionUtil permissionUtil;
    /**
     * Host callbacks, assigned by casting the context in onAttach; the arrows, refresh, target
     * check and notification entry all go through them.
     */
    public OnDashboardRefresh onDashboardRefresh;
    public LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks navigationCallback;
    public CirclePageIndicator circlePageIndicator;
    public StepChallengeViewPagerAdapter stepChallengeViewPagerAdapter;
    public SharedPreferences animationPreferences;
    public ViewPager stepDatapager;
    /**
     * Pop-up image paths for each milestone. They are filled only for levels unlocked while the
     * organisation flag is set; otherwise they stay null or keep earlier values.
     */
    public String popUpImageForTargetOne, popUpImageForTargetTwo, popUpImageForTargetThree;
    /**
     * Tier data keyed by each tier's "level" string. updateUI and setTargetImageAccordingToLevel
     * read the keys "1", "2" and "3". Entries are overwritten by key and never removed, so a tier
     * missing from a later response keeps its older data.
     */
    public HashMap<String, StepChallengeItem> stepChallengeItemHashMap = new HashMap<>();
    /**
     * Day of the shown data in yyyy-MM-dd form, taken from the arguments. An empty value makes
     * updateUI skip all drawing.
     */
    public String totalPointsDate = "";
    /**
     * Steps still needed for the current tier: its max_score minus the current score. For example,
     * 50,000 - 32,500 = 17,500. The value goes negative once the score passes the tier maximum.
     */
    public long targetScoreForNextLevel ;
    /**
     * Boxed and null until updateUI runs. setTargetImageAccordingToLevel unboxes it, so it must be
     * assigned first; updateUI does this before calling it.
     */
    public Long currentScore;

    /**
     * Restores all three milestone rows to full opacity when a milestone pop-up closes, undoing
     * the half-opacity dimming that onClick applies to the other two rows.
     */
    public MilestoneDialogFragment.onPopUpDialogDismiss popUpDismissListener = new MilestoneDialogFragment.onPopUpDialogDismiss() {
        @Override
        public void clearScreenAlpha() {
            llMilestoneOne.setAlpha(1.0f);
            llMilestoneTwo.setAlpha(1.0f);
            llMilestoneThree.setAlpha(1.0f);

        }
    };

    /**
     * Empty public constructor so the framework can re-create the fragment; callers pass the date
     * through newInstance instead.
     */
    public StepsChallengeFragment() {
    }

    /**
     * Requests camera and external storage access together, with one rationale string. The outcome
     * arrives through the PermissionGrantListener methods further down.
     */
    private void checkForPermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.CAMERA);
        permissionUtil.checkPermission(permissions,
                getString(R.string.app_permission_camera_storage), REQUEST_CAMERA_EXTERNAL_STORAGE_PERMISSION);
    }

    /**
     * Stores the date under the key that onCreate reads back. The value is expected in yyyy-MM-dd
     * form, because updateUI parses it that way and onCreateView compares it with today's date in
     * that format.
     */
    public static StepsChallengeFragment newInstance(String param1) {
        StepsChallengeFragment fragment = new StepsChallengeFragment();
        Bundle args = new Bundle();
        args.putString("date_for_total_points_api", param1);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Turns a yyyy-MM-dd date into dd/MM/yyyy for the date label. On a parse failure it returns
     * the input unchanged and leaves the date field at its previous value.
     */
    private String changeDateFormat(String inputDate) {
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SimpleDateFormat outFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        String output = null;
        try {
            // The parsed date also becomes the fragment's current date.
            date = inFormat.parse(inputDate);
            output = outFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // Falls back to the raw text so the label still shows something when the format does
            // not match.
            output = inputDate;
        }
        return output;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Reads the chosen API and image server addresses from stored preferences, with empty
        // strings when unset, and pushes them into the application singleton for later calls.
        super.onActivityCreated(savedInstanceState);
        String BASE_URL = SharedDatabase.getInstance(mContext).getPreferenceValue("SELECTED_SERVER", "");
        String imgUrl = SharedDatabase.getInstance(mContext).getPreferenceValue("SELECTED_IMAGE_SERVER", "");
        MyApplication.getInstance().setBaseUrl(BASE_URL);
        MyApplication.getInstance().setImgBaseUrl(imgUrl);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for preference access, Glide loads and dialogs. onCreate relies on it already being
        // set when it builds PermissionUtil.
        mContext = context;
        // Both casts throw ClassCastException if the host activity does not implement these
        // interfaces.
        onDashboardRefresh = (OnDashboardRefresh) context;
        navigationCallback = (LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here we set the menu items for the fragment.
        setHasOptionsMenu(true);
        // Needs the context assigned in onAttach, which the framework calls before onCreate.
        permissionUtil = new PermissionUtil(mContext);
        if (getArguments() != null) {
            // Defaults to an empty string, which keeps updateUI from drawing anything.
            totalPointsDate = getArguments().getString("date_for_total_points_api", "");
        }
    }

    // Call when menu is created.
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Removes any items already in the menu so that inflating the notification menu does not
        // add a second copy.
        menu.clear();
        inflater.inflate(R.menu.notification_menu, menu);
        MenuItem alertMenuItem = menu.findItem(R.id.menuItemNotification);
        // The item uses a custom action view with its own listener below, which sends taps on it
        // through onOptionsItemSelected so both paths share one handler.
        View rootView = alertMenuItem.getActionView();
        // Stays null until the menu is built, which is why updateNotificationBadgeCount checks it
        // for null.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // Here we handle item selection.
        int id = item.getItemId();
        // Opens the same drawer destination (index 10, with -1 and an empty string) as the
        // notification frame in onCreateView.
        if (id == R.id.menuItemNotification) {
            int eventId = item.getItemId();
            navigationCallback.onNavigationDrawerItemSelected(10, -1, "");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Each milestone image opens its level's pop-up and dims the other two rows to half
        // opacity; popUpDismissListener restores them. These taps only arrive when initListeners
        // was called, which happens only with the organisation flag set.
        switch (v.getId()) {
            case R.id.image_target_first:
                openPopUpDialogFragment(popUpImageForTargetOne);
                llMilestoneTwo.setAlpha(.5f);
                llMilestoneThree.setAlpha(.5f);
                break;

            case R.id.image_target_second:
                openPopUpDialogFragment(popUpImageForTargetTwo);
                llMilestoneOne.setAlpha(.5f);
                llMilestoneThree.setAlpha(.5f);

                break;
            case R.id.image_target_third:
                openPopUpDialogFragment(popUpImageForTargetThree);
                llMilestoneTwo.setAlpha(.5f);
                llMilestoneOne.setAlpha(.5f);

                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The toolbar comes from MainActivity, so the cast fails under any other host.
        View view = inflater.inflate(R.layout.fragment_steps_challenge, container, false);
        CenteredTitleToolbar actionBar = ((MainActivity) getActivity()).getToolbar();
        actionBar.setTitle(R.string.dashboard_caps);
        AppUtility.formatToolbar(actionBar, mContext, 4, 110, R.style.ToolbarTheme, R.drawable.menu_icon);
        baseUrlForImage = MyApplication.getInstance().getImgBaseUrl();
        rankTextView = view.findViewById(R.id.rank);
        // Manual capture counts as enabled when the preference was never written.
        final boolean isManualEnabled = SharedDatabase.getInstance(mContext).getPreferenceValue("manual_capture_enabled", true);
        final SharedPreferences preferences = mContext.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
        animationPreferences = mContext.getSharedPreferences(ANIMATION_PREFERENCE, Context.MODE_PRIVATE);
        trackerIconView = view.findViewById(R.id.iv_tracker);

        MainActivity.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.mDuoDrawerLayout.openDrawer(GravityCompat.START);
            }
        });
        tvUpdateManually = view.findViewById(R.id.tvUpdateManually);
        currentScoreTextView = view.findViewById(R.id.current_score);
        llCurrentScore = view.findViewById(R.id.ll_current_score);
        stepstargetLevelOne = view.findViewById(R.id.level_one_target);
        stepstargetLevelTwo = view.findViewById(R.id.level_two_target);
        stepstargetLevelThree = view.findViewById(R.id.level_three_target);
        identifiewLevelOne=(TextView)view.findViewById(R.id.level_one_identifier);
        identifiewLevelTwo=(TextView)view.findViewById(R.id.level_two_identifier);
        identifiewLevelThree=(TextView)view.findViewById(R.id.level_three_identifier);
        imageForTargetOne = view.findViewById(R.id.image_target_first);
        imageForTargetTwo = view.findViewById(R.id.image_target_second);
        imageFortagetThree = view.findViewById(R.id.image_target_third);
        messageTextView = view.findViewById(R.id.msg_status);
        FrameLayout frameLayoutNotification=(FrameLayout)view.findViewById(R.id.frame_notifications);
        imageViewBackgroundBottom = view.findViewById(R.id.iv_background_bottom);
        llBottomImages = view.findViewById(R.id.ll_bottom_images);
        llMilestoneOne = view.findViewById(R.id.ll_milestone_1);
        llMilestoneTwo = view.findViewById(R.id.ll_milestone_2);
        llMilestoneThree = view.findViewById(R.id.ll_milestone_3);
        // Reads the organisation from the LoginInfo preferences, defaulting to empty, so the flag
        // stays false when no login data exists.
        isDisneyUser = "Walt Disney SEA".equalsIgnoreCase(preferences.getString("Organisation", ""));
        imageUtility = new ImageUtility();
        numberUtility = new NumberUtility();
        teamStatusTextView = view.findViewById(R.id.team_status);
        LinearLayout leftArrow = view.findViewById(R.id.left_arrow);
        final LinearLayout rightArrow = view.findViewById(R.id.right_arrow);
        // Disables the forward arrow when the argument date is today in yyyy-MM-dd form, so the
        // user cannot move to a future day.
        if (totalPointsDate.equalsIgnoreCase(MainActivity.yyyyMMdd.format(new Date()))) {
            rightArrow.setEnabled(false);
        }
        dateTextView = view.findViewById(R.id.date);
        // Label and date start at today. updateUI overwrites both through changeDateFormat when
        // the response and the argument date are non-empty.
        String today = GeneralHelpers.formatNow(MainActivity.ddMMyyyy);
        dateTextView.setText(today);
        date = new Date();
        stepDatapager = view.findViewById(R.id.pager);
        circlePageIndicator = view.findViewById(R.id.indicator);
        RelativeLayout rightPanelImage = view.findViewById(R.id.right_panel_image);
        // Hides the manual-capture panel when the preference turns it off.
        if (!isManualEnabled)
            rightPanelImage.setVisibility(View.GONE);

        LinearLayout panelTextView = view.findViewById(R.id.panel);
        panelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        // The empty listener makes the panel clickable, so taps on it are consumed here and do
        // nothing.
        rightPanelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back one day uses Calendar, so month and year boundaries roll over
                // correctly. It asks the host to reload that day in yyyy-MM-dd form, updates the
                // label, and re-enables the forward arrow. Offline, it shows an alert and leaves
                // the day unchanged.
                if (MyApplication.isInternetConnected()) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    cal.add(Calendar.DAY_OF_YEAR, -1);
                    date = cal.getTime();
                    onDashboardRefresh.onRefresh(MainActivity.yyyyMMdd.format(date));
                    dateTextView.setText(MainActivity.ddMMyyyy.format(date));
                    rightArrow.setEnabled(true);
                } else {
                    MyApplication.getInstance().showAlerter((Activity) mContext, android.R.color.holo_red_light, mContext.getResources().getString(R.string.message_oops), mContext.getResources().getString(R.string.no_internet));
                }
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the label text with today in dd/MM/yyyy form, so the label and the date
                // field must stay in step. On today it disables the arrow and shows a toast;
                // otherwise it moves forward one day the same way the back arrow moves back.
                if (GeneralHelpers.formatNow(MainActivity.ddMMyyyy).equals(dateTextView.getText().toString())) {
                    rightArrow.setEnabled(false);
                    GeneralHelpers.showToast(mContext, R.string.cannot_select_future_date, mContext, 1);
                } else {
                    rightArrow.setEnabled(true);
                    if (MyApplication.isInternetConnected()) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        cal.add(Calendar.DAY_OF_YEAR, 1);
                        date = cal.getTime();
                        onDashboardRefresh.onRefresh(MainActivity.yyyyMMdd.format(date));
                        dateTextView.setText(MainActivity.ddMMyyyy.format(date));
                    } else {
                        MyApplication.getInstance().showAlerter((Activity) mContext, android.R.color.holo_red_light, mContext.getResources().getString(R.string.message_oops), mContext.getResources().getString(R.string.no_internet));
                    }
                }
            }
        });

        refreshButton = view.findViewById(R.id.iv_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always reloads today, whatever day is shown; the label and the date field are
                // not changed here.
                onDashboardRefresh.onRefresh(MainActivity.yyyyMMdd.format(new Date()));
            }
        });

        frameLayoutNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationCallback.onNavigationDrawerItemSelected(10, -1, "");
            }
        });
        // Uses the response already held by MainActivity instead of fetching one, then draws it
        // for the argument date.
        jsonResponse = ((MainActivity) getActivity()).getDashboardResponse();

        updateUI(jsonResponse, totalPointsDate);

        tvUpdateManually.setOnClickListener(view1 -> {
            // When the preference is true, the tap goes straight to the upload bottom sheet; when
            // it is missing or false, the tap shows the manual-update guide first.
            boolean isShowStepSyncDialog = SharedDatabase.getInstance(mContext)
                    .getPreferenceValue("show_step_sync_dialog", false);

            if (isShowStepSyncDialog){
                onPromptToUpload();
            }else {
                promptUpdateStepsManuallyGuide();
            }
        });

        return view;
    }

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

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onPartialPermissionGranted(int requestCode, ArrayList<String> grantedPermissions) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
       // Hands results to PermissionUtil, which dispatches them to the listener methods above.
       permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Method to update UI with the dashboard response.
     *
     * @param response    holds the json response of the dashboard
     * @param inputDateInString date of the shown data, in yyyy-MM-dd
     */
    private void updateUI(String response, String inputDateInString) {
        // Draws only when both the response and the date are non-empty; otherwise every view keeps
        // its current content. All parsing is inside one try, so a missing required key
        // (getString, getLong, getJSONObject) stops drawing at that step and leaves earlier views
        // updated and later ones not.
        if (StringUtility.isNotNullOrEmpty(response) && StringUtility.isNotNullOrEmpty(inputDateInString)) {
            if (response != null) {
                try {

                    JSONObject jsonResponse = new JSONObject(response);

                    // The feedback flag is set only for a non-empty array; an empty or missing
                    // array leaves it unchanged.
                    if (jsonResponse.has("events_pending_feedback")) {

                        questionareFeedBackJsonArray = jsonResponse.getJSONArray("events_pending_feedback");
                        if (questionareFeedBackJsonArray.length() > 0)
                            isQuestionareFeedbackAvailable = true;
                    }

                    // changeDateFormat also moves the date field to this day, so the arrows step
                    // from the day being shown.
                    dateTextView.setText(changeDateFormat(inputDateInString));

                    // optInt gives 0 when the counter is missing, which hides the menu badge and
                    // clears the launcher badge further down.
                    int newBadgeCounter = jsonResponse.optInt("badge_counter");
                    updateNotificationBadgeCount(jsonResponse.optInt("badge_counter"));

                    // The tracker key is required. An empty name hides the manual-update link, and
                    // showTrackerImage leaves the icon unchanged for names it does not list.
                    connectedTrackerName = jsonResponse.getString("tracker");
                    if (connectedTrackerName != null && !connectedTrackerName.isEmpty()) {
                        tvUpdateManually.setVisibility(View.VISIBLE);
                    } else {
                        tvUpdateManually.setVisibility(View.GONE);
                    }

                    showTrackerImage(connectedTrackerName);

                    JSONObject jsonChallenge = jsonResponse.getJSONObject("challenge");
                    String rank = jsonResponse.getString("rank");
                    String organisation_rank = jsonResponse.getString("percentile_rank");
                    String challenge_type = jsonChallenge.getString("challenge_type");
                    Long target = jsonChallenge.getLong("target_score");

                    Long current_score = jsonChallenge.getLong("current_score");
                    currentScore = current_score;

                    JSONArray tiers = jsonChallenge.getJSONArray("tiers");
                    JSONObject stepPoints = jsonResponse.getJSONObject("step_points");
                    Integer target_step = stepPoints.getInt("total_points");
                    String organizationName = jsonResponse.getString("organization_name");
                    Integer USer_fitness_score = stepPoints.getInt("total_steps");
                    int target_points = jsonChallenge.getInt("target_points");

                    // Each tier is stored under its own "level" value, with max_score turned into
                    // text, because StepChallengeItem keeps the maximum as a string.
                    for (int i = 0; i < tiers.length(); i++) {
                        JSONObject jsonObject = tiers.getJSONObject(i);
                        String levelId = jsonObject.getString("level");
                        String levelIdentifier = jsonObject.getString("name");
                        Long maxStoreLevel = jsonObject.getLong("max_score");
                        String activeImageUrl = jsonObject.getString("active_image_url");
                        String inActiveImageUrl = jsonObject.getString("inactive_image_url");
                        String popupImageUrl = jsonObject.getString("popup_image_url");
                        String message = jsonObject.optString("message");
                        StepChallengeItem stepChallengeItem = new StepChallengeItem(levelIdentifier, maxStoreLevel.toString(), activeImageUrl, inActiveImageUrl, message, popupImageUrl);
                        stepChallengeItemHashMap.put(levelId, stepChallengeItem);

                    }
                    JSONObject currentTier = jsonChallenge.getJSONObject("current_tier");

                    // optString returns an empty string when level or name is missing. An empty
                    // level then matches no branch in setTargetImageAccordingToLevel.
                    String currentTierLevel = currentTier.optString("level");
                    String currentTierName = currentTier.optString("name");

                    JSONObject nextObject = jsonChallenge.optJSONObject("next_tier");
                    String organisationTotalUsers = jsonResponse.optString("organization_total_users");
                    String daily_target = jsonResponse.optString("daily_target");
                    // Steps left in the current tier. For example, a max_score of 50,000 and a
                    // score of 32,500 give 17,500, shown as "17,500" through putCommas. A missing
                    // max_score counts as 0.
                    targetScoreForNextLevel = Long.valueOf(currentTier.optLong("max_score")) - current_score;

                    // Grey HTML spans around the comma-grouped step count. For levels two and
                    // three, setTargetImageAccordingToLevel may replace this text right after.
                    teamStatusTextView.setText(Html.fromHtml("<font color = #a4a4a4>" + organizationName + " " + getString(R.string.needs) + "</font> "
                            + putCommas(String.valueOf(targetScoreForNextLevel)) + "<font color = #a4a4a4> " + getString(R.string.more_steps_to_conquer) + " " + currentTierName + "</font>"), TextView.BufferType.SPANNABLE);
                    // Must run after the tier loop, because it reads the "1", "2" and "3" entries
                    // of the map.
                    setTargetImageAccordingToLevel(currentTierLevel, currentTier);
                    // The score panel gets a gradient drawable in one application package and a
                    // solid blue colour in any other.
                    if (mContext.getPackageName().equals("com.evvario.flabulous")) {
                        llCurrentScore.setBackground(getResources().getDrawable(R.drawable.rectangle_blue_gradient_background));
                    } else {
                        llCurrentScore.setBackgroundColor(Color.parseColor("#006ED2"));
                    }
                    if (currentScore.toString().trim().equalsIgnoreCase("")) {
                        currentScoreTextView.setText(String.format("%s %s ", getString(R.string.total_company_steps), currentScore.toString()));
                    } else {
                        // Scores below 1 show as "0"; other scores are grouped through
                        // NumberUtility.putCommas.
                        if (currentScore < 1) {
                            currentScoreTextView.setText(String.format("%s %s", getString(R.string.total_company_steps), "0"));
                        } else {
                            currentScoreTextView.setText(String.format("%s %s", getString(R.string.total_company_steps), numberUtility.putCommas(String.valueOf(currentScore))));
                        }
                    }

                    // Builds two lines: the top-percentile share and the numeric rank out of
                    // organization_total_users, which is empty text when that key is missing.
                    rankTextView.setText(Html.fromHtml("<font color=#a4a4a4>"+getString(R.string.you_are)+" </font>"
                    + "<font color='#FF8E27'> "+getString(R.string.top)+" "+organisation_rank+"%</font> <font color=#a4a4a4>" + getString(R.string.among_all_the_participants)+" </font>"
                     + "<br><font color='#4DC2F1'>#"+rank+"</font><font color=#a4a4a4> out of "+organisationTotalUsers+"</font>"), TextView.BufferType.SPANNABLE);
                    // Level targets follow a fixed scale. Below 1 shows "0". From 1 to 99,999 goes
                    // through NumberUtility.putCommas. From 100,000 to 999,999 shows whole
                    // thousands by integer division plus the thousand string, so 254,900 becomes
                    // "254" and that string. One million and up goes through
                    // NumberUtility.truncateNumber. A missing "1" entry throws here and is caught
                    // below.
                    StepChallengeItem stepChallengeItem1 = stepChallengeItemHashMap.get("1");

                    String maximumScoreLevelOne = stepChallengeItem1.maxStore;
                    Long maxScoreLevelOne = Long.parseLong(maximumScoreLevelOne);
                    if (maximumScoreLevelOne.trim().equalsIgnoreCase("")) {
                        stepstargetLevelOne.setText(stepChallengeItem1.maxStore);
                    } else {
                        if (maxScoreLevelOne < 1) {
                            stepstargetLevelOne.setText("0");
                        }else if (maxScoreLevelOne >= 1 && maxScoreLevelOne < 100000) {
                            stepstargetLevelOne.setText(numberUtility.putCommas(String.valueOf(maxScoreLevelOne)));
                        } else if(maxScoreLevelOne >= 100000 && maxScoreLevelOne < 1000000) {
                            stepstargetLevelOne.setText(String.format("%s %s",String.valueOf(maxScoreLevelOne/1000),getResources().getString(R.string.thousand)));
                        } else {
                            stepstargetLevelOne.setText(numberUtility.truncateNumber(mContext, BigInteger.valueOf(maxScoreLevelOne), false));
                        }
                    }
                    identifiewLevelOne.setText(stepChallengeItem1.name);

                    // Same scale as level one. The name is set before the target text, so it still
                    // shows if the target step throws.
                    StepChallengeItem stepChallengeItem2 = stepChallengeItemHashMap.get("2");
                    identifiewLevelTwo.setText(stepChallengeItem2.name);
                    String maximumScoreLevelTwo = stepChallengeItem2.maxStore;
                    Long maxScoreLevelTwo = Long.parseLong(maximumScoreLevelTwo);
                    if (maximumScoreLevelTwo.trim().equalsIgnoreCase("")) {
                        stepstargetLevelTwo.setText(stepChallengeItem2.maxStore);
                    } else {
                        if (maxScoreLevelTwo < 1) {
                            stepstargetLevelTwo.setText("0");
                        } else if (maxScoreLevelTwo >= 1 && maxScoreLevelTwo < 100000) {
                            stepstargetLevelTwo.setText(numberUtility.putCommas(String.valueOf(maxScoreLevelTwo)));
                        } else if(maxScoreLevelTwo >= 100000  && maxScoreLevelTwo < 1000000) {
                            stepstargetLevelTwo.setText(String.format("%s %s",String.valueOf(maxScoreLevelTwo/1000),getResources().getString(R.string.thousand)));
                        } else {
                            stepstargetLevelTwo.setText(numberUtility.truncateNumber(mContext, BigInteger.valueOf(maxScoreLevelTwo), false));
                        }
                    }

                    // Same scale as level one, applied to the third tier.
                    StepChallengeItem stepChallengeItem3 = stepChallengeItemHashMap.get("3");
                    String maximumScoreLevelThree = stepChallengeItem3.maxStore;
                    Long maxScoreLevelThree = Long.parseLong(maximumScoreLevelThree);
                    if (maximumScoreLevelThree.trim().equalsIgnoreCase("")) {
                        stepstargetLevelThree.setText(stepChallengeItem3.maxStore);
                    } else {
                        if (maxScoreLevelThree < 1) {
                            stepstargetLevelThree.setText("0");
                        } else if (maxScoreLevelThree >= 1 && maxScoreLevelThree < 100000) {
                            stepstargetLevelThree.setText(numberUtility.putCommas(String.valueOf(maxScoreLevelThree)));
                        } else if(maxScoreLevelThree >= 100000  && maxScoreLevelThree < 1000000) {
                            stepstargetLevelThree.setText(String.format("%s %s",String.valueOf(maxScoreLevelThree/1000),getResources().getString(R.string.thousand)));
                        } else {
                            stepstargetLevelThree.setText(numberUtility.truncateNumber(mContext, BigInteger.valueOf(maxScoreLevelThree), false));
                        }
                    }
                    identifiewLevelThree.setText(stepChallengeItem3.name);
                    // Bundles total steps, challenge type, target score, total points and target
                    // points for the pager adapter.
                    StepDataItem stepDataItem = new StepDataItem(USer_fitness_score.toString(), challenge_type, target.toString(), target_step.toString(),target_points);

                    // Launches the feedback screen with the pending items as JSON text, then
                    // clears the flag. A later updateUI call launches it again only if that
                    // response also lists pending feedback.
                    if (isQuestionareFeedbackAvailable) {
                        Intent intent = new Intent(getActivity(), EventFeedBackStartUpActivity.class);
                        intent.putExtra("question_feedback_array", questionareFeedBackJsonArray.toString());
                        startActivity(intent);
                        isQuestionareFeedbackAvailable = false;
                    }

                    // Each call builds a new adapter and binds the page indicator to the pager
                    // again, so redraws replace the previous pages.
                    stepChallengeViewPagerAdapter = new StepChallengeViewPagerAdapter(mContext, stepDataItem, String.valueOf(USer_fitness_score));
                    stepDatapager.setAdapter(stepChallengeViewPagerAdapter);
                    circlePageIndicator.setViewPager(stepDatapager);
                    stepChallengeViewPagerAdapter.notifyDataSetChanged();

                    // 10,000 or more total steps calls the host's onTargetReached on every
                    // updateUI call that sees such a value.
                    if (USer_fitness_score > 9999) {
                        onDashboardRefresh.onTargetReached();
                    }

                    // ShortcutBadger shows the counter on the launcher icon when it is positive
                    // and removes the badge when it is 0 or missing.
                    if (newBadgeCounter > 0) {
                        ShortcutBadger.applyCount(mContext, newBadgeCounter);
                    } else {
                        ShortcutBadger.removeCount(mContext);
                    }

                } catch (Exception e) {
                    // Errors are only logged, and the views keep whatever was set before the
                    // failure.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Method to configure the Images according to level .
     *
     * @param currentLevel      level of the current tier ("1", "2" or "3")
     * @param currentTierObject json of the current tier
     */
    public void setTargetImageAccordingToLevel(String currentLevel, JSONObject currentTierObject) {
        try {
            // The fixed mode value selects the larger milestone layout in modifyBottomLayout,
            // which also attaches or disables the image click listeners.
            String milestoneModeValue = "Disney";
            modifyBottomLayout(milestoneModeValue);
            // A level counts as reached only when the current score is strictly greater than this
            // tier's max_score. For example, a maximum of 10,000 and a score of 12,000 mark it
            // reached, while a score of exactly 10,000 does not.
            Double currentTierScore = currentTierObject.getDouble("max_score");
            String activeImage = currentTierObject.getString("active_image_url");
            String inActiveImage = currentTierObject.getString("inactive_image_url");
            StepChallengeItem levelOneItem = stepChallengeItemHashMap.get("1");

            StepChallengeItem levelTwoItem = stepChallengeItemHashMap.get("2");

            StepChallengeItem levelThreeItem = stepChallengeItemHashMap.get("3");
            // Level one: levels two and three stay inactive. When reached, level one turns active
            // and shows its message, and with the organisation flag only image one becomes
            // clickable and its pop-up opens once. When not reached, all three images are inactive
            // and unclickable, and clearAnimationPreference resets the shown markers so every
            // pop-up can open again.
            if (currentLevel.equals("1")) {
                Glide.with(mContext).load(baseUrlForImage + levelTwoItem.inActiveImageUrl).into(imageForTargetTwo);
                Glide.with(mContext).load(baseUrlForImage + levelThreeItem.inActiveImageUrl).into(imageFortagetThree);
                if (currentScore > currentTierScore) {
                    if (isDisneyUser) {
                        popUpImageForTargetOne = levelOneItem.popUpImageUrl;
                        imageForTargetOne.setClickable(true);
                        imageForTargetTwo.setClickable(false);
                        imageFortagetThree.setClickable(false);
                        saveAnimationToPreference(ANIMATION_LEVEL_ONE, popUpImageForTargetOne);
                    }
                    messageTextView.setText(levelOneItem.message);
                    Glide.with(mContext).load(baseUrlForImage + levelOneItem.activeImageUrl).into(imageForTargetOne);
                } else {
                    imageForTargetOne.setClickable(false);
                    imageForTargetTwo.setClickable(false);
                    imageFortagetThree.setClickable(false);
                    Glide.with(mContext).load(baseUrlForImage + levelOneItem.inActiveImageUrl).into(imageForTargetOne);
                    clearAnimationPreference();
                }


            } else if (currentLevel.equals("2")) {
                Glide.with(mContext).load(baseUrlForImage + levelOneItem.activeImageUrl).into(imageForTargetOne);
                Glide.with(mContext).load(baseUrlForImage + levelThreeItem.inActiveImageUrl).into(imageFortagetThree);
                if (currentScore > currentTierScore) {
                    if (isDisneyUser) {
                        imageForTargetTwo.setClickable(true);
                        imageForTargetOne.setClickable(true);
                        imageFortagetThree.setClickable(false);
                        popUpImageForTargetOne = levelOneItem.popUpImageUrl;
                        popUpImageForTargetTwo = levelTwoItem.popUpImageUrl;
                        saveAnimationToPreference(ANIMATION_LEVEL_TWO, popUpImageForTargetTwo);
                    }
                    teamStatusTextView.setText(Html.fromHtml("<font color = #a4a4a4>" + getString(R.string.just_needs) + "  </font>" +
                            getString(R.string.knock_this_challenge_down)), TextView.BufferType.SPANNABLE);
                    messageTextView.setText(levelTwoItem.message);
                    Glide.with(mContext).load(baseUrlForImage + levelTwoItem.activeImageUrl).into(imageForTargetTwo);

                } else {
                    if (isDisneyUser) {
                        imageForTargetOne.setClickable(true);
                        imageForTargetTwo.setClickable(false);
                        imageFortagetThree.setClickable(false);
                        popUpImageForTargetOne = levelOneItem.popUpImageUrl;
                        saveAnimationToPreference(ANIMATION_LEVEL_ONE, popUpImageForTargetOne);
                    }
                    messageTextView.setText(levelOneItem.message);
                    Glide.with(mContext).load(baseUrlForImage + levelTwoItem.inActiveImageUrl).into(imageForTargetTwo);
                }

            } else if (currentLevel.equals("3")) {
                Glide.with(mContext).load(baseUrlForImage + levelOneItem.activeImageUrl).into(imageForTargetOne);
                Glide.with(mContext).load(baseUrlForImage + levelTwoItem.activeImageUrl).into(imageForTargetTwo);
                if (currentScore > currentTierScore) {
                    if (isDisneyUser) {
                        imageForTargetTwo.setClickable(true);
                        imageForTargetOne.setClickable(true);
                        imageFortagetThree.setClickable(true);
                        popUpImageForTargetOne = levelOneItem.popUpImageUrl;
                        popUpImageForTargetTwo = levelTwoItem.popUpImageUrl;
                        popUpImageForTargetThree = levelThreeItem.popUpImageUrl;
                        saveAnimationToPreference(ANIMATION_LEVEL_THREE, popUpImageForTargetThree);
                    }
                    messageTextView.setText(levelThreeItem.message);
                    teamStatusTextView.setText(R.string.message_challenge_successfully_completed);
                    Glide.with(mContext).load(baseUrlForImage + levelThreeItem.activeImageUrl).into(imageFortagetThree);
                } else {
                    if (isDisneyUser) {
                        imageForTargetTwo.setClickable(true);
                        imageForTargetOne.setClickable(true);
                        imageFortagetThree.setClickable(false);
                        popUpImageForTargetOne = levelOneItem.popUpImageUrl;
                        popUpImageForTargetTwo = levelTwoItem.popUpImageUrl;
                        saveAnimationToPreference(ANIMATION_LEVEL_TWO, popUpImageForTargetTwo);
                    }
                    messageTextView.setText(levelTwoItem.message);
                    teamStatusTextView.setText(Html.fromHtml("<font color = #a4a4a4>" + getString(R.string.just) + "</font> " +
                            putCommas(String.valueOf(targetScoreForNextLevel)) + "<font color = #a4a4a4> " + getString(R.string.message_steps_away)), TextView.BufferType.SPANNABLE);
                    Glide.with(mContext).load(baseUrlForImage + levelThreeItem.inActiveImageUrl).into(imageFortagetThree);
                }

            }

        } catch (Exception e) {
            // Errors, including a null map entry for a missing tier, are only logged and leave the
            // images as they were.
            e.printStackTrace();
        }


    }

    private void modifyBottomLayout(String milestoneMode) {
        // All sizes are in dp, converted to pixels through ImageUtility. Both branches cast the
        // bottom row's layout params to RelativeLayout's type, so that row must sit inside a
        // RelativeLayout. An unknown mode changes nothing.
        switch (milestoneMode) {
            case "Disney":
                // Larger layout: 80 by 115 dp images, margins of 10 and 5 dp, and the background
                // pushed down 85 dp. Image taps are attached only with the organisation flag set
                // and disabled otherwise.
                RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams) llBottomImages.getLayoutParams();
                linearLayoutParams.topMargin = imageUtility.dp2px(10, mContext);
                linearLayoutParams.bottomMargin = imageUtility.dp2px(5, mContext);
                llBottomImages.setLayoutParams(linearLayoutParams);
                imageForTargetOne.getLayoutParams().width = imageUtility.dp2px(80, mContext);
                imageForTargetOne.getLayoutParams().height = imageUtility.dp2px(115, mContext);
                imageForTargetTwo.getLayoutParams().width = imageUtility.dp2px(80, mContext);
                imageForTargetTwo.getLayoutParams().height = imageUtility.dp2px(115, mContext);
                imageFortagetThree.getLayoutParams().width = imageUtility.dp2px(80, mContext);
                imageFortagetThree.getLayoutParams().height = imageUtility.dp2px(115, mContext);
                RelativeLayout.LayoutParams backgroundlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                backgroundlayoutParams.topMargin = imageUtility.dp2px(85, mContext);
                imageViewBackgroundBottom.setLayoutParams(backgroundlayoutParams);
                if (isDisneyUser) {
                    initListeners();
                } else {
                    imageForTargetOne.setClickable(false);
                    imageForTargetTwo.setClickable(false);
                    imageFortagetThree.setClickable(false);
                }
                break;
            case "Normal":
                // Compact layout: 50 by 50 dp images, a 25 dp top margin, a 50 dp background
                // offset, and no image taps.
                RelativeLayout.LayoutParams linearLayoutParam = (RelativeLayout.LayoutParams) llBottomImages.getLayoutParams();
                linearLayoutParam.topMargin = imageUtility.dp2px(25, mContext);
                linearLayoutParam.bottomMargin = imageUtility.dp2px(5, mContext);
                llBottomImages.setLayoutParams(linearLayoutParam);
                imageForTargetOne.getLayoutParams().width = imageUtility.dp2px(50, mContext);
                imageForTargetOne.getLayoutParams().height = imageUtility.dp2px(50, mContext);
                imageForTargetTwo.getLayoutParams().width = imageUtility.dp2px(50, mContext);
                imageForTargetTwo.getLayoutParams().height = imageUtility.dp2px(50, mContext);
                imageFortagetThree.getLayoutParams().width = imageUtility.dp2px(50, mContext);
                imageFortagetThree.getLayoutParams().height = imageUtility.dp2px(50, mContext);
                RelativeLayout.LayoutParams backgroundlayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                backgroundlayoutParam.topMargin = imageUtility.dp2px(50, mContext);
                imageViewBackgroundBottom.setLayoutParams(backgroundlayoutParam);
                imageForTargetOne.setClickable(false);
                imageForTargetTwo.setClickable(false);
                imageFortagetThree.setClickable(false);
                break;
        }


    }

    /**
     * Utility method to format the specified number with thousands separators.
     *
     * @param str number as a string
     * @return the number grouped with commas
     */
    private String putCommas(String str) {
        // Parses the text as a double and formats it with English symbols and the "#,###" pattern,
        // so 17500 becomes "17,500" and -2500 becomes "-2,500". Any fraction is rounded away.
        // Non-numeric text throws NumberFormatException, which both callers catch in their try
        // blocks.
        double incomingCount = Double.parseDouble(str);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
        DecimalFormat formatter = new DecimalFormat("#,###", symbols);
        String mycash = "" + formatter.format(incomingCount);
        return mycash;
    }

    private void initListeners() {
        // Sends all three milestone taps to onClick. Calling this again only sets the same
        // listener again.
        imageForTargetOne.setOnClickListener(this);
        imageForTargetTwo.setOnClickListener(this);
        imageFortagetThree.setOnClickListener(this);
    }

    /**
     * Method to display the Image related to the certain Tracker type.
     *
     * @param connected_tracker, tracker Text Type.
     */
    private void showTrackerImage(@NonNull String connected_tracker) {

        // Picks the icon by tracker name. The first two names, the app's own entry and the last
        // entry compare case-sensitively; the others ignore case. An unknown name leaves the
        // previous icon in place.
        if (connected_tracker.equals("fitbit")) {
            trackerIconView.setBackgroundResource(R.drawable.step_fitbit);
        } else if (connected_tracker.equals("misfit")) {
            trackerIconView.setBackgroundResource(R.drawable.step_misfit);
        } else if (connected_tracker.equalsIgnoreCase("garmin")) {
            trackerIconView.setBackgroundResource(R.drawable.step_garmin);
        } else if (connected_tracker.equalsIgnoreCase("googlefit")) {
            trackerIconView.setBackgroundResource(R.drawable.step_googlefit);
        } else if (connected_tracker.equalsIgnoreCase("s_health")) {
            trackerIconView.setBackgroundResource(R.drawable.s_health_icon);
        } else if (connected_tracker.equalsIgnoreCase("ixsanex")) {
            trackerIconView.setBackgroundResource(R.drawable.step_ixsanex_small);
        } else if (connected_tracker.equalsIgnoreCase("runkeeper")) {
            trackerIconView.setBackgroundResource(R.drawable.step_runkeeper);
        } else if (connected_tracker.equalsIgnoreCase("strava")) {
            trackerIconView.setBackgroundResource(R.drawable.step_strava);
        } else if (connected_tracker.equalsIgnoreCase("xiaomi")) {
            trackerIconView.setBackgroundResource(R.drawable.step_xiaomi);
        }else if (connected_tracker.equalsIgnoreCase("wechat")) {
            trackerIconView.setBackgroundResource(R.drawable.wechat);
        } else if (connected_tracker.equals("flabuless_app")) {
            // For the app's own tracker, three app-level settings are checked in a fixed order and
            // the first one set wins; if none is set, the icon is left unchanged.
            if (MyApplication.getInstance().getIsIxsanexSelected()) {
                trackerIconView.setBackgroundResource(R.drawable.step_ixsanex);
            } else if (MyApplication.preferences.getBoolean("google_fit", false)) {
                trackerIconView.setBackgroundResource(R.drawable.step_googlefit);
            } else if (MyApplication.getInstance().isShealthEnabled()) {
                trackerIconView.setBackgroundResource(R.drawable.s_health_icon);
            }
        } else if (connected_tracker.equals("polar")) {
            trackerIconView.setBackgroundResource(R.drawable.step_polar);
        }
    }

    /**
     * Method to open the Third Party Tracker App .
     */
    private void openTrackerApp(String trackerType) {
        // Launches the given package's main screen. A null launch intent is treated like a missing
        // package, so the catch opens that package's store listing in a browser or store app
        // instead.
        PackageManager manager = mContext.getPackageManager();
        try {
            Intent intentLaunch = manager.getLaunchIntentForPackage(trackerType);
            if (intentLaunch == null)
                throw new PackageManager.NameNotFoundException();
            intentLaunch.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(intentLaunch);
        } catch (PackageManager.NameNotFoundException e) {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("http://play.google.com/store/apps/details?" + "id=" + trackerType));
            startActivity(marketIntent);
        }
    }

    @Override
    public void onOpenTrackerAppClick(String trackerType) {
        // Maps each tracker name to a package id. The checks are separate ifs, but the names
        // differ, so at most one matches. For the app's own tracker, two settings are checked in
        // order, and nothing opens if neither is set. An unknown name does nothing.
        if (trackerType.equals("fitbit")) {
            openTrackerApp("com.fitbit.FitbitMobile");
        }
        if (trackerType.equals("misfit")) {
            openTrackerApp("com.misfitwearables.prometheus");
        }
        if (trackerType.equalsIgnoreCase("garmin")) {
            openTrackerApp("com.garmin.android.apps.connectmobile");
        }
        if (trackerType.equalsIgnoreCase("googlefit")) {
            openTrackerApp("com.google.android.apps.fitness");
        }
        if (trackerType.equalsIgnoreCase("ixsanex")) {
            openTrackerApp("com.ixsanex.ixsanex");
        }
        if (trackerType.equalsIgnoreCase("xiaomi")) {
            openTrackerApp("com.xiaomi.hm.health");
        }

        if (trackerType.equalsIgnoreCase("wechat")) {
            openTrackerApp("com.tencent.mm");
        }

        if (trackerType.equalsIgnoreCase("polar")) {
            openTrackerApp("fi.polar.polarflow");
        }

        if (trackerType.equalsIgnoreCase("strava")) {
            openTrackerApp("com.strava");
        }

        if (trackerType.equalsIgnoreCase("runkeeper")) {
            openTrackerApp("com.fitnesskeeper.runkeeper.pro");
        }

        if (trackerType.equals("flabuless_app")) {
            if (MyApplication.getInstance().getIsIxsanexSelected()) {
                openTrackerApp("com.ixsanex.ixsanex");
            } else if (MyApplication.preferences.getBoolean("google_fit", false)) {
                openTrackerApp("com.google.android.apps.fitness");
            }
        }

    }

    /**
     * Method to update the notification count shown on the menu badge.
     *
     * @param newCount ,holds the json notification Count
     */
    public void updateNotificationBadgeCount(final int newCount) {
        // Runs 2,500 ms later on the calling thread's looper. If the menu has not been built by
        // then, the count is dropped, because tvNotificationCount is still null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tvNotificationCount != null && newCount > 0) {
                    tvNotificationCount.setVisibility(View.VISIBLE);
                    tvNotificationCount.setText(String.valueOf(newCount));
                } else if (tvNotificationCount != null) {
                    tvNotificationCount.setVisibility(View.GONE);
                }
            }
        }, 2500);
    }

    /**
     * Method to Clear the Animation Preference, Called when the animation has been passed.
     */
    private void clearAnimationPreference() {
        // Removing the keys makes getBoolean fall back to its default of true, so
        // saveAnimationToPreference will open each level's pop-up again.
        animationPreferences.edit().remove(ANIMATION_LEVEL_ONE).apply();
        animationPreferences.edit().remove(ANIMATION_LEVEL_TWO).apply();
        animationPreferences.edit().remove(ANIMATION_LEVEL_THREE).apply();
    }

    private void openPopUpDialogFragment(String url) {
        // Passes the image path in the arguments and the dismiss listener through the constructor,
        // then adds the dialog by tag through the activity's fragment manager. Plain commit throws
        // IllegalStateException if the activity state was already saved.
        Bundle arg = new Bundle();
        arg.putString("pop_up_image", url);
        Fragment fragment = new MilestoneDialogFragment(popUpDismissListener);
        fragment.setArguments(arg);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(fragment, "Milestone Dialog Fragment");
        fragmentTransaction.commit();

    }

    /**
     * Method to show the level's pop up once and remember in the preferences that it was shown.
     */
    private void saveAnimationToPreference(String level, String popUpImageUrl) {
        // A missing key counts as not shown yet. The key is written as false before the pop-up
        // opens, so later updateUI calls skip it. For example, the first draw past level two's
        // maximum opens its pop-up, and the next refresh does not. Any other level name does
        // nothing.
        switch (level) {
            case ANIMATION_LEVEL_ONE:
                if (animationPreferences.getBoolean(ANIMATION_LEVEL_ONE, true)) {
                    animationPreferences.edit().putBoolean(ANIMATION_LEVEL_ONE, false).apply();
                    openPopUpDialogFragment(popUpImageUrl);
                }
                break;
            case ANIMATION_LEVEL_TWO:
                if (animationPreferences.getBoolean(ANIMATION_LEVEL_TWO, true)) {
                    animationPreferences.edit().putBoolean(ANIMATION_LEVEL_TWO, false).apply();
                    openPopUpDialogFragment(popUpImageUrl);
                }
                break;
            case ANIMATION_LEVEL_THREE:
                if (animationPreferences.getBoolean(ANIMATION_LEVEL_THREE, true)) {
                    animationPreferences.edit().putBoolean(ANIMATION_LEVEL_THREE, false).apply();
                    openPopUpDialogFragment(popUpImageUrl);
                }
                break;
        }

    }




    private void promptUpdateStepsManuallyGuide() {
        // Gives the guide dialog this fragment as its listener, plus the current tracker name from
        // updateUI.
        UpdateStepsManualGuideDialogFragment dialog = UpdateStepsManualGuideDialogFragment.newInstance(this, connectedTrackerName);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(dialog, "UpdateStepsGuide");
        // commitAllowingStateLoss avoids an exception when the tap arrives after the fragment
        // state was saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onPromptToUpload() {
        // Shows the upload bottom sheet in the child fragment manager, with this fragment
        // receiving its actions; the tag is NoChallengeFragment's simple class name.
        BottomSheetUploadImageDialog.getInstance(mContext, this)
                .show(getChildFragmentManager(), NoChallengeFragment.class.getSimpleName());
    }

    @Override
    public void onUploadImageClick() {
        // Choosing image upload first asks for camera and storage access.
        checkForPermissions();
    }

    @Override
    public void onUpdateStepsManualClick() {
        // Choosing manual update from the bottom sheet goes back to the guide dialog.
        promptUpdateStepsManuallyGuide();
    }
}
