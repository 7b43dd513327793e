/*
 * Binds team member rows into the individual leaderboard row layout. The rows come from one of two
 * sources chosen at construction: a typed list of weight-loss users or a raw JSON array of
 * members. isWeightlossTeam picks the source in both getItemCount and onBindViewHolder, and the
 * constructor not used leaves the other source null. Each profile image loads through Glide from
 * the app's image base URL joined with the member's path, and tapping the image opens it through
 * ImageUtility.expandImage.
 */
package leaderboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvario.flab.R;

import java.util.List;

import model.WeightlossLeaderboardModel;

import org.json.JSONArray;
import org.json.JSONException;

import utilities.ImageUtility;

public class TeamDetailsAdapter extends RecyclerView.Adapter<TeamDetailsAdapter.MyViewHolder> {

    public Context mContext;
    public JSONArray membersArray;
    public List<WeightlossLeaderboardModel.Team.User> usersList;
    /**
     * True reads usersList and false reads membersArray. Each constructor sets this flag together
     * with only one of them.
     */
    public boolean isWeightlossTeam;

    public TeamDetailsAdapter(Context mContext, List<WeightlossLeaderboardModel.Team.User> usersList, boolean isWeightlossTeam) {
        this.mContext = mContext;
        this.usersList = usersList;
        this.isWeightlossTeam = isWeightlossTeam;
    }

    public TeamDetailsAdapter(Context mContext, JSONArray membersArray, boolean isWeightlossTeam) {
        this.mContext = mContext;
        this.membersArray = membersArray;
        this.isWeightlossTeam = isWeightlossTeam;
    }

    /**
     * Takes the full image URL the caller has already built from the base URL and the member's
     * path.
     */
    private void zoomImage(String imgUrl, ImageView imageView) {
        ImageUtility.expandImage(mContext, imgUrl, imageView);
    }

    @Override
    public int getItemCount() {
        // The count comes from whichever source the flag selects. The other source is null, so the
        // flag and the constructor must agree.
        if (this.isWeightlossTeam) {
            return this.usersList.size();

        } else {
            return this.membersArray.length();
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // A selected TextView is what lets marquee ellipsizing scroll. Whether this name scrolls
        // depends on the ellipsize setting in the row layout.
        holder.tvName.setSelected(true);

        if (isWeightlossTeam) {

            // Weight-loss rows show the percentage lost followed by the weight_lost string. This
            // branch never sets tvRank.
            holder.tvPoints.setText(usersList.get(position).getPercentageLost() + " " + mContext
                    .getResources()
                    .getString(R.string.weight_lost));

            holder.tvName.setText(usersList.get(position).getName());

            // Glide is called only when ImageUtility accepts the context. Otherwise the row keeps
            // whatever image it held before.
            if (ImageUtility.isValidContextForGlide(mContext)) {
                Glide.with(mContext)
                        .load(
                                MyApplication.getInstance().getImgBaseUrl() + usersList.get(position)
                                        .getProfilePicUrl())
                        .apply(new RequestOptions()
                                .dontAnimate()
                                .placeholder(R.drawable.individual_default)
                        )
                        .into(holder.ivProfile);
            }

            // The bound position is captured here, so a tap zooms the image of the entry this row
            // was bound to.
            holder.ivProfile.setOnClickListener(view -> zoomImage(MyApplication.getInstance().getImgBaseUrl() + usersList.get(position).getProfilePicUrl(), holder.ivProfile));
        } else {
            try {
                // The rank is the one-based list index, not a field of the member. Position 0
                // shows "1", so ranks follow the array order.
                holder.tvRank.setText(String.valueOf((position + 1)));
                // optString returns an empty string for a missing key. A member without
                // total_points therefore shows only a space and the pts text.
                holder.tvPoints.setText(
                        membersArray.getJSONObject(position).optString("total_points") + " "
                                + mContext
                                .getResources()
                                .getString(R.string.pts));

                holder.tvName.setText(membersArray.getJSONObject(position).optString("name"));

                if (ImageUtility.isValidContextForGlide(mContext)) {

                    Glide.with(mContext)
                            .load(
                                    MyApplication.getInstance().getImgBaseUrl() + membersArray
                                            .getJSONObject(position).optString("profile_pic_url"))
                            .apply(new RequestOptions()
                                    .dontAnimate()
                                    .placeholder(R.drawable.individual_default)
                            )
                            .into(holder.ivProfile);
                }
            } catch (JSONException e) {
                // An entry that is not an object stops the rest of the binding, so later fields
                // keep the values from the recycled row.
                e.printStackTrace();
            }

            holder.ivProfile.setOnClickListener(view -> {
                try {
                    // getString throws when profile_pic_url is missing. The exception is caught,
                    // so the tap then does nothing.
                    zoomImage(MyApplication.getInstance().getImgBaseUrl() + membersArray.getJSONObject(position).getString("profile_pic_url"), holder.ivProfile);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the individual leaderboard row layout. The holder below adapts it by
        // hiding the team label.
        View itemView =
                LayoutInflater.from(mContext).inflate(R.layout.adapter_leaderboard_individual,
                        parent, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivProfile;
        public TextView tvName, tvPoints, tvRank, tvTeam;

        public MyViewHolder(View view) {
            super(view);

            ivProfile = view.findViewById(R.id.profile_pic);

            tvName = view.findViewById(R.id.tv_user_name);

            tvPoints = view.findViewById(R.id.pts);

            tvRank = view.findViewById(R.id.tv_user_rank);

            tvTeam = view.findViewById(R.id.tv_user_team);

            // Points are left-aligned, and the team label is hidden for every row of this adapter,
            // whichever source is in use.
            tvPoints.setGravity(Gravity.LEFT);
            tvTeam.setVisibility(View.GONE);
            tvPoints.setSelected(true);
        }
    }
}
