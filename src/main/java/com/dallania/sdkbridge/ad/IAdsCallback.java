/*
 * Single-method callback through which AdsFragment passes an ad place for each event.
 */
package com.dallania.sdkbridge.ad;

public interface IAdsCallback {
    public void invoke(String param);
}
