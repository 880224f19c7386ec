/*
 * An ad agent whose only job is to name TestAdsFragment, which FragmentAdAgent then creates and
 * adds.
 */
package com.chillyroom.sdk.agent.testmodule;

import com.dallania.sdkbridge.ad.FragmentAdAgent;

public class TestAdAgent extends FragmentAdAgent {
    @Override
    public String getFragmentName() {
        return TestAdsFragment.class.getName();
    }
}
