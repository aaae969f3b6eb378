/*
 * Bridges Volley and Gson: Volley calls parseNetworkResponse on its worker thread to turn the raw
 * reply bytes into T, then deliverResponse hands that value to the listener given at construction.
 * Subclasses supply only getDefineType.
 */
package com.melneza.mobile.core.utils;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

/**
 * Volley request whose JSON reply Gson parses into getDefineType(). The request is tagged with
 * the context it was built with, so RequestQueue.cancelAll(context) cancels it.
 */
public abstract class GsonRequest<T> extends Request<T> {

    private static final Gson gson = new Gson();

    private final Response.Listener<T> mListener;

    public GsonRequest(Context context, int method, String url, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
        setTag(context);
    }

    /**
     * The full generic type of the reply, e.g. new TypeToken&lt;ApiResponse&lt;X&gt;&gt;(){}.getType().
     */
    public abstract Type getDefineType();

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in the Content-Type header, falling back to UTF-8
            // when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // Gson returns null for an empty body, and that null is then delivered as a success.
            T result = gson.fromJson(json, getDefineType());
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            // A malformed body becomes a ParseError, so it reaches the error listener instead of
            // throwing on the worker thread.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // A null listener simply drops the parsed result.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
