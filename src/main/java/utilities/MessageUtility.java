/*
 * Shows a message as a long-duration Snackbar anchored to the given view, after raising its text
 * view's line limit to four so that longer messages wrap instead of being cut.
 */
package utilities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.Snackbar;
import com.evvario.flab.R;

/**
 * Utility class for showing messages as snackbars.
 */

public class MessageUtility {

    public void showSnackBar(@NonNull View view, @NonNull String msg) {
        Snackbar snackBar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        TextView textView = snackBar.getView().findViewById(R.id.snackbar_text);
        textView.setMaxLines(4);
        snackBar.show();
    }
}
