/*
 * Binds each reward result to a row with its name, description, point label, Glide-loaded image
 * and featured star. The row also has a redeem label whose text and clickability follow the
 * reward's redeemable, type and redeemed flags. Tapping the row or the redeem label opens the
 * reward detail screen with the reward's key, and tapping the image opens an expanded view of it.
 * The list is stored as given, not copied, and is read on each bind and click.
 */
package rewards;

import android.content.ContentResolver;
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

import fragment.LocalRewardDetailActivity;

import java.util.List;

import model.RewardsModel.Result;

import unnamed.GeneralHelpers;

import utilities.ImageUtility;
import utilities.StringUtility;

public class AllRewardsListAdapter extends RecyclerView.Adapter<AllRewardsListAdapter.ViewHolder> {

    public List<Result> rewardsList;
    public Context mContext;


    public AllRewardsListAdapter(Context context, List<Result> list) {
        mContext = context;
        rewardsList = list;
    }

    private void openRewardsDetail(final Result rewardResult) {
        Intent i = new Intent(mContext, LocalRewardDetailActivity.class);
        i.putExtra("pk", rewardResult.getPk());
        mContext.startActivity(i);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvRewards, tvRewardsDesc, tvRewardsPoint, tvRedeem, tvRedeemed;
        public ImageView ivRewards, ivFeatured;
        public LinearLayout llMain;
        public FrameLayout flImage;

        /**
         * Runs once per created row, so these settings last for the row's whole life: the redeemed
         * label stays hidden, and the description is put in the selected state, which a TextView
         * with marquee ellipsizing needs before it scrolls.
         */
        public ViewHolder(@NonNull View rowView) {
            super(rowView);
            tvRewards = rowView.findViewById(R.id.reward);
            tvRewardsDesc = rowView.findViewById(R.id.rewards_desc);
            tvRewardsPoint = rowView.findViewById(R.id.rewardzpts);
            tvRedeem = rowView.findViewById(R.id.tv_redeem);
            ivRewards = rowView.findViewById(R.id.rewardz_img);
            ivFeatured = rowView.findViewById(R.id.iv_star_featured);
            llMain = rowView.findViewById(R.id.ll_all_rewards);
            flImage = rowView.findViewById(R.id.fl_parent);
            tvRedeemed = rowView.findViewById(R.id.tv_redeemed);
            tvRedeemed.setVisibility(View.GONE);

            tvRewardsDesc.setSelected(true);


            //set margin to top and bottom for title text
            LinearLayout.LayoutParams titleTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The margins are 2 pixels above and 2 below. These LinearLayout params replace the
            // title's own, so the title's parent must be a LinearLayout.
            titleTextLayoutParams.setMargins(0, 2, 0, 2);
            tvRewards.setLayoutParams(titleTextLayoutParams);
        }
    }


    @Override
    public int getItemCount() {
        return rewardsList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder inflated, int position) {
        Result rewards = rewardsList.get(position);

        inflated.tvRewards.setText(rewards.getName());
        inflated.tvRewardsDesc.setText(rewards.getDescription());

        //Just to put text Pts rather than Pt
        String pts;
        // The cast to int drops any fraction, so a cost of 2.7 shows as 2 with the plural label
        // and 1.9 as 1 with the singular. 0 and negative costs also take the singular label, and
        // each label ends with a space.
        int cost = (int) rewards.getCost();
        if (cost >= 2) {
            pts = String.format("%d %s ", cost, mContext.getString(R.string.pts));
        } else {
            pts = String.format("%d %s ", cost, mContext.getString(R.string.label_pt));
        }
        inflated.tvRewardsPoint.setText(pts);

        //set image
        String img_url = rewards.getImg();
        // Glide runs only when the context is still usable for it. The URL is the app's image base
        // URL with the reward's path appended, and the default reward image shows while loading
        // and on error.
        if (ImageUtility.isValidContextForGlide(mContext))
            Glide.with(mContext)
                    .load(MyApplication.getInstance().getImgBaseUrl() + img_url)
                    .apply(((RequestOptions) GeneralHelpers.placeholderOptions(R.drawable.rewardlist_defaultimage)).error(R.drawable.rewardlist_defaultimage))
                    .into(inflated.ivRewards);

        // Rows are recycled, so each branch sets the redeem label's visibility anew instead of
        // relying on the view's earlier state. INVISIBLE keeps the label's space for rewards that
        // are not redeemable.
        if (rewards.getIsRedeemable()) {
            inflated.tvRedeem.setVisibility(View.VISIBLE);
            inflated.tvRedeem.setText(mContext.getResources().getString(R.string.redeem));
            inflated.tvRedeem.setClickable(true);
            // Only "One Time Reward" can show the redeemed label and turn clickability off. Other
            // types show the redeem label and stay clickable. A null reward type throws.
            if (rewards.getRewardType().equalsIgnoreCase("One Time Reward")) {
                if (rewards.getHasRedeemed()) {
                    inflated.tvRedeem.setVisibility(View.VISIBLE);
                    inflated.tvRedeem.setText(mContext.getText(R.string.redeemed));
                    inflated.tvRedeem.setClickable(false);
                } else {
                    inflated.tvRedeem.setVisibility(View.VISIBLE);
                    inflated.tvRedeem.setText(mContext.getResources().getString(R.string.redeem));
                    inflated.tvRedeem.setClickable(true);
                }
            }
        } else {
            inflated.tvRedeem.setVisibility(View.INVISIBLE);
        }

        //Featured property
        if (rewards.getIsFeatured()) {
            inflated.ivFeatured.setVisibility(View.VISIBLE);
        } else {
            inflated.ivFeatured.setVisibility(View.GONE);
        }

        inflated.llMain.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind time, so a row that
            // has moved opens the reward it now shows. NO_POSITION, reported while the row is
            // being removed or updated, is ignored.
            int pos = inflated.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) openRewardsDetail(rewardsList.get(pos));
        });

        inflated.tvRedeem.setOnClickListener(view -> {
            int pos = inflated.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) openRewardsDetail(rewardsList.get(pos));
        });

        // With no image path, the expanded view gets an android.resource URI of the default
        // drawable, built from the package name and the drawable's resource ID.
        if (StringUtility.isNotNullOrEmpty(img_url)) {

            // This lambda captures the reward bound here, unlike the two listeners above, which
            // look up the position at click time.
            inflated.flImage.setOnClickListener(v -> ImageUtility.expandImage(mContext,
                    MyApplication.getInstance().getImgBaseUrl() + rewards.getImg(), inflated.ivRewards));
        } else {
            inflated.flImage.setOnClickListener(v -> ImageUtility.expandImage(mContext, Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + MyApplication.getInstance().getPackageName() + "/" + R.drawable.rewardlist_defaultimage).toString(), inflated.ivRewards));
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without attaching; the RecyclerView adds the row itself.
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.adapter_rewards_list, viewGroup, false);
        ViewHolder inflated = new ViewHolder(v);
        return inflated;
    }
}
