/*
 * Backs a RecyclerView list of event photo thumbnails and passes taps on to the hosting Context.
 * onCreateViewHolder inflates each row, and its ViewHolder starts with the delete icon hidden.
 * onBindViewHolder loads the thumbnail with Glide and shows the delete icon again only when both
 * the adapter and the item allow it. Row taps and delete-icon taps both call back into
 * onEventImageClickListener with the adapter position. That listener must be the Context given to
 * the constructor.
 */
package events;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvario.flab.R;

import java.util.List;

import model.EventPhotoResult;

import unnamed.GeneralHelpers;

import utilities.ImageUtility;
import utilities.StringUtility;

public class AdapterEventImages extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<EventPhotoResult> eventImagesList;
    public Context context;
    public onEventImageClickListener listener;
    public boolean canDelete;

    /**
     * The Context is cast to onEventImageClickListener here, so a host that does not implement it
     * makes the constructor throw ClassCastException. canDelete is one switch for the whole
     * adapter and is combined with each item's getCanEdit flag at bind time.
     */
    public AdapterEventImages(Context context, List<EventPhotoResult> eventImagesList, boolean canDelete) {
        this.context = context;
        listener = (onEventImageClickListener) context;
        this.eventImagesList = eventImagesList;
        this.canDelete=canDelete;
    }

    @Override
    public int getItemCount() {
        return eventImagesList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        AdapterEventImages.ViewHolder vh = (AdapterEventImages.ViewHolder) holder;

        // Thumbnail paths are relative and are appended to MyApplication's image base URL before
        // loading. A null or empty path skips the Glide call, as does a Context that ImageUtility
        // rejects.
        final String thumbnail_url = eventImagesList.get(position).getThumbnailUrl();

        if (ImageUtility.isValidContextForGlide(context)) {
            if (StringUtility.isNotNullOrEmpty(thumbnail_url))
                Glide.with(context).load(MyApplication.getInstance().getImgBaseUrl() + thumbnail_url)
                        .apply(((RequestOptions) GeneralHelpers.placeholderOptions(R.drawable.rewardlist_defaultimage))
                                .error(R.drawable.rewardlist_defaultimage))
                        .into(vh.ivEvent);
        }

        // Both conditions must hold for the icon to appear. For example, canDelete true with
        // getCanEdit false leaves the icon at the GONE state set in the ViewHolder constructor.
        if(canDelete)
        {
            if(eventImagesList.get(position).getCanEdit())
            {
                vh.ivDelete.setVisibility(View.VISIBLE);
            }
        }

        vh.ivDelete.setOnClickListener(view -> {

            listener.deleteEvent(position);

        });

        vh.clParent.setOnClickListener(view -> {

            listener.passPosition(position);
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = GeneralHelpers.inflateView(parent, R.layout.adapter_event_images, parent, false);
        return new AdapterEventImages.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivEvent, ivDelete;
        public ConstraintLayout clParent;

        public ViewHolder(View itemView) {
            super(itemView);

            ivEvent = itemView.findViewById(R.id.iv_event);
            ivDelete = itemView.findViewById(R.id.iv_delete);
            clParent = itemView.findViewById(R.id.cl_parent);
            ivDelete.setVisibility(View.GONE);
        }
    }

    public interface onEventImageClickListener {
        void deleteEvent(int position);

        void passPosition(int position);
    }
}
