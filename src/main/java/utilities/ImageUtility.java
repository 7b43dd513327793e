package utilities;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

/**
 * Image helpers: whether Glide may load into a context, the full-screen image viewer, and dp to
 * pixel conversion.
 */
public class ImageUtility {

    /**
     * False for null and for an activity (or a context wrapping one) that is finishing or
     * destroyed, where Glide would throw.
     */
    public static boolean isValidContextForGlide(Context context) {
        if (context == null) {
            return false;
        }
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                Activity activity = (Activity) current;
                return !activity.isDestroyed() && !activity.isFinishing();
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return true;
    }

    /**
     * Opens ImageZoomActivity with the URL under ImageZoomActivity.IMAGE_URL. From an activity
     * the image view is the shared element of the transition, named by the URL as the viewer
     * names its own view.
     */
    public static void expandImage(Context context, String url, ImageView imageView) {
        if (!isValidContextForGlide(context)) {
            return;
        }
        Intent intent = new Intent(context, ImageZoomActivity.class);
        intent.putExtra(ImageZoomActivity.IMAGE_URL, url);
        Activity activity = null;
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                activity = (Activity) current;
                break;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        if (activity != null && imageView != null) {
            String transitionName = StringUtility.isNotNullOrEmpty(url) ? url : "NotAvailable";
            ViewCompat.setTransitionName(imageView, transitionName);
            ActivityOptionsCompat options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(activity, imageView, transitionName);
            activity.startActivity(intent, options.toBundle());
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Pixels for a size in dp on this context's display, rounded.
     */
    public int dp2px(int dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
