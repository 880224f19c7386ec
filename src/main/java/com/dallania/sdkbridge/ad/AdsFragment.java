/*
 * Base for headless ad fragments created by class name. Create instantiates the subclass, gives it
 * the activity and adds it to the activity without a view container. Subclasses override the init,
 * scenario, load, show and can-show hooks and report events through onAdShow, onAdClose, onAdClick
 * and onAdComplete. Those methods invoke whatever callbacks the owner assigned, and adPlace2adId
 * maps an ad place to the id that getAdId returns.
 */
package com.dallania.sdkbridge.ad;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AdsFragment  extends Fragment {
    public static final String AD_SPLASH = "SPLASH";
    public static final String AD_INTERSTITIAL = "INTERSTITIAL";
    public static final String AD_BANNER = "BANNER";
    public static final String AD_VIDEO = "VIDEO";

    public static final String AD_SPLASH_PARAMS = "splashAdParams";
    public static final String AD_INTERSTITIAL_PARAMS = "interstitialAdParams";
    public static final String AD_BANNER_PARAMS = "bannerAdParams";
    public static final String AD_VIDEO_PARAMS = "videoAdParams";

    protected Activity activity;
    public IAdsCallback adsShowCallback;
    public  IAdsCallback adsCloseCallback;
    public  IAdsCallback adsClickCallback;
    public  IAdsCallback adsCompleteCallback;
    /**
     * Filled by the owner before initAd is called; keyed by ad place.
     */
    public Map<String, String> adPlace2adId = new HashMap<String, String>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("AdsFragment","onAttach");
    }
    /**
     * Returns null for a null or empty name or on any reflection failure; container id 0 adds the
     * fragment without attaching it to a view.
     */
    public static AdsFragment Create(Activity activity,String className){
        if(className == null || "".equals(className))
            return null;
        try {
            AdsFragment fragment = (AdsFragment)Class.forName(className).newInstance();
            // Assigned directly because commit only schedules the transaction, so onAttach has not
            // run yet when Create returns.
            fragment.activity = activity;
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            transaction.add(0,fragment);
            transaction.commit();
            return fragment;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return  null;
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
            return  null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return  null;
        }
    }
    /**
     * Default hooks do nothing and canShowAd answers false, so a subclass that overrides none of
     * them shows no ads.
     */
    public void initAd(String imei) {
    }

    public void entryAdScenario(String adPlace,String completeCallbackName) {
    }

    public void loadAd(String adPlace,String rewardText) {
    }


    public void showAd(String adPlace,String className) {
    }
    public boolean canShowAd(String adPlace, String className) {
        return false;
    }
    /**
     * Each event is dropped silently when its callback has not been assigned yet.
     */
    public void onAdShow(String adPlace){
        if(adsShowCallback!=null){
            adsShowCallback.invoke(adPlace);
        }
    }
    public void onAdClose(String adPlace){
        if(adsCloseCallback!=null){
            adsCloseCallback.invoke(adPlace);
        }
    }
    public void onAdClick(String adPlace){
        if(adsClickCallback!=null){
            adsClickCallback.invoke(adPlace);
        }
    }
    public void onAdComplete(String adPlace){
        if(adsCompleteCallback!=null){
            adsCompleteCallback.invoke(adPlace);
        }
    }
    /**
     * An unknown place is logged and yields null; a place mapped to null also yields null, but
     * without the log.
     */
    public String getAdId(String adPlace){

        if(adPlace2adId.containsKey(adPlace)) {
            return adPlace2adId.get(adPlace);
        }
        Log.e("Unity","No Such Ad Key:"+adPlace);
        return null;
    }

}
