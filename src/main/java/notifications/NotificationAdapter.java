/*
 * Binds a list of notification results into RecyclerView rows. Each row shows the message, the
 * creation date reformatted from yyyy-MM-dd to dd-MM-yyyy, an image loaded with Glide from the
 * app's image base URL, and an icon driven by the result's state. The list is held by reference,
 * so the owning fragment can remove entries from it and then notify this adapter. Row taps go back
 * through OnNotificationRead with the row's pk and position, while taps on the image frame open
 * the image full size through ImageUtility.
 */
package notifications;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvario.flab.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import model.NotifyModel;

import unnamed.GeneralHelpers;

import utilities.ImageUtility;
import utilities.StringUtility;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    /**
     * This is the same list object the caller passed in, not a copy, so removals made through this
     * field change the caller's list too.
     */
    public List<NotifyModel.Result> notificationDataModelList;
    public OnNotificationRead onNotificationRead;
    public Context mContext;
    /**
     * Used only for parsing. SimpleDateFormat.parse reads from the start of the string, so a
     * created value with a time part after the date still parses and the time is dropped.
     */
    @NonNull
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    public NotificationAdapter(Context context, List<NotifyModel.Result> notificationList, OnNotificationRead notificationRead) {
        mContext = context;
        notificationDataModelList = notificationList;
        onNotificationRead = notificationRead;
    }

    public interface OnNotificationRead {
        void markNotificationRead(int pk, int position);
    }

    @Override
    public int getItemCount() {
        return notificationDataModelList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.tvNotificationText.setText(notificationDataModelList.get(position).getMessage());
        // Stays empty when parsing fails, so the row shows a blank date instead of stale text from
        // a recycled holder.
        String strDate = "";
        Date date;
        try {
            date = simpleDateFormat.parse(notificationDataModelList.get(position).getCreated());
            strDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.tvNotificationTime.setText(strDate);

        // Placeholder and error both use the default notification drawable, so a missing or
        // unreachable image still leaves the row with a picture.
        Glide.with(mContext).load(MyApplication.getInstance().getImgBaseUrl() + notificationDataModelList.get(position).getImg())
                .apply(((RequestOptions) GeneralHelpers.placeholderOptions(R.drawable.image_notification_default)).error(R.drawable.image_notification_default)).into(holder.ivNotificationImage);

        // State 0 shows the icon and state 1 hides it; any other value leaves whatever visibility
        // this recycled holder had before.
        if (notificationDataModelList.get(position).getState() == 0) {
            holder.ivNotificationIcon.setVisibility(View.VISIBLE);
        } else if (notificationDataModelList.get(position).getState() == 1) {
            holder.ivNotificationIcon.setVisibility(View.GONE);
        }
        // The position is captured when the row is bound, so after a removal the rows below must
        // be rebound to pass the right index; the pk is read from the list at click time.
        holder.mainLayout.setOnClickListener(v -> {
            NotifyModel.Result notification = notificationDataModelList.get(position);
            onNotificationRead.markNotificationRead(notification.getPk(), position);
        });

        holder.flImage.setOnClickListener(view -> {
            String headerImgLink;
            if (StringUtility.isNotNullOrEmpty(notificationDataModelList.get(position).getImg())) {
                headerImgLink = MyApplication.getInstance().getImgBaseUrl()
                        + notificationDataModelList.get(position).getImg();
            } else {
                // Fall back to the bundled default image as a resource URI
                headerImgLink = Uri.parse(GeneralHelpers.newBuilderWithString("android.resource://")
                        .append(MyApplication.getInstance().getPackageName()).append("/").
                                append(R.drawable.image_notification_default).toString()).toString();
            }

            ImageUtility.expandImage(mContext, headerImgLink, holder.ivNotificationImage);
        });

    }

    @Override
    @NonNull
    public NotificationAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = GeneralHelpers.inflateView(parent,R.layout.adapter_notification_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up each row view once when the holder is created, so binding only has to set values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNotificationText;
        public TextView tvNotificationTime;
        public ImageView ivNotificationImage;
        public CardView mainLayout;
        public ImageView ivNotificationIcon;
        public FrameLayout flImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvNotificationText = itemView.findViewById(R.id.tv_notification_text);
            tvNotificationTime = itemView.findViewById(R.id.tv_notification_time);
            ivNotificationImage = itemView.findViewById(R.id.ivNotificationImage);
            mainLayout = itemView.findViewById(R.id.cl_main);
            ivNotificationIcon = itemView.findViewById(R.id.iv_notification_icon);
            flImage = itemView.findViewById(R.id.fl_notification);
        }
    }

}
