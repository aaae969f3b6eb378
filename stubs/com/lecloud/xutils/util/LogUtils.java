// Stand-in for com.lecloud.xutils.util.LogUtils of the unserved LeCloud SDK: writes to android.util.Log.
package com.lecloud.xutils.util;

import android.util.Log;

public class LogUtils {
    public static void i(String msg) {
        Log.i("LogUtils", String.valueOf(msg));
    }
}
