/*
 * Binds each EventDetailModel.Result to a RecyclerView row: a status label from the RSVP and
 * check-in flags, a Glide-loaded thumbnail or a default image, the title, the dates, and edit and
 * delete buttons when the user can edit. The adapter keeps the list reference it is given and
 * reads it directly for the count and for binding. Row clicks open the detail screen, the image
 * frame opens an expanded image, and edit opens AddEventsActivity with the event. Delete asks for
 * confirmation and then sends a local broadcast with the event pk instead of removing anything
 * itself.
 */
package checkin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.evvario.flab.R;

import events.AddEventsActivity;

import fragment.LocalEventDetailViewActivity;

import java.util.List;

import model.EventDetailModel;

import unnamed.GeneralHelpers;

import utilities.ImageUtility;
import utilities.StringUtility;

public class EventCustomListAdapter extends RecyclerView.Adapter<EventCustomListAdapter.ViewHolder> {

    public Context mContext;
    /**
     * Stored as passed, without a copy; changes the caller makes to this list show up in the count
     * and in binding.
     */
    public List<EventDetailModel.Result> eventDetailModelList;

    public EventCustomListAdapter(Context context, List<EventDetailModel.Result> eventDetailModelList) {
        mContext = context;
        this.eventDetailModelList = eventDetailModelList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, startDate, endDate, attendOrAttending;
        public ImageView eventImage;
        public ImageView ivEditEvent, ivDeleteEvent;
        public ConstraintLayout clParent;
        public FrameLayout flImage;

        public ViewHolder(View row) {
            super(row);
            title = row.findViewById(R.id.titleofvent);
            startDate = row.findViewById(R.id.start_date);
            endDate = row.findViewById(R.id.end_date);
            eventImage = row.findViewById(R.id.event_image);
            attendOrAttending = row.findViewById(R.id.tv_checked_in);
            ivEditEvent = row.findViewById(R.id.linear_edit_event);
            ivDeleteEvent = row.findViewById(R.id.linear_delete_event);
            clParent = row.findViewById(R.id.rl_main);
            flImage = row.findViewById(R.id.fl_parent);
            // A TextView only runs its marquee scroll while selected, so the title is selected
            // once the holder is created.
            title.setSelected(true); // title marquee effect

        }

    }

    @Override
    public int getItemCount() {
        return eventDetailModelList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_event_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final EventDetailModel.Result eventObject = eventDetailModelList.get(position);
        // Check-in takes priority: getHasCheckin true shows checked_in whatever the RSVP flag; an
        // RSVP without check-in shows attending; neither hides the label.
        if (eventObject.getHasRsvp()) {
            if (eventObject.getHasCheckin()) {
                holder.attendOrAttending.setVisibility(View.VISIBLE);
                holder.attendOrAttending.setText(R.string.checked_in);
            } else {
                holder.attendOrAttending.setVisibility(View.VISIBLE);
                holder.attendOrAttending.setText(R.string.attending);

            }

        } else {
            if (eventObject.getHasCheckin()) {
                holder.attendOrAttending.setVisibility(View.VISIBLE);
                holder.attendOrAttending.setText(R.string.checked_in);
            } else {
                holder.attendOrAttending.setVisibility(View.GONE);

            }
        }

        String eventImageUrl = eventObject.getImgThumbnailUrl();
        // The image base URL is joined with the thumbnail path. If the result equals the base URL
        // alone, the path was empty and the default drawable is used.
        String uri = MyApplication.getInstance().getImgBaseUrl() + eventImageUrl;
        if (!uri.equals("null") && !uri.equals(MyApplication.getInstance().getImgBaseUrl())) {
            // Glide loads only when ImageUtility accepts the context; the default drawable serves
            // as both placeholder and error image.
            if (ImageUtility.isValidContextForGlide(mContext)) {
                Glide.with(mContext).load(uri).apply(((RequestOptions) GeneralHelpers.placeholderOptions(R.drawable.rewardlist_defaultimage)).error(R.drawable.rewardlist_defaultimage)).into(holder.eventImage);
            }
        } else {
            if (ImageUtility.isValidContextForGlide(mContext)) {
                Glide.with(mContext).clear(holder.eventImage);
            }
            holder.eventImage.setImageResource(R.drawable.rewardlist_defaultimage);
        }

        holder.title.setText(eventObject.getTitle());
        holder.startDate.setText(String.format("%s", eventObject.getStart()));
        // The leading space separates the end date from the start date.
        holder.endDate.setText(String.format(" %s", eventObject.getEnd()));

        // The edit and delete buttons are made visible and wired only for events where
        // getUserCanEdit is true.
        if (eventObject.getUserCanEdit()) {
            holder.ivEditEvent.setVisibility(View.VISIBLE);
            holder.ivDeleteEvent.setVisibility(View.VISIBLE);
            holder.ivEditEvent.setOnClickListener(view -> {
                Intent addEventIntent = new Intent(mContext, AddEventsActivity.class);
                addEventIntent.putExtra(AddEventsActivity.KEY_IS_FROM_SIDEMENU, false);
                // Passes the Result object itself as an extra with KEY_IS_FROM_SIDEMENU false, so
                // AddEventsActivity opens with this event.
                addEventIntent.putExtra(AddEventsActivity.KEY_EVENT_DETAIL, eventObject);
                mContext.startActivity(addEventIntent);
            });
            holder.ivDeleteEvent.setOnClickListener(view -> showAlertDialog(eventObject));
        } else {
            holder.ivEditEvent.setVisibility(View.GONE);
            holder.ivDeleteEvent.setVisibility(View.GONE);
            holder.ivEditEvent.setOnClickListener(null);
            holder.ivDeleteEvent.setOnClickListener(null);
        }

        holder.clParent.setOnClickListener(v -> {
            // Connectivity is checked before the detail screen opens. The event goes as JSON under
            // "event_json", the same key the fragment's onItemClick uses.
            if (MyApplication.isInternetConnected()) {
                Intent intent = new Intent(mContext, LocalEventDetailViewActivity.class);
                intent.putExtra("event_json", new Gson().toJson(eventObject));
                mContext.startActivity(intent);
            } else {
                Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_LONG).show();
            }
        });
        holder.flImage.setOnClickListener(view -> {
            // Expands the detail image when its path is non-empty. Otherwise it builds an
            // android.resource URI from the package name and the default drawable id.
            if (StringUtility.isNotNullOrEmpty(eventObject.getImgDetailUrl()))
                ImageUtility.expandImage(mContext, MyApplication.getInstance().getImgBaseUrl() + eventObject.getImgDetailUrl(), holder.eventImage);
            else
                ImageUtility.expandImage(mContext, Uri.parse(GeneralHelpers.newBuilderWithString("android.resource://").append(MyApplication.getInstance().getPackageName()).append("/").append(R.drawable.rewardlist_defaultimage).toString()).toString(), holder.eventImage);
        });
    }

    /**
     * Yes sends the deletion broadcast only when the event has a pk; both buttons then dismiss the
     * dialog.
     */
    private void showAlertDialog(@NonNull EventDetailModel.Result eventObject) {
        AlertDialog.Builder logoutDialog = new AlertDialog.Builder(mContext);
        logoutDialog.setTitle(R.string.title_alert_delete_event);
        logoutDialog.setMessage(R.string.message_alert_delete_event);
        logoutDialog.setPositiveButton(R.string.yes,
                (dialog, which) -> {
                    if (eventObject.getPk() != null) {
                        sendBroadcast(eventObject.getPk());
                    }
                    dialog.dismiss();
                });
        logoutDialog.setNegativeButton(R.string.no,
                (dialog, which) -> dialog.dismiss());
        logoutDialog.show();
    }

    /**
     * Sends action "broadcast_event_deletion" with the pk as "event_pk" through
     * LocalBroadcastManager. The deletion is left to any local receiver for this action, and this
     * adapter's list is not changed.
     */
    private void sendBroadcast(Integer eventPk) {
        Intent intent = new Intent();
        intent.setAction("broadcast_event_deletion");
        intent.putExtra("event_pk", eventPk);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }

}
