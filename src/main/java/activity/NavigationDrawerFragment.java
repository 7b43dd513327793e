/*
 * Builds and runs a side navigation menu: it inflates a layout of menu rows, shows or hides rows
 * from stored preference flags, and turns each tap into an integer position passed to the host
 * activity through mCallbacks. The host must implement
 * LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks, checked in onAttach, and must call
 * setUp to hand over the drawer layout and toggle. onAttach(Context) sets mContext before onCreate
 * reads the stored directory JSON, onCreateView binds the rows and parses that JSON into
 * directoryList, onActivityCreated replays a position from the launching intent, and onResume
 * refreshes the user name and avatar.
 */
package activity;

import HttpRequest.CheckInternetConnection;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import application.MyApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.freshchat.consumer.sdk.ConversationOptions;
import com.freshchat.consumer.sdk.Freshchat;
import com.evvario.flab.R;

import constants.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import fragment.LocalNavigationDrawerFragment;

import java.util.ArrayList;
import java.util.List;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GeneralHelpers;

import utilities.StringUtility;

import utils.SharedDatabase;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment implements View.OnClickListener {
	/**
	 * Remember the position of the selected item.
	 */
	public static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
	/**
	 * Shared preference tracking whether the user has learned about the drawer.
	 */
	public static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

	/**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	public LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks mCallbacks;
	/**
	 * Avatar view; each Glide load below replaces its image with a circular drawable once the
	 * bitmap is ready.
	 */
	public CircleImageView imageViewUserProfile;
	/**
	 * Profile picture URL, filled from preferences in onResume; on a fresh instance it is still ""
	 * when onCreateView runs, so that method takes its first avatar branch.
	 */
	@Nullable
	public String profilePic = "";
	public TextView tvUserName;
	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	public DuoDrawerToggle mDrawerToggle;

	/**
	 * Set only by setUp; every use of it in this class checks for null, so menu taps before setUp
	 * still reach the callbacks but close nothing.
	 */
	public DuoDrawerLayout mDrawerLayout;
	public View mFragmentContainerView;

	/**
	 * Saved under STATE_SELECTED_POSITION and restored in onCreate; selectItem does not update it.
	 */
	public int mCurrentSelectedPosition = 0;
	public boolean mFromSavedInstanceState;
	/**
	 * Loaded in onCreate from the default shared preferences, false when the key is absent.
	 */
	public boolean mUserLearnedDrawer;
	/**
	 * Menu rows bound in onCreateView; most route their clicks to onClick, which maps the view id
	 * to a position.
	 */
	public LinearLayout llDashboard, llHealthCheckin, llAddEvents, llSettings, llLogout, llLeaderboard, llConnectedApps,
			llActivityHistory, llRewards, llCharts, llSleep, llChatWithExpert, llNotification, llChallenge, llChatWithTeam;
    /**
     * Copied from the "allow_user_event_creation" flag; decides whether the add events row is
     * shown.
     */
    public boolean canCreateEvents;
    public TextView tvSupport, tvHealthStats;

    public Context mContext;

    /**
     * Entries parsed from directoryJSON; stays null when the JSON is blank, because
     * prepareDirectoryList is then never called.
     */
    public List<Model> directoryList;
    public LinearLayout lin_directory, lin_lv_directory;
    public ListView lvDirectory;
    public TextView tvDirName;
    /**
     * Raw directory JSON read in onCreate; prepareDirectoryList expects an object with a "details"
     * array of objects holding an int "pk" and a string "title".
     */
    @Nullable
    public String directoryJSON = "";
    /**
     * Together with pk, holds the last element of the "details" array; a tap on the directory
     * header sends this pair to the host.
     */
    public String dirTitle;
    public int pk;
    /**
     * Sent with every selection; this class never changes either value, except that
     * otherInformation is set in onActivityCreated.
     */
    public int tabPosition = 0;
    public String otherInformation = "";

    /**
     * Opens the chat SDK's conversation list filtered to the "fitness" tag, using the application
     * context so the screen does not keep this fragment's context.
     */
    private void enableFreshChat() {
        List<String> activeTags = new ArrayList<>();
        activeTags.add("fitness");
        ConversationOptions conversationOptions = new ConversationOptions();
        conversationOptions.filterByTags(activeTags, "Fitness");
        Freshchat.showConversations(mContext.getApplicationContext(), conversationOptions);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DuoDrawerLayout drawerLayout, DuoDrawerToggle toggle) {
        // Needs the fragment attached, since getActivity() supplies the lookup; fragmentId is
        // resolved in the host activity's view tree, not in this fragment's view.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = toggle;

        // Set up the drawer.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
        // Registering the toggle as listener keeps its icon in step as the drawer opens and
        // closes.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Nullable
    private ActionBar getActionBar() {
        // Throws ClassCastException if the host is not an AppCompatActivity, and returns null when
        // it has no support action bar.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in the flag indicating whether or not the user has demonstrated awareness of the drawer. See PREF_USER_LEARNED_DRAWER for details.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mUserLearnedDrawer = preferences.getBoolean(PREF_USER_LEARNED_DRAWER, false);

        // A non-null bundle means the fragment is being recreated, so the saved position is
        // restored instead of keeping 0.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }

        // mContext is already set here because onAttach(Context) runs before onCreate; the ""
        // default hides the directory section in onCreateView.
        directoryJSON = SharedDatabase.getInstance(mContext).getPreferenceValue("json_of_directo_ry", "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_navigation_drawer, null);

        TextView tvVersion = v.findViewById(R.id.tvVersion);
        tvVersion.setText(String.format("%s %s", getResources().getString(R.string.label_version), "2.2.4"));

        CheckInternetConnection checkInternetConnection = new CheckInternetConnection(getActivity());

        llDashboard = v.findViewById(R.id.dashboard_layout);
        tvSupport = v.findViewById(R.id.support_text);
        tvSupport.setAllCaps(false);
        // The string resource is parsed as HTML so it can carry inline markup.
        tvSupport.setText(Html.fromHtml(getString(R.string.feedback_and_support)));
        llHealthCheckin = v.findViewById(R.id.health_chekin);
        llAddEvents = v.findViewById(R.id.add_events);
        llSettings = v.findViewById(R.id.settings);
        llCharts = v.findViewById(R.id.charts);
        llConnectedApps = v.findViewById(R.id.connectapps_devices);
        llActivityHistory = v.findViewById(R.id.activity_history);
        llRewards = v.findViewById(R.id.rewards);

        lin_lv_directory = v.findViewById(R.id.lin_lv_dir);
        lin_directory = v.findViewById(R.id.directory);
        lvDirectory = v.findViewById(R.id.lv_directory);
        tvDirName = v.findViewById(R.id.tv_dir_name);
        llChatWithTeam = v.findViewById(R.id.ll_chat_team);
        llChallenge = v.findViewById(R.id.challenge);
        llChallenge.setOnClickListener(this);

        // A blank value hides the directory section; otherwise prepareDirectoryList may still hide
        // it when parsing fails or the array is empty.
        if (directoryJSON.trim().equals("")) {
            lin_directory.setVisibility(View.GONE);
        } else {
            lin_directory.setVisibility(View.VISIBLE);
            prepareDirectoryList();
        }

        // Header tap sends pk and dirTitle, that is, the last parsed entry; the nested list is
        // hidden only when a host is attached to receive the choice.
        lin_directory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawer();
                }
                if (mCallbacks != null) {
                    mCallbacks.selectedDirectory(pk, dirTitle);
                    lin_lv_directory.setVisibility(View.GONE);
                }
            }
        });

        // On ACTION_DOWN the parent is told not to intercept, so a scrolling container around the
        // list does not take its drags; ACTION_UP hands interception back. The event is then
        // forwarded to the list and consumed by returning true.
        lvDirectory.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(@NonNull View v, @NonNull MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });

        lvDirectory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes directoryList directly, which matches the adapter's row order
                // since the adapter wraps that same list.
                int pk = directoryList.get(position).getPk();
                String name = directoryList.get(position).getName();
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawer();
                }
                if (mCallbacks != null) {
                    mCallbacks.selectedDirectory(pk, name);
                    lin_lv_directory.setVisibility(View.GONE);
                }
            }
        });

        // Feature flags come from SharedDatabase; a missing key means false here, so add events
        // stays hidden by default.
        canCreateEvents = SharedDatabase.getInstance(mContext).getPreferenceValue("allow_user_event_creation", false);

        if (canCreateEvents) {
            llAddEvents.setVisibility(View.VISIBLE);
        } else {
            llAddEvents.setVisibility(View.GONE);
        }
        // Inverse flag: connected apps is shown unless "hides_connected_apps" is true.
        if (SharedDatabase.getInstance(mContext).getPreferenceValue("hides_connected_apps", false)) {
            llConnectedApps.setVisibility(View.GONE);
        } else {
            llConnectedApps.setVisibility(View.VISIBLE);
        }

        llRewards.setOnClickListener(this);
        llCharts.setOnClickListener(this);
        // Leaderboard and challenge rows are only bound here, so showLeaderboard and
        // showChallenges must not be called before onCreateView.
        llLeaderboard = v.findViewById(R.id.leaderboard);
        llLeaderboard.setOnClickListener(this);
        tvHealthStats = v.findViewById(R.id.health_stats);
        llSettings.setOnClickListener(this);
        llLogout = v.findViewById(R.id.logout);
        llLogout.setOnClickListener(this);
        llSleep = v.findViewById(R.id.ll_sleep);
        llSleep.setOnClickListener(this);
        llChatWithExpert = v.findViewById(R.id.ll_chat_expert);
        llChatWithExpert.setOnClickListener(this);
        llDashboard.setOnClickListener(this);
        llHealthCheckin.setOnClickListener(this);
        llAddEvents.setOnClickListener(this);
        llActivityHistory.setOnClickListener(this);
        tvHealthStats.setOnClickListener(this);
        llConnectedApps.setOnClickListener(this);
        llNotification = v.findViewById(R.id.notification);
        llNotification.setOnClickListener(this);

        RelativeLayout rlProfile = v.findViewById(R.id.rlProfile);
        rlProfile.setOnClickListener(this);
        imageViewUserProfile = v.findViewById(R.id.imgAvatar);
        tvUserName = v.findViewById(R.id.txtUsername);
        imageViewUserProfile.setOnClickListener(this);
        tvUserName.setOnClickListener(this);
        // Runs after every row it touches is bound; it also attaches the chat-with-team click
        // listener, and only when that row is shown.
        setNavigationDrawerItemsVisibility();
        // Charts row defaults to visible, since a missing "health_stat" key reads as true.
        if (!SharedDatabase.getInstance(mContext).getPreferenceValue("health_stat", true)) {
            llCharts.setVisibility(View.GONE);
        }
        // When profilePic is empty or the default icon path, that value itself is loaded;
        // otherwise the stored "profile_pic" preference is loaded. Both loads use the no_image
        // placeholder options from GeneralHelpers, fitCenter, and a 600 by 600 target.
        if (profilePic != null && (profilePic.equals("") || profilePic.contains("/static/dashboard/images/user_icon.png"))) {
            Glide.with(getActivity())
                    .asBitmap()
                    .load(profilePic)
                    .apply(((RequestOptions) GeneralHelpers.placeholderOptions(R.drawable.no_image)).fitCenter())
                    .into(new SimpleTarget<Bitmap>(600, 600) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The bitmap is wrapped in a circular drawable instead of being set
                            // directly.
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                            roundedBitmapDrawable.setCircular(true);
                            imageViewUserProfile.setImageDrawable(roundedBitmapDrawable);
                        }
                    });
        } else {
            // The second argument is used only when the "profile_pic" key is absent.
            String picUrl = SharedDatabase.getInstance(mContext).getPreferenceValue("profile_pic", "https://bit.ly/2LeLRM8");
            Glide.with(getActivity())
                    .asBitmap()
                    .load(picUrl)
                    .apply(((RequestOptions) GeneralHelpers.placeholderOptions(R.drawable.no_image)).fitCenter())
                    .into(new SimpleTarget<Bitmap>(600, 600) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                            roundedBitmapDrawable.setCircular(true);
                            imageViewUserProfile.setImageDrawable(roundedBitmapDrawable);
                        }
                    });
        }
        ImageView ivIcon = v.findViewById(R.id.iv_icon);
        // The stored value is a relative path prefixed with the image base URL; when blank, no
        // load is made and ivIcon keeps its layout image.
        String iconUrl = SharedDatabase.getInstance(mContext).getPreferenceValue("menu_image_url", "");
        if (!iconUrl.trim().equals("")) {
            iconUrl = MyApplication.getInstance().getImgBaseUrl() + iconUrl;
            Glide.with(mContext).load(iconUrl).into(ivIcon);
        }
        return v;
    }

    /**
     * For {"details":[{"pk":3,"title":"A"},{"pk":7,"title":"B"}]} this builds two rows, leaves pk
     * at 7 and dirTitle at "B", and the header text ends as "B". A missing key or wrong type in
     * any element throws JSONException, which hides the whole section even when earlier elements
     * were parsed.
     */
    private void prepareDirectoryList() {
        directoryList = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(directoryJSON);
            JSONArray detailsArray = json.getJSONArray("details");
            for (int i = 0; i < detailsArray.length(); i++) {
                JSONObject interestObject = detailsArray.getJSONObject(i);
                Model model = new Model(interestObject.getInt("pk"), interestObject.getString("title"));
                directoryList.add(model);
                pk = interestObject.getInt("pk");
                dirTitle = interestObject.getString("title");
                tvDirName.setText(dirTitle);
            }
            // An empty "details" array hides the section, since there is neither a row to list nor
            // a header entry.
            if (directoryList.size() > 0) {
                DirectoryAdapter interestAdapter = new DirectoryAdapter(getActivity(), directoryList);
                lvDirectory.setAdapter(interestAdapter);
            } else {
                lin_directory.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            lin_directory.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replays a selection from the launching intent; when the extra is absent, -99 is still
        // passed on to selectItem.
        if (getActivity() != null && getActivity().getIntent() != null) {
            int menuItem;
            menuItem = getActivity().getIntent().getIntExtra("menu_position", -99);
            // 4 is the rewards screen
            if (menuItem == 4) {
                // Stored as the string "true" or "false" and passed along with the selection.
                otherInformation = String.valueOf(getActivity().getIntent().getBooleanExtra(Constants.IS_ONE_TIME_REDEMPTION, false));
            }
            selectItem(menuItem);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Through its super call, androidx Fragment.onAttach(Context) also runs this overload, so
        // the cast happens right after mContext is set.
        super.onAttach(activity);
        try {
            mCallbacks = (LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            // Replaces the cast failure with a message naming the interface the host has to
            // implement.
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so taps after detach don't reach the old activity; selectItem and the directory
        // handlers skip the callback when it is null.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only this field is saved; the directory and visibility state are rebuilt from
        // preferences on recreation.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toggle gets the item first, so the drawer icon tap is consumed before any other menu
        // handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        if (item.getItemId() == R.id.action_example) {
            Toast.makeText(getActivity(), R.string.action_example, Toast.LENGTH_SHORT).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(@NonNull View v) {
        // Maps each row's view id to the integer position the host interprets; the three profile
        // views all share -1, and chat with expert opens the chat screen instead of notifying the
        // host.
        switch (v.getId()) {
            case R.id.dashboard_layout:
                selectItem(0);
                break;
            case R.id.activity_history:
                selectItem(5);
                break;
            case R.id.health_chekin:
                selectItem(2);
                break;
            case R.id.leaderboard:
                selectItem(3);
                break;
            case R.id.rewards:
                selectItem(4);
                break;
            case R.id.health_stats:
                selectItem(6);
                break;
            case R.id.connectapps_devices:
                selectItem(9);
                break;
            case R.id.add_events:
                selectItem(1);
                break;
            case R.id.settings:
                selectItem(7);
                break;
            case R.id.rlProfile:
            case R.id.txtUsername:
            case R.id.imgAvatar:
                selectItem(-1);
                break;
            case R.id.ll_sleep:
                selectItem(25);
                break;
            case R.id.notification:
                selectItem(10);
                break;
            case R.id.logout:
                selectItem(11);
                break;
            case R.id.ll_chat_expert:
                enableFreshChat();
                break;
            case R.id.ll_chat_team:
                selectItem(20);
                break;
            case R.id.challenge:
                selectItem(23);
                break;

        }
    }

    /**
     * Closing the drawer and notifying the host are each skipped independently when setUp has not
     * run or no host is attached.
     */
    private void selectItem(int position) {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer();
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position, tabPosition, otherInformation);
        }
    }

    /*** Model class*/
    public class Model {
        /**
         * One directory entry: the "pk" and "title" of a "details" element.
         */
        public int pk;
        public String name;

        public Model(int pk, String name) {
            this.pk = pk;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public int getPk() {
            return pk;
        }
    }

    /*** Adapter class*/
    public class DirectoryAdapter extends BaseAdapter {
        public Context mContext;
        /**
         * Holds the caller's list reference, so it is the same list that item clicks index.
         */
        public List<Model> modelList;

        public DirectoryAdapter(Context mContext, List<Model> modelList) {
            this.mContext = mContext;
            this.modelList = modelList;
        }

        @Override
        public int getCount() {
            return modelList.size();
        }

        @Override
        public Object getItem(int position) {
            return modelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; item clicks rely on position instead.
            return 0;
        }

        @Nullable
        @Override
        public View getView(int position, @Nullable View convertView, ViewGroup parent) {
            // Holder pattern: a row is inflated and tagged with its holder once, and recycled rows
            // reuse the holder from the tag so findViewById is not repeated.
            DirHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.row_directory, null);
                viewHolder = new DirHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (DirHolder) convertView.getTag();
            }

            viewHolder.tvName.setText(modelList.get(position).getName());
            return convertView;
        }

        /*** Holder Class*/
        public class DirHolder {
            public TextView tvName;

            /**
             * Caches the tv_name lookup for the life of the recycled row.
             */
            public DirHolder(@NonNull View convertView) {
                tvName = convertView.findViewById(R.id.tv_name);
            }
        }

    }

    /**
     * Reports false before setUp, when no drawer layout is known.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the SharedDatabase lookups in onCreate and onCreateView, which both run after
        // this.
        mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so name and picture changes made on other screens show when
        // the user returns.
        tvUserName.setText(SharedDatabase.getInstance(mContext).getPreferenceValue("first_name", ""));
        profilePic = SharedDatabase.getInstance(mContext).getPreferenceValue("profile_pic", "");
        // Same choice as in onCreateView: a real picture path loads the stored "profile_pic"
        // value, while an empty value or the default icon path loads profilePic as it is.
        if (!profilePic.equals("") && !profilePic.contains("/static/dashboard/images/user_icon.png")) {
            String picUrl = SharedDatabase.getInstance(mContext).getPreferenceValue("profile_pic", "https://bit.ly/2LeLRM8");

            Glide.with(getActivity())
                    .asBitmap()
                    .load(picUrl)
                    .apply(((RequestOptions) GeneralHelpers.placeholderOptions(R.drawable.no_image)).fitCenter())
                    .into(new SimpleTarget<Bitmap>(600, 600) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                            roundedBitmapDrawable.setCircular(true);
                            imageViewUserProfile.setImageDrawable(roundedBitmapDrawable);
                        }
                    });
        } else {
            Glide.with(getActivity())
                    .asBitmap()
                    .load(profilePic)
                    .apply(((RequestOptions) GeneralHelpers.placeholderOptions(R.drawable.no_image)).fitCenter())
                    .into(new SimpleTarget<Bitmap>(600, 600) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                            roundedBitmapDrawable.setCircular(true);
                            imageViewUserProfile.setImageDrawable(roundedBitmapDrawable);
                        }
                    });
        }


    }

    /**
     * Applies three preference flags; chat with expert and rewards default to hidden when their
     * keys are absent.
     */
    private void setNavigationDrawerItemsVisibility() {
        if (SharedDatabase.getInstance(mContext).getPreferenceValue("allow_chat_with_expert", false))
            llChatWithExpert.setVisibility(View.VISIBLE);
        else
            llChatWithExpert.setVisibility(View.GONE);
        if (SharedDatabase.getInstance(mContext).getPreferenceValue("show_rewardz", false))
            llRewards.setVisibility(View.VISIBLE);
        else
            llRewards.setVisibility(View.GONE);
        // Chat with team is shown only for a non-empty key other than "0"; the "0" default keeps
        // it hidden, and its click listener is attached only in this branch.
        if (StringUtility.isNotNullOrEmpty(SharedDatabase.getInstance(mContext).getPreferenceValue("applozic_key", "0")) &&
                !SharedDatabase.getInstance(mContext).getPreferenceValue("applozic_key", "0").equalsIgnoreCase("0")) {
            llChatWithTeam.setVisibility(View.VISIBLE);
            llChatWithTeam.setClickable(true);
            llChatWithTeam.setOnClickListener(this);
        } else
            llChatWithTeam.setVisibility(View.GONE);

    }

    /**
     * Lets the host toggle the leaderboard row later; llLeaderboard is null until onCreateView has
     * run.
     */
    public void showLeaderboard(boolean showLeaderboard) {
        if (showLeaderboard)
            llLeaderboard.setVisibility(View.VISIBLE);
        else
            llLeaderboard.setVisibility(View.GONE);
    }

    /**
     * Same rule as showLeaderboard, for the challenge row bound in onCreateView.
     */
    public void showChallenges(boolean showChallenges) {
        if (showChallenges)
            llChallenge.setVisibility(View.VISIBLE);
        else
            llChallenge.setVisibility(View.GONE);
    }

}
