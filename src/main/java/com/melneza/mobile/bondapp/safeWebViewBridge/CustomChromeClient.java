package com.melneza.mobile.bondapp.safeWebViewBridge;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melneza.mobile.common.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * JS-to-Java bridge without addJavascriptInterface. While a page loads, a script object
 * window.&lt;injectedName&gt; is injected with one function per public static method of injectedCls
 * whose first parameter is a WebView. Calling such a function sends the method name and the
 * arguments (objects as JSON) through prompt(); onJsPrompt recognises the message, calls the
 * static method with the WebView and the converted arguments (object: JSONObject, array:
 * JSONArray) and answers the prompt with the result.
 */
public class CustomChromeClient extends WebChromeClient {

    private static final String KEY_BRIDGE = "bridge";
    private static final String KEY_METHOD = "method";
    private static final String KEY_ARGS = "args";

    private LogUtil mylogger = LogUtil.getLogger();
    private final String mInjectedName;
    private final List<Method> mMethods = new ArrayList<Method>();
    private final String mPreloadInterfaceJS;
    private boolean mIsInjectedJS;

    public CustomChromeClient(String injectedName, Class<?> injectedCls) {
        mInjectedName = injectedName;
        StringBuilder functions = new StringBuilder();
        List<String> names = new ArrayList<String>();
        for (Method method : injectedCls.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!Modifier.isStatic(method.getModifiers()) || !Modifier.isPublic(method.getModifiers())
                    || types.length == 0 || types[0] != WebView.class) {
                continue;
            }
            mMethods.add(method);
            if (!names.contains(method.getName())) {
                names.add(method.getName());
                functions.append(method.getName()).append(":function(){return c('")
                        .append(method.getName()).append("',arguments);},");
            }
        }
        if (functions.length() > 0) {
            functions.setLength(functions.length() - 1);
        }
        // c(name, arguments) sends {"bridge","method","args"} through prompt and returns the
        // answer's result, or throws its error.
        mPreloadInterfaceJS = "javascript:(function(){if(window." + injectedName + "){return;}"
                + "var c=function(m,a){var args=[];for(var i=0;i<a.length;i++){"
                + "args.push(typeof a[i]==='undefined'?null:a[i]);}"
                + "var r=JSON.parse(prompt(JSON.stringify({" + KEY_BRIDGE + ":'" + injectedName + "',"
                + KEY_METHOD + ":m," + KEY_ARGS + ":args})));"
                + "if(r.code!==200){throw r.result;}return r.result;};"
                + "window." + injectedName + "={" + functions + "};})()";
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // A new page starts below 25 %; the object is injected once per page after that.
        if (newProgress <= 25) {
            mIsInjectedJS = false;
        } else if (!mIsInjectedJS) {
            view.loadUrl(mPreloadInterfaceJS);
            mIsInjectedJS = true;
            mylogger.d(" inject js interface completely on progress " + newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        JSONObject request = parseBridgeMessage(message);
        if (request == null) {
            // An ordinary prompt() of the page.
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        result.confirm(call(view, request));
        return true;
    }

    private JSONObject parseBridgeMessage(String message) {
        if (message == null || !message.startsWith("{")) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(message);
            if (mInjectedName.equals(json.optString(KEY_BRIDGE))) {
                return json;
            }
        } catch (JSONException e) {
            // not a bridge message
        }
        return null;
    }

    private String call(WebView view, JSONObject request) {
        String methodName = request.optString(KEY_METHOD);
        JSONArray args = request.optJSONArray(KEY_ARGS);
        if (args == null) {
            args = new JSONArray();
        }
        for (Method method : mMethods) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(methodName) || types.length != args.length() + 1) {
                continue;
            }
            Object[] values = new Object[types.length];
            values[0] = view;
            boolean fits = true;
            for (int i = 0; i < args.length() && fits; i++) {
                Object arg = args.opt(i);
                if (arg == JSONObject.NULL) {
                    arg = null;
                }
                try {
                    values[i + 1] = convert(arg, types[i + 1]);
                } catch (IllegalArgumentException e) {
                    fits = false;
                }
            }
            if (!fits) {
                continue;
            }
            try {
                Object value = method.invoke(null, values);
                return answer(200, value);
            } catch (Exception e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                mylogger.e("call " + methodName + " failed: " + cause);
                return answer(500, "method " + methodName + " failed: " + cause.getMessage());
            }
        }
        return answer(500, "method " + methodName + " not found");
    }

    /**
     * The argument as the parameter type (HostJsScope's methods take JSONObjects);
     * IllegalArgumentException when it does not fit.
     */
    private static Object convert(Object arg, Class<?> type) {
        if (arg == null || type.isInstance(arg)) {
            return arg;
        }
        throw new IllegalArgumentException();
    }

    private static String answer(int code, Object result) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("result", result == null ? JSONObject.NULL : result);
        } catch (JSONException e) {
            // put only fails for non-finite numbers
        }
        return json.toString();
    }
}
