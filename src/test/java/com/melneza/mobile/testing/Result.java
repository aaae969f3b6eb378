package com.melneza.mobile.testing;

import com.melneza.mobile.core.ActionCallbackListener;

/** Keeps what an app action answered: the data, or the failure code and message. */
public class Result<T> implements ActionCallbackListener<T> {
    public T data;
    public String code;
    public String message;
    public boolean done;

    @Override
    public void onLoading() {
    }

    @Override
    public void onSuccess(T data) {
        this.data = data;
        done = true;
    }

    @Override
    public void onFailure(String errCode, String message) {
        code = errCode;
        this.message = message;
        done = true;
    }
}
