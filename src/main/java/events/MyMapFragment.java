/*
 * Map fragment whose view is wrapped in a TouchableWrapper. onCreateView returns the wrapper,
 * which is what gets attached to the layout, while getView returns the inner map view.
 */
package events;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.MapFragment;

public class MyMapFragment extends MapFragment {
    public TouchableWrapper mTouchView;
    @Nullable
    public View mOriginalContentView;

    @Override
    public View getView() {
        // Returns the unwrapped map content rather than the wrapper, and null before onCreateView
        // runs.
        return mOriginalContentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        mOriginalContentView = super.onCreateView(inflater, parent, savedInstanceState);
        mTouchView = new TouchableWrapper(getActivity());
        mTouchView.addView(mOriginalContentView);
        return mTouchView;
    }
}
