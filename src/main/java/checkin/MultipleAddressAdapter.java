/*
 * Shows a list of address strings in a RecyclerView and reports which row was tapped. Each row is
 * inflated from the multiple_address_adapter layout, and its holder caches the text view and the
 * row container. Binding puts the string into the text view and attaches a click listener on the
 * container. That listener passes the holder's current adapter position to onLocationSelect, so
 * the field must be assigned before any row can be tapped.
 */
package checkin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvario.flab.R;

import java.util.ArrayList;

import unnamed.GeneralHelpers;

public class MultipleAddressAdapter extends RecyclerView.Adapter<MultipleAddressAdapter.LocationHolder> {

    public static class LocationHolder extends RecyclerView.ViewHolder{
        public TextView tvLocationName;
        public LinearLayout linearLayout;
        public LocationHolder(View itemView) {
            super(itemView);
            tvLocationName = itemView.findViewById(R.id.tv_location);
            linearLayout = itemView.findViewById(R.id.ll_main);
        }
    }

    public ArrayList<String> addressArray = new ArrayList<>();
    public OnLocationSelect onLocationSelect;

    public MultipleAddressAdapter(ArrayList<String> addressArray) {
        // Keeps the caller's list reference rather than a copy, so later edits to that list appear
        // once the adapter is notified; the field initializer's empty list is replaced here.
        this.addressArray = addressArray;
    }

    @Override
    public int getItemCount() {
        return addressArray.size();
    }

    @Override
    public void onBindViewHolder(final LocationHolder holder, int position) {
        holder.tvLocationName.setText(addressArray.get(position));

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // getAdapterPosition gives the row's current index, which stays right after earlier
               // rows are inserted or removed, where the bound position parameter could be out of
               // date.
               onLocationSelect.selectedLocation(holder.getAdapterPosition());
            }
        });

    }

    @Override
    public LocationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = GeneralHelpers.inflateView(parent, R.layout.multiple_address_adapter, parent, false);
        return new LocationHolder(view);
    }

    public interface OnLocationSelect {
        void selectedLocation(int position);
    }
}
