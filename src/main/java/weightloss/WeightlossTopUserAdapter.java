/*
 * Shows at most the first ten users of a LeaderBoardModel with name, first team, total points,
 * profile picture and a rank number taken from the row position. The signed-in user's email is
 * read from SharedDatabase once, at construction. A tap opens LocalProfileActivity for that user.
 * If the profile is not publicly visible and is not the signed-in user's own, the tap instead
 * calls OnProfilePrivateListener so the host decides how to react.
 */
package weightloss;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvario.flab.R;

import fragment.LocalProfileActivity;

import model.LeaderBoardModel;

import utils.SharedDatabase;

public class WeightlossTopUserAdapter extends RecyclerView.Adapter<WeightlossTopUserAdapter.ViewHolder> {
    public LeaderBoardModel leaderBoardModel;
    public Context mContext;
    public OnProfilePrivateListener onProfilePrivateListener;
    /**
     * Captured once in the constructor, so a later change to the stored email is not seen by an
     * existing adapter.
     */
    public String email;


    public interface OnProfilePrivateListener {
        void onProfilePrivate();
    }


    public WeightlossTopUserAdapter(Context context, OnProfilePrivateListener onProfilePrivateListener, LeaderBoardModel leaderBoardModel) {
        this.mContext = context;
        this.onProfilePrivateListener = onProfilePrivateListener;
        this.leaderBoardModel = leaderBoardModel;
        this.email = SharedDatabase.getInstance(mContext).getPreferenceValue("email", "");
    }

    @Override
    public int getItemCount() {
        // Caps the row count at ten: 25 users give 10 rows, and 7 users give 7 rows.
        if (this.leaderBoardModel.getUsers().size() >= 10) {
            return 10;
        }
        return this.leaderBoardModel.getUsers().size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        final LeaderBoardModel.User user = (LeaderBoardModel.User) this.leaderBoardModel.getUsers().get(i);
        viewHolder.tvName.setText(user.getName());
        // Only the first team is shown; otherwise a single space overwrites any team name left in
        // a recycled row.
        if (user.getTeams().size() > 0) {
            viewHolder.tvTeamName.setText((CharSequence) user.getTeams().get(0));
        } else {
            viewHolder.tvTeamName.setText(" ");
        }
        // The tvPercentageLost view is reused here to show total points.
        viewHolder.tvPercentageLost.setText(String.valueOf(user.getTotalPoints()));
        // The image URL is the application's base URL joined with the user's relative path, and
        // the icon drawable is shown if loading fails.
        Glide.with(this.mContext).load(MyApplication.getInstance().getImgBaseUrl() + user.getProfilePicUrl()).apply(new RequestOptions().error(R.drawable.icon)).into(viewHolder.ivUserProfilePic);
        viewHolder.ivRank.setVisibility(View.GONE);
        // The displayed rank is the position plus one (position 0 shows "1"), while the intent
        // below carries user.getRank() from the model.
        viewHolder.tvRank.setText(String.valueOf(i + 1));
        viewHolder.tvRank.setVisibility(View.VISIBLE);
        // A new listener is set on every bind, replacing the old one, so a recycled row always
        // opens the user it currently shows.
        viewHolder.linearLayout.setOnClickListener(view -> {
            // The signed-in user's own profile always opens, even when it is marked not publicly
            // visible.
            if (!user.getPubliclyVisible() && !user.getEmail().equals(email)) {
                onProfilePrivateListener.onProfilePrivate();
            } else {
                Intent intent = new Intent(mContext, LocalProfileActivity.class);
                intent.putExtra("pk", user.getPk());
                intent.putExtra("rank", user.getRank());
                intent.putExtra("is_coming_from_leaderboard", true);
                mContext.startActivity(intent);
            }
        });
    }


    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false lets the row take its layout params
        // from the RecyclerView without being added to it twice.
        return new ViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.weightloss_leaderboard_item, viewGroup, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivRank, ivUserProfilePic;
        public LinearLayout linearLayout;
        public TextView tvName;
        public TextView tvPercentageLost;
        public TextView tvRank;
        public TextView tvTeamName;

        public ViewHolder(View view) {
            super(view);
            this.linearLayout = view.findViewById(R.id.itemView);
            this.tvName = view.findViewById(R.id.tvName);
            this.tvTeamName = view.findViewById(R.id.tvTeamName);
            this.tvRank = view.findViewById(R.id.tvRank);
            this.tvPercentageLost = view.findViewById(R.id.tvPercentageLost);
            this.ivRank = view.findViewById(R.id.ivRank);
            this.ivUserProfilePic = view.findViewById(com.evvario.bridgestone.R.id.ivUserProfilePic);
        }
    }
}
