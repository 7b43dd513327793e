package ellanor.barcode;

import android.bluetooth.BluetoothAdapter;

import androidx.annotation.Nullable;

/**
 * Holds the information encoded in a scanned barcode: the Bluetooth address of the scale,
 * its machine model and its location
 */

public class BarcodeResult {

    public int mMachineModel = -1; // Default to uninitialized
    @Nullable
    public String mBleAddress;
    @Nullable
    public String mLocation;

    /**
     * Expects "address,model,location"; on any malformed input every field is left or reset to its
     * unset value, so isValid() returns false.
     */
    public BarcodeResult(@Nullable String rawBarcodeText) {
        if (rawBarcodeText == null) {
            // Uninitialized object
            return;
        }

        String[] pieces = rawBarcodeText.split(",");

        // Pieces past the third are ignored.
        if (pieces.length < 3) {
            // Uninitialized object
            return;
        }

        // First part should be Bluetooth address of the machine
        if (!isAddressValid(pieces[0])) {
            // Uninitialized object
            return;
        }
        mBleAddress = pieces[0];

        try {
            // A non-numeric model throws here and is caught below, which also clears the address
            // already stored.
            mMachineModel = Integer.parseInt(pieces[1]);
            // split never yields null elements; an empty location is rejected like a bad model.
            if (pieces[2] == null || pieces[2].equalsIgnoreCase("")) {
                resetToUninitialized();
                return;
            }
            mLocation = pieces[2];
        } catch (Exception ignored) {
            resetToUninitialized();
        }

    }

    private boolean isAddressValid(String address) {
        return BluetoothAdapter.checkBluetoothAddress(address);
    }
    private void resetToUninitialized() {
        mBleAddress = null;
        mMachineModel = -1;
        mLocation = null;
    }

    /***
     * Return the hardware location where this scale is deployed
     */
    @Nullable
    public String getLocation() {
        return mLocation;
    }

    /***
     * Return the machine model scanned
     */
    public int getMachineModel() {
        return mMachineModel;
    }


    /***
     * Return the Bluetooth address of the scanned scale
     */
    @Nullable
    public String getmBleAddress() {
        return mBleAddress;
    }

    /***
     * Return true if a valid barcode was scanned, otherwise false
     */
    public boolean isValid() {
        // The address is set only when all three pieces parsed, so it alone marks a valid result.
        return mBleAddress != null;
    }
}
