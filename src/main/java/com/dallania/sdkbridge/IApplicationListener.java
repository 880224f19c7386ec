/*
 * Callbacks that BasePlayerApplication forwards from its own attach, create and terminate steps.
 */
package com.dallania.sdkbridge;

import android.content.Context;

public interface IApplicationListener {
    void onProxyAttachBaseContext(Context base);

    void onProxyCreate(Context baseContext);

    void onProxyTerminate();
}
