package utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A see-through layer laid over a screen while a menu is open; while visible it takes every touch,
 * so the content below cannot be used, and a click listener set on it still runs.
 */
public class TransparentOverlay extends View {

    public TransparentOverlay(Context context) {
        super(context);
    }

    public TransparentOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransparentOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }
}
