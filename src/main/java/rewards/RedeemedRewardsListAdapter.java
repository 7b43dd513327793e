/*
 * Binds each redeemed reward in a list to a row showing its name, creation date, spent points and
 * image. onCreateViewHolder inflates the row and ViewHolder fixes the redeemed-state badges, while
 * onBindViewHolder fills in the data and installs click handlers. Tapping a row opens
 * RedeemedRewardzActivity for that redemption. Tapping the image opens an enlarged view of the
 * remote image or of the default image.
 */
package rewards;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvario.flab.R;

import java.text.SimpleDateFormat;
import java.util.List;

import model.ResultsItem;

import unnamed.GeneralHelpers;

import utilities.CalendarUtility;
import utilities.ImageUtility;
import utilities.StringUtility;

public class RedeemedRewardsListAdapter extends RecyclerView.Adapter<RedeemedRewardsListAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; the fragment creates a new adapter whenever it wants a
     * different list shown.
     */
    public List<ResultsItem> rewardsList;
    public Context mContext;

    public RedeemedRewardsListAdapter(Context context, List<ResultsItem> rewards) {
        mContext = context;
        rewardsList = rewards;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_rewards_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        /* Extract the information from each and every rewardsItem */
        ResultsItem redeemedRewardDetail = rewardsList.get(position);
        holder.tvRewardName.setText(redeemedRewardDetail.getReward().getName());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        // The ISO 8601 created value is parsed to a Date and re-rendered as year/month/day with
        // slashes.
        String createdDate = simpleDateFormat.format(CalendarUtility.convertISO8601ToDate(redeemedRewardDetail.getCreated()));

        holder.tvRewardCreationDate.setText(createdDate);
        int points = redeemedRewardDetail.getPoints();

        String pts;
        // Points are shown as spent. 0 gives "0" plus the label_pt text with no minus sign, 1
        // gives "-1" with label_pt, and 3 gives "-3" with the pts text.
        if(points == 0) {
            pts = String.format("%d %s", points, mContext.getString(R.string.label_pt));
        } else if(points == 1) {
            pts = String.format("-%d %s", points, mContext.getString(R.string.label_pt));
        } else {
            pts = String.format("-%d %s", points, mContext.getString(R.string.pts));
        }
        holder.tvRewardsPoint.setText(pts);
        String imageUri = redeemedRewardDetail.getReward().getDisplayImg();
        // Set rewards image
        if (ImageUtility.isValidContextForGlide(mContext)) {
            // The stored path is relative, so it is prefixed with the application's image base
            // URL; the default drawable is used both while loading and when loading fails.
            Glide.with(mContext)
                    .load(MyApplication.getInstance().getImgBaseUrl() + imageUri)
                    .apply(((RequestOptions) GeneralHelpers.placeholderOptions(R.drawable.rewardlist_defaultimage))
                            .error(R.drawable.rewardlist_defaultimage))
                    .into(holder.ivRewards);
        }

        // Listeners are set on every bind because holders are recycled. The position is read at
        // click time, so the row opens the item it shows now rather than the one it was first
        // bound to.
        holder.llMain.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) openRewardsDetail(rewardsList.get(pos));
        });

        // With no image path, the expanded view gets an android.resource URI built from the
        // package name and the default drawable id, matching what the row displays.
        if (StringUtility.isNotNullOrEmpty(imageUri)) {
            holder.flImage.setOnClickListener(v -> ImageUtility.expandImage(mContext, MyApplication.getInstance().getImgBaseUrl() + imageUri, holder.ivRewards));
        } else {
            holder.flImage.setOnClickListener(v -> ImageUtility.expandImage(mContext, Uri.parse(GeneralHelpers.newBuilderWithString("android.resource://").append(MyApplication.getInstance().getPackageName()).append("/").append(R.drawable.rewardlist_defaultimage).toString()).toString(), holder.ivRewards));
        }
    }

    @Override
    public int getItemCount() {
        return rewardsList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public ImageView ivRewards, ivFeatured;
        public TextView tvRewardName, tvRewardsPoint, tvRedeem, tvRewardCreationDate, tvRedeemed;
        public LinearLayout llMain;
        public FrameLayout flImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            /* Initialize the views */
            tvRewardName = itemView.findViewById(R.id.reward);
            tvRewardCreationDate = itemView.findViewById(R.id.rewards_desc);
            tvRewardsPoint = itemView.findViewById(R.id.rewardzpts);
            tvRedeem = itemView.findViewById(R.id.tv_redeem);
            ivRewards = itemView.findViewById(R.id.rewardz_img);
            ivFeatured = itemView.findViewById(R.id.iv_star_featured);
            llMain = itemView.findViewById(R.id.ll_all_rewards);
            flImage = itemView.findViewById(R.id.fl_parent);
            tvRedeemed = itemView.findViewById(R.id.tv_redeemed);
            /* Select the creation date view so that its text can scroll */
            tvRewardCreationDate.setSelected(true);
            // Every row is in the redeemed state: the redeem button is hidden but keeps its space,
            // the redeemed label is shown and the featured star is removed.
            tvRedeem.setVisibility(View.INVISIBLE);
            tvRedeemed.setVisibility(View.VISIBLE);
            ivFeatured.setVisibility(View.GONE);
        }
    }

    private void openRewardsDetail(ResultsItem redeemedRewardDetail) {
        Intent intent = new Intent(mContext, RedeemedRewardzActivity.class);
        // RedeemedRewardzActivity reads "pk" as the reward id and "redemptionPk" as the redemption
        // id, and defaults both to 0 when absent.
        intent.putExtra("pk", redeemedRewardDetail.getReward().getPk());
        intent.putExtra("redemptionPk", redeemedRewardDetail.getPk());
        mContext.startActivity(intent);
    }
}
