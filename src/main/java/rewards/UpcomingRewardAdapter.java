/*
 * RecyclerView adapter that lists upcoming rewards. Each row shows the name, the description, the
 * point cost with a singular or plural label, and an image from the image server. Rows alternate
 * between two background colours by position. Tapping a row opens the reward detail activity with
 * that reward's pk. The adapter reads the list it was given directly, so changes to that list
 * appear once the adapter is notified.
 */
package rewards;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvario.flab.R;

import fragment.LocalRewardDetailActivity;

import java.util.List;

import model.UpcomingRewards;

import unnamed.GeneralHelpers;

import utilities.ImageUtility;
import utilities.StringUtility;

public class UpcomingRewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<UpcomingRewards> upcomingRewardsList;

    /**
     * The list is kept as given, not copied, so getItemCount and click lookups always reflect its
     * current contents.
     */
    public UpcomingRewardAdapter(Context context, List<UpcomingRewards> upcomingRewardsList) {
        this.context = context;
        this.upcomingRewardsList = upcomingRewardsList;

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = GeneralHelpers.inflateView(parent, R.layout.adapter_rewards_upcoming, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UpcomingRewards upcomingRewards = upcomingRewardsList.get(position);
        ViewHolder row = (ViewHolder) holder;

        // Even positions get blue and odd ones yellow, so row 0 is blue, row 1 yellow and row 2
        // blue again.
        if (position % 2 == 0)
            row.clMain.setBackgroundColor(context.getResources().getColor(R.color.blue_upcoming_rewards));
        else
            row.clMain.setBackgroundColor(context.getResources().getColor(R.color.yellow_upcoming_rewards));
        row.tvRewardName.setText(upcomingRewards.getName());
        row.tvDescription.setText(upcomingRewards.getDescription());

        double cost = upcomingRewards.getCost();
        String point;
        // The cost is cut to an int before it is compared and printed. So 1.9 shows as "1" with
        // the singular label, 2.7 shows as "2" with the plural label, and 0 uses the singular
        // label.
        if ((int) cost >= 2)
            point = String.format("%d %s", (int) cost, context.getString(R.string.pts));
        else
            point = String.format("%d %s", (int) cost, context.getString(R.string.label_pt));

        row.tvPoints.setText(point);


        String imgUrl = upcomingRewards.getImg();

        // With no image URL or no usable context the image view shows the default image instead of
        // whatever a recycled row last showed.
        if (ImageUtility.isValidContextForGlide(context) && StringUtility.isNotNullOrEmpty(imgUrl)) {
            // The stored image path is relative and is added to the application's image base URL.
            // The default reward image is shown while loading and again if loading fails.
            Glide.with(context)
                    .load(MyApplication.getInstance().getImgBaseUrl() + imgUrl)
                    .apply(((RequestOptions) GeneralHelpers.placeholderOptions(R.drawable.rewardlist_defaultimage))
                            .error(R.drawable.rewardlist_defaultimage))
                    .into(row.ivReward);
        } else {
            // Clearing the view stops a pending load for a recycled row from replacing the default
            // image set next.
            if (ImageUtility.isValidContextForGlide(context))
                Glide.with(context).clear(row.ivReward);
            row.ivReward.setImageResource(R.drawable.rewardlist_defaultimage);
        }

        row.clMain.setOnClickListener(view -> {
            // The position is read when the row is tapped, not when it is bound, so it is still
            // right after items move. NO_POSITION means the row is being removed, and the tap is
            // ignored.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            UpcomingRewards upcomingRewards1 = upcomingRewardsList.get(pos);
            openRewardsDetail(upcomingRewards1);

        });

    }

    /**
     * Starts the detail activity from the adapter's context. The "pk" extra is the same key the
     * map screen uses to open this activity.
     */
    private void openRewardsDetail(UpcomingRewards upcomingRewards) {
        Intent intent = new Intent(context, LocalRewardDetailActivity.class);
        intent.putExtra("pk", upcomingRewards.getPk());
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return upcomingRewardsList.size();
    }

    //Implement ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivReward;
        public TextView tvRewardName, tvDescription, tvPoints;
        public ConstraintLayout clMain;

        public ViewHolder(View itemView) {
            super(itemView);

            ivReward = itemView.findViewById(R.id.iv_reward);
            tvRewardName = itemView.findViewById(R.id.tv_reward_name);
            tvDescription = itemView.findViewById(R.id.tv_description);
            tvPoints = itemView.findViewById(R.id.tv_points);
            clMain = itemView.findViewById(R.id.cl_main);

            // TextView marquee scrolling runs only while the view is selected, so this lets a long
            // description scroll.
            tvDescription.setSelected(true);

        }
    }
}
