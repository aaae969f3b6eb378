package com.melneza.mobile.core;

/**
 * Result callback of every IAppAction call.
 */
public interface ActionCallbackListener<T> {

    /**
     * Fired before the request starts.
     */
    void onLoading();

    /**
     * @param data the reply's data, or the cached / bundled data
     */
    void onSuccess(T data);

    /**
     * @param errCode the server resCode, "2" for a transport error, "4" when offline
     * @param message the text to show
     */
    void onFailure(String errCode, String message);
}
