/*
 * Lets the list helper cancel or poll a Volley request by forwarding to the request's own state.
 */
package com.melneza.mobile.bondapp.datasource;

import com.android.volley.Request;
import com.shizhefei.mvc.RequestHandle;

/**
 * A queued Volley request as the list helper's RequestHandle.
 */
public class VolleyRequestHandle implements RequestHandle {

    private final Request<?> request;

    public VolleyRequestHandle(Request<?> request) {
        this.request = request;
    }

    @Override
    public void cancle() {
        request.cancel();
    }

    @Override
    public boolean isRunning() {
        // Running means neither cancelled nor answered; once a response is delivered, this returns
        // false.
        return !request.isCanceled() && !request.hasHadResponseDelivered();
    }
}
