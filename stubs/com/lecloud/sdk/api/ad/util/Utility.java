// Stand-in for com.lecloud.sdk.api.ad.util.Utility of the unserved LeCloud ad SDK: device ids the ad request
// carries, read from the system ("" where the app may not read them).
package com.lecloud.sdk.api.ad.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class Utility {
    public static String getAdMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getIMEI(Context context) {
        try {
            String id = telephony(context).getDeviceId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            String id = telephony(context).getSubscriberId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
