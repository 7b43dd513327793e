package ellanor.ble;

/**
 * Exception indicating that Bluetooth is currently disabled on the device.  The user may need
 * to manually enable it for Bluetooth operations on the scale to be possible
 */

public class BluetoothNotEnabledException extends Exception {
}
