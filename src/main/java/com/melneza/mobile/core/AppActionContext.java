package com.melneza.mobile.core;

import android.content.Context;

import com.melneza.mobile.common.utils.Utils;

/**
 * Hands out the IAppAction to use: the network implementation while the device is connected,
 * the offline one when it is not. The choice is made again at every getAppAction() call.
 */
public class AppActionContext {

    private static AppActionContext appActionContext;

    private Context mContext;

    private AppActionContext() {
    }

    /**
     * @param context any context; its application context is what the connectivity is read from
     */
    public static synchronized AppActionContext getAppActionContext(Context context) {
        if (appActionContext == null) {
            appActionContext = new AppActionContext();
        }
        appActionContext.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appActionContext;
    }

    public IAppAction getAppAction() {
        if (Utils.isNetworkAvailable(mContext)) {
            return AppActionNetImpl.getAppActionNetImpl(mContext);
        }
        return AppActionNoNetImpl.getAppActionImpl(mContext);
    }
}
