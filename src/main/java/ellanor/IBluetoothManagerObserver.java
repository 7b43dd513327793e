/*
 * Callback that hands back the payload once Bluetooth is enabled.
 */
package ellanor;

public interface IBluetoothManagerObserver {
    void onBluetoothReady(Object payload);
}
