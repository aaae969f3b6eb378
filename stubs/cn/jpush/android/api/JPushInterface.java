// Stand-in for cn.jpush.android.api.JPushInterface of the unserved JPush SDK: there is no push service, so the
// lifecycle calls do nothing; the registration-id key is the SDK's own.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
