/*
 * Supplies category rows to a Spinner, showing each CategoryModel's name in the given row layout.
 * getView reuses a recycled row when one is offered and keeps its CategoryHolder in the view tag.
 * As a result, the TextView lookup runs once per inflated row rather than on every bind.
 */
package events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvario.flab.R;

import java.util.List;

import model.CategoryModel;

public class CategoryAdapter extends BaseAdapter {
    public List<CategoryModel> listCategoryModel;
    public Context context;
    public int resource;

    public CategoryAdapter(Context context, int resource, List<CategoryModel> listCategoryModel) {
        this.context = context;
        this.listCategoryModel = listCategoryModel;
        this.resource = resource;
    }

    @Override
    public int getCount() {
        return listCategoryModel.size();
    }

    @Override
    public Object getItem(int position) {
        return listCategoryModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must tell categories apart by position, not by id.
        return 0;
    }

    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        CategoryHolder categoryHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row layout must contain a TextView with the id tv_category_name for the holder
            // to bind to.
            convertView = inflater.inflate(resource, parent, false);
            categoryHolder = new CategoryHolder(convertView);
            convertView.setTag(categoryHolder);
        } else {
            categoryHolder = (CategoryHolder) convertView.getTag();
        }
        CategoryModel model = listCategoryModel.get(position);
        categoryHolder.tvCategoryName.setText(model.getName());
        return convertView;
    }

    public static class CategoryHolder {
        public TextView tvCategoryName;

        public CategoryHolder(@NonNull View itemView) {
            tvCategoryName = itemView.findViewById(R.id.tv_category_name);
        }
    }
}
