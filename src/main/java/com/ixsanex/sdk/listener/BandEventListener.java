/*
 * Callback interface for band, scale, scan, authentication and connection events. It has 24
 * abstract methods and no defaults, so an implementer must supply each one. Most pass a boolean
 * success flag with their data, while a few carry only the flag and onBluetoothStatusChanged adds
 * an enabled flag and an info string.
 */
package com.ixsanex.sdk.listener;

import com.ixsanex.sdk.ble.BandManager;
import com.ixsanex.sdk.ble.ScannedDevice;
import com.ixsanex.sdk.internalmodel.ActivityBandData;
import com.ixsanex.sdk.internalmodel.AlarmItem;
import com.ixsanex.sdk.internalmodel.UserWeightData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public interface BandEventListener {

    void onActivityTypeChanged(BandManager.ACTIVITY_TYPE type, boolean success);

    void onBluetoothStatusChanged(BandManager.BLUETOOH_STATUS status, boolean enabled, String info);

    void onDeviceModeChanged(BandManager.DEVICE_MODE mode, boolean success);

    void onActivityDataReceived(ArrayList<ActivityBandData> bandData, boolean success);

    void onAlarmsReceived(List<AlarmItem> alarms, boolean success);

    void onStatusChanged(boolean success);

    void onProgressChanged(boolean success, int progress);

    void onTimeSynced(boolean success, int year, int secondsSinceYear, int checkSum);

    void onWeightDataReceived(boolean status, UserWeightData weightDetails);

    void onStringReceived(boolean success, String result);

    void onStringPairReceived(boolean success, String fieldName, String fieldValue);

    void onStringListReceived(boolean success, ArrayList<String> value);

    /**
     * scannedItems is a Set of ScannedDevice, the same type BleScanHelper.pickStrongest and
     * findByAddress choose from.
     */
    void onScanResultsReceived(boolean success, Set<ScannedDevice> scannedItems, boolean firstScan);

    void onDevicesListed(ArrayList<String> devices, boolean success);

    void onConnectionChanged(boolean connected);

    void onErrorReceived(boolean success, String message);

    void onWeightHistoryReceived(boolean success, UserWeightData weightDetails);

    void onSyncCompleted(boolean success);

    void onAuthResultReceived(boolean success, String message);

    void onBindChanged(boolean success);

    void onLinkChanged(boolean success);

    void onPairingChanged(boolean success);

    void onReadyChanged(boolean success);

    void onFinished(boolean success);
}
