/*
 * Shows each ModelApps entry as a row with its icon, alternating grey and white backgrounds, and a
 * green check mark that is visible only when the entry is selected. New rows fade in the first
 * time they appear. Row taps are passed by adapter position to the Context given at construction,
 * which has to implement OnTrackerSelected. The adapter reads appsList but never changes it, so
 * the caller keeps the selection state in the list items and refreshes the adapter.
 */
package torrelia;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.flab.R;

import java.util.List;

import unnamed.GeneralHelpers;

public class ConnectAppsAdapter extends RecyclerView.Adapter<ConnectAppsAdapter.AppsViewHolder> {

    public Context mContext;
    public List<ModelApps> appsList;
    public OnTrackerSelected mTrackerSelected;
    /**
     * Highest position animated so far; starting at -1 lets row 0 animate on first bind.
     */
    public int lastPosition = -1;


    public ConnectAppsAdapter(Context mContext, List<ModelApps> appsList) {
        this.mContext = mContext;
        this.appsList = appsList;
        // The cast throws ClassCastException here, at construction, if the Context does not
        // implement OnTrackerSelected, rather than later on a tap.
        mTrackerSelected= (OnTrackerSelected) mContext;
    }

    @NonNull
    @Override
    public AppsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = GeneralHelpers.inflateView(parent, R.layout.row_connect_apps, parent, false);
        return new AppsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppsViewHolder holder, int position) {
        ModelApps item = appsList.get(position);
            // Both branches set a colour because a recycled holder keeps the colour of its
            // previous row; positions 0, 1 and 2 get grey, white and grey.
            if (position%2==0){
                holder.linearParent.setBackgroundColor(Color.parseColor("#eaeaea"));
            }else {
                holder.linearParent.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        holder.ivTracker.setImageResource(item.iconResId);
        holder.ivCheckMark.setImageResource(R.drawable.check_green);
        // Visibility is set either way for the same reuse reason, so a recycled selected row
        // cannot leave a stale check mark.
        if (appsList.get(position).selected){
            holder.ivCheckMark.setVisibility(View.VISIBLE);
        }else {
            holder.ivCheckMark.setVisibility(View.GONE);
        }

        animate(holder.linearParent,position);
    }

    public void animate(@NonNull View view, int position)
    {
        // Only rows past lastPosition animate, so scrolling back up does not replay the entrance.
        // The start delay grows by 100 ms per position up to the 300 ms fade duration, so row 3
        // and every later row waits 300 ms and then fades in over 300 ms.
        if (position > lastPosition) {
            // A recycled view may still be mid-animation, so it is stopped before its start offset
            // and alpha are reset.
            view.animate().cancel();
            view.setTranslationY(100);
            view.setAlpha(0);
            view.animate()
                    .alpha(1.0f)
                    .translationY(0)
                    .setDuration(300)
                    .setStartDelay(Math.min(position * 100L, 300L));

            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return appsList.size();
    }

    public class AppsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView ivCheckMark,ivTracker;
        public LinearLayout linearParent ;

        public AppsViewHolder(@NonNull View itemView) {
            super(itemView);

            ivCheckMark = itemView.findViewById(R.id.iv_check_mark);
            ivTracker = itemView.findViewById(R.id.iv_tracker);
            linearParent = itemView.findViewById(R.id.linearParent);
            itemView.setOnClickListener( this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION, which is -1, when the row has
            // no current adapter position, and that value is passed on unchanged.
            mTrackerSelected.selectedTracker(getAdapterPosition());
        }
    }

    /**
     * Implemented by the Context handed to the constructor, which receives the tapped row's
     * position.
     */
    public interface OnTrackerSelected{
        void selectedTracker(int i);
    }
}
