package com.ixsanex.sdk.model;

/**
 * The constants which is used to give the information about error to our client.
 */
public class ErrorConstant {

    /* not authorized */
    public static final int UNAUTHORIZED = 201;

    /* server issue */
    public static final int ERROR_SERVER = 301;
    /* bluetooth is disabled */
    public static final int BLUETOOTH_NOT_AVAIABLE = 101;
    /* internet is not connected */
    public static final int NO_INTERNET_CONNECTION = 100;

    /* failed to connect to tracker */
    public static final int FAILED_TO_CONNECT_TRACKER = 103;
    /* scanning failed */
    public static final int SCAN_FAILED = 102;
    /* tracker not found while scanning */
    public static final int DEVICES_NOT_FOUND = 104;
    /* disconnected from tracker */
    public static final int DISCONNECT_FROM_TRACKER = 105;
    /* failed to sync data from tracker */
    public static final int SYNC_DATA_FAILED = 106;
    /* generic error */
    public static final int GENERAL_ERROR = 999;
    /**
     * Shares 999 with GENERAL_ERROR, so a caller cannot tell a cancelled login from a general
     * error by code alone.
     */
    public static final int LOGIN_CANCELLED = 999;
    /**
     * Codes are not ordered by range: 1xx are Bluetooth and network, 2xx authorization, 3xx
     * server, and the 88x and 99x codes cover the other failures.
     */
    public static final int FAILED_GET_TIME = 887;
    public static final int GET_RANDOM_NUMBER_FAILED = 995;
    public static final int VERIFY_USER_FAILED = 994;
    public static final int TRACKER_NOT_MATCHES = 997;
}
