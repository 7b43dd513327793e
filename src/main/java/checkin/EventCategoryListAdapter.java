/*
 * Feeds a ListView with category names, one row per name. The row at selectedIndex is colored
 * orange and every other row gets the regular text color. The selection starts at the first row.
 * setSelectedIndex only stores the index, so rows already on screen change color only after the
 * list is redrawn, for example after notifyDataSetChanged.
 */
package checkin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evvario.flab.R;

import java.util.ArrayList;

/**
 * Lists the event category names on the filter screen and marks the selected one.
 */
public class EventCategoryListAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<String> categoryNames;
    /**
     * An index outside the list leaves every row in the regular color.
     */
    public int selectedIndex = 0;

    public EventCategoryListAdapter(Context context, ArrayList<String> categoryNames) {
        this.context = context;
        this.categoryNames = categoryNames;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return categoryNames.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they change whenever the list changes.
        return position;
    }

    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        CategoryHolder categoryHolder;
        // A recycled row reuses the holder stored in its tag, which avoids repeating the view
        // lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_category, parent, false);
            categoryHolder = new CategoryHolder(convertView);
            convertView.setTag(categoryHolder);
        } else {
            categoryHolder = (CategoryHolder) convertView.getTag();
        }
        categoryHolder.tvCategoryName.setText(categoryNames.get(position));
        // Both colors are set on every bind, because a recycled row may still carry the orange of
        // an earlier selection.
        if (position == selectedIndex) {
            categoryHolder.tvCategoryName.setTextColor(ContextCompat.getColor(context, R.color.orange));
        } else {
            categoryHolder.tvCategoryName.setTextColor(ContextCompat.getColor(context, R.color.black_meal_text));
        }
        return convertView;
    }

    public static class CategoryHolder {
        public TextView tvCategoryName;

        public CategoryHolder(@NonNull View itemView) {
            tvCategoryName = itemView.findViewById(R.id.tv_category_name);
        }
    }
}
