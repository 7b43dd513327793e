/*
 * Holds global SDK settings: timeout and retry interval in seconds, and language code.
 */
package com.ixsanex.sdk.config;

/**
 * SDK Configurable variables
 */

public class SdkConfig {
    public static double timeoutSeconds = 30.0;
    public static double retryIntervalSeconds = 30.0;
    public static String language = "en";
}
