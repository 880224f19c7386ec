/*
 * Records the last init, scenario or load call as text, and answers canShowAd by whether the place
 * has an ad id.
 */
package com.chillyroom.sdk.agent.testmodule;

import com.dallania.sdkbridge.ad.AdsFragment;

/** Plays an ad network: a shown ad raises show, click, complete and close at once. */
public class TestAdsFragment extends AdsFragment {
    public String lastCall;

    @Override
    public void initAd(String imei) {
        lastCall = "initAd(" + imei + ")";
    }

    @Override
    public void entryAdScenario(String adPlace, String completeCallbackName) {
        lastCall = "entryAdScenario(" + adPlace + ")";
    }

    @Override
    public void loadAd(String adPlace, String rewardText) {
        // getAdId maps the place through the config's place-to-id map, so videoReward logs as
        // loadAd(video-1).
        lastCall = "loadAd(" + getAdId(adPlace) + ")";
    }

    @Override
    public void showAd(String adPlace, String className) {
        // AgentsTest expects Unity to see show, click, complete and close in this order.
        onAdShow(adPlace);
        onAdClick(adPlace);
        onAdComplete(adPlace);
        onAdClose(adPlace);
    }

    @Override
    public boolean canShowAd(String adPlace, String className) {
        return getAdId(adPlace) != null;
    }
}
