/*
 * Binds each TeamObjectItem to a card showing its rank, an acronym badge, the name, total and
 * average points and the member count. Taps are reported to onTeamClickedListener by adapter
 * position. The card whose team name matches the "team" preference from SharedDatabase, ignoring
 * case, is drawn with a colored background and white text.
 */
package leaderboard;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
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

public class TeamLeaderBoardAdapter extends RecyclerView.Adapter<TeamLeaderBoardAdapter.TeamHolder> {

    /**
     * The constructor stores the caller's list reference, so TeamFragment's teamObjectList is the
     * list shown.
     */
    public List<TeamObjectItem> mTeamsList;
    public Context mContext;
    public OnTeamClickedListener onTeamClickedListener;

    public TeamLeaderBoardAdapter(Context mContext, List<TeamObjectItem> teamObjectList) {
        this.mContext = mContext;
        mTeamsList = teamObjectList;
    }

    @Override
    public int getItemCount() {
        return mTeamsList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final TeamHolder holder, int position) {

        // Recycled holders keep the colors from their last bind, so each branch sets the
        // background and every text color.
        TeamObjectItem teamObjectItem = mTeamsList.get(holder.getAdapterPosition());
        String teamName = teamObjectItem.getTeamName();
        // The preference is read again on every bind rather than cached.
        if (teamName.equalsIgnoreCase(SharedDatabase.getInstance(mContext).getPreferenceValue("team", ""))) {

            holder.relativeLayout.setBackgroundColor(Color.parseColor("#f8736e"));
            holder.tvAvgPoints.setTextColor(Color.WHITE);
            holder.tvTotalPoints.setTextColor(Color.WHITE);
            holder.tvHeader.setTextColor(Color.WHITE);
            holder.tvTotalMembers.setTextColor(Color.WHITE);
        } else {
            holder.relativeLayout.setBackgroundColor(Color.WHITE);
            holder.tvAvgPoints.setTextColor(Color.parseColor("#8d8d8d"));
            holder.tvTotalPoints.setTextColor(Color.parseColor("#8d8d8d"));
            holder.tvHeader.setTextColor(Color.parseColor("#232323"));
            holder.tvTotalMembers.setTextColor(Color.parseColor("#8d8d8d"));
        }

        holder.tvTotalPoints.setText(String.format("%s %s ", String.valueOf(teamObjectItem.getTotalPoints()), mContext.getResources().getString(R.string.pts)));
        SpannableString spanString = new SpannableString(teamObjectItem.getNoOfMembers() + " " + mContext.getResources().getString(R.string.label_members));
        // Underlines the whole text, for example the count 5 followed by the members label.
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        holder.tvTotalMembers.setText(spanString);
        holder.tvAvgPoints.setText(String.format("%s %s %s ", mContext.getResources().getString(R.string.label_avg), String.valueOf(teamObjectItem.getAvgPints()), mContext.getResources().getString(R.string.pts)));
        holder.tvHeader.setText(teamObjectItem.getTeamName());
        holder.tvTeamRank.setText(String.valueOf(teamObjectItem.getTeamRank()));
        // The acronym is built only for a non-empty name. Otherwise the badge is cleared, so a
        // recycled holder shows no old letters.
        if (StringUtility.isNotNullOrEmpty(teamName)) {
            holder.tvTeamIcon.setText(new StringUtility().getAcronymFromString(teamName).toUpperCase());
        } else {
            holder.tvTeamIcon.setText("");
        }

        // The position is read at click time, so it stays correct if rows shift after binding. The
        // listener has to be set before a row is tapped.
        holder.relativeLayout.setOnClickListener(v -> onTeamClickedListener.onTeamClicked(holder.getAdapterPosition()));

    }

    @NonNull
    @Override
    public TeamHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = GeneralHelpers.inflateView(parent, R.layout.adapter_leaderboard_team, parent, false);
        return new TeamHolder(view);
    }

    public static class TeamHolder extends RecyclerView.ViewHolder {
        public TextView tvHeader, tvTotalPoints, tvAvgPoints, tvTotalMembers, tvTeamRank, tvTeamIcon;
        public CardView relativeLayout;

        public TeamHolder(View view) {
            super(view);


            tvTotalMembers = view.findViewById(R.id.total_member);
            tvAvgPoints = view.findViewById(R.id.avg_points);
            tvHeader = view.findViewById(R.id.lblListHeader);
            tvTotalPoints = view.findViewById(R.id.total_points);
            tvTeamRank = view.findViewById(R.id.tv_team_rank);
            tvTeamIcon = view.findViewById(R.id.tv_team_icon);
            relativeLayout = view.findViewById(R.id.rl_container);

            // The selected state lets these texts scroll if the row layout uses marquee
            // ellipsizing.
            tvTotalMembers.setSelected(true);
            tvAvgPoints.setSelected(true);
            tvHeader.setSelected(true);
            tvTotalPoints.setSelected(true);
        }
    }

    /**
     * TeamFragment implements this to open the member sheet for the tapped row.
     */
    public interface OnTeamClickedListener{
        void onTeamClicked(int position);
    }

}
