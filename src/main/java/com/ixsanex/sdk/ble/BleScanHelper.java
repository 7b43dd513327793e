/*
 * Keeps the phone's Bluetooth adapter and picks one device from a set of scan results: either the
 * one with the strongest signal, or the one whose name carries a given address. The adapter is
 * read once, in the constructor, from the application's Bluetooth system service.
 */
package com.ixsanex.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.ixsanex.sdk.IxsanexManager;
import com.ixsanex.sdk.utils.FileLogger;

import java.util.Set;

import unnamed.GeneralHelpers;

/**
 * Process-wide singleton; the eager static instance below builds it on first class load, so the
 * application must already be set on IxsanexManager by then.
 */
public class BleScanHelper {

    public static FileLogger logger = FileLogger.getInstance();

    public static BleScanHelper instance = new BleScanHelper();
    public boolean scanning = false;

    public BluetoothAdapter adapter = null;

    public BleScanHelper() {
        final BluetoothManager bluetoothManager =
                (BluetoothManager) IxsanexManager.getInstance().getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = bluetoothManager.getAdapter();
    }

    public static BleScanHelper getInstance() {
        return instance;
    }

    /**
     * Keeps the first device whose RSSI beats every earlier one. With -70, -55 and -60 it returns
     * the -55 device and logs twice. Ties keep the earlier device, and an empty set returns null.
     */
    public ScannedDevice pickStrongest(Set<ScannedDevice> input) {
        ScannedDevice largest = null;
        int maxInt = -999;
        for(ScannedDevice i :input) {
            if (i.getRssi() > maxInt) {
                maxInt = i.getRssi();
                logger.logMessageWithDetail("BLUETOOTH DEBUG", GeneralHelpers.newBuilderWithString("scanned: ").append(i.getName()).toString());
                largest = i;
            }
        }

        return largest;
    }

    public ScannedDevice findByAddress(Set<ScannedDevice> input, String address) {

        ScannedDevice match = null;

        for(ScannedDevice i : input) {
            // The name from its seventh character on is read as hex pairs and reversed, so
            // "abcdefAABBCC" matches the address "ccbbaa" in any case. A name shorter than six
            // characters makes substring throw.
            String macAddress = BleUtils.reverseByteOrder(i.getName().substring(6, i.getName().length()));
            if (macAddress.equalsIgnoreCase(address)) {
                match = i;
                break;
            }
        }

        return match;
    }
}
