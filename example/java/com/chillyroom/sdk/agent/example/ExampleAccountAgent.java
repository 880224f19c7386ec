/*
 * An account agent for an example platform module. Login sets the uid and then reports a login
 * JSON to Unity at once. Logout and user switch pass their params straight back, and visitor
 * binding does nothing. Its lifecycle callback logs pause and resume under the ExampleModule tag.
 */
package com.chillyroom.sdk.agent.example;

import android.util.Log;

import com.dallania.sdkbridge.LifeCycleCallback;
import com.dallania.sdkbridge.account.BaseAccountAgent;

/** A platform module's account agent: logs in at once as a fixed user. */
public class ExampleAccountAgent extends BaseAccountAgent {
    @Override
    public void callLogin(String params) {
        setUid("player-1", "");
        sendLogin("{\"uid\":\"player-1\"}");
    }

    @Override
    public void callLogout(String params) {
        sendLogout(params);
    }

    @Override
    public void callSwitchUser(String params) {
        sendSwitchUser(params);
    }

    @Override
    public void callVisitorBindAccount(String params) {
    }

    @Override
    protected LifeCycleCallback getLifeCycleCallback() {
        return new LifeCycleCallback() {
            @Override
            public void onPause() {
                // agent is read when the hook fires, not when the callback is built, because
                // AndroidAgent.onCreate fills that field only after getLifeCycleCallback returns.
                Log.i("ExampleModule", agent.getClass().getSimpleName() + " onPause");
            }

            @Override
            public void onResume() {
                Log.i("ExampleModule", agent.getClass().getSimpleName() + " onResume");
            }
        };
    }
}
