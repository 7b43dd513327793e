/*
 * Adapts one day's activity list into rows, choosing an icon, a title and a detail line from each
 * activity's source. Sources are steps, facility, event, meals and anything else. Views are reused
 * through a ViewHolder kept in each row's tag. HistoryListViewAdapterNew creates one of these per
 * date and also calls getView directly to measure row heights.
 */
package activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvario.flab.R;

import java.util.List;

import model.ActivityHistoryModel;

public class HistoryActivityAdapterNew extends BaseAdapter {

    public List<ActivityHistoryModel.HistoryDatum.Activity> activities;
    /**
     * Shared across calls and overwritten on every getView, so it is valid only for the row
     * currently being bound.
     */
    public ViewHolder holder;
    public Context context;
    public LayoutInflater inflater;

    public HistoryActivityAdapterNew(Context context, List<ActivityHistoryModel.HistoryDatum.Activity> array, String date) {
        this.context = context;
        this.activities = array;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Nullable
    @Override
    public View getView(final int position, @Nullable View convertView, ViewGroup parent) {

        View view = convertView;
        // A new row is inflated without a parent, and its looked-up views are cached in the tag so
        // recycled rows skip findViewById.
        if (view == null) {
            view = this.inflater.inflate(R.layout.history_inner_list_adapter, null);
            holder = new ViewHolder();
            holder.nameView =  view.findViewById(R.id.activity);
            holder.durationView =  view.findViewById(R.id.activity_duration);
            holder.pointsView =  view.findViewById(R.id.activitypts);
            holder.iconView = view.findViewById(R.id.activity_type_img);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Source is compared case-insensitively. Each branch sets the icon, the name and the
        // duration line so a recycled row never keeps the previous row's values.
        if (activities.get(position).getSource().equalsIgnoreCase("steps")) {
            holder.iconView.setBackgroundResource(R.drawable.stepsactivity);
            holder.nameView.setText(activities.get(position).getActivityType().toUpperCase());
            if (activities.get(position).getAmount() == null) {
                holder.durationView.setText(context.getResources().getString(R.string.label_0));
            } else {
                // The amount is parsed from its string form and truncated, so 1234.7 displays as
                // "1234" followed by the steps label and a trailing space.
                float durationStr = Float.parseFloat(activities.get(position).getAmount().toString());
                holder.durationView.setText(String.format("%s %s ",String.valueOf((int) durationStr),context.getResources().getString(R.string.label_steps)));
            }
        } else if (activities.get(position).getSource().equalsIgnoreCase("facility")) {
            holder.iconView.setBackgroundResource(R.drawable.facilty_activity);
            holder.nameView.setText(activities.get(position).getName().toUpperCase());
            // The check-in time is split at "T" and then on "-" and ":", turning
            // yyyy-MM-ddTHH:mm:ss into dd-MM-yyyy HH:mm after the checked-in label. A blank time
            // clears the line.
            String date = activities.get(position).getCheckinTime();
            if (!date.trim().equals("")) {
                String[] separated = date.split("T");
                String[] newdate = separated[0].split("-");
                String[] time = separated[1].split(":");
                String displayTime = time[0] + ":" + time[1];
                holder.durationView.setText(context.getResources().getString(R.string.checked_in_on) + " " + newdate[2] + "-"
                        + newdate[1] + "-" + newdate[0] + " " + displayTime);
            } else {
                holder.durationView.setText("");
            }
        } else if (activities.get(position).getSource().equalsIgnoreCase("event")) {
            holder.iconView.setBackgroundResource(R.drawable.facilty_activity);
            // When the name is empty the name view is cleared, so a recycled row does not show the
            // previous row's name.
            if (!activities.get(position).getName().equalsIgnoreCase("")) {
                holder.nameView.setText(activities.get(position).getName().toUpperCase());
            } else {
                holder.nameView.setText("");
            }
            String date = activities.get(position).getCheckinTime();
            if (!date.trim().equals("")) {
                String[] separated = date.split("T");
                String[] newdate = separated[0].split("-");
                String[] time = separated[1].split(":");
                String displayTime = time[0] + ":" + time[1];
                holder.durationView.setText(context.getResources().getString(R.string.checked_in_on) + " " + newdate[2] + "-"
                        + newdate[1] + "-" + newdate[0] + " " + displayTime);
            } else {
                holder.durationView.setText("");
            }
        } else if (activities.get(position).getSource().equalsIgnoreCase("meals")) {
            holder.iconView.setBackgroundResource(R.drawable.meal_icon_hex);
            holder.nameView.setText(activities.get(position).getMealName().toUpperCase());
            holder.durationView.setText("");

        } else {
            // Background 0 clears any icon left by a recycled row. Duration is read as minutes and
            // shown in hours to two decimals: 90 becomes "1.50" followed by the hours label.
            holder.iconView.setBackgroundResource(0);
            holder.nameView.setText(activities.get(position).getActivityType().toUpperCase());
            if (activities.get(position).getDuration() == null) {
                holder.durationView.setText(context.getResources().getString(R.string.label_0));
            } else {
                float durationStr = Float.parseFloat(activities.get(position).getDuration().toString());

                holder.durationView.setText(String.format("%.2f %s",durationStr / 60,context.getResources().getString(R.string.hours)));
            }
        }

        // A click only rebinds the visible rows through notifyDataSetChanged.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                notifyDataSetChanged();
            }
        });
        return view;
    }

    public static class ViewHolder {
        public TextView nameView,durationView, pointsView;
        public ImageView iconView;

    }
}
