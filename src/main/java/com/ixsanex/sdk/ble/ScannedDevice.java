/*
 * Holds a scanned Bluetooth device with its name and signal strength. Each addRssi call stores the
 * reading in a history and sets rssi to the rounded mean of all stored readings. Ordering puts
 * stronger signals first. Equality and hashing use the device only, so a list can find the
 * existing entry when the same device is scanned again. The parcel form carries the device, the
 * name and the current rssi only.
 */
package com.ixsanex.sdk.ble;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Provides basic device attributes to identify the device and track rssi
 */
public class ScannedDevice  implements Parcelable, Comparable
{
    public BluetoothDevice device;
    public String name;
    public int rssi;
    /**
     * Parcel-created instances start a new history from the parcelled rssi.
     */
    public ArrayList<Integer> rssiHistory = null;

    public final static Parcelable.Creator<ScannedDevice> CREATOR = new Creator<ScannedDevice>() {


        public ScannedDevice createFromParcel(Parcel in) {
            return new ScannedDevice(in);
        }

        public ScannedDevice[] newArray(int size) {
            return (new ScannedDevice[size]);
        }

    };

    public ScannedDevice(BluetoothDevice device, String name, int rssi)
    {
        this.device = device;
        this.name = name;
        this.rssi = rssi;
        this.rssiHistory = new ArrayList<Integer>();
        this.rssiHistory.add(rssi);
    }

    /**
     * Reads in the same order as writeToParcel writes: device, name, rssi.
     */
    public ScannedDevice(Parcel in) {
        this.device = ((BluetoothDevice) in.readParcelable(BluetoothDevice.class.getClassLoader()));
        this.name = ((String) in.readString());
        this.rssi = ((int) in.readInt());
        this.rssiHistory = new ArrayList<Integer>();
        this.rssiHistory.add(this.rssi);
    }


    /**
     * Example: readings -60 and -71 sum to -131, the mean is -65.5, and Math.round gives -65.
     */
    private int calculateAverageRssi() {
        int avg = 0;

        for (int nbr : rssiHistory) {
            avg += nbr;
        }

        return (int) Math.round((avg * 1d) / (rssiHistory.size() * 1d));
    }

    /**
     * Sorts by rssi in descending order: -50 against -70 returns -1, so the stronger device comes
     * first.
     */
    public int compareRssi(ScannedDevice scannedDevice) {

        if (rssi > scannedDevice.rssi) {
            return -1;
        }else if (rssi < scannedDevice.rssi) {
            return 1;
        }
        return 0;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public void addRssi(int rssi) {

        rssiHistory.add(rssi);
        setRssi(calculateAverageRssi());
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public int compareTo(Object o) {
        return compareRssi((ScannedDevice) o);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;

        if((o == null) || (ScannedDevice.class != o.getClass()))  return false;

        ScannedDevice that = (ScannedDevice) o;
        // Two entries are equal when they have the same device, whatever their names or rssi
        // values.
        return (device != null ? device.equals(that.device) : that.device == null);
    }

    @Override
    public int hashCode() {
        return device != null ? device.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.device, i);
        parcel.writeString(this.name);
        parcel.writeInt(this.rssi);
    }
}
