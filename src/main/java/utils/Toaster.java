package utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for the feed screens.
 */
public class Toaster {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
