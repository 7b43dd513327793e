package utils;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evvario.flab.R;

import activity.LoginActivity;
import retrofit.ProgressHUD;

/**
 * Base of the app's activities: the session-expired dialog that the screens show when the server
 * answers 401, and a loading indicator that screens with their own progress view override.
 */
public class BaseActivity extends AppCompatActivity {

    private AlertDialog logoutDialog;

    private ProgressHUD progressHUD;

    /**
     * Tells the user the session has ended; OK clears the stored session and opens the login
     * screen as a new task, so back does not return to the signed-in screens. A dialog already
     * showing is not shown twice.
     *
     * @param cancelable whether back or an outside tap may dismiss the dialog without logging out
     */
    public void showLogoutDialog(boolean cancelable) {
        if (isFinishing() || (logoutDialog != null && logoutDialog.isShowing())) {
            return;
        }
        logoutDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.title_alert)
                .setMessage(R.string.force_logout_message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    endSession();
                })
                .create();
        logoutDialog.show();
    }

    /**
     * Clears the login keys the way the main screen's logout does and starts LoginActivity with
     * the "logout" extra on a cleared task.
     */
    private void endSession() {
        SharedDatabase sharedDatabase = SharedDatabase.getInstance(this);
        sharedDatabase.setPreferenceValue("token", "");
        sharedDatabase.setPreferenceValue("pk_value_of_user", 0);
        sharedDatabase.setPreferenceValue("applozic_key", "");
        sharedDatabase.setPreferenceValue("selected_tracker", "");
        sharedDatabase.setPreferenceValue("is_activity_tracker_connected", false);
        sharedDatabase.removePreferenceValue("gfit_saved_on_server");
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("logout", "logout");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Shows or hides a spinner dialog over the screen.
     */
    public void loadingProgress(boolean showLoader) {
        if (showLoader) {
            if ((progressHUD == null || !progressHUD.isShowing()) && !isFinishing()) {
                progressHUD = ProgressHUD.show(this, "", true, false, null);
            }
        } else if (progressHUD != null) {
            if (progressHUD.isShowing()) {
                progressHUD.dismiss();
            }
            progressHUD = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs still attached to a destroyed window would leak it.
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
        }
        loadingProgress(false);
        super.onDestroy();
    }
}
