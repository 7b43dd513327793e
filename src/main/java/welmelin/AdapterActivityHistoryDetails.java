/*
 * Binds a list of history entries into rows, each showing a title, a points label and one or two
 * metadata lines. The layout is chosen by the single activity string given at construction, not
 * per item. Position indexes both the item list and a parallel date list, so for "Steps Data" the
 * date list must be at least as long as the item list. onCreateViewHolder inflates one row layout,
 * whose ViewHolder caches five text views, and onBindViewHolder fills them by category. Redemption
 * rows with a barcode flag show a scan label whose click opens a dialog that loads the barcode
 * image with Glide.
 */
package welmelin;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvario.flab.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import model.ActivityHistoryModel;

import sleep.utils.SleepTrackerHelper;

import unnamed.DismissClickListener;
import unnamed.GeneralHelpers;

import utilities.CalendarUtility;
import utilities.ImageUtility;

/**
 * The adapter which shows earned and spent points of a user
 */
public class AdapterActivityHistoryDetails extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final static String TAG = AdapterActivityHistoryDetails.class.getSimpleName();
    /**
     * Sole source for getItemCount, with one row per element; each bind reads the element at the
     * same position.
     */
    public List<ActivityHistoryModel.HistoryDatum.Activity> activityTypeList;
    /**
     * Category key for the switch in onBindViewHolder; a value matching none of the five case
     * strings leaves the row's text as the layout or a previous bind set it.
     */
    public String activity;
    public Context mContext;
    /**
     * Read only by the "Steps Data" branch, at the same index as activityTypeList; each entry must
     * split on "-" into at least three parts.
     */
    public List<String> dateList;

    public AdapterActivityHistoryDetails(Context mContext,
                                         String activity,
                                         List<ActivityHistoryModel.HistoryDatum.Activity> activityTypeList,
                                         List<String> dateList) {
        this.mContext = mContext;
        this.activityTypeList = activityTypeList;
        this.activity = activity;
        this.dateList = dateList;
    }

    /**
     * Treats duration as minutes: whole hours come from toHours and the remainder is what is left
     * after subtracting them. For example, 135 gives hours 2 and minutes 135 - 120 = 15, so "02:15
     * Hrs". %02d pads but does not cap, so 6000 gives "100:00 Hrs".
     */
    private String getFormattedDuration(long duration) {
        final long hours = TimeUnit.MINUTES.toHours(duration);
        final long minutes = duration - TimeUnit.HOURS.toMinutes(hours);
        return String.format(Locale.US,
                "%02d:%02d Hrs", hours, minutes);
    }

    /**
     * Builds the dialog from dialog_barcode with the name in tv_name, and loads imageUrl only when
     * ImageUtility.isValidContextForGlide accepts mContext; otherwise the image view is left as
     * inflated.
     */
    private void showDialog(String name, String imageUrl) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View inflateView = inflater.inflate(R.layout.dialog_barcode, null);
        TextView tvName = inflateView.findViewById(R.id.tv_name);
        tvName.setText(name);
        TextView tvOk = inflateView.findViewById(R.id.tv_ok);
        ImageView ivBarCode = inflateView.findViewById(R.id.iv_bar_code);
        if (ImageUtility.isValidContextForGlide(mContext))
            Glide.with(mContext).load(imageUrl).into(ivBarCode);

        builder.setView(inflateView);
        final AlertDialog dialogEditProfile = builder.create();

        // show() sits after the 500 ms sleep inside the try, so an interrupt during the sleep
        // prints the trace and the dialog is never shown; the sleep blocks whichever thread called
        // showDialog.
        try {
            Thread.sleep(500);
            dialogEditProfile.show();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The OK label hands the created dialog to DismissClickListener; the listener is attached
        // even when the show was skipped.
        tvOk.setOnClickListener(new DismissClickListener(dialogEditProfile));

    }

    @Override
    public int getItemCount() {
        return activityTypeList.size();

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        String metaOne;
        String metaTwo;
        // Item and points are read once; all five branches apply the same singular/plural points
        // rule to this value.
        final ActivityHistoryModel.HistoryDatum.Activity item = activityTypeList.get(position);
        final int points = item.getPoints();
        // Reset on every bind so a recycled row that showed a second line does not keep it; only
        // the Meals branch and Sleep activities make it visible again.
        viewHolder.tvMetadataTwo.setVisibility(View.GONE);
        switch (activity) {
            case "Steps Data":
                viewHolder.tvActivityName.setText(String.format("%s %s",
                        item.getAmount(),
                        mContext.getString(R.string.label_steps)));
                // Singular label for 0, 1 and -1, plural otherwise; for example 1 gives "1 " plus
                // label_point, and 5 gives "5 " plus points.
                if (points == 0 || points == 1 || points == -1)
                    viewHolder.tvActivityPoints.setText(String.format("%s %s", points, mContext.getString(R.string.label_point)));
                else
                    viewHolder.tvActivityPoints.setText(String.format("%s %s", points, mContext.getString(R.string.points)));
                // Trims, splits on "-" and rejoins the first three parts with "/", so "12-03-07"
                // becomes "12/03/07". Extra parts are dropped, and fewer than three throws
                // ArrayIndexOutOfBoundsException.
                String[] arraySteps = dateList.get(position).trim().split("-");
                viewHolder.tvMetaDataOne.setText(String.format("%s/%s/%s", arraySteps[0], arraySteps[1], arraySteps[2]));
                break;

            case "Activity":
                viewHolder.tvActivityName.setText(item.getActivityType());
                if (points == 0 || points == 1 || points == -1)
                    viewHolder.tvActivityPoints.setText(String.format("%s %s", points, mContext.getString(R.string.label_point)));
                else
                    viewHolder.tvActivityPoints.setText(String.format("%s %s", points, mContext.getString(R.string.points)));
                // Start time goes through convertISO8601ToDate, is reformatted with literal 'T'
                // and 'Z' in the default locale, then passed to getLocalDateTimeFromUTC; the
                // result is prefixed with the activity_date label.
                metaOne = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).format(CalendarUtility.convertISO8601ToDate(item.getStartTime()));
                metaOne = CalendarUtility.getLocalDateTimeFromUTC(metaOne);

                metaOne = String.format("%s %s", mContext.getString(R.string.activity_date), metaOne);

                viewHolder.tvMetaDataOne.setText(metaOne);

                // For Sleep, the first line is overwritten with the duration, discarding the dated
                // text. The second line shows SleepTrackerHelper.sleepTime, or falls back to the
                // prefixed date string when that returns null.
                if ("Sleep".equals(item.getActivityType())) {
                    int duration = item.getDuration();
                    String formattedDuration = getFormattedDuration(duration);
                    viewHolder.tvMetaDataOne.setText(formattedDuration);
                    viewHolder.tvMetadataTwo.setVisibility(View.VISIBLE);
                    metaTwo = SleepTrackerHelper.sleepTime(item.getStartTime());
                    if (metaTwo != null) viewHolder.tvMetadataTwo.setText(metaTwo);
                    else viewHolder.tvMetadataTwo.setText(metaOne);
                }

                break;
            case "Meals":
                // Meals always shows both lines: calories with the kilo_calories label, then the
                // start time converted the same way as in "Activity" but without a prefix.
                viewHolder.tvMetadataTwo.setVisibility(View.VISIBLE);
                viewHolder.tvActivityName.setText(item.getMealName());
                if (points == 0 || points == 1 || points == -1)
                    viewHolder.tvActivityPoints.setText(String.format("%s %s", points, mContext.getString(R.string.label_point)));
                else
                    viewHolder.tvActivityPoints.setText(String.format("%s %s", points, mContext.getString(R.string.points)));
                metaOne = String.format("%s %s", item.getCalories(), mContext.getString(R.string.kilo_calories));
                viewHolder.tvMetaDataOne.setText(metaOne);
                metaTwo = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).format(CalendarUtility.convertISO8601ToDate(item.getStartTime()));
                metaTwo = CalendarUtility.getLocalDateTimeFromUTC(metaTwo);

                viewHolder.tvMetadataTwo.setText(metaTwo);

                break;
            case "Check In":
                viewHolder.tvActivityName.setText(item.getName());
                if (points == 0 || points == 1 || points == -1)
                    viewHolder.tvActivityPoints.setText(String.format("%s %s", points, mContext.getString(R.string.label_point)));
                else
                    viewHolder.tvActivityPoints.setText(String.format("%s %s", points, mContext.getString(R.string.points)));

                // This pattern yields three space-separated tokens (date, time and AM/PM marker).
                // They are rejoined with label_at after the date, so tokens d, "07:30", "PM"
                // become "d <label_at> 07:30 PM"; fewer tokens throws.
                String checkInAt = new SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.getDefault())
                        .format(CalendarUtility.convertISO8601ToDate(item.getCheckinTime()));

                String[] split = checkInAt.trim().split(" ");
                checkInAt = String.format("%s %s %s %s", split[0], mContext.getString(R.string.label_at), split[1], split[2]);
                viewHolder.tvMetaDataOne.setText(checkInAt);
                break;
            case "Redemption":
                // Set on every Redemption bind so a recycled row does not keep the scan label of
                // its previous item.
                if (item.getHasBarCodeEnbaled()) viewHolder.tvScan.setVisibility(View.VISIBLE);
                else viewHolder.tvScan.setVisibility(View.GONE);
                viewHolder.tvActivityName.setText(item.getRewardName());
                if (points == 0 || points == 1 || points == -1)
                    viewHolder.tvActivityPoints.setText(String.format("%s %s", points, mContext.getString(R.string.label_point)));
                else
                    viewHolder.tvActivityPoints.setText(String.format("%s %s", points, mContext.getString(R.string.points)));
                metaOne = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).format(CalendarUtility.convertISO8601ToDate(item.getStartTime()));
                metaOne = CalendarUtility.getLocalDateTimeFromUTC(metaOne);
                viewHolder.tvMetaDataOne.setText(metaOne);
                // The listener is replaced on each bind and captures the final item, so a recycled
                // row opens the dialog for the reward it now shows.
                viewHolder.tvScan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDialog(item.getRewardName(), item.getBarcode());
                    }
                });
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // One row layout serves every category; the categories differ only in which views
        // onBindViewHolder fills and shows.
        final View view = GeneralHelpers.inflateView(viewGroup, R.layout.adapter_activity_history_data_details, viewGroup, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        /**
         * tvScan is touched only by the Redemption branch; the other branches leave its visibility
         * unchanged.
         */
        public TextView tvActivityName, tvActivityPoints, tvMetaDataOne, tvMetadataTwo, tvScan;

        public ViewHolder(View view) {
            super(view);
            tvActivityName = view.findViewById(R.id.tv_activity_name);
            tvActivityPoints = view.findViewById(R.id.tv_activity_points);
            tvMetaDataOne = view.findViewById(R.id.tv_metadata_one);
            tvMetadataTwo = view.findViewById(R.id.tv_metadata_two);
            tvScan = view.findViewById(R.id.tv_scan);

            // Selection is set once when the holder is created, so it persists across rebinds;
            // tvScan is not selected.
            tvActivityName.setSelected(true);
            tvActivityPoints.setSelected(true);
            tvMetaDataOne.setSelected(true);
            tvMetadataTwo.setSelected(true);

        }

    }

}
