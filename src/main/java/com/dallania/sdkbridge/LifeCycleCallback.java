package com.dallania.sdkbridge;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity lifecycle hooks that BasePlayerActivity forwards to an agent. Every hook defaults to a
 * no-op, so an agent's callback overrides only what it needs.
 */
public class LifeCycleCallback {
    // Set by AndroidAgent.onCreate to the agent that returned this callback.
    public AndroidAgent agent;

    public void onNewIntent(Intent intent) {}

    public void onDestroy() {}

    public void onPause() {}

    public void onResume() {}

    public void onStart() {}

    public void onStop() {}

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    public void onConfigurationChanged(Configuration newConfig) {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onWindowFocusChanged(boolean hasFocus) {}
}
