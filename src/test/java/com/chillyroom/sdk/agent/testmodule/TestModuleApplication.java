/*
 * Appends each application hook it receives to a static list, so BridgeStartTest can read the
 * order in which BasePlayerApplication calls them. The list is never cleared, so readers look only
 * at its tail.
 */
package com.chillyroom.sdk.agent.testmodule;

import android.content.Context;

import com.dallania.sdkbridge.CustomApplication;
import com.dallania.sdkbridge.IApplicationListener;

import java.util.ArrayList;
import java.util.List;

@CustomApplication
public class TestModuleApplication implements IApplicationListener {
    public static final List<String> calls = new ArrayList<>();

    @Override
    public void onProxyAttachBaseContext(Context base) {
        calls.add("attach");
    }

    @Override
    public void onProxyCreate(Context baseContext) {
        calls.add("create");
    }

    @Override
    public void onProxyTerminate() {
        calls.add("terminate");
    }
}
