/*
 * Gates logcat output and debug toasts behind the static isShowLog flag, which SetDebug sets
 * directly and ReadLogConfig can only switch on from the openLog parameter.
 */
package com.dallania.sdkbridge.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dallania.sdkbridge.config.SdkConfig;
import com.unity3d.player.UnityPlayer;

/**
 * 日志工具类
 */

public class LogUtil {
    public static boolean isShowLog = false;

    public static void SetDebug(boolean isDebug){
        isShowLog = isDebug;
    }

    public static void Log(String tag, String msg) {
        if (isShowLog) {
            Log.i(tag, msg);
        }
    }

    public static void LogError(String tag, String msg) {
        if (isShowLog) {
            Log.e(tag, msg);
        }
    }

    //读取日志控制配置
    public static void ReadLogConfig(Context context) {
        String param = SdkConfig.getInstance().preReadParam("openLog", context);
        // Only the exact values True or true enable logging; anything else, null included, leaves
        // the flag as it was rather than clearing it.
        if (param != null && (param.equals("True") || param.equals("true"))) {
            isShowLog = true;
        }
    }

    public static void LogAndToast(String tag, String msg) {
        Log(tag, msg);
        if (isShowLog) {
            // Posted to the UI thread so the toast can be shown even when this is called from
            // another thread.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(UnityPlayer.currentActivity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
