/*
 * Binds each facility category to a card showing its name, a thumbnail and a tap handler. The
 * thumbnail is loaded by Glide from the application's image base url plus the category's thumbnail
 * path. The host context also serves as the click listener and is cast once in the constructor.
 * The adapter keeps the caller's list and reads it on every bind, so later changes to that list
 * appear once the caller notifies the adapter.
 */
package checkin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvario.flab.R;

import java.util.List;

import model.FacilityCategoryModel;

import unnamed.GeneralHelpers;

import utilities.ImageUtility;

/**
 * Lists the facility categories on the check-in screen; tapping a category hands its pk and name to
 * the host (FacilityClickListener.OnFacilityNameClick), which opens the facilities of that category.
 */
public class CheckInCustomListAdapter extends RecyclerView.Adapter<CheckInCustomListAdapter.ViewHolder> {
    public Context mContext;
    public List<FacilityCategoryModel.Result> categories;
    public FacilityClickListener.OnFacilityNameClick clickListener;

    public CheckInCustomListAdapter(Context mContext, List<FacilityCategoryModel.Result> categories) {
        this.mContext = mContext;
        this.categories = categories;
        // The cast requires the context to implement FacilityClickListener.OnFacilityNameClick;
        // any other context throws ClassCastException when the adapter is built, not at the first
        // tap.
        this.clickListener = (FacilityClickListener.OnFacilityNameClick) mContext;
    }

    @Override
    public int getItemCount() {
        // categories must not be null, since the count reads it directly.
        return categories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final FacilityCategoryModel.Result category = categories.get(position);
        holder.categoryTextView.setText(category.getName());
        // The row layout has a description line that categories don't use, so it is hidden on
        // every bind.
        holder.descriptionTextView.setVisibility(View.GONE);
        // When ImageUtility judges the context unfit for Glide, no load is made and the row keeps
        // whatever image it last showed.
        if (ImageUtility.isValidContextForGlide(mContext))
            Glide.with(mContext)
                    .load(MyApplication.getInstance().getImgBaseUrl() + category.getImgThumbnailUrl())
                    .apply(((RequestOptions) GeneralHelpers.placeholderOptions(R.drawable.rewardlist_defaultimage))
                            .error(R.drawable.rewardlist_defaultimage))
                    .into(holder.categoryImage);
        // The listener captures this position's category, so a recycled holder gets a new listener
        // for its new item on every bind.
        holder.cvParent.setOnClickListener(v -> clickListener.passData(category.getPk(), category.getName()));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_facility_list, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryTextView, descriptionTextView;
        public ImageView categoryImage;
        public CardView cvParent;

        public ViewHolder(View v) {
            super(v);
            categoryTextView = v.findViewById(R.id.facility);
            descriptionTextView = v.findViewById(R.id.description);
            categoryImage = v.findViewById(R.id.iv_notification_type);
            cvParent = v.findViewById(R.id.cv_parent);
        }
    }
}
