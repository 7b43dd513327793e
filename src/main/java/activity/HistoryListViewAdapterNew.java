/*
 * Adapts the history list into one row per date, each holding the reformatted date and a nested
 * ListView filled by HistoryActivityAdapterNew. A row position indexes both the historyData map
 * and the dates list, so the two must line up. Each nested list is sized to the full height of its
 * rows so every activity shows inside the outer list.
 */
package activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvario.flab.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.ActivityHistoryModel;

/* este adaptador ekta list view k inflate kortese */
public class HistoryListViewAdapterNew extends BaseAdapter {

    /**
     * Keyed by row position; because getCount returns the map size, keys must run from 0 to
     * size-1, or historyData.get returns null for a missing key.
     */
    public HashMap<Integer, ActivityHistoryModel.HistoryDatum> historyData = new HashMap<>();
    public ViewHolder holder;
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<String> dates;

    public HistoryListViewAdapterNew(Context context, HashMap<Integer, ActivityHistoryModel.HistoryDatum> array, ArrayList<String> date) {

        this.context = context;
        this.historyData = array;
        this.dates = date;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    public String createdateFormat(@NonNull String date) {
        String[] separated = date.split("-");
        return separated[2] + "-" + separated[1] + "-" + separated[0];
    }

    @Override
    public int getCount() {
        return historyData.size();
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
        if (view == null) {
            view = this.inflater.inflate(R.layout.history_layout_adapter, null);
            holder = new ViewHolder();
            holder.dateView =  view.findViewById(R.id.dateview);
            holder.activityList =  view.findViewById(R.id.activity_list);
            // Keeps the nested list from taking focus away from the outer row.
            holder.activityList.setFocusable(false);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.dateView.setText(createdateFormat(dates.get(position).toString()));
        List<ActivityHistoryModel.HistoryDatum.Activity> array = historyData.get(position).getActivities();
        // A new inner adapter is built on every bind, so a recycled row always shows its own
        // date's activities.
        final HistoryActivityAdapterNew adapter = new HistoryActivityAdapterNew(this.context, array, createdateFormat(dates.get(position).toString()));
        holder.activityList.setAdapter(adapter);
        final ListAdapter listAdapter = holder.activityList.getAdapter();
        // Each inner row is built without a recycled view and measured with UNSPECIFIED specs to
        // get its natural height. For example, three rows of 60 px with a 2 px divider give 180 +
        // 2 × 2 = 184 px.
        int totalHeight = 0;
        for (int i = 0; i < array.size(); i++) {
            View listItem = listAdapter.getView(i, null, holder.activityList);
            listItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = holder.activityList.getLayoutParams();
        int totalDividerHeight = holder.activityList.getDividerHeight()
                * (listAdapter.getCount() - 1);
        // The list's height is fixed to the summed rows plus dividers, so the nested list needs no
        // scrolling of its own.
        params.height = totalHeight + totalDividerHeight;
        holder.activityList.setLayoutParams(params);
        adapter.notifyDataSetChanged();
        // invalidate and requestLayout make the new height and contents take effect on this bind.
        holder.activityList.invalidate();
        holder.activityList.requestLayout();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    public class ViewHolder {
        public TextView dateView;
        public ListView activityList;
    }
}
