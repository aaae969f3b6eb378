// Stand-in for com.umeng.socialize.utils.Log of the unserved Umeng share SDK: android.util.Log while LOG is on.
package com.umeng.socialize.utils;

public class Log {
    public static boolean LOG = true;

    public static void i(String tag, String msg) {
        if (LOG) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }
}
