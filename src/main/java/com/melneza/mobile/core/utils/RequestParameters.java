package com.melneza.mobile.core.utils;

import android.content.Context;

import com.melneza.mobile.common.utils.SharedPreferencesUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Form body of a request. Every body it builds also carries the stored login ticket (pref
 * "ticket") as field "ticket": the preferences are read through the application context
 * BondApplication hands to init() (so also for the bodies the screens build without a context),
 * else through the context given here. Arrays and lists are sent comma-joined.
 */
public class RequestParameters {

    private final Map<String, String> params = new HashMap<String, String>();

    private static Context sAppContext;

    private Context mContext;

    public RequestParameters() {
    }

    public RequestParameters(Context context) {
        this.mContext = context;
    }

    public static void init(Context appContext) {
        sAppContext = appContext;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public String get(String key) {
        return params.get(key);
    }

    public Map<String, String> getParams() {
        Map<String, String> body = new HashMap<String, String>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Volley's body encoder rejects null values; a null field is left out.
            if (e.getValue() != null) {
                body.put(e.getKey(), e.getValue());
            }
        }
        Context context = sAppContext != null ? sAppContext : mContext;
        if (context != null && !body.containsKey("ticket")) {
            String ticket = (String) SharedPreferencesUtils.getParam(context, "ticket", "");
            if (ticket != null && ticket.length() > 0) {
                body.put("ticket", ticket);
            }
        }
        return body;
    }

    /**
     * Body of the account (single sign-on) calls.
     */
    public Map<String, String> getParams4SSO() {
        return getParams();
    }

    /**
     * Body made of the bean's own fields (any visibility) on top of what was put.
     */
    public Map<String, String> getParams(Object bean) {
        if (bean != null) {
            for (Field field : bean.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    String value = toParam(field.get(bean));
                    if (value != null) {
                        params.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return getParams();
    }

    private static String toParam(Object value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(Array.get(value, i));
            }
            return sb.toString();
        }
        if (value instanceof Collection) {
            boolean first = true;
            for (Object o : (Collection<?>) value) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                sb.append(o);
            }
            return sb.toString();
        }
        return String.valueOf(value);
    }
}
