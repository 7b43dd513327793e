package utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.SparseArray;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.evvario.flab.R;

import java.util.ArrayList;

/**
 * Runtime permission checks for an activity or a fragment. The screen that asks implements
 * PermissionGrantListener and forwards onRequestPermissionsResult here; the outcome goes to the
 * listener of the PermissionUtil that made the request, so a fragment's request reaches the
 * fragment even when its host activity is the one that receives and forwards the result.
 */
public class PermissionUtil {

    /**
     * Outcome of a request, reported with the request code the screen passed to checkPermission.
     */
    public interface PermissionGrantListener {
        void onPermissionGranted(int requestCode);

        void onPartialPermissionGranted(int requestCode, ArrayList<String> grantedPermissions);

        void onPermissionDenied(int requestCode);

        void onNeverAskAgain(int requestCode);
    }

    /**
     * Requests still waiting for the system's answer, keyed by request code, each with the
     * PermissionUtil that asked.
     */
    private static final SparseArray<PermissionUtil> pendingRequests = new SparseArray<>();

    private final Context context;

    private final Fragment fragment;

    private final PermissionGrantListener listener;

    /**
     * For an activity (or a context wrapping one); the listener is the context itself when it
     * implements PermissionGrantListener.
     */
    public PermissionUtil(Context context) {
        this.context = context;
        this.fragment = null;
        this.listener = context instanceof PermissionGrantListener
                ? (PermissionGrantListener) context : null;
    }

    /**
     * For a fragment; the request is made through the fragment and the outcome goes to the
     * fragment when it implements PermissionGrantListener.
     */
    public PermissionUtil(Fragment fragment) {
        this.context = null;
        this.fragment = fragment;
        this.listener = fragment instanceof PermissionGrantListener
                ? (PermissionGrantListener) fragment : null;
    }

    private Activity getActivity() {
        if (fragment != null) {
            return fragment.getActivity();
        }
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    /**
     * Reports onPermissionGranted at once when every permission is already granted. Otherwise
     * the missing ones are requested, after the rationale dialog when the system says the user
     * should be told why.
     */
    public void checkPermission(ArrayList<String> permissions, String rationale, int requestCode) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        final ArrayList<String> missing = new ArrayList<>();
        boolean showRationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    showRationale = true;
                }
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.onPermissionGranted(requestCode);
            }
        } else if (showRationale) {
            showRationaleMessage(activity, rationale,
                    (dialog, which) -> requestPermissions(missing, requestCode));
        } else {
            requestPermissions(missing, requestCode);
        }
    }

    private void requestPermissions(ArrayList<String> permissions, int requestCode) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        synchronized (pendingRequests) {
            pendingRequests.put(requestCode, this);
        }
        String[] permissionArray = permissions.toArray(new String[0]);
        if (fragment != null) {
            fragment.requestPermissions(permissionArray, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permissionArray, requestCode);
        }
    }

    /**
     * Sorts the system's answer into the callbacks of the listener that asked (or of this one
     * when the asking screen has since been recreated): all granted, partly granted, denied, or
     * denied with "don't ask again". An answer to no pending request (one already delivered) is
     * ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A fragment's request reaches its activity with the fragment index in the upper bits.
        int code = requestCode & 0xffff;
        PermissionUtil asker;
        synchronized (pendingRequests) {
            asker = pendingRequests.get(code);
            if (asker != null && asker.getActivity() != getActivity()) {
                // The asking screen was recreated; the answer goes to the live one of its kind.
                if ((asker.fragment == null) != (fragment == null)) {
                    return;
                }
                asker = this;
            }
            pendingRequests.remove(code);
        }
        if (asker != null) {
            asker.deliverResult(code, permissions, grantResults);
        }
    }

    private void deliverResult(int requestCode, String[] permissions, int[] grantResults) {
        if (listener == null) {
            return;
        }
        // An interrupted request comes back with empty arrays.
        if (permissions.length == 0 || grantResults.length == 0) {
            listener.onPermissionDenied(requestCode);
            return;
        }
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted(requestCode);
            return;
        }
        if (!granted.isEmpty()) {
            listener.onPartialPermissionGranted(requestCode, granted);
            return;
        }
        // After a denial the system stops offering a rationale only when the user chose not to
        // be asked again.
        Activity activity = getActivity();
        boolean neverAskAgain = false;
        for (String permission : denied) {
            if (activity != null
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                neverAskAgain = true;
            }
        }
        if (neverAskAgain) {
            listener.onNeverAskAgain(requestCode);
        } else {
            listener.onPermissionDenied(requestCode);
        }
    }

    /**
     * A dialog with the message, OK running the listener and Cancel closing it.
     */
    public static void showRationaleMessage(Context context, String message,
                                            DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, okListener)
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Opens the system's details screen for this app, where permissions can be granted.
     */
    public static void openAppSettingScreen(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
