/*
 * A pay agent that treats any non-empty item id as payable. It records the last doPay or
 * onUnPayable call as text, with the arguments in the order they arrive.
 */
package com.chillyroom.sdk.agent.testmodule;

import com.dallania.sdkbridge.pay.BasePayAgent;

public class TestPayAgent extends BasePayAgent {
    public String lastCall;

    @Override
    public boolean isPayable(String itemId) {
        return !itemId.isEmpty();
    }

    @Override
    public void onUnPayable(String itemId) {
        lastCall = "onUnPayable(" + itemId + ")";
    }

    @Override
    public void doPay(String orderId, String itemPrice, String itemName, String itemId, String itemNum, String orderInfo) {
        lastCall = "doPay(" + String.join(",", orderId, itemPrice, itemName, itemId, itemNum, orderInfo) + ")";
    }
}
