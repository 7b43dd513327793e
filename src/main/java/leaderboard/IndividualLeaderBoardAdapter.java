/*
 * Shows the users of a LeaderBoardModel as cards with name, first team, rank, points and a profile
 * picture loaded with Glide. The signed-in user's email, read once from SharedDatabase in the
 * constructor, decides which row is highlighted and whose non-public profile can still be opened.
 * Tapping a card opens LocalProfileActivity through openProfile, and tapping the picture enlarges
 * it through ImageUtility.
 */
package leaderboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvario.flab.R;

import fragment.LocalProfileActivity;

import model.LeaderBoardModel;

import unnamed.GeneralHelpers;

import utilities.ImageUtility;
import utilities.StringUtility;

import utils.SharedDatabase;

public class IndividualLeaderBoardAdapter extends RecyclerView.Adapter<IndividualLeaderBoardAdapter.UserHolder> {
    public LeaderBoardModel leaderBoardModel;
    public Context mContext;
    /**
     * Read only in the constructor, so a later change to the stored email shows up only in a new
     * adapter; it is an empty string when nothing is stored.
     */
    public String email;

    public IndividualLeaderBoardAdapter(Context mContext, LeaderBoardModel leaderBoardModel) {
        this.mContext = mContext;
        this.leaderBoardModel = leaderBoardModel;
        email = SharedDatabase.getInstance(mContext).getPreferenceValue("email", "");
    }

    /**
     * Passes pk, rank, email and a true is_coming_from_leaderboard flag as extras, and starts the
     * activity from the adapter's context.
     */
    private void openProfile(Integer pk, Integer rank, String mail) {
        Intent intent = new Intent(mContext, LocalProfileActivity.class);
        intent.putExtra("pk", pk);
        intent.putExtra("rank", rank);
        intent.putExtra("email", mail);
        intent.putExtra("is_coming_from_leaderboard", true);
        mContext.startActivity(intent);
    }

    public int getItemCount() {
        return this.leaderBoardModel.getUsers().size();
    }

    public void onBindViewHolder(@NonNull IndividualLeaderBoardAdapter.UserHolder holder, int position) {

        // Reads the user at the holder's current adapter position, not the position argument.
        LeaderBoardModel.User user = (LeaderBoardModel.User) this.leaderBoardModel.getUsers().get(holder.getAdapterPosition());
        // An exact, case-sensitive email match chooses the highlight. Both branches set every
        // colour and the team text, so a recycled card shows nothing of its previous user. Only
        // the first team is shown, and a user with no team gets a single space.
        if (email.equals(user.getEmail())) {
            holder.tvUserName.setText(user.getName());
            holder.tvUserName.setTextColor(Color.WHITE);
            holder.tvUserTeam.setTextColor(Color.WHITE);
            holder.tvUserPts.setTextColor(Color.WHITE);
            holder.relativeLayout.setBackgroundColor(Color.parseColor("#f8736e"));
            if (user.getTeams().size() > 0) {
                holder.tvUserTeam.setText((CharSequence) user.getTeams().get(0));
            } else {
                holder.tvUserTeam.setText(" ");
            }
        } else {
            holder.tvUserName.setText(user.getName());
            holder.tvUserName.setTextColor(Color.parseColor("#232323"));
            holder.tvUserTeam.setTextColor(Color.parseColor("#8d8d8d"));
            holder.tvUserPts.setTextColor(Color.parseColor("#8d8d8d"));
            holder.relativeLayout.setBackgroundColor(Color.WHITE);
            if (user.getTeams().size() > 0) {
                holder.tvUserTeam.setText((CharSequence) user.getTeams().get(0));
            } else {
                holder.tvUserTeam.setText(" ");
            }
        }

        holder.tvUserRank.setText(String.valueOf(user.getRank()));
        // Points are written as the value, then the localized pts label, then a trailing space,
        // the same format the team adapter uses.
        holder.tvUserPts.setText(String.format("%s %s ", String.valueOf(user.getTotalPoints()), mContext.getResources().getString(R.string.pts)));

        String userPic = user.getProfilePicUrl();
        // The placeholder shows until the image arrives, and dontAnimate turns off Glide's
        // transition when it does.
        RequestOptions options = new RequestOptions().dontAnimate().placeholder(R.drawable.individual_default);

        // The URL is the app's image base URL followed by the user's picture path; the fallback
        // for an empty path applies only to the enlarged view below, not to this load.
        Glide
                .with(mContext)
                .load(MyApplication.getInstance().getImgBaseUrl()+user.getProfilePicUrl())
                .apply(options)
                .into(holder.userProfile_pic);

        holder.relativeLayout.setOnClickListener(v -> {
            // A profile opens when the user is publicly visible or is the signed-in user, compared
            // here ignoring case; otherwise a short toast shows message_user_private.
            if (user.getPubliclyVisible() || user.getEmail().equalsIgnoreCase(email)) {
                openProfile(user.getPk(), user.getRank(), user.getEmail());
            } else {
              GeneralHelpers.showToast(mContext,R.string.message_user_private,mContext,Toast.LENGTH_SHORT);
            }
        });

        holder.userProfile_pic.setOnClickListener(v -> {

            // Enlarges the picture from the same base URL plus path that the card loads, or from a
            // fixed fallback URL when the user has no picture path; userPic was captured when the
            // row was bound.
            if (StringUtility.isNotNullOrEmpty(userPic)) {
                ImageUtility.expandImage(mContext, MyApplication.getInstance().getImgBaseUrl() + userPic, holder.userProfile_pic);
            } else {
                ImageUtility.expandImage(mContext, "https://bit.ly/2LeLRM8", holder.userProfile_pic);
            }

        });
    }

    @NonNull
    public IndividualLeaderBoardAdapter.UserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = GeneralHelpers.inflateView(parent, R.layout.adapter_leaderboard_individual, parent, false);
        return new IndividualLeaderBoardAdapter.UserHolder(view);
    }

    /**
     * Caches the card's views so that binding does no lookups.
     */
    public static class UserHolder extends RecyclerView.ViewHolder {
        public TextView tvUserName;
        public TextView tvUserRank;
        public TextView tvUserPts;
        public ImageView userProfile_pic;
        public TextView tvUserTeam;
        public CardView relativeLayout;

        public UserHolder(View view) {
            super(view);
            tvUserName = view.findViewById(R.id.tv_user_name);
            tvUserRank = view.findViewById(R.id.tv_user_rank);
            tvUserPts = view.findViewById(R.id.pts);
            userProfile_pic = view.findViewById(R.id.profile_pic);
            tvUserTeam = view.findViewById(R.id.tv_user_team);
            relativeLayout = view.findViewById(R.id.rl_container);

            // Selection is what TextView needs before marquee scrolling can run, if the layout
            // turns it on.
            tvUserName.setSelected(true);
            tvUserPts.setSelected(true);
            tvUserTeam.setSelected(true);
        }
    }
}
