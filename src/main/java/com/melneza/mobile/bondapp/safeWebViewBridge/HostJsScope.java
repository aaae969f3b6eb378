/*
 * Static handlers that take JSON objects sent by a page's script inside a WebView. imagePreview
 * copies the "value" string array into a list and starts ImagePagerActivity with that list as the
 * "IMG_LIST" extra and "index" as the "IMG_POSITION" extra. loginMessage logs the object and reads
 * its "uid" and "timestamp" fields. Any JSONException is printed and swallowed, so a malformed
 * payload has no effect beyond the stack trace.
 */
package com.melneza.mobile.bondapp.safeWebViewBridge;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.melneza.mobile.bondapp.activity.ImagePagerActivity;
import com.melneza.mobile.common.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostJsScope {

    private static LogUtil mylogger = LogUtil.getLogger();
    /**
     * js call java
     * @param mWebView
     * @param jsonObject
     */
    public static void imagePreview(final WebView mWebView, JSONObject jsonObject){
        ArrayList<String> mImgList = new ArrayList<>();
        try {
            // Every field is parsed before the Intent is built, so a missing or mistyped "index",
            // "curSrc" or "value" throws and no activity starts. Example:
            // {"index":1,"curSrc":"b.jpg","value":["a.jpg","b.jpg"]} gives IMG_LIST [a.jpg, b.jpg]
            // and IMG_POSITION 1. The index is passed on unchanged and is not checked against the
            // list size.
            int index = jsonObject.getInt("index")  ;
            String curSrc = (String) jsonObject.get("curSrc");
            mylogger.i("网页传过来的数据： " + jsonObject  );

            JSONArray values = jsonObject.getJSONArray("value");
            int valueLength = values.length();
            for(int i=0; i<valueLength; i++){
                 String value = values.getString(i);
                 mImgList.add(value);
            }

            Intent intent = new Intent(mWebView.getContext(), ImagePagerActivity.class);

            Bundle bundle = new Bundle();
            bundle.putStringArrayList("IMG_LIST", mImgList);
            bundle.putInt("IMG_POSITION", index);
            intent.putExtras(bundle);
            mWebView.getContext().startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void loginMessage(final WebView mWebView, JSONObject jsonObject){
        mylogger.i("网页传过来的数据111： " + jsonObject  );
        ArrayList<String> mImgList = new ArrayList<>();
        try {
            int index = jsonObject.getInt("uid")  ;
            String curSrc = (String) jsonObject.get("timestamp");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void loginMessage1(final WebView mWebView ){
    }

}
