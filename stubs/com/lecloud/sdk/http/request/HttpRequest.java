// Stand-in for com.lecloud.sdk.http.request.HttpRequest of the unserved LeCloud SDK: a request whose one result
// goes to its listener, posted to the main thread.
package com.lecloud.sdk.http.request;

import android.os.Handler;
import android.os.Looper;

public abstract class HttpRequest {
    public interface OnResultListener {
        void OnRequestResult(HttpRequest request, Object data);
    }

    private OnResultListener onResultListener;

    public void setOnResultListener(OnResultListener listener) {
        onResultListener = listener;
    }

    public void setRequestMethod(int method) {
    }

    /** The result of the request; null when there is none. */
    protected abstract Object execute();

    public void executeOnPoolExecutor() {
        final Object data = execute();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (onResultListener != null) {
                    onResultListener.OnRequestResult(HttpRequest.this, data);
                }
            }
        });
    }
}
