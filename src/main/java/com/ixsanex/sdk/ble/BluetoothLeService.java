/*
 * Owns one Bluetooth LE GATT connection to a band or scale and turns GATT events into app
 * broadcasts. Clients bind through LocalBinder, call initialize, then connect with a device
 * address. Once the connection is up, service discovery leads to initCharacteristics, which picks
 * the band type by which service the device offers and enables notification or indication on its
 * characteristics. A scale needs four of these, enabled one descriptor write at a time and chained
 * through onDescriptorWrite by notifyCount; only after the last one is ACTION_GATT_CONNECTED sent.
 * Incoming values go out as ACTION_DATA_AVAILABLE with the raw bytes in EXTRA_DATA, and
 * writeInProgress lets only one characteristic write be pending at a time.
 */
package com.ixsanex.sdk.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ixsanex.sdk.internalmodel.WearableGattAttributes;
import com.ixsanex.sdk.utils.FileLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Service for managing connection and data communication with a GATT server hosted on a
 * given Bluetooth LE device.
 */
public class BluetoothLeService extends Service {
    /**
     * A shared logger instance used by the GATT callbacks and the connection methods.
     */
    public static FileLogger logger = FileLogger.getInstance();

    public static final String TAG = BluetoothLeService.class.getSimpleName();

    public static final UUID SERVICE_UUID = UUID.fromString(WearableGattAttributes.WEARABLE_JSTYLE_SERVICE);
    /**
     * Static and therefore shared by every instance; it stays JStyle until initCharacteristics
     * recognises a device, and onDescriptorWrite reads it to decide how many descriptor writes to
     * wait for.
     */
    public static BAND_TYPE bandType = BAND_TYPE.JStyle;

    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    public String bluetoothAddress;
    public BluetoothGatt bluetoothGatt;
    /**
     * Moves from DISCONNECTED to CONNECTING in connect, then to CONNECTED in the state callback;
     * disconnect sets DISCONNECTED at once, before the stack reports it.
     */
    public int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Set only by writeCharacteristic; cleared by write and notification callbacks, by completed
     * descriptor chains, by connection changes and when the adapter or GATT is missing.
     */
    public boolean writeInProgress = false; // flag to indicate char write - if in progress = true...
    /**
     * Built only for a scale, in the order 8A25, 8A24, 8A22, 8A82; enableNotifications picks its
     * entry by notifyCount.
     */
    public ArrayList<BluetoothGattCharacteristic> characteristics;
    /**
     * Counts confirmed descriptor writes and doubles as the index of the next scale characteristic
     * to enable; it is reset to 0 before the scale chain starts.
     */
    public int notifyCount = 0;
    public enum BAND_TYPE{
        JBAND, JStyle, JScale
    }

    // Implements callback methods for GATT events that the app cares about.  For example,
    // connection change and services discovered.
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange (BluetoothGatt gatt, int status, int newState){

            logger.logMessageWithDetail("BluetoothGattCallback", "status " + status + " new state "+ newState);

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connectionState = BluetoothProfile.STATE_CONNECTED;
                // connectionState has already been set to CONNECTED, and disconnect moves it back
                // to DISCONNECTED.
                if (status == 133) { // GATT error 133: drop the connection instead of discovering services
                    disconnect();
                }else {
                    writeInProgress = false;
                    bluetoothAdapter.cancelDiscovery();
                    // The result arrives in onServicesDiscovered, which starts characteristic
                    // setup.
                    bluetoothGatt.discoverServices(); // Discovering services
                }

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A disconnect from a GATT other than the current one, such as one replaced by
                // connect, is only closed, so it cannot clear the state of the live connection.
                if (gatt != bluetoothGatt) {
                    gatt.close();
                    return;
                }
                connectionState = BluetoothProfile.STATE_DISCONNECTED;
                writeInProgress = false;
                // close sets bluetoothGatt to null, so the next connect must open a fresh GATT.
                close();
                broadcastAction(BluetoothLeService.this,ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered (BluetoothGatt gatt,int status){
            // A failed discovery sends nothing; the link stays open with no notifications and no
            // connected broadcast.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onServicesReady(BluetoothLeService.this); // Service discovery is complete. Invoke service ready...
            }
        }

        @Override
        public void onCharacteristicRead (BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,int status){

        }

        @Override
        public void onCharacteristicWrite (BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,int status){
            if (status == BluetoothGatt.GATT_SUCCESS) {
                writeInProgress = false;
                // The broadcast that follows a write depends on BandManager's current actionType,
                // the command that led to this write.
                if(BandManager.getInstance().actionType == BandManager.ACTION_TYPE.COMMAND_CONNECT_USER){
                    broadcastAction(BluetoothLeService.this, USER_CONNECTED);
                }else if(BandManager.getInstance().actionType == BandManager.ACTION_TYPE.COMMAND_SET_USER_PROFILE){
                    broadcastAction(BluetoothLeService.this, SET_USER_PROFILE);
                }else if(BandManager.getInstance().actionType == BandManager.ACTION_TYPE.COMMAND_SET_TIME_OFFSET){
                    broadcastAction(BluetoothLeService.this, SET_TIME_OFFSET);
                }else if(BandManager.getInstance().actionType == BandManager.ACTION_TYPE.COMMAND_ENABLE_DISCONNECT){
                    logger.logMessageWithDetail(TAG, "Enable disconnect to scale");
                }else{
                    // The verify-code broadcast goes out only while readyFlag is true; otherwise
                    // the write finishes without one.
                    if(BandManager.getInstance().readyFlag && BandManager.getInstance().actionType == BandManager.ACTION_TYPE.COMMAND_SET_VERIFY_CODE){
                        logger.logMessageWithDetail(TAG, "IsNormalMode: " + BandManager.getInstance().readyFlag);
                        broadcastAction(BluetoothLeService.this, SET_VERIFY_CODE);
                    }
                }
            }else{
                // A failed write still clears the flag so the next write can go ahead, but no
                // broadcast is sent.
                writeInProgress = false;
            }
        }

        @Override
        public void onCharacteristicChanged (BluetoothGatt gatt, BluetoothGattCharacteristic characteristic){
            byte[] record = characteristic.getValue();
            // Any incoming value also clears the flag, so a pending write no longer blocks the
            // next one.
            writeInProgress = false;
            sendCharacteristicBroadcast(BluetoothLeService.this,ACTION_DATA_AVAILABLE, characteristic);
        }

        @Override
        public void onDescriptorWrite (BluetoothGatt gatt,BluetoothGattDescriptor descriptor,int status){
            // Only successful writes to the client configuration descriptor drive the connection
            // handshake; other descriptor writes are ignored.
            if (status == BluetoothGatt.GATT_SUCCESS && descriptor.getUuid().equals(UUID.fromString(GattUuids.cccdUuid))) {
                if (descriptor.getValue() == BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) {
                    notifyCount++;
                    // Other band types use a single characteristic, so the first confirmed write
                    // completes the handshake.
                    if(!bandType.equals(BAND_TYPE.JScale)){
                        writeInProgress = false;
                        broadcastAction(BluetoothLeService.this, ACTION_GATT_CONNECTED);
                    }else{
                        // Scale example: the chain starts at index 0; each confirmation raises
                        // notifyCount and enables the next index, and the fourth, with notifyCount
                        // at 4, sends the broadcast. Any later confirmation returns without
                        // acting.
                        if(bandType.equals(BAND_TYPE.JScale) && notifyCount == 4){
                            writeInProgress = false;
                            broadcastAction(BluetoothLeService.this, ACTION_GATT_CONNECTED);
                            return;
                        }else if(notifyCount >= 4){
                            return;
                        }
                        enableNotifications(characteristics, true); // Enable Notifications, so device can report any data changes.
                    }
                }else if (descriptor.getValue() == BluetoothGattDescriptor.ENABLE_INDICATION_VALUE) {
                    // The indication branch follows the same counting as the notification branch.
                    notifyCount++;
                    if(!bandType.equals(BAND_TYPE.JScale)){
                        writeInProgress = false;
                        broadcastAction(BluetoothLeService.this, ACTION_GATT_CONNECTED);
                        return;
                    }
                    if(bandType.equals(BAND_TYPE.JScale) && notifyCount == 4){
                        writeInProgress = false;
                        broadcastAction(BluetoothLeService.this, ACTION_GATT_CONNECTED);
                        return;
                    }else if(notifyCount >= 4){
                        return;
                    }

                    enableNotifications(characteristics, true); // Enable Notifications, so device can report any data changes.
                }
            }
        }

        @Override
        public void onDescriptorRead (BluetoothGatt gatt,BluetoothGattDescriptor descriptor,int status){

        }
    };

    // Broadcasts
    public final static String ACTION_GATT_CONNECTED = "com.ixsanex.sdk.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.ixsanex.sdk.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_DATA_AVAILABLE = "com.ixsanex.sdk.bluetooth.le.ACTION_DATA_AVAILABLE";
    /**
     * These four actions are sent only from onCharacteristicWrite, according to the current
     * BandManager command.
     */
    private final static String USER_CONNECTED = "com.ixsanex.sdk.bluetooth.le.USER_CONNECTED";
    private final static String SET_USER_PROFILE = "com.ixsanex.sdk.bluetooth.le.SET_USER_PROFILE";
    private final static String SET_VERIFY_CODE = "com.ixsanex.sdk.bluetooth.le.SET_VERIFY_CODE";
    private final static String SET_TIME_OFFSET = "com.ixsanex.sdk.bluetooth.le.SET_TIME_OFFSET";

    /**
     * Carries the characteristic's value bytes as they stood when the broadcast was built.
     */
    public final static String EXTRA_DATA = "com.ixsanex.sdk.bluetooth.le.EXTRA_DATA";

    /**
     * Static entry points used by the callback object; each delegates to the given instance's
     * private broadcast method.
     */
    public static void sendCharacteristicBroadcast(final BluetoothLeService service, final String action, final BluetoothGattCharacteristic characteristic) {
        service.broadcastCharacteristic(action, characteristic);
    }

    public static void broadcastAction(final BluetoothLeService service, final String action) {
        service.sendAction(action);
    }

    private void sendAction(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    private void broadcastCharacteristic(final String action, final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        intent.putExtra(EXTRA_DATA, characteristic.getValue());
        sendBroadcast(intent);
    }


    /**
     * Called when service discovery succeeds; all characteristic setup starts here.
     */
    public static void onServicesReady(final BluetoothLeService service) {
        service.initCharacteristics();
    }

    // Invokes the hidden BluetoothGatt.refresh() to clear the cached services
    private boolean refreshDeviceCache() {
        try {
            final BluetoothGatt localBluetoothGatt = bluetoothGatt;
            // A reflective lookup; when the method is missing, the exception is caught and the
            // method returns false.
            final Method localMethod = localBluetoothGatt.getClass().getMethod("refresh");
            if (localMethod != null) {
                return (boolean) localMethod.invoke(localBluetoothGatt);
            }

        } catch (final NoSuchMethodException e) {
            e.printStackTrace();
        } catch (final InvocationTargetException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks for services in a fixed order, ffc0, then fff0, then 7892; the first one found sets
     * bandType.
     */
    private void initCharacteristics() {
        // Initializes lazily when no adapter has been fetched yet; if that still gives no adapter,
        // setup is skipped.
        if (bluetoothAdapter == null) {
            initialize();
        }

        if (bluetoothAdapter != null && bluetoothGatt != null) {
            BluetoothGattService service = bluetoothGatt.getService(UUID.fromString(GattUuids.serviceFfc0Uuid));
            BluetoothGattCharacteristic characteristic = null;
            if(service != null) {
                characteristic = service.getCharacteristic(UUID.fromString(GattUuids.characteristicFfc2Uuid));
                if(characteristic == null) {
                    // Without the expected characteristic, setup stops before any notification is
                    // enabled, so ACTION_GATT_CONNECTED is never sent.
                    return;
                }
                bandType = BAND_TYPE.JBAND;
            }else{
                service = bluetoothGatt.getService(UUID.fromString(GattUuids.serviceFff0Uuid));
                if(service != null) {
                    characteristic = service.getCharacteristic(UUID.fromString(GattUuids.characteristicFff7Uuid));
                    if(characteristic == null) {
                        return;
                    }
                    bandType = BAND_TYPE.JStyle;
                }else{
                    logger.logMessageWithDetail(TAG, "Not a JStyle...");
                    service = bluetoothGatt.getService(UUID.fromString(GattUuids.serviceUuid7892));
                    if(service == null) {
                        return;
                    }
                    logger.logMessageWithDetail(TAG, "Is a JScale...");
                    // A new list each time, so characteristics from an earlier connection are
                    // never reused.
                    characteristics = new ArrayList<>();
                    bandType = BAND_TYPE.JScale;
                    characteristic = service.getCharacteristic(UUID.fromString(GattUuids.characteristicUuid8A25));
                    characteristics.add(characteristic);
                    if(characteristic == null) {
                        return;
                    }
                    characteristic = service.getCharacteristic(UUID.fromString(GattUuids.characteristicUuid8A24));
                    // Any missing scale characteristic stops setup before notifications start, so
                    // the connected broadcast never comes.
                    if(characteristic == null) {
                        return;
                    }
                    characteristics.add(characteristic);
                    characteristic = service.getCharacteristic(UUID.fromString(GattUuids.characteristicUuid8A22));
                    if(characteristic == null) {
                        return;
                    }
                    characteristics.add(characteristic);
                    characteristic = service.getCharacteristic(UUID.fromString(GattUuids.characteristicUuid8A82));
                    if(characteristic == null) {
                        return;
                    }
                    characteristics.add(characteristic);
                    // Reset so the chain begins at index 0 and onDescriptorWrite counts up to 4
                    // from there.
                    notifyCount = 0;
                    // Starts the chain with the first characteristic; onDescriptorWrite enables
                    // each of the others in turn.
                    enableNotifications(characteristics, true);
                    return;
                }
            }
            // JBAND and JStyle reach here with their single characteristic.
            setNotification(characteristic,  true);
        }
    }

    /**
     * Enables the characteristic locally, then writes its client configuration descriptor; the
     * result comes back through onDescriptorWrite.
     */
    private void setNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            return;
        }

        // This call only routes updates inside the phone; the device sends none until the
        // descriptor below is written.
        if (!bluetoothGatt.setCharacteristicNotification(characteristic, enable)) { // This is the local request.
            return;
        }
        BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString(GattUuids.cccdUuid));
        // A characteristic that supports indication gets indication enabled; otherwise
        // notification is used.
        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
            if(enable){
                clientConfig.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            }
        } else {
            if (enable) {
                clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            } else {
                clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            }
        }
        bluetoothGatt.writeDescriptor(clientConfig);
    }
    /**
     * Request write to characteristic
     */
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] payload) {
        // With no adapter or GATT, the flag is cleared and the payload is dropped.
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            writeInProgress = false;
            return;
        }

        characteristic.setValue(payload);
        // A write arriving while another is pending is dropped instead of queued.
        if(!writeInProgress) {
            // The flag is set before the call, so a write callback that clears it cannot be
            // followed by this line setting it back to true.
            writeInProgress = true;
            if (!bluetoothGatt.writeCharacteristic(characteristic)) {
                // Not taken by the stack, so no write callback will clear the flag.
                writeInProgress = false;
            }
        }else{
            logger.logMessageWithDetail(TAG, "Write skipped, another write is pending");
        }
    }

    /**
     * Enables or disables notifications for the characteristic at the current notify index
     * @param enabled   enabled flag
     */
    public void enableNotifications(ArrayList<BluetoothGattCharacteristic> characteristic, boolean enabled) {
        // Works on characteristic[notifyCount], so notifyCount must be below the list size;
        // onDescriptorWrite stops the chain at 4, which keeps the index at 3 or lower for the
        // scale's four entries.
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            logger.logMessageWithDetail(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // If the local enable fails, the chain stops and no connected broadcast follows.
        if (!bluetoothGatt.setCharacteristicNotification(characteristic.get(notifyCount), enabled)) { // This is the local request.
            return;
        }
        logger.logMessageWithDetail(TAG, "Check Service: " + characteristic.get(notifyCount).getUuid());
        BluetoothGattDescriptor clientConfig = characteristic.get(notifyCount).getDescriptor(UUID.fromString(GattUuids.cccdUuid));
        if ((characteristic.get(notifyCount).getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
            if(enabled){
                // Set the BluetoothGattDescriptor Value of indication
                clientConfig.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            }
        } else {
            if (enabled) {
                // Set the BluetoothGattDescriptor Value of notification
                clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            } else {
                // disable the char notification
                clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            }
        }
        bluetoothGatt.writeDescriptor(clientConfig);
    }

    //region Life Cycle
    // Binder given to clients
    public final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Release the GATT resources when clients unbind.
        close();
        return super.onUnbind(intent);
    }

    /**
     * Returns true only when a manager and an adapter were found and Bluetooth is on; the adapter
     * field is still set when Bluetooth is off.
     */
    public boolean initialize() {
        // Get a reference to BluetoothAdapter through BluetoothManager.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }

        return bluetoothAdapter.isEnabled();
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     *
     * @return Return true if the connection is initiated successfully. The connection result
     *         is reported asynchronously through the
     *         {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     *         callback.
     */
    public boolean connect(final String address) {
        // Needs initialize to have set bluetoothAdapter first; a null or badly formed address
        // returns false.
        if (bluetoothAdapter == null || address == null) {
            return false;
        }

        // Use address to obtain the Bluetooth device.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);

        if (device == null) {
            return false;
        }

        // A new GATT is opened only when disconnected or when none exists; while CONNECTING or
        // CONNECTED with a live GATT the call returns false.
        if (connectionState == BluetoothProfile.STATE_DISCONNECTED || bluetoothGatt == null) {
            if (bluetoothGatt != null) {
                // The previous GATT is closed first, so its late disconnect callback is caught by
                // the stale-GATT check.
                bluetoothGatt.close();
            }
            // autoConnect false makes one direct connection attempt; the result arrives in
            // onConnectionStateChange.
            bluetoothGatt = device.connectGatt(this, false, gattCallback);
            // Clears the cached services of the new GATT; the returned flag is ignored.
            refreshDeviceCache();

            bluetoothAddress = address;
            connectionState = BluetoothProfile.STATE_CONNECTING;
            return true;
        }
        return false;
    }

    public BluetoothGattService getGattService(String serviceUuid){
        // Needs a live GATT; after close, bluetoothGatt is null.
        return bluetoothGatt.getService(UUID.fromString(serviceUuid));
    }


    /**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public void disconnect() {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            return;
        }

        // State changes at once; bluetoothGatt stays set until the DISCONNECTED callback calls
        // close.
        connectionState = BluetoothProfile.STATE_DISCONNECTED;
        bluetoothAddress = "";
        bluetoothGatt.disconnect();
    }

    public boolean isConnected(){
        // True only when both handles exist and the last state recorded is CONNECTED.
        return bluetoothGatt != null && bluetoothAdapter != null && connectionState == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * After using a given BLE device, the app must call this method to ensure resources are
     * released properly.
     */
    public void close() {
        try {
            // Calling it again after the GATT is gone returns at once.
            if (bluetoothGatt == null) {
                return;
            }
            bluetoothGatt.close();
            // Nulling the field makes later calls such as disconnect and setNotification return
            // early.
            bluetoothGatt = null;
        }catch (Exception e){
            logger.logMessageWithDetail(TAG, "Exception occur..");
        }
    }

}
