/*
 * Runs one Bluetooth LE weighing session with a scale at a given address. getWeight opens a direct
 * GATT connection, and the GATT callback then moves mState from CONNECTING through DISCOVERING,
 * where it subscribes to weight notifications, to AWAITING_WEIGHT, where each notified value is
 * parsed into a Weight and passed to the observer on the UI thread. The GATT callbacks, the
 * timeout runnable, getWeight, disconnect and close all lock this object, so changes to mState
 * don't interleave. A drop while connecting falls back to an LE scan for the same address, and a
 * delayed runnable ends any attempt still running after the timeout. disconnect leaves the object
 * reusable, while close is final and later getWeight calls throw.
 */
package ellanor.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * Helper class for managing Bluetooth communication with a Xiaomi smart scale
 */

public class MIScale {
    public static final String TAG = "MIScale";
    /**
     * Posted when getWeight starts an attempt; disconnect and close remove it, so a finished
     * session is not cut short later.
     */
    public static final int CONST_CONNECTION_TIMEOUT = 60_000; // Millisecond timeout, so 1 minute

    public IWeightObserver mWeightObserver;
    /**
     * Set only in getWeight, so it stays null until the first accepted call; the scan paths rely
     * on that call having happened.
     */
    public BluetoothAdapter mAdapter;
    public Activity mActivity;
    @Nullable
    public BluetoothGatt mGatt;
    /**
     * Address given to getWeight; the fallback scan compares advertised devices against it,
     * ignoring case.
     */
    public String mDevice;
    public ScaleState mState;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the timeout runs
     * there and the constructor must run on a thread that has one, such as the UI thread.
     */
    public Handler mHandler;

    /**
     * Default constructor.  Scale relies on a valid Activity context and a weight observer, both of which
     * must be passed in.
     */
    public MIScale(Activity activity, IWeightObserver weightObserver) {
        mActivity = activity;
        mWeightObserver = weightObserver;
        // Starting DISCONNECTED is what lets the first getWeight call through.
        mState = ScaleState.DISCONNECTED;
        mHandler = new Handler();
    }
    /**
     * Only DISCONNECTED accepts getWeight, and CLOSED is never left once entered.
     */
    public enum ScaleState {
        DISCONNECTED,
        CONNECTING,
        SCANNING,
        DISCOVERING,
        AWAITING_WEIGHT,
        CLOSED
    }

    // Try to automatically disconnect if it's been too long from when the attempt started
    @NonNull
    public Runnable mDisconnectRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (MIScale.this) {
                // Only an attempt that is still running is torn down; after disconnect or close
                // there is nothing to release.
                if (mState != ScaleState.CLOSED && mState != ScaleState.DISCONNECTED) {
                    // While we're awaiting weight, scale may be off so weight will not be received
                    disconnect();
                }
            }
        }
    };

    @NonNull
    public BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(@NonNull BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Runs only during the fallback scan. mState stays SCANNING after connectGatt, which
            // is the state onConnectionStateChange expects from this second connection.
            if (device.getAddress().equalsIgnoreCase(mDevice)) {
                mGatt = device.connectGatt(mActivity, false, mGattCallback);
                mAdapter.stopLeScan(mScanCallback);
            }
        }
    };

    @NonNull
    public BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        // TODO: check status
        @Override
        public void onConnectionStateChange(@NonNull BluetoothGatt gatt, int status, final int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            synchronized (MIScale.this) {
                // Connection events are expected only while connecting or rescanning. A drop
                // during DISCOVERING or AWAITING_WEIGHT, or an event after a timeout, lands here,
                // so the observer hears device-not-found and the session is torn down.
                if (mState != ScaleState.CONNECTING && mState != ScaleState.SCANNING) {
                    // GATT callbacks arrive off the UI thread, so every observer notification is
                    // posted to it.
                    mActivity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mWeightObserver.onWeighingScaleDeviceNotFound();
                        }
                    });
                    String message = "onConnectionStateChange in state " + mState;
                    disconnect();
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    mGatt = gatt;
                    // Set before discoverServices so the state check in onServicesDiscovered passes
                    // however soon the services come back.
                    mState = ScaleState.DISCOVERING;
                    mGatt.discoverServices();
                    mActivity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mWeightObserver.onWeighingScaleConnected();
                        }
                    });
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // Device was disconnected unexpectedly, so let's scan again to get it back
                    gatt.close();
                    // Only clear mGatt when it is the connection that just closed, so a newer
                    // handle isn't dropped.
                    if (mGatt == gatt)
                        mGatt = null;
                    // Trace: a first drop while CONNECTING moves to SCANNING and waits for the
                    // scale to advertise again. If the connection made from that scan also drops,
                    // state is already SCANNING, so the observer hears disconnected and the
                    // session ends as DISCONNECTED.
                    if (mState != ScaleState.SCANNING) {
                        mState = ScaleState.SCANNING;
                        mAdapter.startLeScan(mScanCallback);
                        mActivity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mWeightObserver.onWeighingScaleScanStart();
                            }
                        });
                    }
                    else {
                        mActivity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mWeightObserver.onWeighingScaleDisconnected();
                            }
                        });
                        disconnect();
                    }
                }
            }
        }

        @Override
        public void onServicesDiscovered(@NonNull BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            synchronized (MIScale.this) {
                // Discovery results matter only for the connection that just reached DISCOVERING;
                // anything else ends the session.
                if (mState != ScaleState.DISCOVERING) {
                    String message = "onServicesDiscovered in state " + mState;
                    disconnect();
                    return;
                }
                ArrayList<BluetoothGattService> services = (ArrayList<BluetoothGattService>)gatt.getServices();
                BluetoothGattService service = getWeightService(services);
                // If the service or characteristic is missing, state stays DISCOVERING and nothing
                // more happens until the timeout runnable disconnects.
                if (service != null) {
                    ArrayList<BluetoothGattCharacteristic> characteristics = (ArrayList<BluetoothGattCharacteristic>)service.getCharacteristics();
                    BluetoothGattCharacteristic characteristic = getWeightMeasurementCharacteristic(characteristics);
                    if (characteristic != null) {
                        // Notifications need both this local switch and a write of
                        // ENABLE_NOTIFICATION_VALUE to the characteristic's configuration
                        // descriptor; the first descriptor in the list is the one written.
                        gatt.setCharacteristicNotification(characteristic, true);
                        ArrayList<BluetoothGattDescriptor> descriptors = (ArrayList<BluetoothGattDescriptor>)characteristic.getDescriptors();
                        descriptors.get(0).setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE); // TODO: check return?
                        gatt.writeDescriptor(descriptors.get(0)); // TODO: check return?
                        // From here on, notifications on the characteristic are treated as weight
                        // readings.
                        mState = ScaleState.AWAITING_WEIGHT;
                    }
                }
            }
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, @NonNull final BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            synchronized (MIScale.this) {
                // Readings are accepted only after notification setup; a value in any other state
                // ends the session.
                if (mState == ScaleState.AWAITING_WEIGHT) {
                    final Weight weightData = new Weight(characteristic.getValue());

                    weightData.weight();
                    weightData.isStabilized();
                    weightData.isWeightRemoved();

                    // TODO: do more if the scale returned data that actually makes sense
                    if (weightData.isWeightRemoved()) {
                        // The connection closes before the reading is posted, so the observer
                        // still gets this final Weight, captured in weightData, even though mState
                        // is already DISCONNECTED.
                        disconnect();
                    }

                    mActivity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mWeightObserver.onWeighingScaleWeightReceived(weightData);
                        }
                    });

                }
                else {
                    String message = "onCharacteristicChanged in state " + mState;
                    disconnect();
                }
            }
        }

        // These remaining overrides only call through to the base class and add no handling.
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor
                descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorWrite (BluetoothGatt gatt, BluetoothGattDescriptor
                descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi (BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onReliableWriteCompleted (BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onMtuChanged (BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
        }
    };

    /**
     * Returns the first service whose UUID string starts with 0000181d, the Bluetooth SIG Weight
     * Scale service in the base UUID, or null. UUID.toString gives lowercase hex, which matches
     * the lowercase prefix.
     */
    private BluetoothGattService getWeightService(@NonNull ArrayList<BluetoothGattService> services) {
        for (BluetoothGattService service : services) {
            if (service.getUuid().toString().startsWith("0000181d")) {
                return service;
            }
        }
        return null;
    }

    /**
     * Same prefix match for 00002a9d, the Weight Measurement characteristic; returns null when
     * absent.
     */
    private BluetoothGattCharacteristic getWeightMeasurementCharacteristic(@NonNull ArrayList<BluetoothGattCharacteristic> characteristics) {
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            if (characteristic.getUuid().toString().startsWith("00002a9d")) {
                return characteristic;
            }
        }
        return null;
    }

    /**
     * Releases whatever the current state holds: the GATT connection while connecting or
     * connected, or the LE scan while scanning. From DISCONNECTED it only cancels the timeout and
     * marks the object CLOSED.
     */
    public synchronized void close() {
        // Disconnect if necessary
        if (mState != ScaleState.CLOSED) {
            mHandler.removeCallbacks(mDisconnectRunnable);
            switch (mState) {
                case CONNECTING:
                    if (mGatt != null)
                        mGatt.close();
                    mGatt = null;
                    break;
                case SCANNING:
                    mAdapter.stopLeScan(mScanCallback);
                    break;
                case DISCOVERING:
                case AWAITING_WEIGHT:
                    mGatt.close();
                    mGatt = null;
                    break;
            }
            mState = ScaleState.CLOSED;
        }
    }

    public boolean isClosed() {
        return mState == ScaleState.CLOSED;
    }

    public boolean isDisconnected() {
        return mState == ScaleState.DISCONNECTED;
    }

    /**
     * Java monitors are re-entrant, so the callbacks can call this while already holding the lock
     * on this object. It ends the session like close but leaves DISCONNECTED, so getWeight can be
     * called again.
     */
    public synchronized void disconnect() {
        if (mState != ScaleState.CLOSED && mState != ScaleState.DISCONNECTED) {
            mHandler.removeCallbacks(mDisconnectRunnable);
            switch (mState) {
                case CONNECTING:
                case DISCOVERING:
                case AWAITING_WEIGHT:
                    if (mGatt != null)
                        mGatt.close();
                    mGatt = null;
                    break;
                case SCANNING:
                    mAdapter.stopLeScan(mScanCallback);
                    break;
            }
            mState = ScaleState.DISCONNECTED;
        }
    }

    /**
     * Attempt to receive a weight from the scale identified by the passed BLE address.  Notification
     * is provided asynchronously
     */
    public synchronized void getWeight(String device) throws ScaleAlreadyClosedException, ScaleInUseException, NoBluetoothAdapterException, BluetoothNotEnabledException {
        // Checks run in this order: closed, busy, no adapter, Bluetooth off. Each throws before
        // any state changes, so a failed call leaves the object DISCONNECTED and reusable.
        if (mState == ScaleState.CLOSED) {
            throw new ScaleAlreadyClosedException();
        } else if (mState != ScaleState.DISCONNECTED) {
            throw new ScaleInUseException();
        } else {
            // Fetched on each call rather than in the constructor, so an adapter turned on after
            // construction is still picked up.
            mAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mAdapter == null) {
                throw new NoBluetoothAdapterException();
            } else if (!mAdapter.isEnabled()) {
                throw new BluetoothNotEnabledException();
            } else {
                mDevice = device;
                // Use BLE direct connection method
                mState = ScaleState.CONNECTING;
                // autoConnect false makes a direct connection attempt. The callbacks lock this
                // object, so they wait until this method returns, by which time mState is
                // CONNECTING.
                mGatt = mAdapter.getRemoteDevice(device).connectGatt(mActivity, false, mGattCallback);
                mActivity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mWeightObserver.onWeighingScaleConnectStart();
                        }
                    });
                // Disconnect automatically after a certain amount of time
                mHandler.postDelayed(mDisconnectRunnable, CONST_CONNECTION_TIMEOUT);

            }
        }
    }
}
