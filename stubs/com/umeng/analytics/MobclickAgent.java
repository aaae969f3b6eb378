// Stand-in for com.umeng.analytics.MobclickAgent of the unserved Umeng analytics SDK: there is no analytics
// server, so the calls record nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
