/*
 * RecyclerView adapter that shows each result of a FacilityByCategoryModel as a card. Each card
 * carries the upper-cased name, a location line and a thumbnail loaded with Glide from the
 * application's image base URL. Tapping the card reports its position to the context, which must
 * implement OnFacilityListItemCLick. Tapping the image opens the larger detail image.
 */
package checkin;

import android.annotation.SuppressLint;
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

import model.FacilityByCategoryModel;

import unnamed.GeneralHelpers;

import utilities.ImageUtility;

@SuppressWarnings("DefaultFileTemplate")
public class FacilityCustomListAdapter extends RecyclerView.Adapter<FacilityCustomListAdapter.ViewHolder> {
    public Context mContext;

    public FacilityByCategoryModel model;
    public FacilityClickListener.OnFacilityListItemCLick clickListener;


    public FacilityCustomListAdapter(Context mContext, FacilityByCategoryModel model) {

        this.mContext = mContext;
        this.model = model;
        // The context is cast once here, so a context that does not implement
        // OnFacilityListItemCLick fails with a ClassCastException when the adapter is constructed.
        this.clickListener = (FacilityClickListener.OnFacilityListItemCLick) mContext;

    }

    @Override
    public int getItemCount() {
        // Row count is the size of the model's results, so the model and its results list must be
        // non-null.
        return model.getResults().size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        {
            // toUpperCase requires a non-null name for every result.
            holder.facilityTextView.setText(model.getResults().get(position).getName().toUpperCase());

            try {
                // One location shows its first address line, and two or more show the "multiple
                // locations" text. A null or empty location set leaves the text blank.
                holder.descriptionTextview.setText("");
                if (model.getResults().get(position).getLocationSet() != null) {
                    if (model.getResults().get(position).getLocationSet().size() == 1) {
                        holder.descriptionTextview.setText(model.getResults().get(position).getLocationSet().get(0).getAddress1());
                    } else if (model.getResults().get(position).getLocationSet().size() > 1) {
                        holder.descriptionTextview.setText(R.string.multiple_locations);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the context is not valid for Glide, no load is started and the image view keeps
            // whatever drawable it already had, which may come from a recycled row. The same
            // placeholder drawable is also shown on error.
            if (ImageUtility.isValidContextForGlide(mContext))
                Glide.with(mContext)
                        .load(MyApplication.getInstance().getImgBaseUrl()
                                + model.getResults().get(position).getImgThumbnailUrl())
                        .apply(((RequestOptions) GeneralHelpers.placeholderOptions(R.drawable.rewardlist_defaultimage))
                                .error(R.drawable.rewardlist_defaultimage))
                        .into(holder.categoryImage);


            // The listeners are re-set on every bind, so the position captured here matches the
            // row currently shown in this holder.
            holder.clMain.setOnClickListener(v -> {
                clickListener.passPosition(position);

            });
            // Uses the detail image URL rather than the thumbnail URL. Both are joined onto the
            // same image base URL.
            holder.cvParent.setOnClickListener(view -> ImageUtility.expandImage(mContext, (MyApplication.getInstance().getImgBaseUrl()
                    + model.getResults().get(position).getImgDetailUrl()), holder.categoryImage));


        }
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_facility_list, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView facilityTextView, descriptionTextview;
        public ImageView categoryImage;
        public CardView clMain, cvParent;

        public ViewHolder(View v) {
            super(v);
            facilityTextView = v.findViewById(R.id.facility);
            descriptionTextview = v.findViewById(R.id.description);
            categoryImage = v.findViewById(R.id.iv_notification_type);
            // clMain is bound to R.id.cv_parent (the whole card, which reports the position) and
            // cvParent to R.id.cv_image (the image card, which expands the picture).
            clMain = v.findViewById(R.id.cv_parent);
            cvParent = v.findViewById(R.id.cv_image);

        }
    }
}
