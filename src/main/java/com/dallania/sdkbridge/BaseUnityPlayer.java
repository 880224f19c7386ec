/*
 * UnityPlayer whose phone-call listener hook does nothing and whose clipboard text is always the
 * empty string.
 */
package com.dallania.sdkbridge;

import android.content.ContextWrapper;

import com.unity3d.player.UnityPlayer;

public class BaseUnityPlayer extends UnityPlayer {
    public BaseUnityPlayer(ContextWrapper contextwrapper) {
        super(contextwrapper);
    }
    @Override
    protected  void addPhoneCallListener(){

    }
    @Override
    protected String getClipboardText()
    {
        return "";
    }

}
