/*
 * Describes one device from a device list: IDs, name, firmware and version strings, password, MAC
 * address, product code, the users attached to it and its device type. It only carries data, with
 * a getter and setter for each field, and does no validation, so any field may be null when the
 * source leaves it out.
 */
package com.ixsanex.sdk.model;

import com.ixsanex.sdk.IxsanexManager;
import com.ixsanex.sdk.internalmodel.User;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A device entry returned in GeneralResponse.ixsanexDevices. Only deviceId has an explicit Gson
 * name; the other fields map by their Java names.
 */
public class IxsanexDevice {
    /**
     * Because of this annotation, renaming the Java field keeps the key "deviceid", while renaming
     * any of the other fields changes the key they are read from.
     */
    @SerializedName("deviceid")
    public String deviceId;
    public String deviceName;
    public String firmwareVersion;
    public String password;
    public String macAddress;
    public String productCode;
    public String version;
    /**
     * Holds User entries from the internal model; the accessors pass the list reference through,
     * so callers share it.
     */
    public List<User> senseUsers;
    /**
     * Any value not matching an IxsanexManager.IxsanexDeviceType constant deserializes to null.
     */
    public IxsanexManager.IxsanexDeviceType ixsanexDeviceType;

    public String getDeviceId() {
        return deviceId;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public String getDeviceName() {
        return deviceName;
    }
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
    public String getFirmwareVersion() {
        return firmwareVersion;
    }
    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public String getMacAddress() {
        return macAddress;
    }
    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
    public String getProductCode() {
        return productCode;
    }
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public List<User> getSenseUsers() {
        return senseUsers;
    }
    public void setSenseUsers(List<User> senseUsers) {
        this.senseUsers = senseUsers;
    }
    public IxsanexManager.IxsanexDeviceType getIxsanexDeviceType() {
        return ixsanexDeviceType;
    }
    public void setIxsanexDeviceType(IxsanexManager.IxsanexDeviceType ixsanexDeviceType) {
        this.ixsanexDeviceType = ixsanexDeviceType;
    }
}
