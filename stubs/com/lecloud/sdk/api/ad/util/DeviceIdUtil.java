// Stand-in for com.lecloud.sdk.api.ad.util.DeviceIdUtil of the unserved LeCloud ad SDK: the device's Android id.
package com.lecloud.sdk.api.ad.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdUtil {
    public static String getDeviceid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
