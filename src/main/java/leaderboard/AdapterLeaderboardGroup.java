/*
 * Shows LeaderboardGroup rows as cards with a team's name, rank, total points, average points,
 * member count and an acronym badge. onCreateViewHolder inflates the team card, and ViewHolder
 * looks up its views once. onBindViewHolder fills those views for each position. It highlights the
 * row whose team name matches the "organisation" preference in SharedDatabase, ignoring case.
 */
package leaderboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.flab.R;

import java.util.List;

import unnamed.GeneralHelpers;

import utilities.StringUtility;

import utils.SharedDatabase;

public class AdapterLeaderboardGroup extends RecyclerView.Adapter<AdapterLeaderboardGroup.ViewHolder> {

    /**
     * The constructor keeps the caller's list reference, so this adapter and the caller see the
     * same contents.
     */
    public List<LeaderboardGroup> listGroup;
    public Context mContext;

    public AdapterLeaderboardGroup(Context mContext,List<LeaderboardGroup> listGroup) {
        this.mContext = mContext;
        this.listGroup = listGroup;
    }

    public int getItemCount() {
        return this.listGroup.size();
    }

    @SuppressLint({"DefaultLocale"})
    public void onBindViewHolder(@NonNull AdapterLeaderboardGroup.ViewHolder holder, int position) {

        LeaderboardGroup leaderboard = (LeaderboardGroup) this.listGroup.get(position);

        String temp = "Avg points ==> ";
        temp += leaderboard.getAveragePoints();

        // Each count is written as the value, then the localized label, then a trailing space;
        // average points put the avg label in front as well.
        holder.tvTotalPoints.setText(String.format("%s %s ", leaderboard.getTotalPoints(), mContext.getResources().getString(R.string.pts)));

        holder.tvTotalMembers.setText(String.format("%s %s ", leaderboard.getNoOfMembers(), mContext.getResources().getString(R.string.label_members)));

        holder.tvAvgPoints.setText(String.format("%s %s %s ", mContext.getResources().getString(R.string.label_avg), leaderboard.getAveragePoints(),mContext.getResources().getString(R.string.pts)));

        holder.tvHeader.setText(leaderboard.getTeamName());

        holder.tvGroupRank.setText(String.valueOf(leaderboard.getTeamRank()));

        String orgName = leaderboard.getTeamName();

        // The organisation preference is read on every bind. The matching row gets the highlight
        // background and white text, and every other row gets both its background and its text
        // colours reset, because recycled holders still carry the colours of their previous row.
        SharedDatabase sharedDatabase =    SharedDatabase.getInstance(mContext);
        String getOrganization= sharedDatabase.getPreferenceValue("organisation","");

        if (orgName.equalsIgnoreCase(getOrganization)) {
            holder.cardView.setBackgroundColor(Color.parseColor("#f8736e"));
            holder.tvTotalMembers.setTextColor(Color.WHITE);
            holder.tvAvgPoints.setTextColor(Color.WHITE);
            holder.tvHeader.setTextColor(Color.WHITE);
            holder.tvTotalPoints.setTextColor(Color.WHITE);
        } else {
            holder.cardView.setBackgroundColor(Color.WHITE);
            holder.tvTotalMembers.setTextColor(Color.parseColor("#8d8d8d"));
            holder.tvAvgPoints.setTextColor(Color.parseColor("#8d8d8d"));
            holder.tvHeader.setTextColor(Color.parseColor("#232323"));
            holder.tvTotalPoints.setTextColor(Color.parseColor("#8d8d8d"));

        }

// The badge shows the upper-cased acronym that StringUtility builds from the team name. A null or
// empty name sets empty text, so a recycled holder does not keep the previous team's badge.
if (StringUtility.isNotNullOrEmpty(orgName)){
    holder.tvGroupIcon.setText(new StringUtility().getAcronymFromString(leaderboard.getTeamName()).toUpperCase());
}else {
    holder.tvGroupIcon.setText("");
}


    }




    @NonNull
    public AdapterLeaderboardGroup.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = GeneralHelpers.inflateView(parent,R.layout.adapter_leaderboard_team,parent,false);
        return new AdapterLeaderboardGroup.ViewHolder(view);
    }

    /**
     * Caches the card's views so that binding does no lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTotalMembers;
        public TextView tvAvgPoints;
        public TextView tvHeader;
        public TextView tvTotalPoints;
        public TextView tvGroupRank;
        public TextView tvGroupIcon;
        public CardView cardView;


        public ViewHolder(View view) {
            super(view);
            this.tvTotalMembers = view.findViewById(R.id.total_member);
            this.tvAvgPoints = view.findViewById(R.id.avg_points);
            this.tvHeader = view.findViewById(R.id.lblListHeader);
            this.tvTotalPoints = view.findViewById(R.id.total_points);
            this.tvGroupRank = view.findViewById(R.id.tv_team_rank);
            this.tvGroupIcon = view.findViewById(R.id.tv_team_icon);
            this.cardView = view.findViewById(R.id.rl_container);

            // Selection is what TextView needs before marquee scrolling can run, if the layout
            // turns it on.
            this.tvTotalMembers.setSelected(true);
            this.tvAvgPoints.setSelected(true);
            this.tvHeader.setSelected(true);
            this.tvTotalPoints.setSelected(true);
        }
    }

}
