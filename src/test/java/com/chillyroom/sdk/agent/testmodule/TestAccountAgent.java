/*
 * An account agent that the tests link and drive. Login sets uid u-42 and reports it, logout and
 * user switch echo their params back to Unity, and visitor binding does nothing. Its lifecycle
 * callback appends one entry per hook to a shared static list, so a test can compare the order in
 * which the activity forwards hooks.
 */
package com.chillyroom.sdk.agent.testmodule;

import android.content.Intent;
import android.content.res.Configuration;

import com.dallania.sdkbridge.LifeCycleCallback;
import com.dallania.sdkbridge.Unity;
import com.dallania.sdkbridge.account.BaseAccountAgent;

import java.util.ArrayList;
import java.util.List;

public class TestAccountAgent extends BaseAccountAgent {
    /** Each lifecycle hook as "agent class:hook", the agent read from the callback. */
    public static final List<String> lifecycle = new ArrayList<>();

    @Override
    public void callLogin(String params) {
        setUid("u-42", "");
        sendLogin("{\"uid\":\"u-42\"}");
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
            private void record(String hook) {
                lifecycle.add(agent.getClass().getSimpleName() + ":" + hook);
            }
            @Override public void onNewIntent(Intent intent) { record("newIntent"); }
            @Override public void onDestroy() { record("destroy"); }
            @Override public void onPause() { record("pause"); }
            @Override public void onResume() { record("resume"); }
            @Override public void onStart() { record("start"); }
            @Override public void onStop() { record("stop"); }
            @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { record("permissions"); }
            // The entry also records the last Unity message at this moment. This lets the test
            // prove that the activity sends recvConfigurationChanged to AgentHub before it
            // forwards this hook.
            @Override public void onConfigurationChanged(Configuration newConfig) { record("configuration " + newConfig.orientation + " after " + Unity.last()); }
            @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { record("activityResult"); }
            @Override public void onWindowFocusChanged(boolean hasFocus) { record("focus"); }
        };
    }
}
