/*
 * Lists every user of a LeaderBoardModel ranked by points, showing name, first team, total points,
 * picture and the rank value taken from the model. The signed-in user, matched by the email stored
 * in SharedDatabase, is labelled with the "you" string in bold with a thick picture border. Other
 * users get a thin white border. Medal images are never used. A tap opens LocalProfileActivity, or
 * shows an in-app alert when the profile is private and not the user's own.
 */
package weightloss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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

import de.hdodenhof.circleimageview.CircleImageView;

import fragment.LocalProfileActivity;

import model.LeaderBoardModel;

import utils.SharedDatabase;

public class WeightlossUserAdapterByPoints extends RecyclerView.Adapter<WeightlossUserAdapterByPoints.ViewHolder> {
    public Context mContext;
    public LeaderBoardModel leaderBoardModel;
    public String userEmail;

    public WeightlossUserAdapterByPoints(@NonNull Context context, LeaderBoardModel leaderBoardModel) {
        this.mContext = context;
        this.leaderBoardModel = leaderBoardModel;
        // Read once at construction, with an empty string when no email is stored.
        this.userEmail = SharedDatabase.getInstance(mContext).getPreferenceValue("email", "");
    }

    @Override
    public int getItemCount() {
        return this.leaderBoardModel.getUsers().size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        final LeaderBoardModel.User user = (LeaderBoardModel.User) this.leaderBoardModel.getUsers().get(i);
        // String.valueOf maps a null email to "null", so a user without an email simply fails the
        // match instead of throwing.
        if (this.userEmail.equals(String.valueOf(((LeaderBoardModel.User) this.leaderBoardModel.getUsers().get(i)).getEmail()))) {
            viewHolder.tvName.setText(this.mContext.getResources().getString(R.string.you));
            viewHolder.tvName.setTypeface(null, Typeface.BOLD);
            viewHolder.ivUserProfilePic.setBorderColor(Color.parseColor("#FFEB5E"));
            viewHolder.ivUserProfilePic.setBorderWidth(10);
        } else {
            viewHolder.tvName.setText(user.getName());
            viewHolder.tvName.setTypeface(null, Typeface.NORMAL);

            viewHolder.ivUserProfilePic.setBorderColor(Color.parseColor("#ffffff"));
            viewHolder.ivUserProfilePic.setBorderWidth(2);
        }
        // Only the first team is shown; with no teams a single space clears any text left in a
        // recycled row.
        if (((LeaderBoardModel.User) this.leaderBoardModel.getUsers().get(i)).getTeams().size() > 0) {
            viewHolder.tvTeamName.setText((CharSequence) ((LeaderBoardModel.User) this.leaderBoardModel.getUsers().get(i)).getTeams().get(0));
        } else {
            viewHolder.tvTeamName.setText(" ");
        }
        // The tvPercentageLost view shows total points in this adapter.
        viewHolder.tvPercentageLost.setText(String.valueOf(user.getTotalPoints()));
        // The rank image stays hidden, and the number comes from user.getRank(), so the shown rank
        // follows the model rather than the row order.
        viewHolder.ivRank.setVisibility(View.GONE);
        viewHolder.tvRank.setText(String.valueOf(user.getRank()));
        viewHolder.tvRank.setVisibility(View.VISIBLE);
        // The picture is loaded only when a context is present; on load failure Glide shows the
        // icon drawable.
        if (this.mContext != null) {
            MyApplication.getInstance().getImgBaseUrl();
            user.getProfilePicUrl();
            Glide.with(this.mContext).load(MyApplication.getInstance().getImgBaseUrl() + user.getProfilePicUrl()).apply(new RequestOptions().error(R.drawable.icon)).into(viewHolder.ivUserProfilePic);
        }
        // Set again on every bind so the listener always refers to the user currently shown in the
        // row.
        viewHolder.linearLayout.setOnClickListener(view -> {
            if (!user.getPubliclyVisible() && !user.getEmail().equals(userEmail)) {
                // Casting the context to Activity means the adapter must be constructed from an
                // Activity for this alert to work.
                MyApplication.getInstance().showAlerter((Activity) mContext, android.R.color.holo_purple, mContext.getResources().getString(R.string.label_message), mContext.getResources().getString(R.string.message_profile_not_public));
            } else {
                // The profile screen receives the user's pk, rank and email, and a flag marking
                // that it was opened from the leaderboard.
                Intent myIntent = new Intent(mContext, LocalProfileActivity.class);
                myIntent.putExtra("pk", user.getPk());
                myIntent.putExtra("rank", user.getRank());
                myIntent.putExtra("email", user.getEmail());
                myIntent.putExtra("is_coming_from_leaderboard", true);
                mContext.startActivity(myIntent);
            }

        });
    }


    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.weightloss_leaderboard_item, viewGroup, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivRank;
        public CircleImageView ivUserProfilePic;
        public LinearLayout linearLayout;
        public TextView tvName;
        public TextView tvPercentageLost;
        public TextView tvRank;
        public TextView tvTeamName;

        /**
         * linearLayout holds the view with id itemView, which is the part of the row that receives
         * taps.
         */
        public ViewHolder(@NonNull View view) {
            super(view);
            this.tvName = view.findViewById(R.id.tvName);
            this.tvTeamName = view.findViewById(R.id.tvTeamName);
            this.tvRank = view.findViewById(R.id.tvRank);
            this.tvPercentageLost = view.findViewById(R.id.tvPercentageLost);
            this.ivRank = view.findViewById(R.id.ivRank);
            this.ivUserProfilePic = view.findViewById(com.evvario.bridgestone.R.id.ivUserProfilePic);
            this.linearLayout = view.findViewById(R.id.itemView);
        }
    }
}
