/*
 * Ad side of the Unity bridge: subclasses implement the scenario, load, show and can-show calls,
 * and the send methods report ad events to Unity under recvAd names.
 */
package com.dallania.sdkbridge.ad;

import com.dallania.sdkbridge.AndroidAgent;

public abstract class BaseAdAgent extends AndroidAgent {
    public static final String AD_SPLASH = "SPLASH";
    public static final String AD_INTERSTITIAL = "INTERSTITIAL";
    public static final String AD_BANNER = "BANNER";
    public static final String AD_VIDEO = "VIDEO";

    public abstract void callEntryAdScenario(String adString,String completeCallbackName);
    //初始化指定广告
    public abstract void callLoadAd(String adPlace,String rewardText);
    //显示广告

    public abstract void callShowAd(String adPlace, String className);

    public abstract boolean callCanShowAd(String adPlace, String className);

    /**
     * Each send method passes the ad place it is given as the message parameter.
     */
    public void sendAdShow(String param) {
        sendMessage("recvAdShow", param);
    }

    public void sendAdClose(String param) {
        sendMessage("recvAdClose", param);
    }

    public void sendAdClick(String param) {
        sendMessage("recvAdClick", param);
    }

    public void sendAdComplete(String param) {
        sendMessage("recvAdComplete", param);
    }
}
