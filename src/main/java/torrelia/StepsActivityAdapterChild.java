/*
 * Displays a single row of tracker images in a RecyclerView, backed by either the activity list or
 * the steps list as chosen by isActivityTracker. Every position gets the same view type, so
 * onCreateViewHolder always builds one holder class, and onBindViewHolder draws each image from
 * its tracker's selected state. A tap on an image goes to the parent adapter through
 * selectedTracker, which gets the position and a flag saying which list that position indexes. The
 * private sendBroadcast posts the chosen tracker's name and type as a local broadcast to receivers
 * in the same app.
 */
package torrelia;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.flab.R;

import java.util.List;

import unnamed.GeneralHelpers;

import utilities.ImageUtility;

public class StepsActivityAdapterChild extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * When isActivityTracker is true only activityTrackerList is read; otherwise only
     * stepsTrackerList is read.
     */
    public List<ActivityTracker> activityTrackerList;
    public List<StepsTracker> stepsTrackerList;
    public OnTrackerSelected onTrackerSelected;
    public OnTrackerCardSelected onTrackerCardSelected;
    public static final int ACTIVITY = 0;
    public static final int STEPS = 1;
    /**
     * Chooses both the backing list and the view type of every row, so it must agree with the list
     * the parent actually filled.
     */
    public boolean isActivityTracker;
    /**
     * Read on every bind, so a change takes effect once rows are rebound.
     */
    public boolean allowTrackerSelection;
    public Context mContext;

    /**
     * The parent adapter is stored as the OnTrackerSelected callback, so the parent must implement
     * that interface; the context is kept for the broadcast manager and for dp conversions.
     */
    public StepsActivityAdapterChild(StepsActivityAdapterParent stepsActivityAdapterParent,
                                     List<ActivityTracker> activityTrackerList,
                                     List<StepsTracker> stepsTrackerList,
                                     boolean isActivityTracker,
                                     boolean allowTrackerSelection,
                                     Context context){
        this.onTrackerSelected = stepsActivityAdapterParent;
        this.activityTrackerList = activityTrackerList;
        this.stepsTrackerList = stepsTrackerList;
        this.isActivityTracker = isActivityTracker;
        this.allowTrackerSelection = allowTrackerSelection;
        this.mContext = context;

     }

     /**
      * LocalBroadcastManager delivers only to receivers registered in this app's process for the
      * "broadcast_tracker_selection" action, with the name under "tracker" and the type under
      * "button_text".
      */
     private void sendBroadcast(String name, String trackerType) {
        Intent intent = new Intent();
        intent.setAction("broadcast_tracker_selection");
        intent.putExtra("tracker", name);
        intent.putExtra("button_text", trackerType);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
     }

    /**
     * The count follows the flagged list, so with isActivityTracker false and four steps trackers
     * the adapter shows four rows, whatever the activity list holds.
     */
    @Override
    public int getItemCount() {
        if(isActivityTracker){
            return activityTrackerList.size();
        } else {
            return stepsTrackerList.size();
        }
    }

    /**
     * Position is ignored, so a single adapter never mixes activity and steps rows.
     */
    @Override
    public int getItemViewType(int position){
        if(isActivityTracker){
            return ACTIVITY;
        } else {
            return STEPS;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Each branch indexes the list that matches its holder type, which holds only while
        // getItemViewType and the list choice both follow isActivityTracker.
        if (holder instanceof ActivityViewHolder) {
            ActivityViewHolder activityViewHolder = ((ActivityViewHolder) holder);

            // A disabled view does not run its click listener, so with selection disallowed a tap
            // never reaches selectedTracker.
            if(allowTrackerSelection) {
                activityViewHolder.ivTracker.setClickable(true);
                activityViewHolder.ivTracker.setEnabled(true);
            } else {
                activityViewHolder.ivTracker.setClickable(false);
                activityViewHolder.ivTracker.setEnabled(false);
            }

            // Both branches set the background and the marker's visibility because holders are
            // recycled; skipping either would leave a reused row showing the previous row's state.
            if(activityTrackerList.get(position).isSelected){
                activityViewHolder.ivTracker.setBackgroundResource(activityTrackerList.get(position).selectedImage);
                activityViewHolder.ivSelection.setVisibility(View.VISIBLE);

                if(activityTrackerList.get(position).useAlternateMargins){
                    new ImageUtility().dp2px(10,
                            mContext);
                    new ImageUtility().dp2px(10,
                            mContext);
                    new ImageUtility().dp2px(3,
                            mContext);
                    new ImageUtility().dp2px(3,
                            mContext);
                } else {
                    new ImageUtility().dp2px(10,
                            mContext);
                    new ImageUtility().dp2px(10,
                            mContext);
                    new ImageUtility().dp2px(3,
                            mContext);
                    new ImageUtility().dp2px(3,
                            mContext);

                }

            } else {
                activityViewHolder.ivTracker.setBackgroundResource(activityTrackerList.get(position).unselectedImage);
                activityViewHolder.ivSelection.setVisibility(View.GONE);
            }

        } else if (holder instanceof StepsViewHolder) {
            // Same handling as the activity branch, with the values read from the steps list.
            StepsViewHolder stepsViewHolder = ((StepsViewHolder) holder);
            if(allowTrackerSelection) {
                stepsViewHolder.ivTracker.setClickable(true);
                stepsViewHolder.ivTracker.setEnabled(true);
            } else {
                stepsViewHolder.ivTracker.setClickable(false);
                stepsViewHolder.ivTracker.setEnabled(false);
            }

            if(stepsTrackerList.get(position).isSelected){
                stepsViewHolder.ivTracker.setBackgroundResource(stepsTrackerList.get(position).selectedImage);
                stepsViewHolder.ivSelection.setVisibility(View.VISIBLE);

                if(stepsTrackerList.get(position).useAlternateMargins){

                    new ImageUtility().dp2px(10,
                            mContext);
                    new ImageUtility().dp2px(10,
                            mContext);
                    new ImageUtility().dp2px(3,
                            mContext);
                    new ImageUtility().dp2px(3,
                            mContext);
                } else {
                    new ImageUtility().dp2px(10,
                            mContext);
                    new ImageUtility().dp2px(10,
                            mContext);
                    new ImageUtility().dp2px(3,
                            mContext);
                    new ImageUtility().dp2px(3,
                            mContext);

                }

            } else {
                stepsViewHolder.ivTracker.setBackgroundResource(stepsTrackerList.get(position).unselectedImage);
                stepsViewHolder.ivSelection.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Both holder types use one layout and find the same two images; they differ only in the flag
     * they pass on a click.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = GeneralHelpers.inflateView(parent,
                R.layout.adapter_steps_activity_tracker_child,
                parent,
                false);

        switch (viewType) {
            case ACTIVITY:
                return new ActivityViewHolder(view);
            case STEPS:
                return new StepsViewHolder(view);
        }

        // Reached for any viewType other than ACTIVITY (0) or STEPS (1), which getItemViewType
        // here never returns.
        throw new RuntimeException(GeneralHelpers.concatStringInt("No match for found for", viewType));

    }

    /**
     * Holder for rows backed by activityTrackerList; it registers itself as the click listener of
     * the tracker image.
     */
    public class ActivityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public ImageView ivTracker;
        public ImageView ivSelection;

        public ActivityViewHolder(View view) {
            super(view);

            ivTracker = view.findViewById(R.id.iv_tracker);
            ivSelection = view.findViewById(R.id.iv_selection);
            ivTracker.setOnClickListener(this);


        }

        /**
         * getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an update is still
         * pending, and it is passed on unchanged.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.iv_tracker:
                    // true tells the parent that the position indexes the activity list.
                    onTrackerSelected.selectedTracker(getAdapterPosition(), true);
                    break;
            }
        }
    }

    /**
     * Holder for rows backed by stepsTrackerList; apart from the flag it reports, it behaves like
     * ActivityViewHolder.
     */
    public class StepsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public ImageView ivTracker;
        public ImageView ivSelection;

        public StepsViewHolder(View view) {
            super(view);

            ivTracker = view.findViewById(R.id.iv_tracker);
            ivSelection = view.findViewById(R.id.iv_selection);
            ivTracker.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.iv_tracker:
                    // false tells the parent that the position indexes the steps list.
                    onTrackerSelected.selectedTracker(getAdapterPosition(), false);
                    break;
            }
        }
    }

    /**
     * Callback carrying a position with an isExpanded state.
     */
    public interface OnTrackerCardSelected {
        void onTrackerCardSelected(int position, boolean isExpanded);
    }

    /**
     * Implemented by the parent adapter; the boolean names which list the position belongs to,
     * because both holder types report positions the same way.
     */
    public interface OnTrackerSelected {
        void selectedTracker(int position, boolean isActivityTracker);
    }
}
