/*
 * Adapts a list of WeightlossLeaderboardModel.Team entries into RecyclerView rows ranked by
 * average percentage lost. Rows at positions 0 to 2 get a medal image and a highlighted
 * background, and later rows get a plain rank number. Each ViewHolder registers one click listener
 * when it is created. The listener reaches the enclosing adapter and passes the tapped position
 * and the whole team list to the WeightlossUserClicked callback given to the constructor.
 */
package weightloss;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.flab.R;

import java.util.ArrayList;
import java.util.List;

import model.WeightlossLeaderboardModel;

public class WeightlossTeamAdapterByPercentage extends RecyclerView.Adapter<WeightlossTeamAdapterByPercentage.ViewHolder> {
    /**
     * Static, so every instance shares it and the most recently constructed adapter's context is
     * the one used to inflate rows and load rank drawables.
     */
    public static Context appContext;
    public WeightlossUserClicked mWeightlossUserClicked;
    /**
     * The constructor replaces this empty default with the caller's list reference, so the
     * caller's later edits show up here once the adapter is notified.
     */
    public List<WeightlossLeaderboardModel.Team> teams = new ArrayList<>();

    public WeightlossTeamAdapterByPercentage(Context context, List<WeightlossLeaderboardModel.Team> list, WeightlossUserClicked weightlossUserClicked) {
        WeightlossTeamAdapterByPercentage.appContext = context;
        this.teams = list;
        this.mWeightlossUserClicked = weightlossUserClicked;
    }


    @Override
    public int getItemCount() {
        return this.teams.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        WeightlossLeaderboardModel.Team team = this.teams.get(i);
        // Top three positions: show the medal image, hide the numeric rank and apply the highlight
        // colour.
        if (i < 3) {
            viewHolder.ivRank.setVisibility(View.VISIBLE);
            viewHolder.tvRank.setVisibility(View.GONE);
            viewHolder.llItemView.setBackgroundColor(Color.parseColor("#CCF5F6"));
            // Nested checks pick the drawable by position: 0 gets rank01, 1 gets rank02, 2 gets
            // rank03.
            if (i != 0) {
                if (i != 1) {
                    if (i == 2) {
                        viewHolder.ivRank.setBackground(ContextCompat.getDrawable(appContext, R.drawable.rank03));
                    }
                } else {
                    viewHolder.ivRank.setBackground(ContextCompat.getDrawable(appContext, R.drawable.rank02));
                }
            } else {
                viewHolder.ivRank.setBackground(ContextCompat.getDrawable(appContext, R.drawable.rank01));
            }
        }
        viewHolder.tvName.setText(team.getName());
        // Appends a percent sign to the average's string form, so a value printed as 4.5 shows as
        // "4.5%".
        viewHolder.tvPercentageLost.setText(team.getAvgPercentageLost() + "%");
        // Team rows never show a profile picture, so the image view is hidden on every bind.
        viewHolder.ivUserProfilePic.setVisibility(View.GONE);
        // Holders are recycled, so this branch undoes top-three styling; position 3, for example,
        // hides the medal and shows "4" on a transparent background.
        if (i > 2) {
            viewHolder.ivRank.setVisibility(View.GONE);
            viewHolder.tvRank.setText(String.valueOf(i + 1));
            viewHolder.tvRank.setVisibility(View.VISIBLE);
            viewHolder.llItemView.setBackgroundColor(Color.TRANSPARENT);
        }
        viewHolder.user = team;
    }


    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(appContext, LayoutInflater.from(appContext).inflate(R.layout.weightloss_leaderboard_team_item, null));
    }

    public interface WeightlossUserClicked {
        /**
         * Receives the clicked adapter position together with the full list, so the receiver can
         * look up the team itself.
         */
        void passItemPosition(int i, List<WeightlossLeaderboardModel.Team> teams);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivRank, ivUserProfilePic;
        public LinearLayout llItemView;
        public TextView tvName, tvPercentageLost, tvRank;
        public WeightlossLeaderboardModel.Team user;

        public ViewHolder( Context context, @NonNull View view) {
            super(view);
            this.tvName = view.findViewById(R.id.tvName);
            this.tvRank = view.findViewById(R.id.tvRank);
            this.tvPercentageLost = view.findViewById(R.id.tvPercentageLost);
            this.ivRank = view.findViewById(R.id.ivRank);
            this.ivUserProfilePic = view.findViewById(com.evvario.bridgestone.R.id.ivUserProfilePic);
            this.llItemView = view.findViewById(R.id.llItemView);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an item is
                    // being removed or before layout, so receivers should check for it.
                    ViewHolder.this.getAdapter().mWeightlossUserClicked.passItemPosition(ViewHolder.this.getAdapterPosition(), teams);
                }
            });
        }

        /**
         * Returns the enclosing adapter instance so the click listener reaches the callback of the
         * adapter that created this holder.
         */
        final WeightlossTeamAdapterByPercentage getAdapter() {
            return WeightlossTeamAdapterByPercentage.this;
        }
    }
}
