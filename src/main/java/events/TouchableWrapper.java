/*
 * Wraps child views in a FrameLayout that records in the static EventMapActivity.isMapTouched
 * whether a finger is down, setting it on ACTION_DOWN and clearing it on ACTION_UP.
 */
package events;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class TouchableWrapper extends FrameLayout {

    public TouchableWrapper(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                EventMapActivity.isMapTouched = true;
                break;
            case MotionEvent.ACTION_UP:
                EventMapActivity.isMapTouched = false;
                break;
            default:
                break;
        }
        // Every event is still passed on, so the flag is tracked without consuming touches.
        return super.dispatchTouchEvent(ev);
    }
}
