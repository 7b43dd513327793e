/*
 * Runs a permission gate for subclasses on every resume: onResume calls checkPermissions, which
 * finds the first permission in mPerms not yet granted and either shows an explanation dialog or
 * asks the system for the whole list at once. The answer arrives in onRequestPermissionsResult,
 * which starts Bluetooth on the WeightLogActivity when all are granted, asks again when a
 * rationale applies, and otherwise sends the user to the app settings screen. mIsResultCalledBack
 * is shared between the callbacks and onResume so that the resume following a result does not
 * start another check.
 */
package ellanor.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evvario.flab.R;

import utils.BaseActivity;

import weightloss.WeightLogActivity;

public abstract class MandatoryPermissionsActivity extends BaseActivity {
    /**
     * Request code sent with every permission request; onRequestPermissionsResult acts only on
     * results carrying it.
     */
    public static final int MY_PERMISSIONS_REQUEST = 200;
    /**
     * Set by either result callback and cleared by the next onResume, which then skips its check
     * once.
     */
    public boolean mIsResultCalledBack;
    public String[] mPerms = {Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};

    public MandatoryPermissionsActivity() {
        mIsResultCalledBack = false;
    }

    /**
     * Stops at the first missing permission, so with CAMERA granted and BLUETOOTH missing only
     * BLUETOOTH decides between dialog and request, yet the request still covers all of mPerms.
     * Bluetooth starts only when no permission is missing, which needs this activity to be a
     * WeightLogActivity.
     */
    private void checkPermissions() {
        int i = 0;
        while(i<mPerms.length){
            if (ContextCompat.checkSelfPermission(this, mPerms[i]) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, mPerms[i])) {
                    showPermissionDialog();
                }else{
                    ActivityCompat.requestPermissions(this, mPerms,
                            MY_PERMISSIONS_REQUEST);
                }
                return;
            }

            i++;
        }
        ((WeightLogActivity)this).mBluetoothManager.initializeBluetooth();

    }

    /**
     * Non-cancellable, so the user either opens this app's details page in system settings or the
     * activity finishes.
     */
    private void showAppSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.change_settings))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri newURI = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(newURI);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void showPermissionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.permissions_prompt))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ActivityCompat.requestPermissions(MandatoryPermissionsActivity.this, mPerms,
                                MY_PERMISSIONS_REQUEST);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mIsResultCalledBack = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Marked first so the resume after the system dialog does not run checkPermissions again
        // on top of this handling.
        mIsResultCalledBack=true;
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                if (grantResults.length > 0) {
                    boolean granted = true;
                    // Every entry must be granted; {GRANTED, DENIED, GRANTED} leaves granted
                    // false.
                    for (int i:grantResults){
                        granted = granted && (i == PackageManager.PERMISSION_GRANTED);
                    }

                    if (!granted) {
                        // ask again where possible, otherwise send the user to the app settings
                        for (int i=0; i<grantResults.length; i++){
                            // Indexes mPerms by result position, so mPerms must match the order
                            // and length of the requested array.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, mPerms[i])){
                                showPermissionDialog();
                                return;
                            }
                        }
                        showAppSettingsDialog();
                    }else{
                        ((WeightLogActivity)this).mBluetoothManager.initializeBluetooth();
                    }
                } else {
                    // An empty result array, which the system returns when the request is
                    // interrupted, leads back to the prompt.
                    showPermissionDialog();
                }
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        if (mIsResultCalledBack){
            mIsResultCalledBack = false;
            return;
        }
        checkPermissions();
    }

    /**
     * Replaces the list used by later checks and by the result handler; it takes effect on the
     * next onResume check.
     */
    public void setMandatoryPermissions(String[] permissions){
        mPerms = permissions;
    }

}
