/*
 * Reports likely screenshots to Unity by watching the external images collection in MediaStore.
 * Init registers a ContentObserver on a background thread. On each change with storage access
 * granted, it queries the new image and sends recvDetectScreenShot with its path when the path
 * looks like a screenshot and the image was added within ten seconds. Without that access it sends
 * recvMediaChange. AddPathMatchName extends the keywords matchPath accepts.
 */
package com.dallania.sdkbridge.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.dallania.sdkbridge.BasePlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.CopyOnWriteArrayList;

public class ScreenShotUtil {
    private static final String TAG = "ScreenShotUtil";
    public static boolean needRequestPermission;
    /**
     * Extra substrings accepted by matchPath; null until AddPathMatchName first runs, and
     * copy-on-write so the observer thread can iterate while names are added.
     */
    private static CopyOnWriteArrayList<String> pathMatchNames;

    /**
     * Each call starts another HandlerThread and registers another observer, and nothing here
     * unregisters them, so calling it twice reports each screenshot twice.
     */
    public static void Init(boolean isNeed) {
        needRequestPermission = isNeed;

        HandlerThread handlerThread = new HandlerThread("content_observer");
        handlerThread.start();
        // The handler adds no behaviour; it only makes observer callbacks run on the
        // content_observer thread instead of the main thread.
        final Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        // 第一个参数：监听的URI，这里是外部图片的URI
        // 第二个参数：是否监听所有子路径的事件
        // 第三个参数：自己实现的一个ContentObserver对象
        UnityPlayer.currentActivity.getContentResolver().registerContentObserver
                (MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, new ContentObserver(handler) {
                    @Override
                    public boolean deliverSelfNotifications() {
                        Log.i(TAG, "deliverSelfNotifications");
                        return super.deliverSelfNotifications();
                    }

                    @Override
                    public void onChange(boolean selfChange) {
                        super.onChange(selfChange);
                    }

                    // uri 形如 content://media/external/images/media/88120
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        Log.i(TAG, "onChange1: " + uri);
                        // Stays true below API 23, where no runtime check applies.
                        boolean hasPermission = true;
                        // Without READ_EXTERNAL_STORAGE on API 23+, no query is made. Unity gets
                        // recvMediaChange with the raw uri. The permission is requested when
                        // needRequestPermission is true, else recvScreenShotNoPermission is sent.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int permission = UnityPlayer.currentActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                            if (permission != PackageManager.PERMISSION_GRANTED) {
                                // 没有读取存储的权限
                                if (needRequestPermission) {
                                    UnityPlayer.currentActivity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PermissionUtil.REQUEST_CODE);
                                } else {

                                    BasePlayerActivity.sendMessage("recvScreenShotNoPermission", "");
                                }
                                // 只有授权了才需要正常截屏的
                            }
                            // The request above completes later, so this change is still treated
                            // as unpermitted; only later changes benefit from a grant.
                            hasPermission = permission == PackageManager.PERMISSION_GRANTED;
                        }
                        if (hasPermission) {
                            if (uri.toString().matches(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/[0-9]+")) {
                                Cursor cursor = null;
                                try {
                                    cursor = UnityPlayer.currentActivity.getContentResolver().query(uri,
                                            new String[]{
                                                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                                                    MediaStore.Images.ImageColumns.DATA,
                                                    MediaStore.Images.ImageColumns.DATE_ADDED,
                                            },
                                            null, null, null);
                                    Log.i(TAG, "onChange2 " + (cursor != null));

                                    // Only the first row is read; a null or empty cursor sends
                                    // nothing.
                                    if (cursor != null && cursor.moveToFirst()) {
                                        String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                                        long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                                        // DATE_ADDED is stored in seconds, so the millisecond
                                        // clock is divided by 1000 before comparing.
                                        long currentTime = System.currentTimeMillis() / 1000;
                                        if (matchPath(path) && matchTime(currentTime, dateTaken)) {
                                            //回调给Unity 哪个路径的截图
                                            Log.i(TAG, "Got screenshot: " + path);
                                            BasePlayerActivity.sendMessage("recvDetectScreenShot", path);
                                        }
                                    }
                                } finally {
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                }
                            }
                        } else {
                            BasePlayerActivity.sendMessage("recvMediaChange", uri.toString());
                            Log.i(TAG, "No Permission");
                        }
                        super.onChange(selfChange, uri);
                    }
                });
    }


    /**
     * The path is lowercased before testing, so /sdcard/Pictures/Screenshots/Screenshot_1.png
     * matches screenshot. Extra names are tested as given against that lowercased path, so a name
     * containing uppercase letters never matches.
     */
    private static boolean matchPath(String path) {
        path = path.toLowerCase();
        if (path.contains("screenshot") || path.contains("截屏") || path.contains("截图")) {
            return true;
        }

        if (pathMatchNames != null) {
            for (String value : pathMatchNames) {
                if (path.contains(value)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Accepts a gap of at most 10 seconds in either direction: with currentTime 1000, a dateTaken
     * of 992 gives a diff of 8 and matches, while 1011 gives 11 and does not.
     */
    private static boolean matchTime(long currentTime, long dateTaken) {
        long diff = Math.abs(currentTime - dateTaken);
        return diff <= 10;
    }

    /**
     * Creates the list on first use; adding the same name again stores a duplicate.
     */
    public static void AddPathMatchName(String name) {
        if (pathMatchNames == null) {
            pathMatchNames = new CopyOnWriteArrayList<>();
        }
        pathMatchNames.add(name);

    }

}
