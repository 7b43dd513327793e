/*
 * Runs Bluetooth LE communication with three device families through one shared instance:
 * scanning, binding to BluetoothLeService, writing hex-encoded commands to a GATT write
 * characteristic, and turning replies into calls on one BandEventListener. Replies arrive as
 * broadcasts on gattReceiver, which picks one of three parsers by the static bandType. Each parser
 * then branches on actionType, which every request method sets before writing. Multi-packet reads
 * (steps, alarms, sleep records, activity clearing) run as chains: each parsed reply issues the
 * next request and advances an index field until a limit fires the final callback.
 */
package com.ixsanex.sdk.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;

import com.ixsanex.sdk.IxsanexManager;
import com.ixsanex.sdk.listener.BandEventListener;
import com.ixsanex.sdk.internalmodel.ActivityBandData;
import com.ixsanex.sdk.internalmodel.AlarmItem;
import com.ixsanex.sdk.internalmodel.UserWeightData;
import com.ixsanex.sdk.utils.DeveloperSettingsHolder;
import com.ixsanex.sdk.utils.FileLogger;
import com.ixsanex.sdk.utils.ValueHolder;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class BandManager {
    /**
     * Every log call in this class, whatever its level argument, ends up in this one shared
     * logger.
     */
    public static FileLogger logger = FileLogger.getInstance();
    /**
     * Looked up once from the application context by initBluetoothAdapter and reused on later
     * calls, while the adapter below is fetched again on every call.
     */
    public BluetoothManager bluetoothManager = null;
    public BluetoothAdapter bluetoothAdapter = null;
    /**
     * Set in onServiceConnected and cleared by disconnect and onServiceDisconnected. Request
     * methods dereference it directly, so they only work after isBluetoothServiceValid has
     * confirmed it is bound and connected.
     */
    public BluetoothLeService bluetoothLeService;
    /**
     * Stored by startBleService and connectDevice; onServiceConnected connects to it and the
     * connect callback reports it back to the listener.
     */
    public String deviceAddress = null;
    public BluetoothGatt bluetoothGatt = null;
    /**
     * Both fields are overwritten by every successful isBluetoothServiceValid call with the
     * service and characteristic of the current bandType. Helpers such as requestDetailStep,
     * requestNextStep, setNextAlarm and getNextAlarm write to writeCharacteristic without
     * checking, so they rely on a check made earlier in the same flow.
     */
    public BluetoothGattService gattService = null;
    public BluetoothGattCharacteristic writeCharacteristic = null;
    /**
     * The single listener for every result; each fire method checks it for null and only logs when
     * none is registered.
     */
    public BandEventListener callback;

    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share the same state fields.
     */
    public static BandManager instance = new BandManager();
    /**
     * Static and shared across scans. It is emptied when a scan starts and again after a
     * successful scan result has been delivered, so it only holds devices from the current run.
     */
    public static Set<ScannedDevice> scannedDevices = new HashSet<>();

    /**
     * Static, so it applies to every caller at once. It selects the reply parser in gattReceiver,
     * the service and characteristic in isBluetoothServiceValid, the scan filters and the RSSI
     * threshold. scanDevices is the only method here that changes it.
     */
    public static BAND_TYPE bandType = BAND_TYPE.JStyle;

    /**
     * These scan objects are rebuilt by initBluetoothAdapter on API 21 and later; older devices
     * use leScanCallback with the adapter instead.
     */
    public ArrayList<ScanFilter> scanFilters = new ArrayList<>();
    public ScanSettings scanSettings;
    public ScanCallback scanCallback;
    public BluetoothLeScanner leScanner;

    public static BandManager getInstance() {
        return instance;
    }

    /**
     * Marks which request is outstanding. Replies carry no link to their request other than the
     * first byte, so parseResponse and parseCommandResponse read the meaning of a packet from this
     * value.
     */
    public enum ACTION_TYPE {
        COMMAND_INIT,
        COMMAND_GET_STEP,
        COMMAND_SET_TIME,
        COMMAND_GET_MEMORY_STATUS,
        COMMAND_CLEAR_MEMORY,
        COMMAND_SET_DEVICE_ID,
        COMMAND_GET_DEVICE_ID,
        COMMAND_SET_VIBRATION,
        COMMAND_SET_DEVICE_MODE,
        COMMAND_SET_TOUCH,
        COMMAND_GET_INDIVIDUAL_STEP,
        COMMAND_SET_24_HR,
        COMMAND_GET_DETAIL_STEP,
        COMMAND_GET_DEVICE_TIME,
        COMMAND_SET_LIGHT_UP,
        COMMAND_GET_SLEEP,
        COMMAND_SET_ALARM,
        COMMAND_GET_ALARM,
        COMMAND_CLEAR_ACTIVITY_DATA,
        COMMAND_SET_USER_INFO,
        COMMAND_GET_VERSION,
        COMMAND_SET_CODE,
        COMMAND_SET_GOALS,
        COMMAND_SET_DISTANCE_UNIT,
        COMMAND_GET_SLEEP_DATA,
        COMMAND_SET_NOTIFICATION,
        COMMAND_SET_OTA,
        COMMAND_SET_ACCOUNT_ID,
        COMMAND_SET_VERIFY_CODE,
        COMMAND_CONNECT_USER,
        COMMAND_SET_USER_PROFILE,
        COMMAND_SET_TIME_OFFSET,
        COMMAND_ENABLE_DISCONNECT
    }
    /**
     * Set by each request method just before its write. A reply that arrives after another request
     * has changed it is parsed under the newer request's branch.
     */
    public ACTION_TYPE actionType = ACTION_TYPE.COMMAND_INIT;
    public final int maxStepsPerSync = 30;
    /**
     * maxStep bounds stepIndex in the step chain; the default is only substituted for a zero limit
     * on the non-JStyle path of startGetSteps.
     */
    public final int defaultStepLimit = 15;
    public int maxStep = 15;
    /**
     * Day offset sent in step requests. startGetSteps resets it to 0, and requestDetailStep and
     * requestNextStep increment it after each write.
     */
    public int stepIndex = 0;
    public Boolean readyFlag = Boolean.FALSE;
    /**
     * Counts down: requestSleepData sends the current value, then decrements it, and reports the
     * collected records once it is below zero.
     */
    public int sleepRecordIndex = 0;
    /**
     * Shared by the set and get alarm chains and bounded by maxAlarms. Neither setNextAlarm nor
     * getNextAlarm resets it to 0, so the code that starts a chain has to.
     */
    public int alarmIndex = 0;
    public int maxAlarms = 5;
    /**
     * Written by fireGetDeviceTimeCallback on both success and failure, so a failed time read
     * leaves them at 0.
     */
    public int deviceYear = 0;
    public int deviceMonth = 0;
    public int deviceDay = 0;
    /**
     * Both handlers post to the main looper. setScanning clears every pending message on
     * scanHandler before it starts or stops a scan.
     */
    public Handler scanHandler = new Handler(Looper.getMainLooper());
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean scanning = false;
    /**
     * Reset by scanDevices and disconnect. Only the legacy scan callback sets it, when a result
     * arrives while scanning is false. It is passed to the listener with the scan results.
     */
    public boolean foundNewDevice = false;
    /**
     * Default delay for the step chain; startGetSteps replaces it only when a non-zero interval is
     * given.
     */
    public long stepInterval = 200L;
    public long connectTimeout = 20000L;
    /**
     * stepsTimer counts down 30 seconds in 1-second ticks. Its onTick does nothing, so only
     * onFinish has an effect.
     */
    public long stepsTimeout = 30000L;
    public long stepsTick = 1000L;
    public CountDownTimer connectTimer;
    public CountDownTimer stepsTimer;
    public boolean connecting = false;
    public CountDownTimer weightTimer;
    public CountDownTimer deviceIdTimer;
    public CountDownTimer setDeviceIdTimer;
    /**
     * pending is only declared here. detailStepsPending is set by callDetailGetStep and read by
     * fireGetDeviceTimeCallback to continue the step chain once the device date has arrived.
     */
    public boolean pending = false;
    public boolean detailStepsPending = false;
    /**
     * Accumulates one entry per day during a step sync. The listener receives this same list
     * object, not a copy, so later syncs that clear or refill it change what the listener holds.
     */
    public ArrayList<ActivityBandData> activityData = new ArrayList<>();
    public ArrayList<HashMap<String, Integer>> stepsMapList = new ArrayList<>();
    public UserWeightData userWeightData;
    public List<AlarmItem> alarmItems = new ArrayList<>();
    /**
     * Holds each accepted sleep packet as a whole hex string. requestSleepData and the parser only
     * append, so the list is cleared elsewhere before a new read.
     */
    public ArrayList<String> sleepRecords = new ArrayList<>();
    /**
     * Raw map used by the individual-step read: a mode-0 packet replaces it with a new map holding
     * steps, and the next packet adds date and time to that map.
     */
    public HashMap stepsMap = new HashMap<>();
    /**
     * Static, so the last values passed to scanDevices apply to every later scan; a zero argument
     * restores 5000 ms and 1000 ms.
     */
    public static long scanDuration = 5000L;
    public static long scanInterval = 1000L;
    /**
     * Reset to 0 when a scan stops, either through onStopLeScan or setScanning(false).
     */
    public long lastSyncTime = 0L;
    /**
     * scanDevices switches these to the ffc0 set for JBAND and does not switch them back for other
     * types. Writes do not use these strings; they go to the characteristic picked by
     * isBluetoothServiceValid.
     */
    public String serviceUuid = GattUuids.serviceFff0Uuid;
    public String writeUuid = GattUuids.characteristicFff6Uuid;
    public String notifyUuid = GattUuids.characteristicFff7Uuid;
    /**
     * Index for clearActivityDataLoop, running from 0 to 29 and reset to 0 when the loop reports
     * completion.
     */
    public int queryIndex = 0;

    /**
     * The mode callbacks report the value of deviceMode, not anything read from the reply, so
     * whatever sends a mode change must set the field before the reply arrives.
     */
    public enum DEVICE_MODE {
        SLEEP,
        ACTIVITY
    }
    public DEVICE_MODE deviceMode = DEVICE_MODE.SLEEP;

    /**
     * Tag passed to onBluetoothStatusChanged so one listener method can carry both connect and
     * disconnect results.
     */
    public enum BLUETOOH_STATUS {
        CONNECT,
        DISCONNECT
    }

    /**
     * Passed to onActivityTypeChanged so the listener can tell which setting an acknowledgement
     * belongs to.
     */
    public enum ACTIVITY_TYPE {
        VIBRATE,
        SLEEP,
        TOUCH,
        HOUR_24,
        SET_DEVICE_ID,
        SET_CODE,
        SET_TIME,
        SET_ALARM,
        GET_ALARM,
        SET_DEVICE_MODE,
        CLEAR_ACTIVITY_DATA,
        SET_USER_INFO,
        GET_VERSION,
        SET_GOALS,
        SET_DISTANCE_UNIT,
        SET_OTA
    }

    /**
     * Selects the protocol family. JStyle replies go to parseResponse, JBAND replies to
     * parseCommandResponse, and JSCALE replies to parseScaleResponse.
     */
    public enum BAND_TYPE {
        JBAND,
        JStyle,
        JSCALE
    }

    /**
     * Passes the live activityData list straight through; the JBAND step branch calls it once per
     * reply, so the listener sees the list grow by one entry each time.
     */
    private void fireStepsCallback(boolean success, ArrayList<ActivityBandData> dataList) {
        log("fireStepsCallback");
        if (callback != null) {
            callback.onActivityDataReceived(dataList,
                    success);
        } else {
            logWithLevel("ixsanex", "ixsanex | StepsCallback has not been initialized. Please register stepsCallback event.");
        }
    }

    private void fireStepsMapCallback(boolean success, HashMap stepsMap) {
        log("fireStepsCallback");
    }

    /**
     * Cancels stepsTimer before delivering so a timer started by startGetSteps cannot deliver the
     * same sync a second time after the chain has finished.
     */
    private void fireStepsTimerCallback(boolean success, ArrayList<ActivityBandData> dataList) {
        log("fireStepsCallback");
        if (callback != null) {
            if (stepsTimer != null) {
                stepsTimer.cancel();
            }
            callback.onActivityDataReceived(dataList, success);
        } else {
            logWithLevel("ixsanex", "ixsanex | StepsCallback has not been initialized. Please register stepsCallback event.");
        }
    }

    /**
     * Sleep records reach the listener through onDevicesListed. With no listener this returns
     * silently, unlike most fire methods.
     */
    private void fireSleepDataCallback(boolean success, ArrayList<String> sleepData) {
        log("fireSleepDataCallback - " + success);
        if (callback != null) {
            callback.onDevicesListed(sleepData,
                    success);
        }
    }

    private void fireBatteryCallback(boolean success, int battery) {
        log("fireBatteryCallback");
        if (callback != null) {
            callback.onProgressChanged(success, battery);
        } else {
            logWithLevel("ixsanex", "ixsanex | BattCallback has not been initialized. Please register battCallback event.");
        }
    }

    /**
     * weightTimer is shared by many scale and setting callbacks; each one cancels it before
     * notifying, so whichever reply comes first stops the pending timeout.
     */
    private void fireGetBodyMassCallback(boolean success, UserWeightData weightData) {
        log("fireGetBodyMassCallback");
        if (callback != null) {
            if (weightTimer != null) {
                weightTimer.cancel();
            }
            callback.onWeightHistoryReceived(success, weightData);
        } else {
            logWithLevel("ixsanex", "ixsanex | Callback has not been initialized. Please register GetBodyMassCallback event.");
        }
    }

    /**
     * Cancels deviceIdTimer, not weightTimer, so a device id timeout stays separate from the scale
     * timeouts.
     */
    private void fireGetDeviceIdCallback(boolean success, String deviceId) {
        log("fireGetDeviceIdCallback | success: " + success + " | deviceid: " + deviceId);
        if (callback != null) {
            if (deviceIdTimer != null) {
                deviceIdTimer.cancel();
            }
            callback.onStringReceived(success, deviceId);
        } else {
            logWithLevel("ixsanex", "ixsanex | GetDeviceIdCallback has not been initialized. Please register GetDeviceIdCallback event.");
        }
    }

    private void fireGetVersionCallback(boolean success, String version, String model) {
        log("fireGetVersionCallback | success: " + success + " | Version: " + version);
        if (callback != null) {
            callback.onStringPairReceived(success, version, model);
        } else {
            logWithLevel("ixsanex", "ixsanex | GetVersionCallback has not been initialized. Please register GetVersionCallback event.");
        }
    }

    /**
     * Synchronized, and it clears connecting before checking the listener, so the flag is reset
     * even when no one is notified. On failure with bandSync true the link is dropped before the
     * result is reported. gattReceiver always passes false.
     */
    private synchronized void fireConnectCallback(boolean success, String deviceAddress, boolean bandSync) {
        log("fireConnectCallback --- " + success);
        connecting = false;
        if (callback != null) {
            if (connectTimer != null) {
                connectTimer.cancel();
            }
            if (!success) {
                if (bandSync) {
                    bluetoothLeService.disconnect();
                }
            }
            log("fireConnectCallback -- send callback");
            callback.onBluetoothStatusChanged(BLUETOOH_STATUS.CONNECT,
                    success, deviceAddress);
        } else {
            logWithLevel("ixsanex", "ixsanex | connectCallback has not been initialized. Please register connectCallback event.");
        }
    }

    /**
     * gattReceiver is the only caller here and always passes false, so listeners get DISCONNECT
     * with success false and no address.
     */
    private void fireDisconnectCallback(boolean success) {
        log("FireDisconnectCallback.");
        if (callback != null) {
            log("Firing disconnect callback");
            callback.onBluetoothStatusChanged(BLUETOOH_STATUS.DISCONNECT,
                    success, null);
        } else {
            logWithLevel("ixsanex", "ixsanex | disconnectCallback has not been initialized. Please register disconnectCallback event.");
        }
    }

    /**
     * Second half of the step sync: the date is stored first, then the listener is told, and if
     * callDetailGetStep left detailStepsPending set the detail step request is sent. This chaining
     * runs whether success is true or false.
     */
    private void fireGetDeviceTimeCallback(boolean success, int year, int month, int day) {
        logWithLevel("fireGetDeviceTimeCallback | device date is updated.", "i");

        deviceYear = year;
        deviceMonth = month;
        deviceDay = day;

        if (callback != null) {
            callback.onTimeSynced(success, year, month, day);
        } else {
            logWithLevel("ixsanex", "ixsanex | fireGetDeviceTimeCallback has not been initialized. Please register fireGetDeviceTimeCallback event.");
        }
        if (detailStepsPending) {
            requestDetailStep();
        }
    }

    private void fireSetTimeCallback(boolean success) {
        log("fireSetTimeCallback");
        if (callback != null) {
            if (weightTimer != null) {
                weightTimer.cancel();
            }
            callback.onActivityTypeChanged(ACTIVITY_TYPE.SET_TIME, success);
        } else {
            logWithLevel("ixsanex", "ixsanex | timeCallback has not been initialized. Please register timeCallback event.");
        }
    }

    /**
     * Blocks the calling thread for one second before reporting. When called from the stop
     * runnable in setScanning, that is the main thread.
     */
    private void fireScanDevicesCallback(boolean success) {
        try {
            Thread.sleep(1000L); // 1000 milliseconds is 1 second.
        } catch (Exception e) {
            logWithLevel("InterruptException occur", "e");
        }
        log("fireScanDevicesCallback");
        if (callback != null) {
            callback.onScanResultsReceived(success, scannedDevices, foundNewDevice);
            // The set is shared and static, and it is emptied right after the listener returns
            // from a successful scan. Listeners must copy it if they need it later.
            if (success) {
                scannedDevices.clear();
            }
        } else {
            logWithLevel("ixsanex", "ixsanex | scanDevicesCallback has not been initialized. Please register scanDevicesCallback event.");
        }
    }

    /**
     * The scale's random number is reported through onAuthResultReceived; setVerifyCode also uses
     * this callback with an empty string when the connection check fails.
     */
    private void fireGetRandomNumCallback(boolean success, String randomNum) {
        log("fireGetRandomNumCallback");
        if (callback != null) {
            callback.onAuthResultReceived(success, randomNum);
        } else {
            logWithLevel("ixsanex", "ixsanex | Callback has not been initialized. Please register codeCallback event.");
        }
    }

    /**
     * The scale's password is reported through onErrorReceived with the success flag and the
     * reordered hex string.
     */
    private void fireGetPwdCallback(boolean success, String pwd) {
        log("fireGetPwdCallback");
        if (callback != null) {
            callback.onErrorReceived(success, pwd);
        } else {
            logWithLevel("ixsanex", "ixsanex | Callback has not been initialized. Please register codeCallback event.");
        }
    }

    /**
     * Fired by the scale verify branch with a null list when the user number is 08; it also
     * cancels weightTimer.
     */
    private void fireGetUserDataCallback(boolean success, ArrayList<String> userData) {
        log("fireGetUserDataCallback");
        if (callback != null) {
            if (weightTimer != null) {
                weightTimer.cancel();
            }
            callback.onStringListReceived(success, userData);
        } else {
            logWithLevel("ixsanex", "ixsanex | Callback has not been initialized. Please register codeCallback event.");
        }
    }

    private void fireGetWeightCallback(boolean success, UserWeightData uwData) {
        log("fireGetWeightCallback");
        if (callback != null) {
            if (weightTimer != null) {
                weightTimer.cancel();
            }
            callback.onWeightDataReceived(success, uwData);
        } else {
            logWithLevel("ixsanex", "ixsanex | Callback has not been initialized. Please register GetWeightCallback event.");
        }
    }

    /**
     * Success for this callback comes from the SET_TIME_OFFSET broadcast in gattReceiver, not from
     * a parsed reply.
     */
    private void fireSetTimeOffsetCallback(boolean success) {
        log("fireSetTimeOffsetCallback");
        if (callback != null) {
            if (weightTimer != null) {
                weightTimer.cancel();
            }
            callback.onFinished(success);
        } else {
            logWithLevel("ixsanex", "ixsanex | Callback has not been initialized. Please register codeCallback event.");
        }
    }

    /**
     * Triggered by both the SET_USER_PROFILE and SET_VERIFY_CODE broadcasts, so one listener
     * method covers both.
     */
    private void fireSetUserProfileCallback(boolean success) {
        log("fireSetUserProfileCallback");
        if (callback != null) {
            if (weightTimer != null) {
                weightTimer.cancel();
            }
            callback.onReadyChanged(success);
        } else {
            logWithLevel("ixsanex", "ixsanex | Callback has not been initialized. Please register codeCallback event.");
        }
    }

    private void fireConnectUserCallback(boolean success) {
        log("fireConnectUserCallback");
        if (callback != null) {
            if (weightTimer != null) {
                weightTimer.cancel();
            }
            callback.onPairingChanged(success);
        } else {
            logWithLevel("ixsanex", "ixsanex | Callback has not been initialized. Please register codeCallback event.");
        }
    }

    private void fireSetTargetCallback(boolean success) {
        log("fireSetTargetCallback");
        if (callback != null) {
            if (weightTimer != null) {
                weightTimer.cancel();
            }
            callback.onBindChanged(success);
        } else {
            logWithLevel("ixsanex", "ixsanex | targetCallback has not been initialized. Please register targetCallback event.");
        }
    }

    /**
     * Cancels its own setDeviceIdTimer, separate from the getter's deviceIdTimer.
     */
    private void fireSetDeviceIdCallback(boolean success) {
        log("fireSetDeviceIdCallback");
        if (callback != null) {
            if (setDeviceIdTimer != null) {
                setDeviceIdTimer.cancel();
            }
            callback.onActivityTypeChanged(ACTIVITY_TYPE.SET_DEVICE_ID, success);
        } else {
            logWithLevel("ixsanex", "ixsanex | SetDeviceIdCallback has not been initialized. Please register SetDeviceIdCallback event.");
        }
    }

    private void fireSetCodeCallback(boolean success) {
        log("fireSetCodeCallback");
        if (callback != null) {
            if (weightTimer != null) {
                weightTimer.cancel();
            }
            callback.onActivityTypeChanged(ACTIVITY_TYPE.SET_CODE, success);
        } else {
            logWithLevel("ixsanex", "ixsanex | codeCallback has not been initialized. Please register codeCallback event.");
        }
    }

    private void fireSetVibrationCallback(boolean success) {
        log("fireSetVibrationCallback");
        if (callback != null) {
            callback.onActivityTypeChanged(ACTIVITY_TYPE.VIBRATE, success);
        } else {
            logWithLevel("ixsanex", "ixsanex | SetVibrationCallback has not been initialized. Please register SetVibrationCallback event.");
        }
    }

    /**
     * Fired in two situations: when the JStyle alarm chain reaches maxAlarms, and directly for a
     * JBAND acknowledgement.
     */
    private void fireSetAlarmCallback(boolean success) {
        log("fireSetAlarmCallback");
        if (callback != null) {
            callback.onStatusChanged(success);
        } else {
            logWithLevel("ixsanex", "ixsanex | alarmCallback has not been initialized. Please register alarmCallback event.");
        }
    }

    /**
     * Both mode callbacks send the deviceMode field, so the listener sees whatever mode was last
     * stored, not a mode read from the device.
     */
    private void fireSetSleepCallback(boolean success) {
        log("fireSetSleepCallback");
        if (callback != null) {
            callback.onDeviceModeChanged(deviceMode, success);
        } else {
            logWithLevel("ixsanex", "ixsanex | setSleepCallback has not been initialized. Please register setSleepCallback event.");
        }
    }

    private void fireSetDeviceModeCallback(boolean success) {
        log("fireSetSleepCallback");
        if (callback != null) {
            callback.onDeviceModeChanged(deviceMode, success);
        } else {
            logWithLevel("ixsanex", "ixsanex | setSleepCallback has not been initialized. Please register setSleepCallback event.");
        }
    }

    private void fireSetTouchCallback(boolean success) {
        log("fireSetTouchCallback");
        if (callback != null) {
            callback.onActivityTypeChanged(ACTIVITY_TYPE.TOUCH, success);
        } else {
            logWithLevel("ixsanex", "ixsanex | setTouchCallback has not been initialized. Please register setTouchCallback event.");
        }
    }

    private void fireSetDistUnitCallback(boolean success) {
        log("fireSetDistUnitCallback");
        if (callback != null) {
            callback.onActivityTypeChanged(ACTIVITY_TYPE.SET_DISTANCE_UNIT, success);
        } else {
            logWithLevel("ixsanex", "ixsanex | setDistUnitCallback has not been initialized. Please register setDistUnitCallback event.");
        }
    }

    private void fireSet24HrCallback(boolean success) {
        log("fireSet24HrCallback");
        if (callback != null) {
            callback.onActivityTypeChanged(ACTIVITY_TYPE.HOUR_24, success);
        } else {
            logWithLevel("ixsanex", "ixsanex | set24HrCallback has not been initialized. Please register set24HrCallback event.");
        }
    }

    /**
     * Delivers the shared alarmItems list, including on failure, when it holds only the alarms
     * read before the bad reply.
     */
    private void fireGetAlarmsCallback(boolean success, List<AlarmItem> alarmItems) {
        log("fireSetTimeCallback");
        if (callback != null) {
            callback.onAlarmsReceived(alarmItems, success);
        } else {
            logWithLevel("ixsanex", "ixsanex | timeCallback has not been initialized. Please register timeCallback event.");
        }
    }

    /**
     * Fired for every ACTION_WRITE_CHARACTERISTICS broadcast, whatever was written. It does not
     * log when no listener is registered.
     */
    private void fireSetOtaCallback(boolean success) {
        log("fireSetOTACallback");
        if (callback != null) {
            callback.onActivityTypeChanged(ACTIVITY_TYPE.SET_OTA, success);
        }
    }

    /**
     * Completion of the clear loop is reported through onConnectionChanged.
     */
    private void fireClearActivityDataCallback(boolean success) {
        log("fireClearActivityData");
        if (callback != null) {
            callback.onConnectionChanged(success);
        } else {
            logWithLevel("ixsanex", "ixsanex | clearActivityDataCallback has not been initialized. Please register clearActivityDataCallback event.");
        }
    }

    private void fireSetUserInfoCallback(boolean success) {
        log("fireSetUserInfo");
        if (callback != null) {
            callback.onSyncCompleted(success);
        } else {
            logWithLevel("ixsanex", "ixsanex | setUserInfoCallback has not been initialized. Please register setUserInfoCallback event.");
        }
    }

    private void fireSetNotificationCallback(boolean success) {
        log("fireSetNotificationCallback");
        if (callback != null) {
            callback.onLinkChanged(success);
        } else {
            logWithLevel("ixsanex", "ixsanex | SetNotificationCallback has not been initialized. Please register SetNotificationCallback event.");
        }
    }

    /**
     * The checksum is computed over the padded 30-character string, so padding must come first;
     * the returned frame is the padded command followed by its checksum. The JBAND device id
     * request skips this framing and is sent raw.
     */
    public String buildCommand(String command){

        String command1 = BleUtils.repeatToLength(command, "0", 30, false);
        String checksum = BleUtils.checksum(command1);

        return command1 + checksum;
    }

    /**
     * The failure path reports through fireSetTimeOffsetCallback(false); success is only reported
     * when the SET_TIME_OFFSET broadcast arrives in gattReceiver.
     */
    public void setTimeOffset(int timeOffset){
        logWithLevel("setTimeOffset", "i");

        if (!isBluetoothServiceValid("setTimeOffset")) { fireSetTimeOffsetCallback(false); return; }

        String hexSecs = BleUtils.intToHex(timeOffset);
        log("setTimeOffset | hexSecs: " + hexSecs);

        // Left-pads the hex seconds to 8 digits (4 bytes) so the byte reordering below always
        // works on a full word. For example, an offset of 3600 seconds is E10 in hex and becomes
        // 00000E10 here.
        while (hexSecs.length() < 8) {
            hexSecs = "0" + hexSecs;
        }

        String reversedSecs = BleUtils.reverseByteOrder(hexSecs);
        logWithLevel("setTimeOffset | reversedSecs: " + reversedSecs, "i");

        actionType = ACTION_TYPE.COMMAND_SET_TIME_OFFSET;

        String command = buildCommand(CommandCodes.SET_TIME_OFFSET + reversedSecs);

        logWithLevel("setTimeOffset | Command: 0x" + command, "i");

        bluetoothLeService.writeCharacteristic(writeCharacteristic, BleUtils.hexToBytes(command));
    }

    /**
     * Combines the password and the random number from the scale with BleUtils.xorHex, reorders
     * the result and sends it. A failed connection check reports through the random-number
     * callback with an empty string; success comes from the SET_VERIFY_CODE broadcast.
     */
    public void setVerifyCode(String password, String randomNum){
        logWithLevel("setVerifyCode", "i");

        if (!isBluetoothServiceValid("setVerifyCode")) { fireGetRandomNumCallback(false, ""); return; }

        String getVerifyCode = BleUtils.xorHex(password, randomNum);
        logWithLevel("setVerifyCode | getVerifyCode: " + getVerifyCode, "i");
        String reversedVerifyCode = BleUtils.reverseByteOrder(getVerifyCode);
        logWithLevel("setVerifyCode | Hex reversed: " + getVerifyCode, "i");

        actionType = ACTION_TYPE.COMMAND_SET_VERIFY_CODE;

        String command = buildCommand(CommandCodes.SET_VERIFY_CODE + reversedVerifyCode);

        logWithLevel("setVerifyCode | Command: 0x" + command, "i");

        bluetoothLeService.writeCharacteristic(writeCharacteristic, BleUtils.hexToBytes(command));
    }

    /**
     * Returns without any callback when the connection check fails. parseResponse has no case for
     * COMMAND_ENABLE_DISCONNECT, so a reply to this command reaches no listener.
     */
    public void enableDisconnect(){
        logWithLevel("enableDisconnect", "i");

        if (!isBluetoothServiceValid("enableDisconnect")) { return; }

        actionType = ACTION_TYPE.COMMAND_ENABLE_DISCONNECT;

        String command = buildCommand(CommandCodes.ENABLE_DISCONNECT);

        logWithLevel("enableDisconnect | Command: 0x" + command, "i");

        bluetoothLeService.writeCharacteristic(writeCharacteristic, BleUtils.hexToBytes(command));
    }

    /**
     * One step of the alarm write chain. After this write, each SET_ALARM_RESPONSE in
     * parseResponse calls it again. This method does not set actionType, so the chain only
     * continues while actionType is COMMAND_SET_ALARM. alarmItems needs at least maxAlarms
     * entries, since get(alarmIndex) is called for every index below the limit.
     */
    public void setNextAlarm() {
        // Equality stops the chain: after five writes alarmIndex is 5, and the reply to the fifth
        // write lands here and reports success.
        if (alarmIndex == maxAlarms) {
            logWithLevel("SET_ALARM", "alarm update reached max");
            fireSetAlarmCallback(true);
            return;
        }

        AlarmItem alarmData = alarmItems.get(alarmIndex);
        logWithLevel("SET_ALARM", "position:" + alarmIndex + " hour:" + alarmData.getAlarmHour() + " minute:" + alarmData.getAlarmMinute() + " state:" + alarmData.getAlarmState() + " repeatDays:" + alarmData.getRepeatDays());

        List<AlarmItem.ALARM_STATE> days;

        // A disabled alarm sends seven DISABLE day entries, whatever repeat days the item stores,
        // so the device gets no active days for it.
        if (alarmData.getAlarmState() == AlarmItem.ALARM_STATE.DISABLE) {
            days = new ArrayList<>();
            days.add(AlarmItem.ALARM_STATE.DISABLE);
            days.add(AlarmItem.ALARM_STATE.DISABLE);
            days.add(AlarmItem.ALARM_STATE.DISABLE);
            days.add(AlarmItem.ALARM_STATE.DISABLE);
            days.add(AlarmItem.ALARM_STATE.DISABLE);
            days.add(AlarmItem.ALARM_STATE.DISABLE);
            days.add(AlarmItem.ALARM_STATE.DISABLE);
        } else {
            days = alarmData.getRepeatDays();
        }

        // Layout: command code, slot index as hex, state ordinal as hex, then hour and minute as
        // two decimal digits each, placed directly into the hex string. For example, 7:05 becomes
        // 0705.
        String command = CommandCodes.SET_ALARM + BleUtils.intToHex(alarmIndex) + BleUtils.intToHex(alarmData.getAlarmState().ordinal()) + String.format("%02d", alarmData.getAlarmHour()) + String.format("%02d", alarmData.getAlarmMinute());

        // One hex value is appended per day in list order, so the frame length follows the size of
        // the repeat-day list.
        for (AlarmItem.ALARM_STATE x : days) {
            command += BleUtils.intToHex(x.ordinal());
        }

        command = buildCommand(command);
        logWithLevel("SetAlarm | Command: 0x" + command, "i");

        bluetoothLeService.writeCharacteristic(writeCharacteristic, BleUtils.hexToBytes(command));

        // Incremented only after the write, so the next reply advances to the following slot.
        alarmIndex += 1;
    }

    /**
     * One step of the alarm read chain. Each valid GET_ALARM reply appends an AlarmItem and calls
     * this again until alarmIndex reaches maxAlarms. The caller must clear alarmItems and reset
     * alarmIndex first, or old entries stay in the delivered list.
     */
    public void getNextAlarm() {
        if (alarmIndex >= maxAlarms) {
            fireGetAlarmsCallback(true, alarmItems);
            return;
        }

        String command = CommandCodes.GET_ALARM + BleUtils.intToHex(alarmIndex);
        logWithLevel("getAlarm | Command: 0x" + command, "i");

        command = buildCommand(command);
        bluetoothLeService.writeCharacteristic(writeCharacteristic, BleUtils.hexToBytes(command));

        alarmIndex += 1;
    }

    /**
     * Sends clear commands for indexes 0 through 29, one per reply, because parseResponse calls
     * this for both the success and the failure code. When queryIndex is 29, that index is sent
     * and queryIndex becomes 30. The next reply then passes the limit check, resets queryIndex and
     * reports success after 30 commands.
     */
    public void clearActivityDataLoop() {
        if (queryIndex > 29) {
            queryIndex = 0;
            fireClearActivityDataCallback(true);
        } else {
            clearActivityData(queryIndex);
            queryIndex += 1;
        }
    }

    /**
     * Repeats the connection check on every step, so a dropped link partway through the loop ends
     * it with a false callback.
     */
    public void clearActivityData(int index) {
        if (!isBluetoothServiceValid("clearActivityDataCallback")) { fireClearActivityDataCallback(false); return; }

        actionType = ACTION_TYPE.COMMAND_CLEAR_ACTIVITY_DATA;

        String stepHex = BleUtils.intToHex(index);
        String command = buildCommand(CommandCodes.CLEAR_ACTIVITY_DATA + stepHex);

        logWithLevel("ClearActivityData | Command: 0x" + command, "i");
        bluetoothLeService.writeCharacteristic(writeCharacteristic, BleUtils.hexToBytes(command));
    }

    /**
     * Two paths. JStyle sends the detail request right away using stepLimit as given, ignores
     * interval and starts no timer. Other bands clear the list, replace a zero limit with 15,
     * start the chain through a device time read, and arm a 30-second timer. stepIndex is reset
     * first on both paths.
     */
    public void startGetSteps(int stepLimit, long interval) {
        logWithLevel("GetSteps", "i");

        this.stepIndex = 0;

        if (bandType.equals(BAND_TYPE.JStyle)) {
            if (!isBluetoothServiceValid("getSteps")) { fireStepsTimerCallback(false, null); return; }
            // A stepLimit of 0 is not replaced here: index 0 is still requested, and the following
            // requestNextStep sees stepIndex 1 ≥ 0 and delivers at once.
            this.maxStep = stepLimit;
            requestDetailStep();
        } else {
            if (!isBluetoothServiceValid("getSteps")) { fireStepsCallback(false, null); return; }
            activityData.clear();

            this.stepIndex = 0;
            this.maxStep = stepLimit == 0 ? defaultStepLimit : stepLimit;

            if (interval != 0L) {
                stepInterval = interval;
            }
            logWithLevel("Get Step interval: " + interval, "i");
            callDetailGetStep(stepInterval);

            // Safety net: if the chain has not finished within 30 seconds, onFinish delivers
            // whatever activityData holds, marked successful. A finished chain cancels this timer
            // through fireStepsTimerCallback.
            stepsTimer = new CountDownTimer(stepsTimeout, stepsTick) {
                @Override
                public void onTick(long millisUntilFinished) {}

                @Override
                public void onFinish() {
                    if (callback != null) {
                        logWithLevel("getSteps | Timer runs out...", "i");
                        fireStepsTimerCallback(true, activityData);
                    }
                }
            };
            stepsTimer.start();
        }
    }

    /**
     * On failure the zero date still goes through fireGetDeviceTimeCallback, which overwrites the
     * stored date with zeros and may continue a pending step chain.
     */
    public void getDeviceTime(){
        if (!isBluetoothServiceValid("getDeviceTimeCallback")) { fireGetDeviceTimeCallback(false, 0, 0, 0); return; }

        actionType = ACTION_TYPE.COMMAND_GET_DEVICE_TIME;
        String command = buildCommand(CommandCodes.GET_DEVICE_TIME);

        logWithLevel("getDeviceTime | Command: 0x" + command, "i");
        bluetoothLeService.writeCharacteristic(writeCharacteristic, BleUtils.hexToBytes(command));
    }

    public void getDeviceId(){
        logWithLevel("getDeviceId", "i");

        // JBAND looks up its own service and characteristic here instead of using
        // isBluetoothServiceValid. When the adapter is not ready, init is called and the
        // connection is checked. When it is ready, only the service lookup below guards against an
        // unconnected link.
        if (bandType.equals(BAND_TYPE.JBAND)) {
            if (!isAdapterReady()) {
                logWithLevel("GetDeviceId | BluetoothAdapter not initialized", "w");
                init();
                if (bluetoothLeService == null || !bluetoothLeService.isConnected()) {
                    logWithLevel("GetDeviceId | Not connected to the wearable yet.", "w");
                    fireGetDeviceIdCallback(false, null);
                    return;
                }
            }
            BluetoothGattService service = bluetoothLeService != null ? bluetoothLeService.getGattService(GattUuids.serviceFfc0Uuid) : null;

            if (service == null) {
                logWithLevel("GetDeviceId | No available wearable service.", "w");
                fireGetDeviceIdCallback(false, null);
                return;
            }

            BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(GattUuids.characteristicFfc1Uuid));
            if (characteristic != null) {
                actionType = ACTION_TYPE.COMMAND_GET_DEVICE_ID;
                // This JBAND command is written as-is, without buildCommand padding or checksum.
                String command = CommandCodes.JBAND_GET_DEVICE_ID;

                logWithLevel("GetDeviceId | Command: 0x" + command, "i");
                bluetoothLeService.writeCharacteristic(characteristic, BleUtils.hexToBytes(command));
            } else {
                logWithLevel("getDeviceId | No available write characteristic.", "w");
                fireGetDeviceIdCallback(false, null);
                return;
            }
        } else {
            if (!isBluetoothServiceValid("getDeviceId")) { fireGetDeviceIdCallback(false, null); return; }

            actionType = ACTION_TYPE.COMMAND_GET_DEVICE_ID;
            String command = buildCommand(CommandCodes.GET_DEVICE_ID);

            logWithLevel("GetDeviceId | Command: 0x" + command, "i");
            bluetoothLeService.writeCharacteristic(writeCharacteristic, BleUtils.hexToBytes(command));
        }
    }

    /**
     * The receiver is unregistered before the link is torn down, so no broadcasts from the closing
     * connection reach the parsers. If the service is not bound, nothing here runs and the
     * receiver stays registered.
     */
    public void disconnect(){
        foundNewDevice = false;
        if (bluetoothLeService != null) {
            unregisterGattReceiver();
            bluetoothLeService.disconnect();
            bluetoothLeService.close();
            if (serviceConnection != null) {
                IxsanexManager.getInstance().getApplication().unbindService(serviceConnection);
            }
            bluetoothLeService = null;
        }
    }

    public void init() {
        logWithLevel("Init", "i");
        initBluetooth();
    }

    /**
     * Binding with BIND_AUTO_CREATE is asynchronous: the actual connect happens in
     * onServiceConnected using the address stored here. Registering the receiver at the same time
     * means connection broadcasts are caught from the start.
     */
    public void startBleService(String deviceAddress) {
        logger.logMessageWithDetail("ixsanex", "startBLEService");
        this.deviceAddress = deviceAddress;
        Intent gattServiceIntent = new Intent(IxsanexManager.getInstance().getApplication(), BluetoothLeService.class);
        IxsanexManager.getInstance().getApplication().bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        IxsanexManager.getInstance().getApplication().registerReceiver(gattReceiver, buildGattIntentFilter());
    }

    /**
     * bandType is assigned before initBluetooth runs, so the scan filters rebuilt there match the
     * requested band type. If Bluetooth is unusable or a scan is already running, failure is
     * reported immediately (after the one-second delay in fireScanDevicesCallback) and no new scan
     * starts.
     */
    public void scanDevices(long duration, long interval, BAND_TYPE bandType) {

        logWithLevel("scanDevices", "i");
        BandManager.bandType = bandType;

        if (bandType.equals(BAND_TYPE.JBAND)) {
            this.serviceUuid = GattUuids.serviceFfc0Uuid;
            this.writeUuid = GattUuids.characteristicFfc1Uuid;
            this.notifyUuid = GattUuids.characteristicFfc2Uuid;
        }

        this.foundNewDevice = false;

        scanDuration = duration != 0L ? duration : 5000L;
        scanInterval = interval != 0L ? interval : 1000L;

        if (!initBluetooth() || scanning) {
            fireScanDevicesCallback(false);
        } else {
            scannedDevices.clear();

            try {
                setScanning(true);
            } catch (Exception e) {
                logWithLevel("Exception Caught: " + e.getMessage(), "e");
            }
        }
    }

    /**
     * Removing all pending scanHandler messages first keeps the stop runnable of an earlier scan
     * from cutting a new scan short. Starting posts a stop after scanDuration, and that stop
     * reports the results through onStopLeScan. Stopping through this method with false reports
     * nothing.
     */
    public void setScanning(boolean scan) throws Exception {
        scanHandler.removeCallbacksAndMessages(null);
        if (scan) {
            logWithLevel("scanAllDevice | Start Scan", "i");
            scanning = true;
            scanHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    logWithLevel("scanAllDevice | Stop Scan", "i");
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        bluetoothAdapter.stopLeScan(leScanCallback);
                    } else {
                        leScanner.stopScan(scanCallback);
                    }
                    onStopLeScan();
                }
            }, scanDuration);
            // Devices before API 21 use the legacy adapter scan with leScanCallback. Newer ones
            // use the LE scanner with the filters and low-latency settings built in
            // initBluetoothAdapter.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                bluetoothAdapter.startLeScan(leScanCallback);
            } else {
                leScanner.startScan(scanFilters, scanSettings, scanCallback);
            }
        } else {
            resetLastSyncTime();
            scanning = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            } else {
                leScanner.stopScan(scanCallback);
            }
        }
    }

    /**
     * Clears scanning before reporting so a listener that starts a new scan from the callback is
     * not rejected by the check in scanDevices.
     */
    public void onStopLeScan() {
        logWithLevel("OnStopLeScanCallback", "i");
        scanning = false;
        resetLastSyncTime();
        fireScanDevicesCallback(true);
    }

    /**
     * Returns true only when an adapter was obtained and Bluetooth is switched on; a present but
     * disabled adapter gives false after its state is logged.
     */
    public boolean initBluetooth() {
        log("InitBluetooth - " + actionType);
        if (initBluetoothAdapter()) {
            log("Bluetooth initiated. Bluetooth On status: " + bluetoothAdapter.isEnabled());

            if (bluetoothAdapter.isEnabled()) {
                return true;
            }
            log("Bluetooth initiated. BluetoothAdapter State: " + bluetoothAdapter.getState());
        }
        return false;
    }

    /**
     * On API 21 and later, every call rebuilds the scanner, settings, filters and scan callback,
     * so the filters follow the current bandType. It returns false if the device lacks the BLE
     * feature or no manager or adapter can be obtained.
     */
    public boolean initBluetoothAdapter() {
        if (!isBleSupported()) {
            logWithLevel("BLE is not supported.", "e");
            return false;
        }

        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) IxsanexManager.getInstance().getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                logWithLevel("Unable to initialize BluetoothManager. Please enable the bluetooth.", "e");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();

        if (bluetoothAdapter == null) {
            logWithLevel("Unable to obtain a BluetoothAdapter. Please enable the bluetooth.", "e");
            return false;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                leScanner = bluetoothAdapter.getBluetoothLeScanner();
                scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                buildScanFilters();
                createScanCallback();
            }
        }

        return true;
    }

    /**
     * Android reports a scan result if it matches any filter in the list. JSCALE scans for its one
     * service, while every other band type accepts devices that advertise either the fff0 or the
     * ffc0 service.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void buildScanFilters() {
        scanFilters = new ArrayList<>();

        if (bandType.equals(BAND_TYPE.JSCALE)) {
            ScanFilter.Builder builder = new ScanFilter.Builder();
            builder.setServiceUuid(ParcelUuid.fromString(GattUuids.serviceUuid7892));
            ScanFilter filter = builder.build();
            scanFilters.add(filter);
        } else {
            ScanFilter.Builder builder = new ScanFilter.Builder();
            builder.setServiceUuid(ParcelUuid.fromString(GattUuids.serviceFff0Uuid));
            ScanFilter filter = builder.build();
            scanFilters.add(filter);

            builder = new ScanFilter.Builder();
            builder.setServiceUuid(ParcelUuid.fromString(GattUuids.serviceFfc0Uuid));
            filter = builder.build();
            scanFilters.add(filter);
        }
    }

    /**
     * Batched and single results both go through addScannedDevice, so the RSSI threshold and
     * replacement rule apply to both. Scan failures are ignored, so the scan simply runs until the
     * delayed stop.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createScanCallback() {
        scanCallback = new ScanCallback() {
            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult result : results) {
                    ScannedDevice scanDevice = new ScannedDevice(result.getDevice(), result.getDevice().getName(), result.getRssi());
                    addScannedDevice(scanDevice);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
            }

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                ScannedDevice scanDevice = new ScannedDevice(result.getDevice(), result.getDevice().getName(), result.getRssi());
                addScannedDevice(scanDevice);
            }
        };
    }

    /**
     * Devices are only dropped when the configured minimum is greater than or equal to their RSSI,
     * so a device must be strictly stronger. With a minimum of -80, a reading of -80 is dropped
     * and -79 is kept. JBAND has no threshold.
     */
    public void addScannedDevice(ScannedDevice device) {
        if (scannedDevices != null) {
            if (bandType.equals(BAND_TYPE.JStyle)
                    && DeveloperSettingsHolder.getInstance().getSettings().getTrackerSettings().getMinRssi().intValue() >= device.getRssi()) {
                return;
            }
            if (bandType.equals(BAND_TYPE.JSCALE)
                    && DeveloperSettingsHolder.getInstance().getSettings().getScaleSettings().getMinRssi().intValue() >= device.getRssi()) {
                return;
            }

            // add returns false when an equal entry already exists. Removing and re-adding puts
            // the newer object, with its fresh RSSI, into the set in place of the old one.
            if (!scannedDevices.add(device)) {
                scannedDevices.remove(device);
                scannedDevices.add(device);
            }
        }
    }

    /**
     * Returns false without trying to initialize when no adapter has been obtained yet. Commands
     * therefore fail until init, initBluetooth or a scan has run once.
     */
    public boolean isAdapterReady() {
        if (bluetoothAdapter == null) {
            return false;
        }
        return initBluetooth();
    }

    public boolean isBleSupported() {
        if (!IxsanexManager.getInstance().getApplication().getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            return false;
        }
        return true;
    }

    /**
     * Checks run in order: adapter, bound and connected service, then the service and write
     * characteristic for the current bandType. A failed adapter check is logged at level i and the
     * others at e. Success leaves gattService and writeCharacteristic pointing at the band's
     * characteristic for the write that follows.
     */
    private boolean isBluetoothServiceValid(String operation) {
        String errorMessage;
        String logLevel = "e";

        if (!isAdapterReady()) {
            errorMessage = "isBluetoothServiceValid | BluetoothAdapter not initialized";
            logLevel = "i";
        } else if (bluetoothLeService == null || !bluetoothLeService.isConnected()) {
            errorMessage = "isBluetoothServiceValid | Not connected to the wearable yet.";
        } else if (BandManager.bandType == BAND_TYPE.JStyle) {
            gattService = bluetoothLeService.getGattService(GattUuids.serviceFff0Uuid);
            if (gattService == null) {
                errorMessage = "isBluetoothServiceValid | JSTYLE No available wearable service.";
            } else {
                writeCharacteristic = gattService.getCharacteristic(UUID.fromString(GattUuids.characteristicFff6Uuid));

                if (writeCharacteristic == null) {
                    errorMessage = "isBluetoothServiceValid | JSTYLE No available write characteristic.";
                } else {
                    return true;
                }
            }
        } else if (BandManager.bandType == BAND_TYPE.JSCALE) {
            gattService = bluetoothLeService.getGattService(GattUuids.serviceUuid7892);

            if (gattService == null) {
                errorMessage = "isBluetoothServiceValid | JSCALE No available wearable service.";
            } else {
                writeCharacteristic = gattService.getCharacteristic(UUID.fromString(GattUuids.characteristicUuid8A81));

                if (writeCharacteristic == null) {
                    errorMessage = "isBluetoothServiceValid | JSCALE No available write characteristic.";
                } else {
                    return true;
                }
            }
        } else if (BandManager.bandType == BAND_TYPE.JBAND) {
            gattService = bluetoothLeService.getGattService(GattUuids.serviceFfc0Uuid);

            if (gattService == null) {
                errorMessage = "isBluetoothServiceValid | JBAND No available wearable service.";
            } else {
                writeCharacteristic = gattService.getCharacteristic(UUID.fromString(GattUuids.characteristicFfc1Uuid));

                if (writeCharacteristic == null) {
                    errorMessage = "isBluetoothServiceValid | JBAND No available write characteristic.";
                } else {
                    return true;
                }
            }
        } else {
            return true;
        }

        logWithLevel(errorMessage, logLevel);

        return false;
    }

    /**
     * Replaces any earlier listener; passing null makes every fire method fall back to logging.
     */
    public void setEventListener(BandEventListener callback) {
        this.callback = callback;
    }

    /**
     * Can be called whether or not the receiver is registered, so disconnect can call it without
     * tracking registration state.
     */
    public void unregisterGattReceiver() {
        try {
            IxsanexManager.getInstance().getApplication().unregisterReceiver(gattReceiver);
        } catch (IllegalArgumentException e) {
            // The receiver was not registered.
        }
    }

    /**
     * Dispatches on the action string. Connected and disconnected reports go to the listener,
     * while data payloads go to the parser for the static bandType. The last five actions report
     * success directly, without any parsing.
     */
    public final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ixsanex.sdk.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                logger.logMessageWithDetail("ixsanex", "Connected");
                fireConnectCallback(true, deviceAddress, false);
            } else if ("com.ixsanex.sdk.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                logger.logMessageWithDetail("ixsanex", "Disconnected");
                fireDisconnectCallback(false);
            } else if ("com.ixsanex.sdk.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // Nothing to do once services are discovered.
            } else if ("com.ixsanex.sdk.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                byte[] data = intent.getByteArrayExtra("com.ixsanex.sdk.bluetooth.le.EXTRA_DATA");
                logger.logMessageWithDetail("ixsanex", "Action Data Avaiable");
                // The parsers read data[0] without a length check, so empty or missing payloads
                // are dropped here first.
                if (data == null || data.length == 0) {
                    return;
                }
                if (bandType.equals(BAND_TYPE.JStyle)) {
                    parseResponse(data);
                } else if (bandType.equals(BAND_TYPE.JBAND)) {
                    parseCommandResponse(data);
                } else if (bandType.equals(BAND_TYPE.JSCALE)) {
                    parseScaleResponse(data);
                }
            } else if ("com.ixsanex.sdk.bluetooth.le.ACTION_WRITE_CHARACTERISTICS".equals(action)) {
                fireSetOtaCallback(true);
            } else if ("com.ixsanex.sdk.bluetooth.le.USER_CONNECTED".equals(action)) {
                fireConnectUserCallback(true);
            } else if ("com.ixsanex.sdk.bluetooth.le.SET_USER_PROFILE".equals(action)) {
                fireSetUserProfileCallback(true);
            } else if ("com.ixsanex.sdk.bluetooth.le.SET_TIME_OFFSET".equals(action)) {
                fireSetTimeOffsetCallback(true);
            } else if ("com.ixsanex.sdk.bluetooth.le.SET_VERIFY_CODE".equals(action)) {
                fireSetUserProfileCallback(true);
            }
        }
    };

    /**
     * Legacy scan path: an already listed device, matched by address, only has its RSSI updated in
     * place, so it skips the threshold in addScannedDevice. A new device is only added when the
     * first service UUID in its advertisement equals the service of the current band type.
     */
    public final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            device.getName();
            BleUtils.ScanRecord recordInfo = BleUtils.parseAdvertisement(scanRecord);
            List<UUID> serviceUuids = recordInfo.getUuids();
            String name = recordInfo.getLocalName();

            ScannedDevice existingDevice = null;
            for (ScannedDevice scanned : scannedDevices) {
                if (scanned.getDevice().getAddress().equals(device.getAddress())) {
                    existingDevice = scanned;
                    break;
                }
            }

            if (existingDevice != null) {
                existingDevice.setRssi(rssi);
            } else if (serviceUuids.size() > 0) {
                log("UUID " + serviceUuids.get(0));
                if (bandType.equals(BAND_TYPE.JStyle) && serviceUuids.get(0).toString().equals(GattUuids.serviceFff0Uuid)) {
                    addScannedDevice(new ScannedDevice(device, name, rssi));
                } else if (bandType.equals(BAND_TYPE.JBAND) && serviceUuids.get(0).toString().equals(GattUuids.serviceFfc0Uuid)) {
                    addScannedDevice(new ScannedDevice(device, name, rssi));
                } else if (bandType.equals(BAND_TYPE.JSCALE) && serviceUuids.get(0).toString().equals(GattUuids.serviceUuid7892)) {
                    addScannedDevice(new ScannedDevice(device, name, rssi));
                }
            }
            logWithLevel("ScanAllDevice | Scanned :" + name + "[" + device.getAddress() + "] | RSSI: " + rssi, "i");
            // Results that arrive after scanning has been cleared still mark foundNewDevice, which
            // is passed with the next scan report.
            if (!scanning) {
                foundNewDevice = true;
            }
        }
    };

    /**
     * Ignored when the service is not bound, in which case deviceAddress is not updated either.
     */
    public void connectDevice(String deviceAddress) {
        log("ble connect address: " + deviceAddress);
        BluetoothLeService service = bluetoothLeService;
        if (service != null) {
            this.deviceAddress = deviceAddress;
            log("ble connect: " + Boolean.valueOf(service.connect(deviceAddress)));
        }
    }

    private void resetLastSyncTime() {
        lastSyncTime = 0L;
    }

    /**
     * Starts the step chain indirectly: it marks detailStepsPending and requests the device time,
     * and the time callback then sends the detail request. Once stepIndex reaches maxStep it
     * delivers the list instead.
     */
    private void callDetailGetStep(long interval) {
        logWithLevel("CallDetailGetStep | stepIndex: " + stepIndex + " | maxStep: " + maxStep, "ti");
        if (stepIndex >= maxStep) {
            fireStepsTimerCallback(true, activityData);
            return;
        }
        detailStepsPending = true;
        getDeviceTime();
    }

    /**
     * Clears activityData, so the detail reply becomes the first entry of the sync. The index goes
     * out as a decimal string padded to two characters, not as hex: index 3 becomes 03 and index
     * 12 becomes 12. It is sent without a connection check and stepIndex is then incremented.
     */
    private void requestDetailStep() {
        logWithLevel("ProcessDetailStep after get IxsanexDevice Time.", "i");
        detailStepsPending = false;

        activityData.clear();

        String stepHex = String.valueOf(stepIndex);
        actionType = ACTION_TYPE.COMMAND_GET_DETAIL_STEP;
        String command = buildCommand(CommandCodes.GET_DETAIL_STEPS + BleUtils.repeatToLength(stepHex, "0", 2, true));

        logWithLevel("GetDetailSteps | Command: 0x" + command, "i");

        bluetoothLeService.writeCharacteristic(writeCharacteristic, BleUtils.hexToBytes(command));

        stepIndex += 1;
    }

    /**
     * Uses the same decimal index encoding as the detail request and does not set actionType. It
     * relies on parseResponse having switched to COMMAND_GET_STEP. With maxStep 3, the indexes
     * sent are 0 (detail), 1 and 2, and the next call delivers the list.
     */
    private void requestNextStep() {
        logWithLevel("CallGetStep | stepIndex: " + stepIndex + " | maxStep: " + maxStep, "i");
        if (stepIndex >= maxStep) {
            fireStepsTimerCallback(true, activityData);
            return;
        }
        String stepHex = String.valueOf(stepIndex);
        String command = buildCommand(CommandCodes.GET_STEPS + BleUtils.repeatToLength(stepHex, "0", 2, true));

        logWithLevel("GetSteps | Command: 0x" + command, "i");

        bluetoothLeService.writeCharacteristic(writeCharacteristic, BleUtils.hexToBytes(command));

        stepIndex += 1;
    }

    /**
     * Sends sleepRecordIndex as hex and then decrements it. Starting from 2, indexes 2, 1 and 0
     * are requested, and the call after that sees -1 and reports the collected records. The parser
     * only calls this again after the packet with index 95, so one request covers packets up to
     * that index.
     */
    private void requestSleepData() {
        if (!isBluetoothServiceValid("getSleepDataCallback")) { fireSleepDataCallback(false, null); return; }
        if (sleepRecordIndex < 0) {
            fireSleepDataCallback(true, sleepRecords);
            return;
        }

        actionType = ACTION_TYPE.COMMAND_GET_SLEEP_DATA;
        String stepHex = BleUtils.intToHex(sleepRecordIndex);
        String command = buildCommand(CommandCodes.GET_SLEEP_DATA + stepHex);

        logWithLevel("getSleepData | Command: 0x" + command, "i");
        bluetoothLeService.writeCharacteristic(writeCharacteristic, BleUtils.hexToBytes(command));

        if (sleepRecordIndex >= 0) { sleepRecordIndex -= 1; }
    }

    public boolean isServiceBound() {
        return bluetoothLeService != null;
    }

    public void log(String message) {
        logger.logMessageWithDetail("ixsanex", message);
    }

    // The level is not used; every message goes to the same log.
    public void logWithLevel(String message, String level) {
        logger.logMessageWithDetail("ixsanex", message);
    }

    /**
     * After binding, the service is initialized and connected to the stored address. The connect
     * is attempted even if initialization fails, which is only logged. If the service dies, the
     * reference is cleared but the receiver stays registered.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            bluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!bluetoothLeService.initialize()) {
                logWithLevel("Unable to initialize Bluetooth", "e");
            }
            logWithLevel("ixsanex", "On service connected: " + deviceAddress);
            bluetoothLeService.connect(deviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bluetoothLeService = null;
        }
    };

    /**
     * Branches on the first byte: A0 gives the password, A1 the random number, 83 the verify
     * result, C0 the user profile. First bytes 0F, 1F, 2F, 3F and 5F are weight readings, and any
     * other first byte is a body-composition packet.
     */
    private void parseScaleResponse(byte[] data) {
        String hexValue = String.format("%02X", data[0]);
        log("JScale byte[0]: " + hexValue + ", " + actionType);

        if (hexValue.equals("A0")) {
            logWithLevel("Password hex: " + BleUtils.bytesToHex(data), "i");
            String hex = BleUtils.bytesToHex(data);
            // Drops the first two hex characters (the leading byte) and reorders the remaining
            // bytes before reporting them.
            String reversedPwd = BleUtils.reverseByteOrder(hex.substring(2, hex.length()));
            log("ReversedPWd: " + reversedPwd);
            fireGetPwdCallback(true, reversedPwd);
        } else if (hexValue.equals("A1")) {
            logWithLevel("RandomNum hex: " + BleUtils.bytesToHex(data), "i");
            String hex = BleUtils.bytesToHex(data);
            String reversedRandomNum = BleUtils.reverseByteOrder(hex.substring(2, hex.length()));
            log("ReversedRandomNum: " + reversedRandomNum);
            fireGetRandomNumCallback(true, reversedRandomNum);
        } else if (hexValue.equals("83")) {
            if (data.length < 2) {
                logWithLevel("Verify response too short: " + BleUtils.bytesToHex(data), "e");
                return;
            }
            logWithLevel("Verify Success!", "i");
            String userNum = String.format("%02X", data[1]);
            log("User Num: " + userNum);
            // Only user number 08 produces a callback, through onStringListReceived with a null
            // list; any other user number ends here with no listener call.
            if (!userNum.equals("08")) {
                BleUtils.bytesToHex(data);
            } else if (userNum.equals("08")) {
                BleUtils.bytesToHex(data);
                fireGetUserDataCallback(true, null);
            }
        } else if (hexValue.equals("C0")) {
            // Creates a fresh UserWeightData for the profile. The body-composition and weight
            // branches refuse to parse while userWeightData is null, so this packet must arrive
            // before them.
            if (data.length < 7) {
                logWithLevel("User Profile response too short: " + BleUtils.bytesToHex(data), "e");
                return;
            }
            logWithLevel("User Profile hex: " + BleUtils.bytesToHex(data), "i");
            String userId = BleUtils.formatHexByte(data[2]);
            String gender = BleUtils.formatHexByte(data[3]);
            int age = Integer.parseInt(BleUtils.formatHexByte(data[4]), 16);
            String heightLow = BleUtils.formatHexByte(data[5]);
            String xorHeight = BleUtils.xorHex(BleUtils.formatHexByte(data[6]), "D0");
            // The high byte, after XOR with D0, goes before the raw low byte. For example, a high
            // byte of 01 and a low byte of 2C give 012C, which is 300 before the power-of-ten
            // scaling below.
            String heightHex = xorHeight + heightLow;
            int height = Integer.parseInt(heightHex, 16);
            logWithLevel("Check Profile", "Height1: " + heightHex + ", height: " + height + ", xorHeight2: " + xorHeight);
            int power = Integer.parseInt(BleUtils.xorHex("D", "F"), 16);
            logWithLevel("Check Profile", "power: " + power);
            double heightValue = Math.pow(10.0, -(power + 1)) * height;
            userWeightData = new UserWeightData(userId, gender, Integer.valueOf(age), Double.valueOf(heightValue), Double.valueOf(0.0));
            logWithLevel("UserID: " + userId + ", gender: " + gender + ", age: " + age + ", height: " + heightValue, "i");
            fireSetTimeOffsetCallback(false);
        } else if (!hexValue.contains("0F") && !hexValue.contains("1F") && !hexValue.contains("2F") && !hexValue.contains("3F") && !hexValue.contains("5F")) {
            // Needs 16 bytes and an earlier profile packet; otherwise the listener gets a false
            // result with the current userWeightData.
            if (data.length < 16 || userWeightData == null) {
                logWithLevel("User body mass response not usable: " + BleUtils.bytesToHex(data), "e");
                fireGetBodyMassCallback(false, userWeightData);
                return;
            }
            logWithLevel("User body mass hex: " + BleUtils.bytesToHex(data), "i");
            String reversedTime = BleUtils.reverseByteOrder(BleUtils.bytesToHex(new byte[]{data[1], data[2], data[3], data[4]}));
            // The four reordered bytes count seconds from 1 January 2010 local time. Calendar is
            // lenient, so extra seconds roll into minutes, hours and days: 90061 becomes 2 January
            // 2010, 01:01:01. This date is only logged in this branch.
            int timestamp = Integer.parseInt(reversedTime, 16);
            Calendar calendar = Calendar.getInstance();
            calendar.set(2010, 0, 1, 0, 0, timestamp);
            logWithLevel("Check Body Mass", "reversedTime: " + reversedTime + ", timestamp: " + timestamp + ", " + calendar.getTime());
            BleUtils.formatHexByte(data[5]);

            // Each two-byte metric is reordered to four hex digits and its first digit is dropped,
            // leaving a 12-bit value in tenths. For example, 012C loses its 0, leaving 12C = 300,
            // which is stored as 30.0. The same rule is used for fat, water, muscle, bone and
            // metabolism.
            String fatHex = BleUtils.reverseByteOrder(BleUtils.bytesToHex(new byte[]{data[8], data[9]}));
            String reversedBodyFat = fatHex.substring(1, fatHex.length());
            int fat = Integer.parseInt(reversedBodyFat, 16);
            double fatValue = fat / 10.0F;
            userWeightData.setBodyFat(fatValue);
            logWithLevel("Check Body Mass", "reversedBodyFat: " + reversedBodyFat + ", fat: " + fat + ", fatD: " + fatValue);

            String waterHex = BleUtils.reverseByteOrder(BleUtils.bytesToHex(new byte[]{data[10], data[11]}));
            String reversedBodyWater = waterHex.substring(1, waterHex.length());
            int water = Integer.parseInt(reversedBodyWater, 16);
            double waterValue = water / 10.0F;
            userWeightData.setBodyWater(waterValue);
            logWithLevel("Check Body Mass", "reversedBodyWater: " + reversedBodyWater + ", water: " + water + ", waterD: " + waterValue);

            String muscleHex = BleUtils.reverseByteOrder(BleUtils.bytesToHex(new byte[]{data[12], data[13]}));
            String reversedMuscle = muscleHex.substring(1, muscleHex.length());
            int muscle = Integer.parseInt(reversedMuscle, 16);
            double muscleValue = muscle / 10.0F;
            userWeightData.setMuscleMass(muscleValue);
            logWithLevel("Check Body Mass", "reversedmuscleMassStr: " + reversedMuscle + ", muscle: " + muscle + ", muscleD: " + muscleValue);

            String boneHex = BleUtils.reverseByteOrder(BleUtils.bytesToHex(new byte[]{data[14], data[15]}));
            String reversedBone = boneHex.substring(1, boneHex.length());
            int bone = Integer.parseInt(reversedBone, 16);
            double boneValue = bone / 10.0F;
            userWeightData.setBoneWeight(boneValue);
            logWithLevel("Check Body Mass", "reversedBoneStr: " + reversedBone + ", bone: " + bone + ", boneD: " + boneValue);

            String metaHex = BleUtils.reverseByteOrder(BleUtils.bytesToHex(new byte[]{data[6], data[7]}));
            String reversedMeta = metaHex.substring(1, metaHex.length());
            int meta = Integer.parseInt(reversedMeta, 16);
            double metaValue = meta / 10.0F;
            userWeightData.setMetabolism(metaValue);
            logWithLevel("Check Basal Metabolism", "reversedMetaStr: " + reversedMeta + ", meta: " + meta + ", metaD: " + metaValue);

            fireGetBodyMassCallback(true, userWeightData);
        } else {
            if (data.length < 19 || userWeightData == null) {
                logWithLevel("User Weight response not usable: " + BleUtils.bytesToHex(data), "e");
                fireGetWeightCallback(false, userWeightData);
                return;
            }
            logWithLevel("User Weight hex: " + BleUtils.bytesToHex(data), "i");
            // The unit comes from the first hex digit of byte 0, read as a decimal number and
            // written as four bits. For 0F the digit 0 gives 0000, unit bits 00, so kg. For 1F the
            // digit 1 gives 0001, unit bits 01, so lbs. For 2F the digit 2 gives 0010, unit bits
            // 10, so lbs.
            String flagBits = Integer.toBinaryString(Integer.parseInt(BleUtils.formatHexByte(data[0]).substring(0, 1)));
            while (flagBits.length() < 4) {
                flagBits = "0" + flagBits;
            }
            String unit = flagBits.substring(2, flagBits.length());
            logWithLevel("Check Weight", "fbits: " + flagBits + ", unit: " + unit);
            if (unit.equalsIgnoreCase("00")) {
                userWeightData.setWeightUnit("kg");
            } else {
                userWeightData.setWeightUnit("lbs");
            }

            // Three reordered bytes give the weight in hundredths: for example, 001C84 is 7300,
            // which becomes 73.0.
            String reversedWeight = BleUtils.reverseByteOrder(BleUtils.bytesToHex(new byte[]{data[1], data[2], data[3]}));
            int weight = Integer.parseInt(reversedWeight, 16);
            double weightValue = weight / 100.0F;
            logWithLevel("Check Weight", "reversedWeight: " + reversedWeight + ", weight: " + weight + ", weightD: " + weightValue);

            // Same 2010-based seconds as the body-composition branch, but here the resulting epoch
            // milliseconds are stored as the reading's timestamp string.
            String reversedTime = BleUtils.reverseByteOrder(BleUtils.bytesToHex(new byte[]{data[5], data[6], data[7], data[8]}));
            int timestamp = Integer.parseInt(reversedTime, 16);
            Calendar calendar = Calendar.getInstance();
            calendar.set(2010, 0, 1, 0, 0, timestamp);
            userWeightData.setTimestamp(Long.toString(calendar.getTimeInMillis()));
            logWithLevel("Check Weight", "reversedTime: " + reversedTime + ", timestamp: " + timestamp + ", " + calendar.getTime());

            String userId = BleUtils.formatHexByte(data[17]);
            userWeightData.setUserID(userId);

            // The status bits from byte 18 are only logged. The stored weight is also copied into
            // the weight goal before the result is delivered.
            String statusHex = BleUtils.formatHexByte(data[18]);
            String statusBits = Integer.toBinaryString(Integer.parseInt(statusHex.substring(1, statusHex.length())));
            while (statusBits.length() < 4) {
                statusBits = "0" + statusBits;
            }
            logWithLevel("Check Weight",
                    "sbits: " + statusBits + ", stableMsg: " + statusBits.substring(0, 3) + ", stable: " + statusBits.substring(2, statusBits.length()));

            userWeightData.setWeight(weightValue);
            userWeightData.setWeightGoal(weightValue);
            fireGetWeightCallback(true, userWeightData);
        }
    }

    /**
     * Each action added here has a matching branch in gattReceiver; an action added to one place
     * and not the other is either never received or never handled.
     */
    public static IntentFilter buildGattIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixsanex.sdk.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.ixsanex.sdk.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.ixsanex.sdk.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.ixsanex.sdk.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.ixsanex.sdk.bluetooth.le.ACTION_WRITE_CHARACTERISTICS");
        intentFilter.addAction("com.ixsanex.sdk.bluetooth.le.USER_CONNECTED");
        intentFilter.addAction("com.ixsanex.sdk.bluetooth.le.SET_USER_PROFILE");
        intentFilter.addAction("com.ixsanex.sdk.bluetooth.le.SET_TIME_OFFSET");
        intentFilter.addAction("com.ixsanex.sdk.bluetooth.le.SET_VERIFY_CODE");
        return intentFilter;
    }

    /**
     * JBAND parser. Numeric fields are read with BigInteger, which treats the bytes as big-endian
     * two's complement. Bytes 00 00 27 10 give 10000 steps, while a leading byte of 80 or above
     * gives a negative value. The year and battery are raw signed bytes, not decimal digits.
     */
    private void parseCommandResponse(byte[] data) {
        String hexValue = String.format("%02X", data[0]);

        switch (actionType) {
            case COMMAND_GET_STEP:
                logWithLevel("parseCommand | Get Steps", "i");
                if (hexValue.equals("92") && data.length >= 15) {
                    int year = data[2] + 2000;
                    byte month = data[3];
                    byte day = data[4];
                    int steps = new BigInteger(new byte[]{data[5], data[6], data[7], data[8]}).intValue();
                    int time = new BigInteger(new byte[]{data[9], data[10]}).intValue();
                    int distance = new BigInteger(new byte[]{data[11], data[12]}).intValue();
                    int calories = new BigInteger(new byte[]{data[13], data[14]}).intValue();

                    log("Steps: " + steps);
                    log("Time: " + time);

                    // Each JBAND step reply appends one day and reports the whole list
                    // immediately, so no timer or chain is involved on this path.
                    activityData.add(new ActivityBandData(year, month, day, time, steps, calories, distance));
                    fireStepsCallback(true, activityData);
                } else {
                    logWithLevel("parseCommand | Return command not recognized.", "e");
                }
                break;
            case COMMAND_SET_TIME:
                logWithLevel("parseCommand | Set time", "i");
                // Only the explicit success and failure codes produce a callback; any other first
                // byte is ignored and no result is reported.
                if (hexValue.equals(CommandCodes.JBAND_ACK_SUCCESS)) {
                    fireSetTimeCallback(true);
                } else if (hexValue.equals(CommandCodes.JBAND_ACK_FAILURE)) {
                    fireSetTimeCallback(false);
                }
                break;
            case COMMAND_GET_MEMORY_STATUS:
                if (hexValue.equals("91") && data.length >= 4) {
                    fireBatteryCallback(true, data[3]);
                } else {
                    fireBatteryCallback(false, 0);
                }
                break;
            case COMMAND_SET_DEVICE_ID:
                if (hexValue.equals(CommandCodes.JBAND_ACK_SUCCESS)) {
                    fireSetDeviceIdCallback(true);
                } else {
                    fireSetDeviceIdCallback(false);
                }
                break;
            case COMMAND_GET_DEVICE_ID:
                if (hexValue.equals("97") && data.length >= 17) {
                    // Bytes 1 to 16 are reported as a 32-character hex string.
                    byte[] dataStringArray = {data[1], data[2], data[3], data[4], data[5], data[6], data[7], data[8], data[9], data[10], data[11], data[12], data[13], data[14], data[15], data[16]};
                    fireGetDeviceIdCallback(true, BleUtils.bytesToHex(dataStringArray));
                } else {
                    fireGetDeviceIdCallback(false, null);
                }
                break;
            case COMMAND_SET_VIBRATION:
                if (hexValue.equals(CommandCodes.JBAND_ACK_SUCCESS)) { fireSetVibrationCallback(true); } else { fireSetVibrationCallback(false); }
                break;
            case COMMAND_SET_DEVICE_MODE:
                if (hexValue.equals(CommandCodes.JBAND_ACK_SUCCESS)) { fireSetSleepCallback(true); } else { fireSetSleepCallback(false); }
                break;
            case COMMAND_SET_TOUCH:
                if (hexValue.equals(CommandCodes.JBAND_ACK_SUCCESS)) { fireSetTouchCallback(true); } else { fireSetTouchCallback(false); }
                break;
            case COMMAND_SET_ALARM:
                if (hexValue.equals(CommandCodes.JBAND_ACK_SUCCESS)) { fireSetAlarmCallback(true); } else { fireSetAlarmCallback(false); }
                break;
            default:
                break;
        }
    }

    /**
     * JStyle parser. Unlike JBAND, most date and count fields are bytes whose two hex digits are
     * read as decimal, so byte 0x24 means 24, not 36.
     */
    private void parseResponse(byte[] data) {
        String hexValue = String.format("%02X", data[0]);
        log("byte[0]: " + hexValue + ", " + actionType);

        switch (actionType) {
            case COMMAND_GET_STEP:
                logWithLevel("Get Steps hex: " + BleUtils.bytesToHex(data) + " | StepIndex: " + stepIndex, "i");
                if (hexValue.equals(CommandCodes.GET_STEPS_RESPONSE) && data.length >= 15) {
                    //GET MODE (STEPS == 0, DISTANCE otherwise)
                    byte retrievalMode = data[1];

                    // The year comes from the digits of byte 3 with 20 prefixed: byte 0x24 gives
                    // 2024, and bytes 0x03 and 0x07 give month 3 and day 7.
                    int year = Integer.parseInt("20" + BleUtils.formatHexByte(data[3]));
                    int month = Integer.parseInt(BleUtils.formatHexByte(data[4]));
                    int day = Integer.parseInt(BleUtils.formatHexByte(data[5]));

                    ActivityBandData stepData = findActivityData(year, month, day);

                    if (stepData == null) {
                        stepData = new ActivityBandData();
                    }

                    stepData.setYear(year);
                    stepData.setMonth(month);
                    stepData.setDay(day);

                    // A mode-0 packet adds steps and calories only for a date not yet in the list
                    // and later than 2000, so a 00 year byte is skipped. It sends no request, so
                    // the chain waits for the second packet of the same day.
                    if (retrievalMode == 0) {
                        int steps = new BigInteger(new byte[]{data[6], data[7], data[8]}).intValue();
                        int calories = new BigInteger(new byte[]{data[12], data[13], data[14]}).intValue();

                        logWithLevel("ixsanex", year + "-" + month + "-" + day + ", Steps: " + steps);

                        if (!hasActivityData(year, month, day) && year > 2000) {
                            stepData.setSteps(steps);
                            stepData.setCalories(calories);
                            activityData.add(stepData);
                        }
                    } else {
                        // The second packet puts active time and distance on the last entry of
                        // activityData and always requests the next day, so each day takes two
                        // replies and only the second one advances stepIndex.
                        int time = new BigInteger(new byte[]{data[9], data[10]}).intValue();
                        float distance = new BigInteger(new byte[]{data[6], data[7], data[8]}).floatValue();

                        if (hasActivityData(year, month, day) && year > 2000) {
                            activityData.get(activityData.size() - 1).setActiveTime(time);
                            // Formatting with Locale.US keeps a dot as the decimal separator; in a
                            // locale that uses a comma, Float.parseFloat would fail on the
                            // formatted text.
                            float dist = Float.parseFloat(String.format(Locale.US, "%.2f", distance));
                            activityData.get(activityData.size() - 1).setDistance(dist);
                        }
                        requestNextStep();
                    }
                } else {
                    logWithLevel("ixsanex", "ixsanex | Return command not recognized.");
                    fireStepsTimerCallback(false, null);
                }
                break;
            case COMMAND_SET_TIME:
                logWithLevel("parseCommand | Set time HEX value: " + BleUtils.bytesToHex(data), "i");
                if (hexValue.equals(CommandCodes.SET_TIME_SUCCESS)) {
                    fireSetTimeCallback(true);
                } else if (hexValue.equals(CommandCodes.SET_TIME_FAILURE)) {
                    fireSetTimeCallback(false);
                }
                break;
            case COMMAND_GET_MEMORY_STATUS:
                if (hexValue.equals(CommandCodes.GET_BATTERY_RESPONSE) && data.length >= 2) {
                    // The battery byte is also read as decimal digits, so 0x85 gives 85.
                    int batteryInt = Integer.parseInt(BleUtils.formatHexByte(data[1]));
                    fireBatteryCallback(true, batteryInt);
                } else {
                    fireBatteryCallback(false, 0);
                }
                break;
            case COMMAND_SET_DEVICE_ID:
                if (hexValue.equals(CommandCodes.SET_DEVICE_ID_RESPONSE)) {
                    fireSetDeviceIdCallback(true);
                } else {
                    fireSetDeviceIdCallback(false);
                }
                break;
            case COMMAND_GET_DEVICE_ID:
                if (hexValue.equals(CommandCodes.GET_DEVICE_ID_RESPONSE) && data.length >= 12) {
                    // Only bytes 6 to 11 form the reported id, a 12-character hex string.
                    byte[] dataStringArray = {data[6], data[7], data[8], data[9], data[10], data[11]};
                    String hexString = BleUtils.bytesToHex(dataStringArray);
                    fireGetDeviceIdCallback(true, hexString);
                } else {
                    fireGetDeviceIdCallback(false, null);
                }
                break;
            case COMMAND_SET_VIBRATION:
                if (hexValue.equals(CommandCodes.SET_VIBRATION_RESPONSE)) { fireSetVibrationCallback(true); } else { fireSetVibrationCallback(false); }
                break;
            case COMMAND_SET_DEVICE_MODE:
                if (hexValue.equals(CommandCodes.SET_DEVICE_MODE_RESPONSE)) { fireSetDeviceModeCallback(true); } else { fireSetDeviceModeCallback(false); }
                break;
            case COMMAND_SET_ALARM:
                if (hexValue.equals(CommandCodes.SET_ALARM_RESPONSE)) {
                    //Set next alarm.
                    logWithLevel("SET_ALARM", "Set Alarm success, to set next alarm");
                    // Each success writes the next alarm; after the last slot, setNextAlarm finds
                    // alarmIndex equal to maxAlarms and reports success.
                    setNextAlarm();
                } else {
                    fireSetAlarmCallback(false);
                }
                break;
            case COMMAND_GET_DETAIL_STEP:
                if (hexValue.equals(CommandCodes.GET_DETAIL_STEPS_RESPONSE) && data.length >= 15) {
                    // The date for the detail packet comes from the ValueHolder singleton, not
                    // from the packet or from the device date stored by fireGetDeviceTimeCallback.
                    int year = ValueHolder.getInstance().getValueOne();
                    int month = ValueHolder.getInstance().getValueTwo();
                    int day = ValueHolder.getInstance().getValueThree();

                    int steps = new BigInteger(new byte[]{data[1], data[2], data[3]}).intValue();
                    int time = new BigInteger(new byte[]{data[13], data[14]}).intValue();
                    float distanceFloat = Float.parseFloat(String.format(Locale.US, "%.2f",
                            Float.valueOf(new BigInteger(new byte[]{data[10], data[11], data[12]}).floatValue())));
                    int calories = new BigInteger(new byte[]{data[7], data[8], data[9]}).intValue();

                    ActivityBandData stepData = new ActivityBandData();
                    stepData.setYear(year);
                    stepData.setMonth(month);
                    stepData.setDay(day);
                    stepData.setSteps(steps);
                    stepData.setActiveTime(time);
                    stepData.setDistance(distanceFloat);
                    stepData.setCalories(calories);
                    activityData.add(stepData);

                    log("StepData | " + stepIndex + " | " + year + month + day + " | steps: " + steps + " | time: " + time + " | calories: " + calories + " | dist: " + distanceFloat);
                    // Switching actionType here sends every following reply to the
                    // COMMAND_GET_STEP branch, which drives the rest of the chain through
                    // requestNextStep.
                    actionType = ACTION_TYPE.COMMAND_GET_STEP;

                    requestNextStep();
                } else {
                    logWithLevel("ParseCommand | Return command not recognized.", "e");
                    // On a bad reply the chain stops and the listener gets what was collected,
                    // marked as failed.
                    fireStepsTimerCallback(false, activityData);
                }
                break;
            case COMMAND_GET_INDIVIDUAL_STEP:
                logWithLevel("Get Steps hex: " + BleUtils.bytesToHex(data), "i");
                if (hexValue.equals(CommandCodes.GET_STEPS_RESPONSE) && data.length >= 11) {
                    byte retrievalMode = data[1];
                    int year = Integer.parseInt("20" + BleUtils.formatHexByte(data[3]));
                    int month = Integer.parseInt(BleUtils.formatHexByte(data[4]));
                    int day = Integer.parseInt(BleUtils.formatHexByte(data[5]));

                    if (retrievalMode == 0) {
                        int steps = new BigInteger(new byte[]{data[6], data[7], data[8]}).intValue();

                        log("Steps: " + steps);

                        // The mode-0 packet starts a new map with the step count. The other packet
                        // adds a date such as 2024/03/07 and the time to that map, so the packets
                        // must come in this order.
                        stepsMap = new HashMap<>();
                        stepsMap.put("steps", steps);
                    } else {
                        int time = new BigInteger(new byte[]{data[9], data[10]}).intValue();
                        log("Time: " + time);
                        stepsMap.put("date", year + "/" + String.format("%02d", Integer.valueOf(month)) + "/" + String.format("%02d", Integer.valueOf(day)));
                        stepsMap.put("time", time);
                        fireStepsMapCallback(true, stepsMap);
                    }
                } else {
                    logWithLevel("ParseCommand | Return command not recognized.", "e");
                    fireStepsMapCallback(false, null);
                }
                break;
            case COMMAND_GET_SLEEP_DATA:
                log("Get Sleep hex: " + BleUtils.bytesToHex(data));
                if (hexValue.equals(CommandCodes.GET_SLEEP_DATA_RESPONSE) && data.length >= 6) {
                    // The packet index is byte 5 read as hex, so the value 95 checked below is the
                    // byte 5F.
                    int packetIndex = Integer.parseInt(BleUtils.formatHexByte(data[5]), 16);

                    // Only packets with F0 in byte 1 are collected. Any other marker ends the read
                    // with success and the records collected so far.
                    if (BleUtils.formatHexByte(data[1]).equalsIgnoreCase("F0")) {
                        sleepRecords.add(BleUtils.bytesToHex(data));

                        // F0 packets with any other index are stored and the code waits for more
                        // notifications without sending a request.
                        if (packetIndex == 95) {
                            requestSleepData();
                        }
                    } else {
                        fireSleepDataCallback(true, sleepRecords);
                    }
                } else {
                    logWithLevel("ParseCommand | Return command not recognized.", "e");
                    fireSleepDataCallback(false, null);
                }
                break;
            case COMMAND_SET_CODE:
                logWithLevel("parseCommand | Set code HEX value: " + BleUtils.bytesToHex(data), "i");
                if (hexValue.equals(CommandCodes.SET_CODE_SUCCESS)) {
                    fireSetCodeCallback(true);
                } else if (hexValue.equals(CommandCodes.SET_CODE_FAILURE)) {
                    fireSetCodeCallback(false);
                }
                break;
            case COMMAND_SET_GOALS:
                if (hexValue.equals(CommandCodes.SET_GOALS_SUCCESS)) {
                    fireSetTargetCallback(true);
                } else if (hexValue.equals(CommandCodes.SET_GOALS_FAILURE)) {
                    fireSetTargetCallback(false);
                }
                break;
            case COMMAND_GET_VERSION:
                if (hexValue.equals(CommandCodes.GET_VERSION_RESPONSE) && data.length >= 15) {
                    StringBuilder versionBuilder = new StringBuilder();
                    byte[] versionBytes = {data[1], data[2], data[3], data[4], data[5], data[6], data[7]};

                    // Each non-zero byte is appended as the character with that code, for example
                    // 0x31 as '1'. Zero padding bytes are skipped, so shorter strings carry no
                    // filler.
                    for (int x = 0; x < 7; x++) {
                        int hexVal = Integer.parseInt(BleUtils.formatHexByte(versionBytes[x]), 16);

                        if (hexVal != 0) {
                            versionBuilder.append((char) hexVal);
                        }
                    }

                    String version = versionBuilder.toString().replace("u0000", "");

                    log("Version formatted: " + version);

                    StringBuilder modelBuilder = new StringBuilder();
                    byte[] modelBytes = {data[8], data[9], data[10], data[11], data[12], data[13], data[14]};

                    for (int x = 0; x < 7; x++) {
                        int hexVal = Integer.parseInt(BleUtils.formatHexByte(modelBytes[x]), 16);
                        if (hexVal != 0) { modelBuilder.append((char) hexVal); }
                    }

                    String model = modelBuilder.toString().replace("u0000", "");

                    log("Model formatted: " + model);

                    fireGetVersionCallback(true, version, model);
                } else {
                    fireGetVersionCallback(false, null, "");
                }
                break;
            case COMMAND_SET_24_HR:
                // For 24-hour mode, distance unit and user info, any first byte other than the
                // expected response reports false.
                if (hexValue.equals(CommandCodes.SET_24_HR_RESPONSE)) {
                    fireSet24HrCallback(true);
                } else {
                    fireSet24HrCallback(false);
                }
                break;
            case COMMAND_CLEAR_ACTIVITY_DATA:
                if (hexValue.equals(CommandCodes.CLEAR_ACTIVITY_DATA_SUCCESS) || hexValue.equals(CommandCodes.CLEAR_ACTIVITY_DATA_FAILURE)) {
                    clearActivityDataLoop();
                } else {
                    fireClearActivityDataCallback(false);
                }
                break;
            case COMMAND_SET_DISTANCE_UNIT:
                if (hexValue.equals(CommandCodes.SET_DISTANCE_UNIT_RESPONSE)) {
                    fireSetDistUnitCallback(true);
                } else {
                    fireSetDistUnitCallback(false);
                }
                break;
            case COMMAND_SET_USER_INFO:
                if (hexValue.equals(CommandCodes.SET_USER_INFO_RESPONSE)) {
                    fireSetUserInfoCallback(true);
                } else {
                    fireSetUserInfoCallback(false);
                }
                break;
            case COMMAND_GET_DEVICE_TIME:
                if (hexValue.equals(CommandCodes.GET_DEVICE_TIME_RESPONSE) && data.length >= 4) {
                    // The device date uses the same digit reading as the step packets: bytes 0x24,
                    // 0x03 and 0x07 give 2024, 3 and 7. Passing the date on also lets
                    // fireGetDeviceTimeCallback continue a pending step sync.
                    int year = Integer.parseInt("20" + BleUtils.formatHexByte(data[1]));
                    int month = Integer.parseInt(BleUtils.formatHexByte(data[2]));
                    int day = Integer.parseInt(BleUtils.formatHexByte(data[3]));

                    fireGetDeviceTimeCallback(true, year, month, day);
                } else {
                    fireGetDeviceTimeCallback(false, 0, 0, 0);
                }
                break;
            case COMMAND_GET_SLEEP:
                logWithLevel("GET_SLEEP", hexValue.equals(CommandCodes.GET_SLEEP_RESPONSE) ? "Get sleep succcess" : "Get sleep failed");
                break;
            case COMMAND_GET_ALARM:
                // hasValidAlarmStates runs before any values() lookup, so an out-of-range state
                // byte fails the read instead of indexing past the enum.
                if (hexValue.equals(CommandCodes.GET_ALARM_RESPONSE) && data.length >= 12 && hasValidAlarmStates(data)) {
                    // Hour, minute and position are read as decimal digits. Position is only
                    // logged, because the alarm's place in alarmItems follows reply order, and
                    // every item gets the fixed name Alarm.
                    int position = Integer.parseInt(BleUtils.formatHexByte(data[1]));
                    int stateIndex = Integer.parseInt(BleUtils.formatHexByte(data[2]));
                    int hour = Integer.parseInt(BleUtils.formatHexByte(data[3]));
                    int minute = Integer.parseInt(BleUtils.formatHexByte(data[4]));
                    AlarmItem.ALARM_STATE state1 = AlarmItem.ALARM_STATE.values()[Integer.parseInt(BleUtils.formatHexByte(data[5]))];
                    AlarmItem.ALARM_STATE state2 = AlarmItem.ALARM_STATE.values()[Integer.parseInt(BleUtils.formatHexByte(data[6]))];
                    AlarmItem.ALARM_STATE state3 = AlarmItem.ALARM_STATE.values()[Integer.parseInt(BleUtils.formatHexByte(data[7]))];
                    AlarmItem.ALARM_STATE state4 = AlarmItem.ALARM_STATE.values()[Integer.parseInt(BleUtils.formatHexByte(data[8]))];
                    AlarmItem.ALARM_STATE state5 = AlarmItem.ALARM_STATE.values()[Integer.parseInt(BleUtils.formatHexByte(data[9]))];
                    AlarmItem.ALARM_STATE state6 = AlarmItem.ALARM_STATE.values()[Integer.parseInt(BleUtils.formatHexByte(data[10]))];
                    AlarmItem.ALARM_STATE state7 = AlarmItem.ALARM_STATE.values()[Integer.parseInt(BleUtils.formatHexByte(data[11]))];
                    AlarmItem.ALARM_STATE enabled = AlarmItem.ALARM_STATE.values()[stateIndex];
                    ArrayList<AlarmItem.ALARM_STATE> repeatDays = new ArrayList<>();
                    repeatDays.add(state1);
                    repeatDays.add(state2);
                    repeatDays.add(state3);
                    repeatDays.add(state4);
                    repeatDays.add(state5);
                    repeatDays.add(state6);
                    repeatDays.add(state7);

                    logWithLevel("GET_ALARM", "position:" + position + " hour:" + hour + " minute:" + minute + " state:" + enabled + " repeatDays:" + repeatDays);

                    AlarmItem alarmData = new AlarmItem(hour, minute, "Alarm", enabled, repeatDays);

                    alarmItems.add(alarmData);

                    getNextAlarm();
                } else {
                    // A bad reply ends the chain and delivers the alarms read so far with false.
                    fireGetAlarmsCallback(false, alarmItems);
                }
                break;
            case COMMAND_SET_NOTIFICATION:
                if (hexValue.equals(CommandCodes.SET_NOTIFICATION_RESPONSE)) {
                    logWithLevel("SET_NOTIFICATION", "Set Notification success");
                    fireSetNotificationCallback(true);
                } else {
                    fireSetNotificationCallback(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Linear search that returns the first entry with the same year, month and day, or null when
     * there is none.
     */
    private ActivityBandData findActivityData(int year, int month, int day) {
        for (ActivityBandData x : activityData) {
            if (x.getYear() == year && x.getMonth() == month && x.getDay() == day) {
                return x;
            }
        }
        return null;
    }

    private boolean hasActivityData(int year, int month, int day) {
        return findActivityData(year, month, day) != null;
    }

    /**
     * Checks the enable state at offset 2 and the seven day states at offsets 5 to 11. Each byte
     * is read as decimal digits, so 0x01 is 1, and it must be below the number of ALARM_STATE
     * values before parseResponse indexes values() with it.
     */
    private boolean hasValidAlarmStates(byte[] data) {
        int stateCount = AlarmItem.ALARM_STATE.values().length;
        int[] offsets = {2, 5, 6, 7, 8, 9, 10, 11};
        for (int offset : offsets) {
            int value = Integer.parseInt(BleUtils.formatHexByte(data[offset]));
            if (value < 0 || value >= stateCount) {
                return false;
            }
        }
        return true;
    }
}
