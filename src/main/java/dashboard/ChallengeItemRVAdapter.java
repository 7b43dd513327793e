/*
 * Binds one challenge per row: its name, a thumbnail, and start and end times converted from
 * ISO-8601 UTC to local display dates. A row whose name contains one of three localized "no
 * challenges" strings is drawn grey without its labels and ignores taps. Any other row opens
 * ChallengeDetailsActivity with the challenge's fields as extras. Thumbnail and detail image URLs
 * are both built by prefixing the application's image base URL to the model's relative path.
 */
package dashboard;

import activity.ChallengeDetailsActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import com.applozic.mobicommons.commons.core.utils.DateUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvario.flab.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import model.ChallengesListModel;

import unnamed.GeneralHelpers;

import utilities.CalendarUtility;

public class ChallengeItemRVAdapter extends RecyclerView.Adapter<ChallengeItemRVAdapter.ItemViewHolder> {



    public Context context;
    /**
     * Held by reference as passed in, not copied, so later changes to the list show only once the
     * adapter is notified.
     */
    public List<ChallengesListModel.Challenge> arrayList;


    public ChallengeItemRVAdapter(Context context, List<ChallengesListModel.Challenge> list) {
        this.context = context;
        this.arrayList = list;
    }

    /**
     * Returns epoch milliseconds for DateUtils.getDate; the input must follow the pattern
     * yyyy/MM/dd HH:mm a as read in the default locale.
     */
    private long getTimeStamp(String date){
        DateFormat simple = new SimpleDateFormat("yyyy/MM/dd HH:mm a", Locale.getDefault());
        Date result = null;
        try {
            result = simple.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result.getTime();
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
        final String name = arrayList.get(position).getName();
        final String startTime = arrayList.get(position).getStartTime();
        final String endTime = arrayList.get(position).getEndTime();

        holder.tvChallengeName.setText(name);

       // The start time passes through four steps: parse the ISO-8601 value to a Date, format it
       // as yyyy-MM-dd'T'HH:mm:ss'Z' text, convert that UTC text to local time, then turn it into
       // a timestamp for DateUtils.getDate. An empty or null start leaves tvStart unchanged, so a
       // recycled row keeps its earlier text.
       if(!TextUtils.isEmpty(startTime)){
           Date s = CalendarUtility.convertISO8601ToDate(startTime);
           final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
            String date = sdf.format(s);
            String formattedStartDate = CalendarUtility.getLocalDateTimeFromUTC(date);

            String formattedSDate = DateUtils.getDate(getTimeStamp(formattedStartDate));
            holder.tvStart.setText(Html.fromHtml(formattedSDate));
       }

        // The end time follows the same chain as the start time, and the result is written to
        // tvEnd.
        if(!TextUtils.isEmpty(endTime)) {
            Date e = CalendarUtility.convertISO8601ToDate(endTime);
            final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
            String date2 = sdf2.format(e);
            String formattedEndDate = CalendarUtility.getLocalDateTimeFromUTC(date2);

            String formattedEDate = DateUtils.getDate(getTimeStamp(formattedEndDate));
            holder.tvEnd.setText(Html.fromHtml(formattedEDate));
        }

         // Glide shows ic_challenge while the image loads and again if the request fails.
         Glide.with(context)
                 .setDefaultRequestOptions(new RequestOptions()
                         .error(R.drawable.ic_challenge)
                         .placeholder(R.drawable.ic_challenge))
                 .load(MyApplication.getInstance().getImgBaseUrl() + arrayList.get(position).getThumbnailImgUrl())
                    .into(holder.ivChallenge);

        // Placeholder detection is a substring check of the name against three localized resource
        // strings, so any name containing one of them takes this branch.
        if (name.contains(context.getString(R.string.no_upcoming_challenge)) || name.contains(context.getString(R.string.no_ongoing_challenges)) ||
                name.contains(context.getString(R.string.no_completed_challenges))) {
            holder.cv_parent.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.tvChallengeName.setTextColor(Color.GRAY);
            // INVISIBLE hides the labels but keeps their space, so row height stays the same as
            // for a real challenge.
            holder.tvStartLabel.setVisibility(View.INVISIBLE);
            holder.tvEndLabel.setVisibility(View.INVISIBLE);
        } else {
            holder.tvChallengeName.setTextColor(Color.BLACK);
            holder.fl_parent.setVisibility(View.VISIBLE);
            holder.tvStartLabel.setVisibility(View.VISIBLE);
            holder.tvEndLabel.setVisibility(View.VISIBLE);
        }

        // The handler captures the bind-time position and reads the list again at that index when
        // tapped, which repeats the placeholder check below.
        holder.itemView.setOnClickListener(view -> {
            boolean isUpcoming = arrayList.get(position).getName().contains(context.getString(R.string.no_upcoming_challenge));
            boolean isOngoing = arrayList.get(position).getName().contains(context.getString(R.string.no_ongoing_challenges));
            boolean isCompleted = arrayList.get(position).getName().contains(context.getString(R.string.no_completed_challenges));
            // Only real challenges navigate. challenge_image gets the base URL prefix, while
            // challenge_org_logo and the other extras are passed exactly as the model stores them.
            if (!isUpcoming && !isCompleted && !isOngoing) {
                Intent intent = new Intent(context, ChallengeDetailsActivity.class);
                intent.putExtra("challenge_status", arrayList.get(position).getStatus());
                intent.putExtra("challenge_name", arrayList.get(position).getName());
                intent.putExtra("challenge_start_time", arrayList.get(position).getStartTime());
                intent.putExtra("challenge_end_time", arrayList.get(position).getEndTime());
                intent.putExtra("challenge_desc", arrayList.get(position).getDescription());
                intent.putExtra("challenge_rules", arrayList.get(position).getRules());
                intent.putExtra("challenge_image", MyApplication.getInstance().getImgBaseUrl() + arrayList.get(position).getDisplayImgUrl());
                intent.putExtra("challenge_org_logo", arrayList.get(position).getOrgLogo());
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = GeneralHelpers.inflateView(viewGroup, R.layout.item_challenge_list, viewGroup, false);
        return new ItemViewHolder(view);
    }

    /**
     * Caches the row's child views once, so each bind reuses them without calling findViewById
     * again.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tvChallengeName, tvChallengeDesc, tvStart, tvEnd, tvStartLabel, tvEndLabel;
        public ImageView ivChallenge;
        public CardView cv_parent;
        public ConstraintLayout fl_parent;

        public ItemViewHolder(View view) {
            super(view);

            tvChallengeName = view.findViewById(R.id.tvChallengeName);
            tvChallengeDesc = view.findViewById(R.id.tvChallengeDesc);
            tvStart = view.findViewById(R.id.tvStart);
            tvEnd = view.findViewById(R.id.tvEnd);
            ivChallenge = view.findViewById(R.id.ivChallenge);
            cv_parent = view.findViewById(R.id.cv_parent);
            fl_parent = view.findViewById(R.id.fl_parent);
            tvStartLabel = view.findViewById(R.id.tvStartLabel);
            tvEndLabel = view.findViewById(R.id.tvEndLabel);
        }
    }
}
