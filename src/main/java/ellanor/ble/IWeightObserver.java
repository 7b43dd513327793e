package ellanor.ble;

/**
 *  Interface which can be implemented to get weight-related callbacks
 */

public interface IWeightObserver {
    /**
     * MIScale always delivers these callbacks on the UI thread through runOnUiThread.
     */
    void onWeighingScaleDeviceNotFound();
    void onWeighingScaleScanStart();
    void onWeighingScaleScanFailed();
    void onWeighingScaleConnectStart();
    void onWeighingScaleConnected();
    void onWeighingScaleDisconnected();
    void onWeighingScaleWeightReceived(Weight weightRecord);
}
