// Stand-in for com.umeng.socialize.UMShareAPI of the unserved Umeng share SDK. There is no QQ or WeChat app:
// both count as installed, and a sign-in answers with the account given for that platform - by a test's own
// setAccount call, or by the system property "bondapp.umeng.<PLATFORM>" holding "key=value;key=value" pairs
// (e.g. -Dbondapp.umeng.QQ="openid=o1;screen_name=Tom;gender=男") - and reports cancel when there is none.
// Callbacks are posted to the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    static final int ACTION_AUTHORIZE = 0;
    static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI instance = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> accounts = new HashMap<SHARE_MEDIA, Map<String, String>>();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /** The account a sign-in with this platform answers with (its keys as the platform names them); null clears it. */
    public static void setAccount(SHARE_MEDIA platform, Map<String, String> account) {
        if (account == null) {
            accounts.remove(platform);
        } else {
            accounts.put(platform, new HashMap<String, String>(account));
        }
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_GET_PROFILE, listener);
    }

    /** Nothing to pick up: answers are posted by the calls themselves. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static Map<String, String> account(SHARE_MEDIA platform) {
        if (accounts.containsKey(platform)) {
            return new HashMap<String, String>(accounts.get(platform));
        }
        String given = System.getProperty("bondapp.umeng." + platform.name());
        if (given == null || given.trim().isEmpty()) {
            return null;
        }
        Map<String, String> account = new HashMap<String, String>();
        for (String pair : given.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                account.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return account;
    }

    private static void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        final Map<String, String> account = account(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    listener.onCancel(platform, action);
                } else {
                    listener.onComplete(platform, action, account);
                }
            }
        });
    }
}
