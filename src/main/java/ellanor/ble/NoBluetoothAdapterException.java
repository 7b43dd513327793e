package ellanor.ble;

/**
 * Exception indicating that the default Bluetooth adapter couldn't be identified.  This likely
 * indicates that the device doesn't support Bluetooth
 */

public class NoBluetoothAdapterException extends Exception {
}
