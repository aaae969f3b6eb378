package com.melneza.mobile.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.Utils;

import java.lang.reflect.Type;

/**
 * Reads a JSON file bundled in assets and Gson-parses it into getDefineType(). Building the
 * object starts the read; the result (null when the file is missing or unreadable) reaches the
 * listener on the main thread, posted.
 */
public abstract class GsonLocalRequest<T> {

    public interface LocalRequestListener<T> {
        void onResponse(T response);
    }

    private static final Gson gson = new Gson();

    public GsonLocalRequest(final Context context, final String fileName, final LocalRequestListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    String json = Utils.getJsonData(context, fileName);
                    if (json != null && json.length() > 0) {
                        result = gson.fromJson(json, getDefineType());
                    }
                } catch (RuntimeException e) {
                    LogUtil.getLogger().e("GsonLocalRequest " + fileName + ": " + e);
                }
                if (listener != null) {
                    listener.onResponse(result);
                }
            }
        });
    }

    public abstract Type getDefineType();
}
