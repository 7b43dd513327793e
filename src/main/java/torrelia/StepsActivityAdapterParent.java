/*
 * Shows a settings list whose rows come from arrayTrackerTypes: an activity-tracker row, a
 * step-counter row and a sleep-config row, all inflated from one layout whose sections each holder
 * shows or hides. When the two tracker rows are bound, this adapter builds tracker lists from the
 * Constants arrays, flags the saved tracker as selected and connected, and gives them to a nested
 * horizontal StepsActivityAdapterChild. The child calls back into selectedTracker, which rewrites
 * the flags and recreates the child adapters. Holders and lists are kept in fields by binding and
 * read later by selectedTracker, so both tracker rows must be bound before a tap reaches it.
 */
package torrelia;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.flab.R;

import constants.Constants;

import dashboard.MainActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import sleep.utils.SleepTrackerHelper;

import unnamed.GeneralHelpers;

import utilities.StringUtility;

import utils.SharedDatabase;

public class StepsActivityAdapterParent extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StepsActivityAdapterChild.OnTrackerSelected {
    /**
     * These view types come from getItemViewType's string match and pick the holder class in
     * onCreateViewHolder.
     */
    public static final int TRACKER_ACTIVITY = 0;
    public static final int TRACKER_STEPS = 1;
    public static final int TRACKER_SLEEP = 2;

    /**
     * Used for resources and preferences; the sleep time pickers cast it to Activity and the help
     * screen casts it to MainActivity, so those paths need such an instance.
     */
    public Context context;
    /**
     * One row per entry, in this order; each entry is matched case-insensitively against
     * "Activity", "Steps" or "SleepTracker".
     */
    public String[] arrayTrackerTypes;
    /**
     * The holder of each type bound most recently; the list-building and selection code writes
     * into these fields rather than into a holder passed as a parameter.
     */
    public ChildViewHolder childViewHolder;
    public ParentViewHolder parentViewHolder;
    public StepsActivityAdapterChild adapterChild;
    /**
     * One pool shared by every nested tracker list, so item views of one row's child list can be
     * reused by another.
     */
    public final RecyclerView.RecycledViewPool viewPool;
    /**
     * Rebuilt from scratch each time its row binds; selectedTracker then changes the flags of
     * these same entries in place.
     */
    public List<ActivityTracker> listOfActivityTrackers;
    public List<StepsTracker> listOfStepsTracker;
    /**
     * Start as the saved names passed in; selectedTracker overwrites them with the pending choice
     * so the status buttons broadcast the new name.
     */
    public String stepsTrackerName, activityTrackerName;
    public OnSyncTrackerListener onSyncTrackerListener;
    /**
     * When true, sync buttons stay hidden, and a choice in one row also redraws the other row's
     * list.
     */
    public boolean isFromSetupTracker;
    /**
     * Static, so every instance shares it and other classes can read it without an instance; it
     * holds the last name chosen in either row.
     */
    public static String selectedTracker;

    /**
     * Sleep tracker config fields
     */
    public SleepTrackerViewHolder sleepTrackerViewHolder;
    /**
     * Optional; every place that calls it checks for null first.
     */
    public OnSleepConfigListener onSleepConfigListener;


    /**
     * Only stores the inputs and creates the shared pool; no tracker list exists until the
     * matching row is bound.
     */
    public StepsActivityAdapterParent(Context context,
                                      String[] arrayTrackerTypes,
                                      String stepsTracker,
                                      String activityTracker,
                                      boolean isFromSetupTracker,
                                      OnSyncTrackerListener eventListener) {
        this.context = context;
        this.arrayTrackerTypes = arrayTrackerTypes;
        viewPool = new RecyclerView.RecycledViewPool();
        this.stepsTrackerName = stepsTracker;
        this.isFromSetupTracker = isFromSetupTracker;
        this.activityTrackerName = activityTracker;
        this.onSyncTrackerListener = eventListener;
    }


    @Override
    public int getItemCount() {
        // One row per type string, so the row count equals the array length.
        return arrayTrackerTypes.length;
    }



    @Override
    public int getItemViewType(int position) {




        // For example "steps" gives TRACKER_STEPS; a string matching none of the three gives -1,
        // which reaches the default branch of onCreateViewHolder and throws there.
        if (arrayTrackerTypes[position].equalsIgnoreCase("Activity")) {
            return TRACKER_ACTIVITY;
        } else if (arrayTrackerTypes[position].equalsIgnoreCase("Steps")) {
            return TRACKER_STEPS;
        } else if(arrayTrackerTypes[position].equalsIgnoreCase("SleepTracker")){
                return TRACKER_SLEEP;
        }
        // Returns -1 if no match found
        return -1;

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on holder class. Each branch stores its holder in a field first, because the
        // prepare and setup helpers read that field rather than the parameter.
        if (holder instanceof ParentViewHolder) {

            parentViewHolder = (ParentViewHolder) holder;
            parentViewHolder.rvTrackerParentView.setRecycledViewPool(viewPool);
            parentViewHolder.tvTrackerParentView.setText(context.getString(R.string.label_activity_trackers));
            // The help link is never shown on the activity row.
            parentViewHolder.tvHelpWeChat.setVisibility(View.GONE);
            // Must follow the holder assignment above, since prepareActivityTrackerList writes
            // button state into parentViewHolder.
            prepareActivityTrackerList(Constants.activityTrackers
                    , Constants.arrayImagesActivityTrackerDisabled
                    , Constants.arrayImagesActivityTrackerEnabled
                    , activityTrackerName
            );
        } else if (holder instanceof ChildViewHolder) {
            childViewHolder = (ChildViewHolder) holder;
            childViewHolder.rvTrackerChild.setRecycledViewPool(viewPool);
            childViewHolder.tvTrackerChild.setText(context.getString(R.string.label_step_counters));

            // The "selected_tracker" preference is read again on each bind and compared
            // case-insensitively; each of the two recognised values sets its own guide text and
            // opens the help screen with that same key.
            if(SharedDatabase.getInstance(context).getPreferenceValue("selected_tracker","").equalsIgnoreCase("wechat")){
                childViewHolder.tvHelpWeChat.setText(context.getResources().getString(R.string.label_we_chat_guide));
                childViewHolder.tvHelpWeChat.setVisibility(View.VISIBLE);
                childViewHolder.tvHelpWeChat.setClickable(true);
                childViewHolder.tvHelpWeChat.setOnClickListener(v->{
                    showHelpScreens("wechat");
                });
            }else if(SharedDatabase.getInstance(context).getPreferenceValue("selected_tracker","").equalsIgnoreCase("xiaomi")){
                childViewHolder.tvHelpWeChat.setText(context.getResources().getString(R.string.label_xiaomi_guide));
                childViewHolder.tvHelpWeChat.setVisibility(View.VISIBLE);
                childViewHolder.tvHelpWeChat.setClickable(true);
                childViewHolder.tvHelpWeChat.setOnClickListener(v->{
                    showHelpScreens("xiaomi");
                });
            }
            else{
                // When the preference is absent or holds any other value, the link is hidden,
                // which also clears a link left from an earlier bind of this recycled holder.
                childViewHolder.tvHelpWeChat.setVisibility(View.GONE);
            }

            prepareStepsTrackerList(Constants.stepsTracker
                    , Constants.arrayImagesStepsTrackerDisabled
                    , Constants.arrayImagesStepsTrackerEnabled
                    , stepsTrackerName
            );
        }else if (holder instanceof SleepTrackerViewHolder){
            sleepTrackerViewHolder = (SleepTrackerViewHolder) holder;
            sleepTrackerViewHolder.tvTitle.setText(context.getString(R.string.label_sleep_tracker));
            sleepTrackerViewHolder.tvHelpWeChat.setVisibility(View.INVISIBLE);
            // The sleep row has no tracker list; setupSleepTracker fills the switch and the two
            // time fields instead.
            setupSleepTracker(sleepTrackerViewHolder);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All three view types inflate the same layout; each holder's constructor hides the
        // sections it does not use.
        View view = GeneralHelpers.inflateView(parent,R.layout.adapter_steps_activity_tracker_parent, parent, false);

        switch (viewType) {
            case TRACKER_ACTIVITY:
                return new ParentViewHolder(view);
            case TRACKER_STEPS:
                return new ChildViewHolder(view);
            case TRACKER_SLEEP:
                return  new SleepTrackerViewHolder(view);
            default:
                // Reached for the -1 that getItemViewType returns for an unrecognised type string.
                throw new RuntimeException(GeneralHelpers.concatStringInt("No match for found for" , viewType));
        }
    }

    /**
     * Makes a new child adapter on every call instead of updating the old one, passing this
     * adapter as the selection callback. The isFocused argument is what callers call
     * isNothingSelected, or true after a tap. The smooth scroll then brings the entry at position
     * into view.
     */
    private void initAdapter(RecyclerView recyclerView, List<StepsTracker> listOfStepsTrackers, List<ActivityTracker> listOfActivityTrackers, boolean isActivity, int position, boolean isFocused) {
        adapterChild = new StepsActivityAdapterChild(StepsActivityAdapterParent.this, listOfActivityTrackers, listOfStepsTrackers, isActivity, isFocused, context);
        recyclerView.setAdapter(adapterChild);
        adapterChild.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(position);
    }


    /**
     * Builds one entry per name, taking both images from the same index, so both image arrays need
     * at least as many entries as trackerNames. A case-insensitive name match is flagged selected
     * and connected and its index becomes the scroll target; with no match the target stays 0.
     * Example: names {A, B, C} and selected "b" flag B and scroll to 1.
     */
    private void prepareActivityTrackerList(String trackerNames[], Integer[] disabledImages, Integer[] enabledImages, String selectedTracker) {
        listOfActivityTrackers = new ArrayList<>();
        int trackerPosition = 0;
        boolean isNothingSelected = false;
        // A null or empty saved name leaves every entry unflagged and sets isNothingSelected,
        // which the child receives as its isFocused flag.
        if (StringUtility.isNotNullOrEmpty(selectedTracker)) {
            for (int index = 0; index < trackerNames.length; index++) {
                ActivityTracker tr = null;
                if (trackerNames[index].equalsIgnoreCase(selectedTracker)) {
                    tr = new ActivityTracker(trackerNames[index], disabledImages[index], enabledImages[index], true, true);
                    trackerPosition = index;
                } else {
                    tr = new ActivityTracker(trackerNames[index], disabledImages[index], enabledImages[index], false, false);
                }

                listOfActivityTrackers.add(tr);
            }
            isNothingSelected = false;
        } else {
            isNothingSelected = true;
            for (int index = 0; index < trackerNames.length; index++) {
                ActivityTracker tr = new ActivityTracker(trackerNames[index], disabledImages[index], enabledImages[index], false, false);
                listOfActivityTrackers.add(tr);
            }
        }
        int activityTrackerPosition = 0;
        // The first connected entry turns the status button into a red disconnect button; when
        // nothing is connected the loop leaves the button as it is.
        for (int index = activityTrackerPosition; index < listOfActivityTrackers.size(); index++) {
            if (listOfActivityTrackers.get(index).isConnected) {
                parentViewHolder.btnTrackerStatus.setText(context.getString(R.string.label_disconnect));
                parentViewHolder.btnTrackerStatus.setTextColor(Color.WHITE);
                parentViewHolder.btnTrackerStatus.setBackground(ContextCompat.getDrawable(this.context, R.drawable.background_button_tracker_red));

                // The sync button starts hidden from the holder constructor and is shown only
                // outside the setup flow.
                if (!isFromSetupTracker) {
                    parentViewHolder.btnTrackerSync.setVisibility(View.VISIBLE);
                }
                break;
            }
        }

        initAdapter(parentViewHolder.rvTrackerParentView, listOfStepsTracker, listOfActivityTrackers, true, trackerPosition, isNothingSelected);

    }

    private void prepareStepsTrackerList(String trackerNames[], Integer[] disabledImages, Integer[] enabledImages, String selectedTracker) {
        listOfStepsTracker = new ArrayList<>();
        int trackerPosition = 0;
        boolean isNothingSelected = false;
        // This boolean preference shifts the range of names used. When true the loop covers
        // indexes 0 to length-2, otherwise 1 to length-1; with five names that is 0–3 or 1–4, four
        // entries either way.
        boolean additionalTracker = SharedDatabase.getInstance(context).getPreferenceValue("is_googlefit_enabled", false);


        if (StringUtility.isNotNullOrEmpty(selectedTracker)) {
            // The list index trails the array index by one when the first name is skipped, which
            // is why the existing comment below records the list size rather than index.
            for (int index = additionalTracker ? 0 : 1; index < (additionalTracker ? trackerNames.length - 1 : trackerNames.length); index++) {
                StepsTracker tr = null;
                if (trackerNames[index].equalsIgnoreCase(selectedTracker)) {
                    tr = new StepsTracker(trackerNames[index], disabledImages[index], enabledImages[index], true, true);
                    // trackerPosition is the position in listOfStepsTracker, not the index into
                    // trackerNames, since the first entry may be skipped.
                    trackerPosition = listOfStepsTracker.size();
                } else {
                    tr = new StepsTracker(trackerNames[index], disabledImages[index], enabledImages[index], false, false);
                }
                listOfStepsTracker.add(tr);
            }
            isNothingSelected = false;
        } else {
            isNothingSelected = true;
            for (int index = additionalTracker ? 0 : 1; index < (additionalTracker ? trackerNames.length - 1 : trackerNames.length); index++) {
                StepsTracker tr = new StepsTracker(trackerNames[index], disabledImages[index], enabledImages[index], false, false);
                listOfStepsTracker.add(tr);
            }
        }
        // Same connected scan as the activity row, but whether sync shows depends on the tracker
        // name.
        int activityTrackerPosition = 0;
        for (int index = activityTrackerPosition; index < listOfStepsTracker.size(); index++) {
            if (listOfStepsTracker.get(index).isConnected) {
                childViewHolder.btnTrackerStatus.setText(context.getString(R.string.label_disconnect));
                childViewHolder.btnTrackerStatus.setTextColor(Color.WHITE);
                childViewHolder.btnTrackerStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.background_button_tracker_red));

                // Case-sensitive contains against four lowercase fragments, unlike the
                // case-insensitive equality used to flag the entry, so a connected name in other
                // letter case hides sync.
                if (listOfStepsTracker.get(index).name.contains("fitbit")
                        || listOfStepsTracker.get(index).name.contains("misfit")
                        || listOfStepsTracker.get(index).name.contains("garmin")
                        || listOfStepsTracker.get(index).name.contains("wechat")) {
                    if (!isFromSetupTracker) {
                        childViewHolder.btnTrackerSync.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any other connected tracker hides the sync button even outside setup.
                    childViewHolder.btnTrackerSync.setVisibility(View.GONE);
                }
                break;
            }
        }

        initAdapter(childViewHolder.rvTrackerChild, listOfStepsTracker, listOfActivityTrackers, false, trackerPosition, isNothingSelected);
    }

    /**
     * Like initAdapter but always passes true as the focus flag and does not scroll;
     * selectedTracker uses it to redraw the row that was not tapped after its flags were cleared.
     */
    private void updateOtherAdapter(RecyclerView recyclerView, List<StepsTracker> listOfStepsTrackers, List<ActivityTracker> listOfActivityTrackers, boolean isActivity) {
        adapterChild = new StepsActivityAdapterChild(StepsActivityAdapterParent.this, listOfActivityTrackers, listOfStepsTrackers, isActivity, true, context);
        recyclerView.setAdapter(adapterChild);
        adapterChild.notifyDataSetChanged();
    }

    /**
     * View holder to hold "activity trackers"
     */
    public class ParentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvTrackerParentView, tvHelpWeChat;
        public RecyclerView rvTrackerParentView;
        public Button btnTrackerStatus, btnTrackerSync;

        /**
         * Wires both buttons to this holder, hides the sync button and the sleep section, and
         * gives the nested list a horizontal layout manager.
         */
        public ParentViewHolder(View itemView) {
            super(itemView);

            tvTrackerParentView = itemView.findViewById(R.id.tv_tracker);
            rvTrackerParentView = itemView.findViewById(R.id.rv_tracker);
            tvHelpWeChat = itemView.findViewById(R.id.tv_wechat_help);
            btnTrackerStatus = itemView.findViewById(R.id.btnTrackerStatus);

            btnTrackerSync = itemView.findViewById(R.id.btnTrackerSync);
            btnTrackerStatus.setOnClickListener(this);
            btnTrackerSync.setOnClickListener(this);
            btnTrackerSync.setVisibility(View.GONE);

            /**
             * Just hiding the Sleep tracker layout
             */
            View linSleepConfig = itemView.findViewById(R.id.linSleepTracker);
            linSleepConfig.setVisibility(View.GONE);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            // Prefetches three items when the nested list scrolls into view inside the outer list.
            linearLayoutManager.setInitialPrefetchItemCount(3);
            rvTrackerParentView.setLayoutManager(linearLayoutManager);
            // Child entries do not change the nested list's own size, letting it skip relayout
            // when its content changes.
            rvTrackerParentView.setHasFixedSize(true);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.btnTrackerStatus:
                    // Sends the current activity name, which selectedTracker may have replaced,
                    // together with the button's current label as broadcast extras.
                    broadcastTrackerSelection(activityTrackerName, btnTrackerStatus.getText().toString());
                    break;
                case R.id.btnTrackerSync:
                    // No null check here, so a listener must be passed to the constructor whenever
                    // this button can be shown.
                    StepsActivityAdapterParent.this.onSyncTrackerListener.onSyncTracker();
                    break;
            }
        }
    }

    /**
     * View Holder to hold "step trackers"
     */
    public class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvTrackerChild, tvHelpWeChat;
        public RecyclerView rvTrackerChild;
        public Button btnTrackerStatus, btnTrackerSync;

        /**
         * Same setup as ParentViewHolder; only the title and list fields differ in name.
         */
        public ChildViewHolder(View itemView) {
            super(itemView);
            tvTrackerChild = itemView.findViewById(R.id.tv_tracker);
            rvTrackerChild = itemView.findViewById(R.id.rv_tracker);
            tvHelpWeChat = itemView.findViewById(R.id.tv_wechat_help);
            btnTrackerStatus = itemView.findViewById(R.id.btnTrackerStatus);

            btnTrackerSync = itemView.findViewById(R.id.btnTrackerSync);
            btnTrackerStatus.setOnClickListener(this);
            btnTrackerSync.setOnClickListener(this);
            btnTrackerSync.setVisibility(View.GONE);

            /**
             * Just hiding the Sleep tracker layout
             */
            View linSleepConfig = itemView.findViewById(R.id.linSleepTracker);
            linSleepConfig.setVisibility(View.GONE);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            linearLayoutManager.setInitialPrefetchItemCount(3);
            rvTrackerChild.setLayoutManager(linearLayoutManager);
            rvTrackerChild.setHasFixedSize(true);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.btnTrackerStatus:
                    btnTrackerStatus.getText().toString();
                    // Broadcasts the steps name, which selectedTracker updates after a tap in this
                    // row.
                    broadcastTrackerSelection(stepsTrackerName, btnTrackerStatus.getText().toString());
                    break;
                case R.id.btnTrackerSync:
                    StepsActivityAdapterParent.this.onSyncTrackerListener.onSyncTracker();
                    break;
            }
        }
    }

    /**
     * Called by a child adapter with the tapped index within the tapped row's list. Every entry in
     * that row loses its connected flag and only the tapped one stays selected, while the other
     * row's entries are cleared, so at most one tracker across both rows stays selected.
     */
    @Override
    public void selectedTracker(int position, boolean isActivity) {
        if (isActivity) {
            for (int index = 0; index < listOfActivityTrackers.size(); index++) {
                ActivityTracker tr = listOfActivityTrackers.get(index);
                tr.isConnected = false;
                if (index == position) {
                    tr.isSelected = true;
                    // activityTrackerName and selectedTracker now hold the pending choice; the
                    // status button broadcasts this name and "Proceed" reads selectedTracker.
                    selectedTracker = activityTrackerName = listOfActivityTrackers.get(index).name;
                } else {
                    tr.isSelected = false;
                }
                listOfActivityTrackers.set(index, tr);
            }

            // Needs listOfStepsTracker, which exists only after the steps row has been bound.
            for (int index = 0; index < listOfStepsTracker.size(); index++) {
                StepsTracker tr = listOfStepsTracker.get(index);
                tr.isSelected = false;
                tr.isConnected = false;
                listOfStepsTracker.set(index, tr);
            }

            // Rebuilds the tapped row's adapter with focus and scrolls to the tapped entry.
            initAdapter(parentViewHolder.rvTrackerParentView, listOfStepsTracker, listOfActivityTrackers, true, position, true);

            // Only in the setup flow is the other row redrawn here, and that needs childViewHolder
            // to have been bound.
            if (isFromSetupTracker) {
                updateOtherAdapter(childViewHolder.rvTrackerChild, listOfStepsTracker, listOfActivityTrackers, false);
            }
        } else {
            for (int index = 0; index < listOfStepsTracker.size(); index++) {
                StepsTracker tr = listOfStepsTracker.get(index);
                tr.isConnected = false;
                if (index == position) {
                    tr.isSelected = true;
                    selectedTracker = stepsTrackerName = listOfStepsTracker.get(index).name;
                } else {
                    tr.isSelected = false;
                }
                listOfStepsTracker.set(index, tr);
            }

            // The "display_activity_trackers" preference, default false, decides whether the
            // activity row's flags are cleared and redrawn after a steps choice.
            boolean isActivityTrackers = SharedDatabase.getInstance(context).getPreferenceValue("display_activity_trackers", false);
            if (isActivityTrackers) {
                for (int index = 0; index < listOfActivityTrackers.size(); index++) {
                    ActivityTracker tr = listOfActivityTrackers.get(index);
                    tr.isSelected = false;
                    tr.isConnected = false;
                    listOfActivityTrackers.set(index, tr);
                }
            }
            initAdapter(childViewHolder.rvTrackerChild, listOfStepsTracker, listOfActivityTrackers, false, position, true);

            if (isFromSetupTracker && isActivityTrackers) {
                updateOtherAdapter(parentViewHolder.rvTrackerParentView, listOfStepsTracker, listOfActivityTrackers, true);
            }
        }
    }

    // broadcast to update button text, when tracker selected
    private void broadcastTrackerSelection(String trackerName, String buttonText) {
        // Thin wrapper: every selection broadcast goes through sendBroadcast.
        sendBroadcast(trackerName, buttonText);
    }

    /**
     * Local broadcast with action "broadcast_tracker_selection" and extras "tracker" and
     * "button_text"; only receivers registered with LocalBroadcastManager in this process receive
     * it.
     */
    private void sendBroadcast(final String tracker, final String buttonText) {
        Intent intent = new Intent();
        intent.setAction("broadcast_tracker_selection");
        intent.putExtra("tracker", tracker);
        intent.putExtra("button_text", buttonText);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * Sleep tracker config
     */
    /**
     * View Holder to hold "sleep tracker config layout"
     */
    public class SleepTrackerViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle, tvHelpWeChat,tvSleepStartTime,tvSleepEndTime;
        public SwitchCompat switchSleepTracker;
        public View cardViewSleepInfo;
        public Button btnTrackerStatus, btnTrackerSync;


        /**
         * Reuses the shared layout: hides the nested list and both buttons and shows the sleep
         * config section instead.
         */
        public SleepTrackerViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_tracker);
            RecyclerView rvTrackerChild = itemView.findViewById(R.id.rv_tracker);
            rvTrackerChild.setVisibility(View.GONE);
            View linSleepConfig = itemView.findViewById(R.id.linSleepTracker);
            linSleepConfig.setVisibility(View.VISIBLE);
            cardViewSleepInfo=itemView.findViewById(R.id.cardViewSleepInfo);
            tvHelpWeChat = itemView.findViewById(R.id.tv_wechat_help);
            switchSleepTracker=itemView.findViewById(R.id.switchSleepTracker);
            tvSleepStartTime=itemView.findViewById(R.id.tvSleepStartTime);
            tvSleepEndTime=itemView.findViewById(R.id.tvSleepEndTime);
            btnTrackerStatus = itemView.findViewById(R.id.btnTrackerStatus);
            btnTrackerSync = itemView.findViewById(R.id.btnTrackerSync);
            btnTrackerStatus.setVisibility(View.GONE);
            btnTrackerSync.setVisibility(View.GONE);



        }
    }

    /**
     * Fetches the current sleep configuration
     * Sleep threshold start/end / status
     * @param sleepTrackerViewHolder
     */
    private void setupSleepTracker(SleepTrackerViewHolder sleepTrackerViewHolder) {
        // Status comes from the "sleep_tracker_status" preference, default false; the switch is
        // set before the listener below is attached, so restoring the saved state does not invoke
        // that listener.
        final boolean isEnabled = SharedDatabase.getInstance(context).getPreferenceValue("sleep_tracker_status", false);

        sleepTrackerViewHolder.switchSleepTracker.setChecked(isEnabled);
        int slpViewVisibility=sleepTrackerViewHolder.switchSleepTracker.isChecked()?View.VISIBLE:View.GONE;
        // The info card with both times is shown only while the switch is on.
        sleepTrackerViewHolder.cardViewSleepInfo.setVisibility(slpViewVisibility);


        // Each toggle shows or hides the card, saves the new status at once and then notifies any
        // listener.
        sleepTrackerViewHolder.switchSleepTracker.setOnCheckedChangeListener((compoundButton, status) -> {
            int visiblity=status?View.VISIBLE:View.GONE;
            sleepTrackerViewHolder.cardViewSleepInfo.setVisibility(visiblity);
            SharedDatabase.getInstance(context).setPreferenceValue("sleep_tracker_status", status);

            if(onSleepConfigListener!=null)
                onSleepConfigListener.onStatusChanged(status);
        });

        // set the current start/end timings

        // Start time
        int sleepStartHour = SleepTrackerHelper.getSleepStartTimeHour();
        int sleepStartTimeMinutes = SleepTrackerHelper.getSleepStartTimeMinutes();
        // The "00" pattern pads both parts to two digits: hour 7 and minute 5 give "07:05" before
        // SleepTrackerHelper._12HourFormat converts it for display.
        String sleepStartTime = new DecimalFormat("00").format(sleepStartHour) + ":" + new DecimalFormat("00").format(sleepStartTimeMinutes);
        sleepStartTime = SleepTrackerHelper._12HourFormat(sleepStartTime);
        sleepTrackerViewHolder.tvSleepStartTime.setText(sleepStartTime);

        // End Time
        int sleepEndHour = SleepTrackerHelper.getSleepEndTimeHour();
        int sleepEndMinutes = SleepTrackerHelper.getSleepEndTimeMinutes();
        String sleepEndTime = new DecimalFormat("00").format(sleepEndHour) + ":" + new DecimalFormat("00").format(sleepEndMinutes);
        sleepEndTime = SleepTrackerHelper._12HourFormat(sleepEndTime);
        sleepTrackerViewHolder.tvSleepEndTime.setText(sleepEndTime);


        sleepTrackerViewHolder.tvSleepStartTime.setOnClickListener(view -> {
            // The start picker also gets the end field, because a conflicting start time opens the
            // end picker to correct it.
            showStartTimePicker((Activity) context,sleepTrackerViewHolder.tvSleepStartTime,sleepTrackerViewHolder.tvSleepEndTime,context.getString(R.string.sleep_start_time));
        });

        sleepTrackerViewHolder.tvSleepEndTime.setOnClickListener(view -> {
            showEndTimePicker((Activity) context,sleepTrackerViewHolder.tvSleepEndTime,context.getString(R.string.sleep_end_time));
        });

    }


    /**
     * Start Time Picker
     *
     */



    private void showStartTimePicker(Activity activity, TextView textView,TextView endTimetextView, String txt) {

        // Create a Java calendar instance
        Calendar calendar = Calendar.getInstance();

        // Set the time from the saved sleep values
        calendar.set(Calendar.HOUR_OF_DAY, SleepTrackerHelper.getSleepStartTimeHour());
        calendar.set(Calendar.MINUTE,  SleepTrackerHelper.getSleepStartTimeMinutes());

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);

        // create an instance of the
        // TimePickerDialog class
        TimePickerDialog timePickerDialog = new TimePickerDialog(activity, (timePicker, sHour, sMinute) -> {
            String time = new DecimalFormat("00").format(sHour) + ":" + new DecimalFormat("00").format(sMinute);
            time = SleepTrackerHelper._12HourFormat(time);
            textView.setText(time);
            // The listener hears the new start time before the conflict check, so a conflicting
            // start is still reported.
            if(onSleepConfigListener!=null){
                onSleepConfigListener.onStartTime(sHour,sMinute);
            }

            // Compares only when the hours are equal: with end 06:30, a start of 06:45 or 06:30
            // shows the toast and opens the end picker; a start of 07:00 differs in hour and is
            // not checked.
            if(sHour==SleepTrackerHelper.getSleepEndTimeHour()&&sMinute>=SleepTrackerHelper.getSleepEndTimeMinutes()){
                Toast.makeText(activity,"Start time must be earlier than end time.\nChange sleep end time",Toast.LENGTH_LONG).show();
                showEndTimePicker((Activity) context,endTimetextView,context.getString(R.string.sleep_end_time));
            }

        }, hour, minutes, false);

        timePickerDialog.setTitle(txt);
        timePickerDialog.show();

    }

    /**
     * Works like the start picker, but a rejected end time is not reported: the same hour with a
     * minute at or before the saved start minute reopens this picker. With start 22:15, picking
     * 22:10 or 22:15 reopens it, while 22:20 reaches onEndTime.
     */
    private void showEndTimePicker(Activity activity, TextView textView, String txt) {

        // Create a Java calendar instance
        Calendar calendar = Calendar.getInstance();

        // Set the time from the saved sleep values
        calendar.set(Calendar.HOUR_OF_DAY, SleepTrackerHelper.getSleepEndTimeHour());
        calendar.set(Calendar.MINUTE,  SleepTrackerHelper.getSleepEndTimeMinutes());

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);

        // create an instance of the
        // TimePickerDialog class
        TimePickerDialog timePickerDialog = new TimePickerDialog(activity, (timePicker, sHour, sMinute) -> {
            String time = new DecimalFormat("00").format(sHour) + ":" + new DecimalFormat("00").format(sMinute);
            time = SleepTrackerHelper._12HourFormat(time);
            // The field shows the picked time before the check, so a rejected value stays visible
            // until the reopened picker sets a new one.
            textView.setText(time);
            if(sHour==SleepTrackerHelper.getSleepStartTimeHour()&&sMinute<=SleepTrackerHelper.getSleepStartTimeMinutes()){
                Toast.makeText(activity,"Start time must be earlier than end time",Toast.LENGTH_LONG).show();
                showEndTimePicker((Activity) context,textView,context.getString(R.string.sleep_end_time));
            } else if(onSleepConfigListener!=null){
                onSleepConfigListener.onEndTime(sHour,sMinute);
            }

        }, hour, minutes, false);
        timePickerDialog.setTitle(txt);
        // Not cancelable, so the dialog can only be closed by picking a time.
        timePickerDialog.setCancelable(false);
        timePickerDialog.show();
    }


    /**
     * Shows the help screen for the given tracker
     */
    private void showHelpScreens(final String email) {

        // Requires the context to be MainActivity. The email parameter carries the tracker key
        // from onBindViewHolder, and the fragment is added by tag with no container;
        // commitAllowingStateLoss lets the commit proceed even after the activity state has been
        // saved.
        FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(new HelpScreenFragment(email,false), "XiaomiHelpScreen");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * The configuration change callback implementer
     */
    public void setOnSleepConfigListener(OnSleepConfigListener onSleepConfigListener) {
        // The field is read when each event fires, so a listener set after binding still receives
        // later changes.
        this.onSleepConfigListener = onSleepConfigListener;
    }

    /**
     * Interface to handle config changes
     * Start time, End time and On/Off status
     */
    public interface OnSleepConfigListener {
        /**
         * onStartTime fires on every start pick, onEndTime only for end times that pass the check,
         * and onStatusChanged on every toggle of the switch.
         */
        void onStartTime(int hour,int minutes);
        void onEndTime(int hour,int minutes);
        void onStatusChanged(boolean isOn);
    }

    public interface OnSyncTrackerListener {
        /**
         * Invoked by either tracker row's sync button, which is shown only outside the setup flow.
         */
        void onSyncTracker();
    }
}
