/*
 * Single shared logger. Each call finds its caller with where() and prefixes the message, so a
 * call from method bar of com.x.Foo logs "Foo.bar: message" under TAG.
 */
package com.melneza.mobile.common.utils;

import android.util.Log;

/**
 * The app's logger: tag "bondapp", the calling class and method in front of each message.
 */
public class LogUtil {

    private static final String TAG = "bondapp";

    private static final LogUtil logger = new LogUtil();

    private LogUtil() {
    }

    public static LogUtil getLogger() {
        return logger;
    }

    private static String where() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // Skips the frames of getStackTrace itself, the VM, reflection and this class. The first
        // remaining frame is the code that called the logger.
        for (StackTraceElement e : trace) {
            String cls = e.getClassName();
            if (!cls.equals(LogUtil.class.getName()) && !cls.startsWith("java.lang.Thread")
                    && !cls.startsWith("dalvik.") && !cls.startsWith("java.lang.reflect")) {
                // Keeps only the simple class name; nested classes keep their "Outer$Inner" form.
                return cls.substring(cls.lastIndexOf('.') + 1) + "." + e.getMethodName() + ": ";
            }
        }
        return "";
    }

    public void d(String msg) {
        Log.d(TAG, where() + msg);
    }

    public void i(String msg) {
        Log.i(TAG, where() + msg);
    }

    public void w(String msg) {
        Log.w(TAG, where() + msg);
    }

    public void e(String msg) {
        Log.e(TAG, where() + msg);
    }
}
