/*
 * Heuristic device checks. IsRooted looks for test-keys builds and su files, IsEmulator tests
 * build properties, telephony and dial-intent support, and isHarmony reads a system os-brand
 * resource. Each method catches every exception and returns false, so a failed probe reads as an
 * ordinary device. isHarmony and IsEmulator need UnityPlayer.currentActivity; IsRooted uses it
 * only when present.
 */
package com.dallania.sdkbridge.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class RootOrSimulatorDetectUtil {
    private static final String TAG = "RootOrSimulatorDetect";

    //判断是否root
    public static boolean IsRooted() {
        boolean root = false;
        try {
            boolean isEmulator = false;
            isEmulator |= "sdk".equals(Build.PRODUCT);
            isEmulator |= "google_sdk".equals(Build.PRODUCT);
            if (UnityPlayer.currentActivity != null)
                isEmulator |= Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(),
                        "android_id") == null;

            String buildTags = Build.TAGS;

            if (!isEmulator && buildTags != null && buildTags.contains("test-keys")) {
                Log.i(TAG, "IsRooted buildTags: " + buildTags);
                return true;
            }
            if (new File("/system/app/Superuser.apk").exists()) {
                Log.i(TAG, "IsRooted Superuser exist");
                return true;
            }
            File su = new File("/system/xbin/su");
            // Presence is logged even when the emulator guess suppresses the result.
            Log.i(TAG, "IsRooted xbin/su exist " + su.exists());
            if (!isEmulator && su.exists()) {
                root = true;
            }
        } catch (Exception e) {
            Log.i(TAG, "IsRooted: " + e);
            return false;
        }

        return root;
    }

    //判断是否harmony系统
    public static boolean isHarmony() {
        try {
            @SuppressLint("DiscouragedApi") int harmonyResId = Resources.getSystem().getIdentifier("config_os_brand", "string", "android");
            String os_brand = UnityPlayer.currentActivity.getString(harmonyResId);
            if (os_brand.equals("harmony")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    //增加模拟器判断
    public static boolean IsEmulator() {
        try {
            boolean res = false;
            String radioVersion =  Build.getRadioVersion();
            Log.i(TAG, "RadioVersion: " + radioVersion);
            //有有效基带版本的视为真机
            if (radioVersion != null && !radioVersion.isEmpty() && !radioVersion.equals("1.0.0.0")) {
                return false;
            }

            Intent intent = new Intent();
            intent.setData(Uri.parse("tel:123456"));
            intent.setAction("android.intent.action.DIAL");
            // 无法处理拨号的设备视为模拟器
            boolean canResolveIntent = intent.resolveActivity(UnityPlayer.currentActivity.getPackageManager()) != null;

            // FINGERPRINT is lowercased for the vbox and test-keys tests and SERIAL is compared
            // ignoring case, but the MODEL, MANUFACTURER and BRAND tests are case-sensitive.
            if (Build.FINGERPRINT.startsWith("generic")
                    || Build.FINGERPRINT.toLowerCase().contains("vbox")
                    || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                    || Build.MODEL.contains("google_sdk")
                    || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains("MuMu")
                    || Build.MODEL.contains("virtual")
                    || Build.SERIAL.equalsIgnoreCase("android")
                    || Build.MANUFACTURER.contains("Genymotion")
                    || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                    || "google_sdk".equals(Build.PRODUCT)
                    // SIM setup
                    || ((TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName().toLowerCase().equals("android")
                    || !canResolveIntent)
                res = true;
            boolean isHarmony = isHarmony();
            if (isHarmony) {
                res = false;
            }
            Log.i(TAG, res + "|||canResolveIntent:" + canResolveIntent + "\n|||Build.FINGERPRINT：" + Build.FINGERPRINT + "\n|||Build.MODEL：" + Build.MODEL + "\n|||Build.SERIAL:" + Build.SERIAL + "\n|||Build.MANUFACTURER：" + Build.MANUFACTURER + "\n|||Build.BRAND:" + Build.BRAND + "\n|||Build.DEVICE:" + Build.DEVICE + "\n|||Build.PRODUCT：" + Build.PRODUCT + "\n|||getSystemService:" + ((TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName() + "\n isHarmony: " + isHarmony);
            return res;
        } catch (Exception e) {
            // A null activity or telephony service ends up here and is reported as a real device.
            Log.i(TAG, "IsEmulator: " + e);
            return false;

        }
    }
}
