/*
 * Lists WeightlossLeaderboardModel.User entries ranked by percentage lost, showing name, first
 * team, percentage, picture and rank. The signed-in user, matched by the email stored in
 * SharedDatabase, is labelled with the "you" string in bold with a thick picture border. Positions
 * 0 to 2 get medal images and a highlighted background, and later rows get the position plus one
 * as text. A tap opens LocalProfileActivity, or shows an in-app alert when the profile is private
 * and not the user's own.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvario.flab.R;

import de.hdodenhof.circleimageview.CircleImageView;

import fragment.LocalProfileActivity;

import java.util.ArrayList;
import java.util.List;

import model.WeightlossLeaderboardModel;

import utils.SharedDatabase;

public class WeightlossUserAdapterByPercentage extends RecyclerView.Adapter<WeightlossUserAdapterByPercentage.ViewHolder> {
    public Context mContext;
    /**
     * The constructor replaces this default with the caller's list reference; the list is not
     * copied.
     */
    public List<WeightlossLeaderboardModel.User> userArrayList = new ArrayList<>();
    public String userEmail;


    public WeightlossUserAdapterByPercentage(@NonNull Context context, List<WeightlossLeaderboardModel.User> arrayList) {
        this.mContext = context;
        this.userArrayList = arrayList;
        // Falls back to an empty string when no email is stored.
        this.userEmail = SharedDatabase.getInstance(mContext).getPreferenceValue("email", "");
    }

    @Override
    public int getItemCount() {
        return this.userArrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        final WeightlossLeaderboardModel.User user = this.userArrayList.get(i);
        // String.valueOf turns a null email into the text "null", so this comparison does not
        // throw on a user without an email.
        if (this.userEmail.equals(String.valueOf(user.getEmail()))) {
            viewHolder.tvName.setText(this.mContext.getResources().getString(R.string.you));
            viewHolder.tvName.setTypeface(null, Typeface.BOLD);
            viewHolder.ivUserProfilePic.setBorderColor(Color.parseColor("#FFEB5E"));
            viewHolder.ivUserProfilePic.setBorderWidth(10);
        } else {
            viewHolder.tvName.setText(user.getName());
            viewHolder.tvName.setTypeface(null, Typeface.NORMAL);
            viewHolder.ivUserProfilePic.setBorderColor(Color.TRANSPARENT);
            viewHolder.ivUserProfilePic.setBorderWidth(0);
        }
        // A null or empty team list both fall back to a single space.
        if (user.getTeams() != null && user.getTeams().size() > 0) {
            viewHolder.tvTeamName.setText((CharSequence) user.getTeams().get(0));
        } else {
            viewHolder.tvTeamName.setText(" ");
        }
        // Top three positions: medal image shown, numeric rank hidden, highlight background
        // applied.
        if (i < 3) {
            viewHolder.ivRank.setVisibility(View.VISIBLE);
            viewHolder.tvRank.setVisibility(View.GONE);
            viewHolder.llItemView.setBackgroundColor(Color.parseColor("#CCF5F6"));
            // Drawable by position: 0 gets rank01, 1 gets rank02, 2 gets rank03.
            if (i != 0) {
                if (i != 1) {
                    if (i == 2) {
                        viewHolder.ivRank.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.rank03));
                    }
                } else {
                    viewHolder.ivRank.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.rank02));
                }
            } else {
                viewHolder.ivRank.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.rank01));
            }
        }
        // Formats as the value's string form followed by "%", for example "12.3%".
        viewHolder.tvPercentageLost.setText(String.format("%s%s", String.valueOf(user.getPercentageLost()), "%"));
        Glide.with(this.mContext).load(MyApplication.getInstance().getImgBaseUrl() + user.getProfilePicUrl()).apply(new RequestOptions().error(R.drawable.icon)).into(viewHolder.ivUserProfilePic);
        // Undoes top-three styling on recycled holders; position 5, for example, shows "6" with a
        // transparent background.
        if (i > 2) {
            viewHolder.ivRank.setVisibility(View.GONE);
            viewHolder.tvRank.setText(String.valueOf(i + 1));
            viewHolder.tvRank.setVisibility(View.VISIBLE);
            viewHolder.llItemView.setBackgroundColor(Color.TRANSPARENT);
        }
        // The listener is replaced on each bind so it captures the user bound to this row now.
        viewHolder.llItemView.setOnClickListener(view -> {
            if (!user.getPubliclyVisible() && !user.getEmail().equals(userEmail)) {
                // The context is cast to Activity here, so the adapter must be built with an
                // Activity context, or a tap on a private profile throws ClassCastException.
                MyApplication.getInstance().showAlerter((Activity) mContext, android.R.color.holo_purple, mContext.getResources().getString(R.string.label_message), mContext.getResources().getString(R.string.message_profile_not_public));
            } else {
                // Unlike the top-user adapter, this intent also carries the user's email.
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
        public LinearLayout llItemView;
        public TextView tvName;
        public TextView tvPercentageLost;
        public TextView tvRank;
        public TextView tvTeamName;

        /**
         * The clickable row is the view with id itemView, held as llItemView.
         */
        public ViewHolder(@NonNull View view) {
            super(view);
            this.tvName = view.findViewById(R.id.tvName);
            this.tvTeamName = view.findViewById(R.id.tvTeamName);
            this.tvRank = view.findViewById(R.id.tvRank);
            this.tvPercentageLost = view.findViewById(R.id.tvPercentageLost);
            this.ivRank = view.findViewById(R.id.ivRank);
            this.ivUserProfilePic = view.findViewById(com.evvario.bridgestone.R.id.ivUserProfilePic);
            this.llItemView = view.findViewById(R.id.itemView);
        }
    }
}
