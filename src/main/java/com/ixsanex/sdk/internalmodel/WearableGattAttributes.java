package com.ixsanex.sdk.internalmodel;

import com.ixsanex.sdk.ble.GattUuids;

/**
 * GATT names of the wearable; the JStyle band's service is the FFF0 service.
 */
public class WearableGattAttributes {
    public static final String WEARABLE_JSTYLE_SERVICE = GattUuids.serviceFff0Uuid;
}
