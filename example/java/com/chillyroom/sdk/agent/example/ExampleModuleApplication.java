/*
 * Logs each application hook under the ExampleModule tag and does nothing else. BridgeStartTest
 * checks, with the test module, that BasePlayerApplication calls attach before create and calls
 * terminate from onTerminate.
 */
package com.chillyroom.sdk.agent.example;

import android.content.Context;
import android.util.Log;

import com.dallania.sdkbridge.CustomApplication;
import com.dallania.sdkbridge.IApplicationListener;

/** A platform module's application hooks, as BasePlayerApplication finds and calls them. */
@CustomApplication
public class ExampleModuleApplication implements IApplicationListener {
    @Override
    public void onProxyAttachBaseContext(Context base) {
        Log.i("ExampleModule", "onProxyAttachBaseContext");
    }

    @Override
    public void onProxyCreate(Context baseContext) {
        Log.i("ExampleModule", "onProxyCreate");
    }

    @Override
    public void onProxyTerminate() {
        Log.i("ExampleModule", "onProxyTerminate");
    }
}
