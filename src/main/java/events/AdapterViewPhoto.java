/*
 * Shows full event photos, each with its caption, its owner's email and edit, delete and back
 * controls. Items come from EventPhoto.getResults(). The edit and delete icons are visible only
 * when the photo owner's email matches the "email" value stored in SharedDatabase. Taps are not
 * acted on here: sendBroadcast turns each one into a local broadcast with the action
 * "event_image". A receiver registered with LocalBroadcastManager then decides what edit, delete
 * and back do.
 */
package events;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvario.flab.R;

import java.util.List;

import model.EventPhoto;
import model.EventPhotoResult;

import unnamed.GeneralHelpers;

import utilities.ImageUtility;
import utilities.StringUtility;

import utils.SharedDatabase;

public class AdapterViewPhoto extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;

    public EventPhoto model;

    public AdapterViewPhoto(Context mContext, EventPhoto model) {
        this.context = mContext;
        this.model = model;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = GeneralHelpers.inflateView(parent, R.layout.adapter_view_photo, parent, false);
        return new AdapterViewPhoto.ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        AdapterViewPhoto.ViewHolder vh = (AdapterViewPhoto.ViewHolder) holder;
        List<EventPhotoResult> results = model.getResults();
        // Rows are filled in only when the results list is non-empty. The image URL is loaded as
        // given, whereas the thumbnail adapter prefixes a base URL.
        if (model != null && results != null && results.size() > 0) {
            final String image_url = results.get(position).getImage();
            final String caption = results.get(position).getCaption();
            final String email = results.get(position).getOwner().getEmail();

            if (StringUtility.isNotNullOrEmpty(image_url)) {
                if (ImageUtility.isValidContextForGlide(context)) {
                    Glide.with(context).load(image_url)
                            .apply(((RequestOptions) GeneralHelpers.placeholderOptions(R.drawable.rewardlist_defaultimage))
                                    .error(R.drawable.rewardlist_defaultimage))
                            .into(vh.ivEvent);
                }

            }
            // Each line is prefixed with a localized label and a colon, so a caption "Team lunch"
            // is shown as the caption label, then ": Team lunch".
            vh.tvCaption.setText(String.format("%s: %s", context.getString(R.string.caption), caption));
            vh.tvUser.setText(String.format("%s: %s", context.getString(R.string.by), email));

            // The owner's email is compared with the stored login email, which defaults to "" when
            // none is saved. INVISIBLE keeps the icons' space in the layout, unlike GONE.
            if (email.equals(SharedDatabase.getInstance(context).getPreferenceValue("email", ""))) {

                vh.ivDelete.setVisibility(View.VISIBLE);
                vh.ivEdit.setVisibility(View.VISIBLE);
            } else {
                vh.ivDelete.setVisibility(View.INVISIBLE);
                vh.ivEdit.setVisibility(View.INVISIBLE);
            }
            vh.ivEdit.setOnClickListener(view -> {
                sendBroadcast(position, "edit");
            });

            vh.ivDelete.setOnClickListener(view -> {
                sendBroadcast(position, "delete");
            });

            vh.ivBack.setOnClickListener(view -> {
                sendBroadcast(position, "back");
            });
        }
    }

    @Override
    public int getItemCount() {
        // Assumes the model and its results list are non-null. The count equals the number of
        // results, so bind positions index straight into that list.
        return model.getResults().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivEvent, ivEdit, ivBack, ivDelete;
        public TextView tvCaption, tvUser;

        public ViewHolder(View itemView) {
            super(itemView);

            ivEvent = itemView.findViewById(R.id.iv_event);
            tvCaption = itemView.findViewById(R.id.tv_caption);
            tvUser = itemView.findViewById(R.id.tv_user);
            ivEdit = itemView.findViewById(R.id.iv_edit);
            ivBack = itemView.findViewById(R.id.back_arrow);
            ivDelete = itemView.findViewById(R.id.iv_delete);
        }
    }

    /**
     * Receivers must read the position from the extra key "event_image_positon" exactly as spelled
     * here. The "action" extra carries "edit", "delete" or "back". LocalBroadcastManager delivers
     * only within this app's process.
     */
    private void sendBroadcast(int position, String action) {
        Intent intentBroadcast = new Intent();
        intentBroadcast.putExtra("event_image_positon", position);
        intentBroadcast.putExtra("action", action);
        intentBroadcast.setAction("event_image");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentBroadcast);
    }
}
