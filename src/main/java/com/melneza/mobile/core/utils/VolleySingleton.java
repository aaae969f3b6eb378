package com.melneza.mobile.core.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The app's one Volley request queue, built on the application context.
 */
public class VolleySingleton {

    private static VolleySingleton volleySingleton;

    private RequestQueue mRequestQueue;

    private VolleySingleton(Context context) {
        // What Volley.newRequestQueue builds on every current SDK: HttpURLConnection and a disk
        // cache, without touching its pre-Gingerbread HttpClient branch.
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
        mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        mRequestQueue.start();
    }

    public static synchronized VolleySingleton getVolleySingleton(Context context) {
        if (volleySingleton == null) {
            volleySingleton = new VolleySingleton(context);
        }
        return volleySingleton;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
