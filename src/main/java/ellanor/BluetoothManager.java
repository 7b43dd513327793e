/*
 * Makes sure Bluetooth is on before handing a caller-supplied payload to an observer.
 * initializeBluetooth stores the payload and finishes the activity when the device has no adapter.
 * When Bluetooth is off, it asks the user to enable it; when it is on, it marks itself ready and
 * calls onBluetoothReady with the payload. The host activity passes the result of the enable
 * request to handleActivityResult, which either retries or shows a dialog whose OK retries and
 * whose Cancel finishes the activity.
 */
package ellanor;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.evvario.flab.R;

public class BluetoothManager {

    /**
     * Request code sent with the enable prompt, so the host can recognise which result to forward.
     */
    public static final int REQUEST_ENABLE_BT = 201;
    public Activity mActivity;
    public BluetoothAdapter mBluetoothAdapter;
    public IBluetoothManagerObserver mBluetoothManagerObserver;
    public boolean mIsBluetoothReady;
    public Object mPayload;

    public BluetoothManager(Activity activity, IBluetoothManagerObserver rootFragment) {
        this.mActivity = activity;
        this.mBluetoothManagerObserver = rootFragment;
    }

    /**
     * The request code is not checked here, so only the REQUEST_ENABLE_BT result should be passed
     * in. Any code other than RESULT_CANCELED re-runs the check with the saved payload instead of
     * assuming Bluetooth is now on.
     */
    public void handleActivityResult(int resultCode) {
        if (resultCode == Activity.RESULT_CANCELED) {
            showBluetoothMustBeSwitchedOnError();
        } else {
            initializeBluetooth(mPayload);
        }
    }

    public void initializeBluetooth(Object payload) {

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Saved before the checks so the retry paths (activity result and dialog OK) can resend
        // the same payload later.
        mPayload = payload;
        if (mBluetoothAdapter == null) {
            // Device does not support Bluetooth
            mActivity.finish();
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                mActivity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else {
                mIsBluetoothReady = true;
                mBluetoothManagerObserver.onBluetoothReady(mPayload);
            }
        }
    }

    /**
     * Clears the stored payload, so the observer receives null.
     */
    public void initializeBluetooth() {
        initializeBluetooth(null);
    }

    public boolean isBluetoothReady() {
        return mIsBluetoothReady;
    }

    public void showBluetoothMustBeSwitchedOnError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // Not cancelable, so back cannot dismiss it; the user must choose between retrying and
        // finishing the activity.
        builder.setMessage(mActivity.getString(R.string.not_switched_on))
                .setCancelable(false)
                .setPositiveButton(mActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        initializeBluetooth(mPayload);
                    }
                })
                .setNegativeButton(mActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mActivity.finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
