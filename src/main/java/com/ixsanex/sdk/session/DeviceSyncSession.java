/*
 * Runs one Bluetooth sync at a time with either a step tracker or a scale, acting as BandManager's
 * event listener and reporting through a SyncCallback. A start method stores the session state in
 * the shared instance. It then asks a separate companion service to pause its own tracker
 * connection, or scans at once if that service cannot be bound. After that, BandManager events
 * drive the flow: the scan result leads to a connect, then a device ID check, device time and a
 * step fetch for trackers, or to authentication and weight history records for scales. A non-null
 * bandType marks a running session, and the two finish methods tear it down.
 */
package com.ixsanex.sdk.session;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.ixsanex.aidl.IIxsanexService;
import com.ixsanex.aidl.IIxsanexServiceCallback;
import com.ixsanex.sdk.IxsanexManager;
import com.ixsanex.sdk.ble.BandManager;
import com.ixsanex.sdk.ble.BleScanHelper;
import com.ixsanex.sdk.ble.ScannedDevice;
import com.ixsanex.sdk.internalmodel.ActivityBandData;
import com.ixsanex.sdk.internalmodel.AlarmItem;
import com.ixsanex.sdk.internalmodel.UserWeightData;
import com.ixsanex.sdk.listener.BandEventListener;
import com.ixsanex.sdk.model.ErrorInfo;
import com.ixsanex.sdk.callback.SyncCallback;
import com.ixsanex.sdk.utils.DateUtils2;
import com.ixsanex.sdk.utils.DeveloperSettingsHolder;
import com.ixsanex.sdk.utils.FileLogger;
import com.ixsanex.sdk.utils.GsonHelper;
import com.ixsanex.sdk.utils.SdkPreferences;
import com.ixsanex.sdk.utils.ValueHolder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class DeviceSyncSession implements BandEventListener {

    /**
     * Holds the stored scale history plus the records received in the current scale session.
     * startScaleSync replaces it each time.
     */
    public List<UserWeightData> weightRecords = new ArrayList<>();
    /**
     * Counts only records added in this session, so a disconnect can tell new data apart from
     * history loaded at start.
     */
    private int newWeightCount;


    /**
     * Set to null after the first report, so any later event in the same session reports nothing.
     */
    public SyncCallback callback;
    /**
     * Non-null while a session runs; both start methods refuse to begin while it is set.
     */
    public BandManager.BAND_TYPE bandType;
    public Integer height;
    /**
     * Passed to startGetSteps. Nothing resets it between sessions, so a value computed by one
     * startSync stays until the next one changes it.
     */
    public int syncSeconds = 30;
    public String deviceId;
    public String productCode;
    public String deviceSerial;
    public IIxsanexService ixsanexService;
    public IIxsanexServiceCallback pauseCallback;
    public ServiceConnection serviceConnection;
    /**
     * Address that startScaleSync stores and the scan handler matches against to pick the scale.
     */
    public String scaleFilter;
    /**
     * Overall session watchdog, cancelled by both finish methods.
     */
    public Handler timeoutHandler;
    /**
     * Waits for a pause in incoming scale records before ending the session; created lazily and
     * reused.
     */
    public Handler debounceHandler;


    public static FileLogger logger = FileLogger.getInstance();

    public static final DeviceSyncSession INSTANCE = new DeviceSyncSession();

    public static DeviceSyncSession getInstance() {
        return INSTANCE;
    }

    public DeviceSyncSession() {

    }


    /**
     * Timers are cancelled first so a pending timeout or debounce cannot fire a second report. The
     * method then resumes the companion service, reports and clears the callback, disconnects,
     * detaches the listener and clears bandType so a new session can start. A repeated call finds
     * callback null and reports nothing.
     */
    private void finishWithError(Integer code, String message) {
        if (timeoutHandler != null) { timeoutHandler.removeCallbacksAndMessages(null); }
        if (debounceHandler != null) { debounceHandler.removeCallbacksAndMessages(null); }
        resumeIxsanexDevices();
        if (callback != null) {
            callback.onError(new ErrorInfo(String.valueOf(code), message));
            callback = null;
        }
        BandManager.getInstance().disconnect();
        BandManager.getInstance().setEventListener(null);
        bandType = null;
    }

    /**
     * Has the same teardown as finishWithError. The tracker path passes only activity data and the
     * scale path passes only weights, so the other list is null.
     */
    private void finishWithWeights(List<ActivityBandData> activityBandDataList, List<UserWeightData> userWeightData) {
        if (timeoutHandler != null) { timeoutHandler.removeCallbacksAndMessages(null); }
        if (debounceHandler != null) { debounceHandler.removeCallbacksAndMessages(null); }
        resumeIxsanexDevices();
        if (callback != null) {
            callback.onDataReceived(activityBandDataList, userWeightData);
            callback = null;
        }
        BandManager.getInstance().disconnect();
        BandManager.getInstance().setEventListener(null);
        bandType = null;
    }

    // region SyncTracker

    public void startSync(BandManager.BAND_TYPE type, String deviceId, SyncCallback syncCallback) {
        // Only one session at a time; a second request gets error 106 on its own callback and
        // leaves the running session alone.
        if (bandType == null) {
            this.callback = syncCallback;
            this.bandType = type;
            this.deviceId = deviceId;
            BandManager.getInstance().setEventListener(this);
            // The setting is truncated to whole seconds. The pause and scan window passed on is
            // that value times 150, so 30 gives 4500.
            Double timeout = DeveloperSettingsHolder.getInstance().getSettings().getTrackerSettings().getSyncTimeout();
            requestPauseTracker(timeout.longValue() * 150, type);

            // With a stored last sync date and server sync enabled, syncSeconds becomes the value
            // DateUtils2.daysSince returns for that date. Otherwise it keeps its current value.
            if (SdkPreferences.getInstance().getLastSyncDate() > 0 && DeveloperSettingsHolder.getInstance().getSettings().getTrackerSettings().getNeedToSyncWithServer()) {
                syncSeconds = (int) DateUtils2.daysSince(SdkPreferences.getInstance().getLastSyncDate());
            }
            // Overall watchdog in seconds from settings, e.g. 30 gives 30000 ms. Both finish
            // methods cancel it, so it cannot end a later session.
            timeoutHandler = new Handler(Looper.getMainLooper());
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishWithError(106, "syncing timeout");
                }
            }, timeout.longValue() * 1000);
        } else {
            // The rejection uses the caller's callback, not the field, which still belongs to the
            // running session.
            syncCallback.onError(new ErrorInfo(String.valueOf(106), "Still scanning, Please try it later!"));
        }
    }

    @Override
    public void onConnectionChanged(boolean connected) {

    }

    @Override
    public void onBluetoothStatusChanged(BandManager.BLUETOOH_STATUS status, boolean result, String data) {
        // A successful connect only starts the ID check for trackers. Scales continue through
        // onAuthResultReceived and onWeightHistoryReceived.
        if (status == BandManager.BLUETOOH_STATUS.CONNECT) {
            if (result) {
                if (bandType != null && !bandType.equals(BandManager.BAND_TYPE.JSCALE)) {
                    BandManager.getInstance().getDeviceId();
                }
            }
        } else if (status == BandManager.BLUETOOH_STATUS.DISCONNECT) {

            // A scale ends its session by disconnecting, so if new records arrived in this session
            // they count as success and are persisted before being reported.
            if (bandType != null && bandType.equals(BandManager.BAND_TYPE.JSCALE)) {
                logger.logMessageWithDetail("IxsanexModule.log", "Scale Disconnected data " + weightRecords.size());
                if (newWeightCount > 0) {
                    String json = GsonHelper.getInstance().toJson(weightRecords);
                    SdkPreferences.getInstance().saveWeightHistory(json);
                    finishWithWeights(null, weightRecords);
                } else {
                    finishWithError(105, "Disconnected by Scale");
                }
            } else {
                // Any tracker disconnect ends the session with 105. If a finish already ran,
                // callback is null and nothing more is reported.
                finishWithError(105, "Disconnected by Tracker");
            }
        }
    }

    @Override
    public void onPairingChanged(boolean paired) {

    }

    @Override
    public void onLinkChanged(boolean linked) {

    }

    @Override
    public void onReadyChanged(boolean ready) {
        // The time offset is the absolute number of whole seconds between now and the fixed
        // reference moment set on deviceRefCal in the default time zone. For example, a current
        // time exactly one day after it gives 86400.
        if (ready) {
            Calendar today = Calendar.getInstance();
            Calendar deviceRefCal = Calendar.getInstance();
            deviceRefCal.set(2010, 0, 1, 0, 0, 0);
            Long refDateTime = deviceRefCal.getTimeInMillis();
            int timeOffset = (int) (Math.abs(today.getTimeInMillis() - refDateTime) / 1000);
            BandManager.getInstance().setTimeOffset(timeOffset);
        } else {
            // A false ready flag is treated as a failed profile setup and ends the session.
            finishWithError(106, "Set user profile failed");
        }
    }

    @Override
    public void onFinished(boolean result) {
        // Only a failed finish triggers enableDisconnect; a successful one does nothing here.
        if (!result) {
            BandManager.getInstance().enableDisconnect();
        }
    }

    //endregion

    @Override
    public void onDeviceModeChanged(BandManager.DEVICE_MODE mode, boolean status) {

    }

    @Override
    public void onActivityTypeChanged(BandManager.ACTIVITY_TYPE type, boolean tracking) {

    }


    @Override
    public void onErrorReceived(boolean notused, String error) {

    }

    @Override
    public void onAuthResultReceived(boolean result, String value) {
        // A true result passes the received challenge value on; a false one ends the session with
        // 106.
        if (result) {
            // Answers the device's random-number challenge using the scale password stored in
            // deviceSerial.
            BandManager.getInstance().setVerifyCode(deviceSerial, value);
        } else {
            finishWithError(106, "Get Random Number Failed!");
        }

    }

    @Override
    public void onProgressChanged(boolean notused, int progress) {

    }

    @Override
    public void onSyncCompleted(boolean completed) {

    }

    @Override
    public void onBindChanged(boolean status) {

    }

    @Override
    public void onActivityDataReceived(ArrayList<ActivityBandData> data, boolean endOfRecord) {
        // Reaching the end of the records reports the list as success; anything else ends with
        // 106.
        if (endOfRecord) {
            finishWithWeights(data, null);
        } else {
            finishWithError(106, "Get steps failed! Please try again later!");
        }
    }

    @Override
    public void onWeightDataReceived(boolean status, UserWeightData data) {

    }

    @Override
    public void onAlarmsReceived(List<AlarmItem> settings, boolean status) {

    }

    @Override
    public void onTimeSynced(boolean isFirst, int seconds, int steps, int run) {
        // The first sync stores the device's run, steps and seconds in the ValueHolder slots
        // three, two and one. It then requests steps for syncSeconds, which leads to
        // onActivityDataReceived.
        if (isFirst) {
            ValueHolder.getInstance().setValueThree(run);
            ValueHolder.getInstance().setValueTwo(steps);
            ValueHolder.getInstance().setValueOne(seconds);
            BandManager.getInstance().startGetSteps(syncSeconds, 0);
        } else {
            finishWithError(887, "Failed to get time from tracker! Please try again Later!");
        }
    }

    @Override
    public void onStringReceived(boolean status, String value) {
        logger.logMessageWithDetail("IxsanexModule", "onGetDeviceIdCallback " + value);
        if (status) {
            // The device ID is compared case-insensitively with the one given to startSync. A
            // match moves on to reading device time, and a mismatch ends with 997.
            if (!value.equalsIgnoreCase(deviceId)) {
                finishWithError(997, "Tracker not matches, Please try again later!");
            } else {
                BandManager.getInstance().getDeviceTime();
            }
        } else {
            finishWithError(103, "Failed To connect to steps tracker! Please try again later");
        }

    }

    @Override
    public void onStringPairReceived(boolean status, String pID, String serialNumber) {

    }

    @Override
    public void onStringListReceived(boolean status, ArrayList<String> values) {

    }

    @Override
    public void onStatusChanged(boolean status) {

    }

    @Override
    public void onScanResultsReceived(boolean status, Set<ScannedDevice> deviceSet, boolean authorizing) {
        // A scale must match the stored address, while a tracker takes the strongest device found.
        // If BandManager's service is already bound it connects directly; otherwise it starts the
        // service with that address.
        if (status) {
            // An empty set, or results arriving when no session is running, ends with 104.
            if (deviceSet.size() > 0 && bandType != null) {
                ScannedDevice scannedDevice = null;
                if (bandType.equals(BandManager.BAND_TYPE.JSCALE)) {
                    scannedDevice = BleScanHelper.getInstance().findByAddress(deviceSet, scaleFilter);
                } else {
                    scannedDevice = BleScanHelper.getInstance().pickStrongest(deviceSet);
                }
                if (scannedDevice != null) {
                    if (BandManager.getInstance().isServiceBound()) {
                        BandManager.getInstance().connectDevice(scannedDevice.getDevice().getAddress());
                    } else {
                        BandManager.getInstance().startBleService(scannedDevice.getDevice().getAddress());
                    }
                } else {
                    finishWithError(104, "No devices found");
                }
            } else {
                finishWithError(104, "No devices found");
            }
        } else {
            finishWithError(102, "Scan failed, please try again");
        }
    }

    @Override
    public void onDevicesListed(ArrayList<String> nearBandList, boolean canUpdate) {

    }

    //region-------------- Scale ---------------//

    public void startScaleSync(BandManager.BAND_TYPE type, String deviceId, String password, Integer height, String productCode, String macAddress, SyncCallback callback) {
        // Same single-session rule as startSync. readyFlag is set before any other state changes.
        if (bandType == null) {
            BandManager.getInstance().readyFlag = true;
            this.callback = callback;
            this.bandType = type;
            this.deviceId = deviceId;
            this.deviceSerial = password;
            this.height = height;
            this.productCode = productCode;
            this.scaleFilter = macAddress;
            // Reset so history loaded from preferences does not count as new data on disconnect.
            this.newWeightCount = 0;
            BandManager.getInstance().setEventListener(this);
            Double timeout = DeveloperSettingsHolder.getInstance().getSettings().getScaleSettings().getSyncTimeout();
            // The pause and scan window is the timeout setting truncated, times 150; for example,
            // 20 gives 3000.
            long millis = timeout.longValue() * 150;
            // Stored JSON history is restored, so the list reported at the end holds older records
            // followed by the new ones. With no stored history the list starts empty.
            String scaleHistory = SdkPreferences.getInstance().getWeightHistory();
            weightRecords = new ArrayList<>();
            if (scaleHistory != null) {
                Type listType = new TypeToken<ArrayList<UserWeightData>>() {
                }.getType();
                weightRecords = GsonHelper.getInstance().fromJsonType(scaleHistory, listType);
            }
            requestPauseTracker(millis, type);
            timeoutHandler = new Handler(Looper.getMainLooper());
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishWithError(106, "syncing timeout");
                }
            }, timeout.longValue() * 1000);
        } else {
            // This callback is the parameter, which shadows the field holding the running
            // session's callback.
            callback.onError(new ErrorInfo(String.valueOf(106), "Still scanning, Please try it later!"));
        }
    }

    @Override
    public void onWeightHistoryReceived(boolean status, UserWeightData message) {
        // Builds a record from the scale message. setMetabolism receives DateUtils2.calculateBmi
        // applied to the weight and the stored height. height is unboxed, so it must have been set
        // by startScaleSync.
        UserWeightData userWeightData = new UserWeightData();
        userWeightData.setMetabolism(DateUtils2.calculateBmi(message.getWeight().doubleValue(), height.intValue()));
        userWeightData.setBodyFat(message.getBodyFat());
        userWeightData.setBodyWater(message.getBodyWater());
        userWeightData.setBoneMass(message.getBoneWeight());
        userWeightData.setMuscleMass(message.getMuscleMass());
        userWeightData.setDeviceUniqueID(deviceId);
        userWeightData.setProductCode(productCode);
        userWeightData.setWeight(message.getWeight());
        userWeightData.setWeightUnit(message.getWeightUnit());
        // The timestamp string is parsed as epoch milliseconds; a non-numeric value makes
        // Long.parseLong throw.
        userWeightData.setDate(DateUtils2.formatIsoDateTime(new Date(Long.parseLong(message.getTimestamp()))));
        weightRecords.add(userWeightData);
        newWeightCount++;
        if (debounceHandler == null) {
            debounceHandler = new Handler(Looper.getMainLooper());
        }
        // Each new record restarts a one-second wait. For example, records at 0, 0.4 and 0.9
        // seconds end the session at about 1.9 seconds.
        debounceHandler.removeCallbacksAndMessages(null);
        debounceHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Disconnect comes before saving and reporting. Whichever of this runnable and the
                // DISCONNECT handler reaches a finish method first reports, and the other finds
                // callback null.
                BandManager.getInstance().disconnect();
                if (weightRecords.size() > 0) {
                    String json = GsonHelper.getInstance().toJson(weightRecords);
                    SdkPreferences.getInstance().saveWeightHistory(json);
                    finishWithWeights(null, weightRecords);
                } else {
                    finishWithError(105, "Disconnected by Scale");
                }
            }
        }, 1000);
    }

    //endregion

    //region-------------- Pause Business ---------------//

    /**
     * Stops the existing connected devices.
     */
    private void processIxsanexPausingRequest() {
        // Registering pauseCallback with the bound service asks it to pause; the answer comes back
        // through onSyncStatus. Any exception ends the session with 106.
        logger.logMessageWithDetail("IxsanexModule", "processIxsanexPausingRequest");
        try {
            ixsanexService.registerCallback(pauseCallback);
        } catch (Exception e) {
            logger.logMessageWithDetail("IxsanexModule", "pauseIxsanexConnectedTracker exception");
            finishWithError(106, "Error while stopping ixsanex bluetooth! Please try again later!");
        }
    }

    /**
     * Each call creates a fresh pause callback and service connection, replacing earlier ones.
     * timeOut is passed as both scan arguments.
     */
    public void requestPauseTracker(long timeOut, BandManager.BAND_TYPE type) {
        logger.logMessageWithDetail("IxsanexModule", "requestPauseIxsanexConnectedTracker");
        pauseCallback = new IIxsanexServiceCallback.IxsanexServiceCallbackStub() {
            @Override
            public void onSyncStatus(int status) throws RemoteException {
                logger.logMessageWithDetail("IxsanexModule", "onPausedNotificationCallback " + status);
                // 0 means the tracker connection has been paused by the service
                if (status == 0) {
                    logger.logMessageWithDetail("IxsanexModule", "onPausedNotificationCallback Scan" + status);
                    // Scanning starts only after the service confirms the pause; any other status
                    // ends with 106.
                    BandManager.getInstance().scanDevices(timeOut, timeOut, type);
                } else {
                    finishWithError(106, "Error while stopping ixsanex bluetooth! Please try again later!");
                }
            }
        };
        // The pause request is sent only once the binding delivers the service binder.
        serviceConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                logger.logMessageWithDetail("IxsanexModule", "requestPauseIxsanexConnectedTracker ixsanex service onServiceConnected");
                ixsanexService = IIxsanexService.IxsanexServiceStub.asInterface(service);
                processIxsanexPausingRequest();
            }

            public void onServiceDisconnected(ComponentName name) {
                // Only the service reference is cleared. The connection object stays, so
                // resumeIxsanexDevices can still unbind it.
                ixsanexService = null;
                logger.logMessageWithDetail("IxsanexModule", "requestPauseIxsanexConnectedTracker ixsanex service onServiceDisconnected");
            }
        };

        Intent bindIntent = new Intent();
        bindIntent.setPackage("com.ixsanex.ixsanex");
        bindIntent.setAction("com.ixsanex.ixsanex.RemoteService");

        // If binding fails, for example because the companion app is not installed, scanning
        // starts at once. Otherwise scanning waits for onSyncStatus.
        if (!IxsanexManager.getInstance().getApplication().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            logger.logMessageWithDetail("IxsanexModule", "requestPauseIxsanexConnectedTracker ixsanex service not found");
            BandManager.getInstance().scanDevices(timeOut, timeOut, type);
        } else {
            logger.logMessageWithDetail("IxsanexModule", "requestPauseIxsanexConnectedTracker ixsanex service found");
        }
    }


    /**
     * Called by both finish methods to undo the pause.
     */
    public void resumeIxsanexDevices() {
        logger.logMessageWithDetail("IxsanexModule", "resumeIxsanexDevices");
        // The band is reset only when the service actually connected; the service connection is
        // unbound whenever one exists, even if resetBand throws.
        if (ixsanexService != null) {
            try {
                ixsanexService.resetBand();
            } catch (Exception e) {
                e.printStackTrace();
                logger.logMessageWithDetail("IxsanexModule", "resumeIxsanexDevices exception");
            }
        }
        if (serviceConnection != null) {
            try {
                IxsanexManager.getInstance().getApplication().unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
                logger.logMessageWithDetail("IxsanexModule", "resumeIxsanexDevices exception");
            }
            // Both references are cleared so a second call neither resets nor unbinds again.
            serviceConnection = null;
            ixsanexService = null;
        }

    }
    //endregion
}
