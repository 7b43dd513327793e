/*
 * Backs the activity grid: each cell shows an image resource and a name, taken from two parallel
 * lists at the same position. The lists are held by reference, so their owner can change the
 * contents and call notifyDataSetChanged to redraw the grid.
 */
package norsatro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvario.flab.R;

import java.util.List;

public class ActivityListAdapter extends BaseAdapter {
    public Context context;
    public List<String> activitiesList;
    public LayoutInflater layoutInflater;
    public List<Integer> activitiesImageList;

    public ActivityListAdapter(Context mContext, List<String> activities, List<Integer> images) {
        this.context = mContext;
        this.activitiesList = activities;
        this.activitiesImageList = images;
        this.layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count comes from the names alone, so the image list needs an entry for every name,
        // since getView reads both lists at the same position.
        return activitiesList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, and only its image and text are reset.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_activity_list, null);
        }
        ImageView ivActivity = convertView.findViewById(R.id.iv_activity);
        ivActivity.setBackgroundResource(activitiesImageList.get(position));

        TextView tvActivitName = convertView.findViewById(R.id.tv_activity_name);
        // Selected state is what a TextView needs to scroll a long name as a marquee, if its
        // layout enables one.
        tvActivitName.setSelected(true);
        tvActivitName.setText(activitiesList.get(position));

        return convertView;
    }
}
