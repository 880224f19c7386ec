package com.unity3d.player;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for Unity's player view. Unity is an engine and is not rebuilt here: this view renders
 * nothing, and each message sent to Unity is logged under TAG so that a run shows what Unity got.
 */
public class UnityPlayer extends FrameLayout {
    public static final String TAG = "UnitySendMessage";
    public static Activity currentActivity;

    public UnityPlayer(ContextWrapper context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        addPhoneCallListener();
    }

    public static void UnitySendMessage(String gameObject, String methodName, String args) {
        Log.i(TAG, gameObject + "." + methodName + "(" + args + ")");
    }

    // Unity pauses on incoming calls; here the listener is only registered.
    protected void addPhoneCallListener() {
        TelephonyManager telephony = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        telephony.listen(new PhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
    }

    protected String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (!clipboard.hasPrimaryClip()) return "";
        return String.valueOf(clipboard.getPrimaryClip().getItemAt(0).coerceToText(getContext()));
    }
}
