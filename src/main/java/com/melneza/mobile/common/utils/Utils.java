/*
 * Static helpers that keep no state: screen size from display metrics, network state from the
 * active network, the app version from PackageManager, and text conversions for counts, full-width
 * characters and phone lists. getJsonData reads an asset file as UTF-8 text. The network, version,
 * number and asset helpers return a neutral result instead of throwing when a service, package,
 * number or asset is missing.
 */
package com.melneza.mobile.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * Device, network, text and asset helpers.
 */
public class Utils {

    /**
     * @return true when the whole input matches regex
     */
    public static boolean checkRegex(String regex, String input) {
        // Pattern.matches compiles the regex on every call and needs the whole input to match. A
        // null input gives false without touching the regex.
        return input != null && Pattern.matches(regex, input);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the system service is absent or no network is active; every caller below
        // treats that as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * @return the active network's type name ("WIFI", "MOBILE" ...), or "" when there is none
     */
    public static String getActiveNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? "" : info.getTypeName();
    }

    /**
     * Read count for display: up to 9999 as is, then in units of ten thousand ("1.2万").
     */
    public static String formatReadNum(String readTotal) {
        if (readTotal == null || readTotal.trim().length() == 0) {
            return "0";
        }
        try {
            long n = Long.parseLong(readTotal.trim());
            // Values below 10000, including negatives, are returned as plain digits.
            if (n < 10000) {
                return String.valueOf(n);
            }
            // Truncates to tenths of ten thousand rather than rounding. 12345 gives 12, shown as
            // "1.2万"; 20000 gives 20, shown as "2万"; 19999 gives "1.9万".
            long tenths = n / 1000;
            return (tenths % 10 == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + (tenths % 10)) + "万";
        } catch (NumberFormatException e) {
            // Non-numeric text is shown unchanged.
            return readTotal;
        }
    }

    /**
     * @return true when the touch falls outside the focused input field
     */
    public static boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Compares the field's window position with the event's x and y. The inequalities are
            // strict, so a touch exactly on an edge counts as outside. A null view or a view that
            // is not an EditText gives false.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    public static int getLocalVersionNum(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getLocalVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 is enough here because only versionCode and versionName are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Full-width characters to half-width (the ideographic space to a plain space).
     */
    public static String ToDBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = ' ';
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @return the text of the asset file, or "" when it cannot be read
     */
    public static String getJsonData(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                // Buffers the whole asset and decodes it once, so multi-byte characters split
                // across reads stay intact.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LogUtil.getLogger().e("asset " + fileName + ": " + e);
            return "";
        }
    }

    /**
     * Splits a list of phone numbers separated by commas (ASCII or full-width).
     */
    public static String[] convertStrToArray(String str) {
        if (str == null || str.trim().length() == 0) {
            return new String[0];
        }
        // Whitespace around each comma is dropped with the separator. "123, 456，789" gives three
        // numbers. Empty trailing parts are dropped by split, but a leading comma yields an empty
        // first entry.
        return str.trim().split("\\s*[,，]\\s*");
    }
}
