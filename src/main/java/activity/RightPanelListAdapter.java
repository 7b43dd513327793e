/*
 * Lists labels next to image resources taken from two parallel lists, and opens
 * RightPanelSelectedActivity when a row is tapped, passing the row's label as the "activity_type"
 * extra. The lists are stored by reference, not copied, so a caller that edits them and then calls
 * notifyDataSetChanged changes what is shown. images must have at least as many entries as labels,
 * because the row count comes from labels alone.
 */
package activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvario.flab.R;

import java.util.List;

public class RightPanelListAdapter extends BaseAdapter {


    public Context context;

    public LayoutInflater inflater;

    public List<Integer> images;
    public List<String> labels;

    public RightPanelListAdapter(Context context, List<String> labels, List<Integer> images) {

        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.labels = labels;
        this.images = images;
    }

    @Override
    public int getCount() {
        // Only labels is counted, so a shorter images list makes images.get throw in getView.
        return labels.size();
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.right_panel_adapter, null);
        }
        ImageView imageView = convertView.findViewById(R.id.sports_image);
        imageView.setBackgroundResource(images.get(position));

        final TextView textView = convertView.findViewById(R.id.sports_text);
        textView.setText(labels.get(position));

        // A new listener is set on every bind, so a recycled row opens the label it shows now. The
        // label is read back from the TextView when the row is tapped, not when it is bound.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RightPanelSelectedActivity.class);
                intent.putExtra("activity_type", textView.getText().toString());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
