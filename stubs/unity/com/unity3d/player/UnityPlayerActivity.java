package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity: it holds the player that a subclass creates and passes
 * the command line through unchanged.
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }
}
