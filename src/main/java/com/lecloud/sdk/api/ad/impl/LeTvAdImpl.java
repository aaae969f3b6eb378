/*
 * Runs an ad flow in steps: init checks the required asset files and starts the ad SDK on a
 * background task, and getAdData fetches ad info. AdInfoResultListener then hands the ads to
 * combineAds, which sends all their media URLs in one combine request and reports the ads the
 * response accepts, with the returned URL, through adCallback. During playback, adTime maps the
 * player position onto the accepted ads, switches the active AdPlayer and forwards start, progress
 * and completion events to it. A failure at any step goes out through sendError, with an event
 * type for that step.
 */
package com.lecloud.sdk.api.ad.impl;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.lecloud.sdk.api.ad.ILeTvAd;
import com.lecloud.sdk.api.ad.ILeTvAdContext;
import com.lecloud.sdk.api.ad.entity.AdCombineInfo;
import com.lecloud.sdk.api.ad.request.AdCombineRequest;
import com.lecloud.sdk.api.ad.request.AdInfoRequest;
import com.lecloud.sdk.api.ad.util.DeviceIdUtil;
import com.lecloud.sdk.api.ad.util.Utility;
import com.lecloud.sdk.http.request.HttpRequest;
import com.letv.ads.AdSDKManagerProxy;
import com.letv.ads.bean.AdElementMime;
import com.letv.plugin.pluginloader.util.JarUtil;

import java.util.ArrayList;
import java.util.HashMap;

public final class LeTvAdImpl extends BaseLeTvAd implements ILeTvAd {
    private final String tag = "LeTvAd";

    /**
     * Player for the ad at currentAdIndex. adTime replaces it each time the index changes, and
     * every event method does nothing while it is null.
     */
    private AdPlayer adPlayer;
    private ILeTvAdContext adContext;
    /**
     * Ads the combine response accepted, in play order. It stays null until a combine succeeds, so
     * adTime and clickAd do nothing before then.
     */
    private ArrayList<AdElementMime> adElements;
    /**
     * Sum of the accepted ads' durations. getAdData resets it, and each accepted element in
     * combineAds adds to it.
     */
    private int adDuration;
    /**
     * Starts at -1, which indexForTime never returns, so the first adTime call after ads arrive
     * always starts a player.
     */
    private int currentAdIndex;
    private ArrayList<String> clickThroughUrls;

    /**
     * Read from the "mark" key of the getAdData bundle and passed on to the combine request.
     */
    private String mark;

    public LeTvAdImpl(ILeTvAdContext adContext) {
        super(adContext);

        adDuration = 0;
        currentAdIndex = -1;

        this.adContext = adContext;
    }

    /**
     * Adds a fixed query suffix to each ad's media URL and joins them with "|", so ads a and b
     * give "a&m3v=1&tss=ios|b&m3v=1&tss=ios". The response is matched to this same list by
     * position.
     */
    public final void combineAds(ArrayList<AdElementMime> adElementMimes) {
        AdCombineRequest adCombineRequest = new AdCombineRequest();
        adCombineRequest.setMark(mark);

        StringBuilder sb = new StringBuilder();
        for (int i = 0, size = adElementMimes.size(); i < size; i++) {
            AdElementMime item = adElementMimes.get(i);
            String url = item.mediaFileUrl + "&m3v=1&tss=ios";
            sb.append(url);
            if (i < adElementMimes.size() - 1) {
                sb.append("|");
            }
        }
        adCombineRequest.setUrls(sb.toString());
        adCombineRequest.setDefaults();
        adCombineRequest.setVideoUrl(adContext.getVideoUrl());

        adCombineRequest.setRequestMethod(1);
        adCombineRequest.setOnResultListener(new HttpRequest.OnResultListener() {
            @Override
            public void OnRequestResult(HttpRequest request, Object data) {
                if (data != null) {
                    AdCombineInfo adCombineInfo = (AdCombineInfo) data;
                    String ahs = adCombineInfo.ahs;
                    if (!TextUtils.isEmpty(ahs)) {
                        // Each comma-separated entry lines up by position with adElementMimes, and
                        // a positive entry keeps that ad, so "1,0,2" keeps the first and third.
                        String[] items = ahs.split(",");
                        adElements = new ArrayList<AdElementMime>();
                        clickThroughUrls = new ArrayList<String>();
                        int playAdFlag = 0;
                        for (int i = 0; i < items.length; i++) {
                            if (items[i] != null && Integer.valueOf(items[i]) > 0) {
                                adElements.add(adElementMimes.get(i));
                                clickThroughUrls.add(adElementMimes.get(i).getClickThrough());
                                playAdFlag++;
                                adDuration += adElementMimes.get(i).duration;
                            } else {
                                String msg="Ad Combine failed"+adElementMimes.get(i).getShortPath();
                            }
                        }
                        // Success is reported only when at least one ad was kept; the event bundle
                        // carries the total duration, the kept ads and the returned muri URL.
                        if (playAdFlag > 0) {
                            Bundle info=new Bundle();
                            info.putInt("status_code", 80000);

                            info.putString("error_msg", "");
                            info.putInt("adDuration", adDuration);
                            info.putSerializable("adElements", adElements);
                            info.putString("adUrl",adCombineInfo.muri);
                            adCallback.onAdEvent(7003, info);
                        }else{
                            sendError(7003);
                        }
                    } else {
                        sendError(7003);
                    }

                } else {
                    sendError(7003);
                }
            }
        });
        adCombineRequest.executeOnPoolExecutor();
    }

    @Override
    public final void adTime(int curPosition) {
        // When the position moves into a new ad's span, the previous player gets a completion
        // event before the next player is created and started.
        if (adElements != null) {
            if (currentAdIndex != indexForTime(curPosition)) {
                currentAdIndex = indexForTime(curPosition);
                if (adPlayer != null) {
                    onAdPlayComplete();
                }
                if (currentAdIndex < adElements.size()) {
                    adPlayer = new AdPlayer(adContext.getContext(), adElements.get(currentAdIndex));
                }
                onAdPlayStart();
            }
        }
        // Progress goes to whichever player is current, even when the index did not change.
        if (curPosition > 0) {
            onAdPlayProgress(curPosition);
        }
    }

    @Override
    public final void clickAd() {
        // Sends the click event to the current player only while an ad is selected.
        if (adElements != null && currentAdIndex < adElements.size()) {
            adContext.getContext();
            if(adPlayer!=null){
                adPlayer.onEvent(102, null);
            }
        }
    }

    @Override
    public final void getAdData(Bundle bundle) {
        // 获取广告详情数据
        adDuration = 0;
        // Without a context no request can be built, so event 7001 is sent at once.
        if(adContext==null){
            sendError(7001);
        }else{
            if (bundle != null) {
                mark = bundle.getString("mark");
            }
            AdInfoRequest adInfoRequest = new AdInfoRequest();
            adInfoRequest.setAdContext(adContext);
            // Parses the error content string as the integer event type passed to sendError.
            adInfoRequest.setOnErrorListener(new AdInfoRequest.OnErrorListener() {
                        public final void onError(String content) {
                            sendError(Integer.valueOf(content).intValue());
                        }

                    }
            );
            adInfoRequest.setOnResultListener(new AdInfoResultListener(LeTvAdImpl.this));
            adInfoRequest.executeOnPoolExecutor();
        }
    }

    @Override
    public final void init(Context context, Bundle params) throws Exception {
        // 检查广告所需的配置文件和插件是否都在 assets 中
        AssetManager am = context.getAssets();
        // Lists the asset root and requires arkapsconf.json, sdkconfig.xml and an ad_jars folder
        // that holds ad_jarsconfig.xml and Letv_Ads.apk. Each loop breaks once its file is found,
        // and hasFiles and assetsReady are set only when all five names match.
        String[] files = am.list("");
        boolean hasFiles = false;
        for (int i = 0; i < files.length; i++) {
            if (files[i].equals("arkapsconf.json")) {
                for (int j = 0; j < files.length; j++) {
                    if (files[j].equals("sdkconfig.xml")) {
                        for (int k = 0; k < files.length; k++) {
                            if (files[k].equals("ad_jars")) {
                                String[] adJars = am.list(files[k]);
                                for (int l = 0; l < adJars.length; l++) {
                                    if (adJars[l].equals("ad_jarsconfig.xml")) {
                                        for (int m = 0; m < adJars.length; m++) {
                                            if (adJars[m].equals("Letv_Ads.apk")) {
                                                assetsReady = true;
                                                hasFiles = true;
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
        if (!hasFiles) {
            throw new Exception("there're no assets files arkapsconf.json and sdkconfig.xml");
        }

        // Jar loading and SDK setup run off the calling thread, so init returns before the SDK is
        // ready.
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object... arg0) {
                initAdSdk();
                return null;
            }

            private void initAdSdk() {
                try {
                    JarUtil.initJars(context);
                    // The app version from params goes in as pv, along with fixed identifiers and
                    // the device ID, MAC, IMEI and IMSI values.
                    String pv = params.getString("version_name");
                    HashMap<String, String> initParams = new HashMap<String, String>();
                    initParams.put("cuid", DeviceIdUtil.getDeviceid(context));
                    initParams.put("p1", "3");
                    initParams.put("p2", "32");
                    initParams.put("p3", "322");
                    initParams.put("pv", pv);
                    initParams.put("pcode", "010510000");
                    initParams.put("isTest", "0");
                    initParams.put("isDebug", "1");
                    initParams.put("mac", Utility.getAdMac(context));
                    initParams.put("wmac", Utility.getAdMac(context));
                    initParams.put("im", Utility.getIMEI(context));
                    initParams.put("imsi", Utility.getIMSI(context));

                    AdSDKManagerProxy.getInstance(context).initAd(context, initParams);
                    AdSDKManagerProxy.getInstance(context).setShowAd(true);
                    AdSDKManagerProxy.getInstance(context).setIsVip(false);

                } catch (Exception e) {
                }
            }
        }.execute(new String[0]);
    }

    // 根据播放时间计算当前广告的索引
    private int indexForTime(int position) {
        // Walks the running total of durations and returns the first ad whose end is at or after
        // position. With durations 15 and 30, position 10 gives 0, 20 gives 1, and 50 gives 2, the
        // list size, which means past the last ad. With no ads it returns 0.
        if (adElements != null) {
            int sum = 0;
            for (int i = 0; i < adElements.size(); i++) {
                sum += adElements.get(i).duration;
                if (position <= sum) {
                    return i;
                }
            }
            return adElements.size();
        }
        return 0;
    }

    /**
     * Each of the on-methods forwards one fixed event code to the current AdPlayer and does
     * nothing without one.
     */
    @Override
    public final void onAdLoadError() {
        if (adPlayer != null)
            adPlayer.onEvent(213, null);
    }

    @Override
    public final void onAdPaused() {
        if (adPlayer != null)
            adPlayer.onEvent(202, null);
    }

    @Override
    public final void onAdPlayComplete() {
        if (adPlayer != null)
            adPlayer.onEvent(204, null);
    }

    @Override
    public final void onAdPlayProgress(int position) {
        if (adPlayer != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_ad_current_play_progress", position);
            adPlayer.onEvent(217, bundle);
        }
    }

    @Override
    public final void onAdPlayStart() {
        if (adPlayer != null)
            adPlayer.onEvent(201, null);
    }

    @Override
    public final void onAdResumed() {
        if (adPlayer != null)
            adPlayer.onEvent(203, null);
    }
    /**
     * Wraps a failure in a bundle with status code 80001 and a fixed message, then fires it on
     * adCallback under the given event type.
     */
    void sendError(int type){
        Bundle info=new Bundle();
        info.putInt("status_code", 80001);
        info.putString("error_msg", "NO AD EXISTS");
        adCallback.onAdEvent(type, info);
    }
}
