/*
 * Checks and requests Android runtime permissions for a fixed table of dangerous permissions, then
 * explains denials to the user. checkPermissions splits a semicolon-separated list, keeps only
 * names present in getName2group, and asks the system for those not yet granted under
 * REQUEST_CODE. The activity must forward the answer to onRequestPermissionsResult, which maps
 * each denied permission to its group, looks up a localized description in getGroup2Desc and shows
 * one dialog offering the app's settings page. Resource strings are read through
 * UnityPlayer.currentActivity, so it must be set first.
 */
package com.dallania.sdkbridge.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.dallania.sdkbridge.R;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//应用权限检查
public class PermissionUtil {
    //需要上传而且库里面有的权限
    private static HashMap<String, String> _name2group;
    //需要上传而且库里面的权限申请说明
    private static HashMap<String, String> _group2Desc;
    //需要单独处理的权限弹框文本
    private static HashMap<String, String> _permission2Reason;


    /**
     * ScreenShotUtil requests storage access with this same code, so if that result is forwarded
     * here, a denial there also adds the storage line to the dialog.
     */
    static int REQUEST_CODE = 1;
    static String Tag = "Permission";

    //需要上传而且库里面有的权限
    public static HashMap<String, String> getName2group() {

        // Built once on the first call and then reused; a permission missing from this table is
        // ignored both when checking and when handling results, and its value is the key looked up
        // in getGroup2Desc.
        if (_name2group == null) {
            _name2group = new HashMap<String, String>();
            //联系人权限
            _name2group.put("android.permission.WRITE_CONTACTS", "android.permission-group.CONTACTS");
            _name2group.put("android.permission.GET_ACCOUNTS", "android.permission-group.CONTACTS");
            _name2group.put("android.permission.READ_CONTACTS", "android.permission-group.CONTACTS");

            //手机
            _name2group.put("android.permission.READ_CALL_LOG", "android.permission-group.PHONE");
            _name2group.put("android.permission.READ_PHONE_STATE", "android.permission-group.PHONE");
            _name2group.put("android.permission.CALL_PHONE", "android.permission-group.PHONE");
            _name2group.put("android.permission.WRITE_CALL_LOG", "android.permission-group.PHONE");
            _name2group.put("android.permission.USE_SIP", "android.permission-group.PHONE");
            _name2group.put("android.permission.PROCESS_OUTGOING_CALLS", "android.permission-group.PHONE");
            _name2group.put("com.android.voicemail.permission.ADD_VOICEMAIL", "android.permission-group.PHONE");

            //日历
            _name2group.put("android.permission.READ_CALENDAR", "android.permission-group.CALENDAR");
            _name2group.put("android.permission.WRITE_CALENDAR", "android.permission-group.CALENDAR");

            //照相机
            _name2group.put("android.permission.CAMERA", "android.permission-group.CAMERA");

            //传感器
            _name2group.put("android.permission.BODY_SENSORS", "android.permission-group.SENSORS");

            //位置
            _name2group.put("android.permission.ACCESS_FINE_LOCATION", "android.permission-group.LOCATION");
            _name2group.put("android.permission.ACCESS_COARSE_LOCATION", "android.permission-group.LOCATION");

            //存储
            _name2group.put("android.permission.READ_EXTERNAL_STORAGE", "android.permission-group.STORAGE");
            _name2group.put("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission-group.STORAGE");

            //麦克风
            _name2group.put("android.permission.RECORD_AUDIO", "android.permission-group.MICROPHONE");

            //短信
            _name2group.put("android.permission.READ_SMS", "android.permission-group.SMS");
            _name2group.put("android.permission.RECEIVE_WAP_PUSH", "android.permission-group.SMS");
            _name2group.put("android.permission.RECEIVE_MMS", "android.permission-group.SMS");
            _name2group.put("android.permission.RECEIVE_SMS", "android.permission-group.SMS");
            _name2group.put("android.permission.SEND_SMS", "android.permission-group.SMS");

        }
        return _name2group;
    }

    //需要上传而且库里面的权限申请说明
    public static HashMap<String, String> getGroup2Desc() {
        // Built from string resources on the first call and then cached, so the descriptions keep
        // the language in effect at that moment; each group value used in getName2group has an
        // entry here.
        if (_group2Desc == null) {
            _group2Desc = new HashMap<String, String>();
            _group2Desc.put("android.permission-group.CONTACTS", getStringById(R.string.permission_contacts));
            _group2Desc.put("android.permission-group.PHONE", getStringById(R.string.permission_phone));
            _group2Desc.put("android.permission-group.CALENDAR", getStringById(R.string.permission_calendar));
            _group2Desc.put("android.permission-group.CAMERA", getStringById(R.string.permission_camera));
            _group2Desc.put("android.permission-group.SENSORS", getStringById(R.string.permission_sensors));
            _group2Desc.put("android.permission-group.LOCATION", getStringById(R.string.permission_location));
            _group2Desc.put("android.permission-group.STORAGE", getStringById(R.string.permission_storage));
            _group2Desc.put("android.permission-group.MICROPHONE", getStringById(R.string.permission_microphone));
            _group2Desc.put("android.permission-group.SMS", getStringById(R.string.permission_sms));

        }
        return _group2Desc;
    }

    //检查权限
    public static boolean checkPermissions(final String sPermissionList) {
        _permission2Reason = null;
        String[] perList = sPermissionList.split(";");
        Log.i(Tag, "checkPermission: " + perList.length);

        ArrayList<String> needPopList = new ArrayList<>();
        for (String per :
                perList) {
            Log.i("Unity", "CheckPermissions:" + per);
            //需要上传而且库里面有的权限，避免重复请求权限
            if (getName2group().containsKey(per)) {
                if (!checkPermission(UnityPlayer.currentActivity, per)) {
                    needPopList.add(per);
                    Log.i("Unity", "CheckPermissions denied:" + per);
                }
            }
        }
        //需要申请的权限列表大于0，则去申请权限
        if (needPopList.size() > 0) {
            String[] needPopStr = new String[needPopList.size()];
            requestPermission(UnityPlayer.currentActivity, needPopList.toArray(needPopStr));
            Log.i(Tag, "checkPermission false: " + needPopList.size());
            return false;
        }
        Log.i(Tag, "checkPermission true: ");

        return true;
    }

    //检查权限（包含权限弹窗文本）
    public static boolean checkPermissionsForReason(final String sPermissionListAndReason) {
        _permission2Reason = new HashMap<>();
        String[] perList = sPermissionListAndReason.split(";");
        Log.i(Tag, "checkPermission: " + perList.length);

        ArrayList<String> needPopList = new ArrayList<>();
        for (String per :
                perList) {
            Log.i("Unity", "CheckPermissions:" + per);
            //需要上传而且库里面有的权限，避免重复请求权限
            if (getName2group().containsKey(per)) {
                if (!checkPermission(UnityPlayer.currentActivity, per)) {
                    needPopList.add(per);
                    Log.i("Unity", "CheckPermissions denied:" + per);
                }
            }
        }
        //需要申请的权限列表大于0，则去申请权限
        if (needPopList.size() > 0) {
            String[] needPopStr = new String[needPopList.size()];
            requestPermission(UnityPlayer.currentActivity, needPopList.toArray(needPopStr));
            Log.i(Tag, "checkPermission false: " + needPopList.size());
            return false;
        }
        Log.i(Tag, "checkPermission true: ");

        return true;
    }

    /**
     * 判断是否开启了某个权限
     */
    private static boolean checkPermission(Activity activity, String permission) {
        // Before API 23, permissions are granted at install time, so every permission counts as
        // held and checkPermissions never requests anything there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }

    /**
     * 开启权限
     */
    private static void requestPermission(Activity activity, String[] permissions) {
        // Below API 23 no list reaches this point, since checkPermission reported everything as
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, REQUEST_CODE);
        }
    }


    /**
     * 权限回调
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only results carrying REQUEST_CODE are handled. Denials are collapsed per group in a
        // map, so denying READ_CALL_LOG and CALL_PHONE together gives a single phone line. Lines
        // follow HashMap order, not request order, and granted or unlisted permissions add
        // nothing.
        if (requestCode == REQUEST_CODE) {
            String name = "";
            String value = "";
            HashMap<String, Boolean> group = new HashMap<>();
            boolean isDenied;
            int result;
            // Reads grantResults at the same index, relying on the platform giving both arrays
            // equal length.
            for (int i = 0; i < permissions.length; i++) {
                result = grantResults[i];
                name = permissions[i];
                isDenied = result != PackageManager.PERMISSION_GRANTED;
                //需要上传而且库里面有的权限
                if (getName2group().containsKey(name)) {
                    //权限被拒绝且API不小于23时才记录
                    if (isDenied && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Only true is ever stored, so every entry in group passes the later
                        // isDenied test.
                        group.put(getName2group().get(name), isDenied);
                    }
                }
            }

            for (Map.Entry<String, Boolean> entry : group.entrySet()) {
                isDenied = entry.getValue();
                if (isDenied) {
                    value += "- " + getGroup2Desc().get(entry.getKey()) + "\n";
                }
            }

            // An empty value means no listed permission was denied, so no dialog appears.
            if (!"".equals(value)) {
                // The message is the permission_title string, then the bullet lines, then a blank
                // line.
                popAlertDialog(activity, "", getStringById(R.string.permission_title) + "\n" + value + "\n");
            }
        }
    }

    /**
     * 弹出开启权限提示弹窗
     */
    private static void popAlertDialog(final Activity activity, String title, String information) {
        // The negative button only dismisses the dialog; the positive one sends the user to the
        // app's system details page so permissions can be granted by hand.
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(activity);
        normalDialog.setTitle(getStringById(R.string.warning));
        normalDialog.setMessage(information);
        normalDialog.setNegativeButton(getStringById(R.string.permission_close),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        normalDialog.setPositiveButton(getStringById(R.string.permission_open),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri packageURI;
                        try {
                            packageURI = Uri.parse("package:" + activity.getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            // NEW_TASK starts the settings page in its own task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(activity, "Failed", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();

                    }
                });
        normalDialog.create().show();
    }


    /**
     * Throws NullPointerException when UnityPlayer.currentActivity is null, which is why the
     * description table and the dialog texts both need an activity set.
     */
    static String getStringById(int id) {
        return UnityPlayer.currentActivity.getResources().getString(id);
    }
}
