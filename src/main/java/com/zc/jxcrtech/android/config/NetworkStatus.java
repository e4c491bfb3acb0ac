/*
 * Both flags start false, so until the first update the app reads as offline and not on Wi-Fi.
 */
package com.zc.jxcrtech.android.config;

/** Connectivity as last broadcast by the system. */
public class NetworkStatus {
    public static boolean isWifi;
    public static boolean isConnected;
}
