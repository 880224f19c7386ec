/*
 * Ad agent that hands every ad call to an AdsFragment subclass named by getFragmentName. initAd
 * creates that fragment on UnityPlayer.currentActivity, loads its ad ids and wires its callbacks
 * to the sendAd methods, which pass events on to Unity. The call overrides route to the matching
 * methods, and each of them does nothing, or returns false, until initAd has produced a fragment.
 */
package com.dallania.sdkbridge.ad;

import com.dallania.sdkbridge.config.SdkConfig;
import com.unity3d.player.UnityPlayer;

public class FragmentAdAgent extends BaseAdAgent {
    public AdsFragment adsFragment;
    public static final String AD_SPLASH = "SPLASH";
    public static final String AD_INTERSTITIAL = "INTERSTITIAL";
    public static final String AD_BANNER = "BANNER";
    public static final String AD_VIDEO = "VIDEO";
    //初始化指定广告
    public void  initAd(String imei)
    {
        // Null when Create fails, in which case every later ad call is a no-op.
        adsFragment  = AdsFragment.Create(UnityPlayer.currentActivity,getFragmentName());
        if(adsFragment!=null) {
            // Ids are read before the fragment's own initAd, so that the fragment can already
            // resolve them through getAdId.
            initAdIds();

            adsFragment.initAd(imei);
            // Callbacks are assigned only after adsFragment.initAd returns, so any event the
            // fragment reports during its initAd finds null callbacks and is dropped.
            adsFragment.adsShowCallback = new IAdsCallback() {
                @Override
                public void invoke(String param) {
                    sendAdShow(param);
                }
            };
            adsFragment.adsClickCallback = new IAdsCallback() {
                @Override
                public void invoke(String param) {
                    sendAdClick(param);
                }
            };
            adsFragment.adsCloseCallback = new IAdsCallback() {
                @Override
                public void invoke(String param) {
                    sendAdClose(param);
                }
            };
            adsFragment.adsCompleteCallback = new IAdsCallback() {
                @Override
                public void invoke(String param) {
                    sendAdComplete(param);
                }
            };
        }
    }

    public void  entryAdScenario(String adPlace,String completeCallbackName)
    {
        if(adsFragment!=null)
            adsFragment.entryAdScenario(adPlace,completeCallbackName);
    }

    /**
     * Passes the same map for all four parameter keys; it dereferences adsFragment, so it is only
     * safe after Create succeeded, as in initAd.
     */
    public void initAdIds(){
        SdkConfig.getInstance().preReadPara2Map( adsFragment.activity, AdsFragment.AD_BANNER_PARAMS, adsFragment.adPlace2adId);
        SdkConfig.getInstance().preReadPara2Map( adsFragment.activity, AdsFragment.AD_SPLASH_PARAMS, adsFragment.adPlace2adId);
        SdkConfig.getInstance().preReadPara2Map( adsFragment.activity, AdsFragment.AD_VIDEO_PARAMS, adsFragment.adPlace2adId);
        SdkConfig.getInstance().preReadPara2Map( adsFragment.activity, AdsFragment.AD_INTERSTITIAL_PARAMS, adsFragment.adPlace2adId);
    }
    //初始化指定广告
    public void loadAd(String adPlace, String rewardText) {
        if (adsFragment != null)
            adsFragment.loadAd(adPlace,rewardText);
    }

    public void showAd(String adPlace,String callBackObjName)
    {
        if(adsFragment!=null)
            adsFragment.showAd(adPlace,callBackObjName);
    }
    public boolean canShowAd(String adPlace,String callBackObjName)
    {
        if(adsFragment!=null)
            return  adsFragment.canShowAd(adPlace, callBackObjName);
        return false;
    }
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
    // BaseAdAgent's calls, as AgentFinder hands this agent to Unity
    @Override
    public void callEntryAdScenario(String adPlace, String completeCallbackName) {
        entryAdScenario(adPlace, completeCallbackName);
    }
    @Override
    public void callLoadAd(String adPlace, String rewardText) {
        loadAd(adPlace, rewardText);
    }
    @Override
    public void callShowAd(String adPlace, String className) {
        showAd(adPlace, className);
    }
    @Override
    public boolean callCanShowAd(String adPlace, String className) {
        return canShowAd(adPlace, className);
    }
    // should override
    public String getFragmentName()
    {
        // An empty name makes AdsFragment.Create return null, so without an override initAd leaves
        // adsFragment null.
        return "";
    }

}
