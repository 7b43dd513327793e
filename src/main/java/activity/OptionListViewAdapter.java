/*
 * Shows a JSONArray of option strings as list rows and highlights at most one of them, the row
 * whose position equals selectedIndex. getView either reuses the recycled row or inflates
 * option_layout, sets the selected or unselected background and check icon, and then fills the
 * text from the array at that position. setSelectedIndex only stores the index, so the caller must
 * call notifyDataSetChanged afterwards for visible rows to redraw.
 */
package activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvario.flab.R;

import org.json.JSONArray;

public class OptionListViewAdapter extends BaseAdapter {
    public Context context;
    /**
     * Starts at -1, which matches no position, so no row is highlighted until setSelectedIndex is
     * called.
     */
    public int selectedIndex = -1;

    public JSONArray options;

    @Override
    public int getCount() {
        return options.length();
    }
    public OptionListViewAdapter(Context context, JSONArray options) {
        this.context = context;
        this.options = options;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Nullable
    @Override
    public Object getItem(int position) {
        // Always null, and getItemId always 0: rows read options directly by position instead of
        // going through these methods.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public LayoutInflater inflater;



    @Nullable
    @Override
    public View getView(final int position, @Nullable View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.option_layout, null);
        }
        // Both branches set both the background and the check icon, so a recycled row never keeps
        // the highlight of the row it showed before.
        if (selectedIndex == position) {
            ((RelativeLayout)convertView.findViewById(R.id.optionlayout)).setBackgroundResource(R.drawable.selected_tab);
            ((ImageView)convertView.findViewById(R.id.check)).setBackgroundResource(R.drawable.check_green);
        } else {
            ((RelativeLayout)convertView.findViewById(R.id.optionlayout)).setBackgroundResource(R.drawable.not_selected_tab);
            ((ImageView)convertView.findViewById(R.id.check)).setBackgroundResource(R.drawable.check_gray);
        }
        // getString throws a JSONException for an index outside the array; it is printed and the
        // row keeps whatever text it already had.
        try {
            ((TextView)convertView.findViewById(R.id.optionTextView)).setText(options.getString(position));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
