/*
 * Holds GATT UUIDs as text: the standard 0x2902 client characteristic configuration descriptor,
 * plus service and characteristic UUIDs for three device families. All but serviceUuid1530 are
 * 16-bit values on the Bluetooth base UUID 0000xxxx-0000-1000-8000-00805f9b34fb.
 */
package com.ixsanex.sdk.ble;

public class GattUuids {
    public static String cccdUuid = "00002902-0000-1000-8000-00805f9b34fb";

    public static String serviceFfc0Uuid = "0000ffc0-0000-1000-8000-00805f9b34fb";
    public static String characteristicFfc1Uuid = "0000ffc1-0000-1000-8000-00805f9b34fb";
    public static String characteristicFfc2Uuid = "0000ffc2-0000-1000-8000-00805f9b34fb";

    public static String serviceFff0Uuid = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static String characteristicFff6Uuid = "0000fff6-0000-1000-8000-00805f9b34fb";
    public static String characteristicFff7Uuid = "0000fff7-0000-1000-8000-00805f9b34fb";

    public static String serviceUuid1530 = "00001530-1212-efde-1523-785feabcd123";
    public static String serviceUuid7892 = "00007892-0000-1000-8000-00805f9b34fb";

    /**
     * These five use upper-case hex while UUID.toString gives lower case, so compare them through
     * UUID.fromString or ignoring case.
     */
    public static String characteristicUuid8A81 = "00008A81-0000-1000-8000-00805f9b34fb";
    public static String characteristicUuid8A82 = "00008A82-0000-1000-8000-00805f9b34fb";
    public static String characteristicUuid8A24 = "00008A24-0000-1000-8000-00805f9b34fb";
    public static String characteristicUuid8A22 = "00008A22-0000-1000-8000-00805f9b34fb";
    public static String characteristicUuid8A25 = "00008A25-0000-1000-8000-00805f9b34fb";
}
