/*
 * Robolectric tests for the bridge's utility classes: logging and toasts, runtime permission
 * requests and the dialog shown after a denial, root and emulator checks driven by Build values,
 * and screenshot detection through a media-store observer. Each test calls a utility's static
 * entry points against the activity held by the test, then checks return values and what
 * Robolectric's shadows recorded, such as log lines, toasts, requested permissions, dialogs and
 * started activities. Messages sent to Unity are read back through Unity.messages, and the
 * screenshot tests answer each change with one faked media-store row.
 */
package com.dallania.sdkbridge.util;

import static android.Manifest.permission.*;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dallania.sdkbridge.BasePlayerActivity;
import com.dallania.sdkbridge.Unity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own launched
     * activity.
     */
    private final BasePlayerActivity activity = Unity.launch().get();

    @Test
    public void logAndToastOnlyWhileLoggingIsOn() {
        // The off pass comes first, so any log line or toast it produced would add to the totals
        // checked below.
        for (boolean on : new boolean[] {false, true}) {
            LogUtil.SetDebug(on);
            LogUtil.Log("Game", "info");
            LogUtil.LogError("Game", "error");
            LogUtil.LogAndToast("Game", "toast");
            // Runs the work the calls posted to the main thread, such as the toast, before the
            // next pass and the checks.
            ShadowLooper.idleMainLooper();
        }
        // Across both passes the test expects three lines under the tag and one toast, so the pass
        // with logging off must show no toast.
        assertEquals(3, ShadowLog.getLogsForTag("Game").size());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("toast", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void knownUngrantedPermissionsAreRequested() {
        // The list is split on ';' and the unknown name is left out of the request, which holds
        // only the two known permissions in the order given.
        assertFalse(PermissionUtil.checkPermissions(CAMERA + ";android.permission.UNKNOWN;" + RECORD_AUDIO));
        assertArrayEquals(new String[] {CAMERA, RECORD_AUDIO}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(CAMERA, RECORD_AUDIO);
        assertTrue(PermissionUtil.checkPermissionsForReason(CAMERA + ";" + RECORD_AUDIO));
        // A list holding only an unknown name needs no request and counts as granted.
        assertTrue(PermissionUtil.checkPermissions("android.permission.UNKNOWN"));
    }

    @Test
    public void deniedGroupsGetOneLineEachAndOpenShowsTheAppSettings() {
        // Neither a denial under request code 2 nor a full grant under code 1 may open a dialog;
        // only a denial under code 1 does, as below.
        activity.onRequestPermissionsResult(2, new String[] {CAMERA}, new int[] {PERMISSION_DENIED});
        activity.onRequestPermissionsResult(1, new String[] {CAMERA}, new int[] {PERMISSION_GRANTED});
        assertNull(ShadowAlertDialog.getLatestDialog());

        // READ_SMS and SEND_SMS are both denied yet give one "- SMS" line, the granted
        // RECORD_AUDIO gives none, and the unknown denied name gives none.
        activity.onRequestPermissionsResult(1, new String[] {READ_SMS, SEND_SMS, CAMERA, RECORD_AUDIO, "android.permission.UNKNOWN"},
                new int[] {PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_GRANTED, PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Warning", shadowOf(dialog).getTitle().toString());
        String[] lines = shadowOf(dialog).getMessage().toString().split("\n");
        // The check does not depend on line order: after sorting, "- Camera" comes before "- SMS",
        // and both come before the header, because '-' sorts before 'T'.
        Arrays.sort(lines);
        assertEquals(List.of("- Camera", "- SMS", "The game needs these permissions to work:"), List.of(lines));

        // The positive button must both open this app's details page in Settings and close the
        // dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.dallania.sdkbridge", settings.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rootAndEmulatorFollowTheBuildValues() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ShadowBuild.setTags("release-keys");
        assertFalse(RootOrSimulatorDetectUtil.IsRooted());
        // With the same build, the tags alone decide: release-keys is read as not rooted and
        // test-keys as rooted, unless the product is sdk.
        ShadowBuild.setTags("test-keys");
        assertTrue(RootOrSimulatorDetectUtil.IsRooted());
        ShadowBuild.setProduct("sdk");
        assertFalse(RootOrSimulatorDetectUtil.IsRooted());

        ShadowBuild.setTags("release-keys");
        ShadowBuild.setProduct("phone");
        ShadowBuild.setFingerprint("acme/phone/phone:15/AP3A/1:user/release-keys");
        ShadowBuild.setModel("Phone 9");
        ShadowBuild.setSerial("R58M1234");
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setBrand("acme");
        ShadowBuild.setDevice("phone");
        // Even with these phone-like Build values, a device with no activity for a dial intent
        // counts as an emulator.
        assertTrue("no dial activity", RootOrSimulatorDetectUtil.IsEmulator());
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.acme.dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123456")), dialer);
        assertFalse(RootOrSimulatorDetectUtil.IsEmulator());
        // Once a dialer resolves, an operator named Android makes the device an emulator again,
        // and the radio version then decides between the two cases below.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Android");
        assertTrue(RootOrSimulatorDetectUtil.IsEmulator());
        ShadowBuild.setRadioVersion("21.3.1");
        assertFalse(RootOrSimulatorDetectUtil.IsEmulator());
        ShadowBuild.setRadioVersion("1.0.0.0");
        assertTrue(RootOrSimulatorDetectUtil.IsEmulator());
        assertFalse(RootOrSimulatorDetectUtil.isHarmony());
    }

    /** The media store's answer to the observer's query: one image row. */
    public static class MediaStoreRow extends ContentProvider {
        /**
         * imageAdded sets this before each change notice; query answers with it whatever columns
         * it is asked for, so the observer's projection must list three columns in the order name,
         * path, added time, or MatrixCursor.addRow throws.
         */
        static Object[] row;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(row);
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private List<String> imageAdded(String path, long secondsAgo) {
        // The added time is in seconds, so secondsAgo 60 means a row added a minute before the
        // notice.
        MediaStoreRow.row = new Object[] {"image.png", path, System.currentTimeMillis() / 1000 - secondsAgo};
        // Counting first lets the method return only the messages that this one change caused.
        int from = Unity.messages().size();
        activity.getContentResolver().notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "41"), null);
        // Runs the tasks pending on every background looper, so the observer's query and its
        // messages to Unity finish before they are read.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) shadowOf(looper).idle();
        }
        return Unity.messagesSince(from);
    }

    @Test
    public void recentScreenshotsAreReported() {
        // Registers the fake under the media-store authority, so the observer's query reaches it.
        Robolectric.setupContentProvider(MediaStoreRow.class, "media");
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        ScreenShotUtil.Init(true);
        // After this, Capture_2.png is reported along with paths that hold Screenshot.
        ScreenShotUtil.AddPathMatchName("capture");
        String shot = "/sdcard/Pictures/Screenshots/Screenshot_1.png";
        assertEquals(List.of("AgentHub.recvDetectScreenShot(" + shot + ")"), imageAdded(shot, 3));
        assertEquals(List.of("AgentHub.recvDetectScreenShot(/sdcard/DCIM/Capture_2.png)"), imageAdded("/sdcard/DCIM/Capture_2.png", 0));
        // The same screenshot path added 60 seconds ago sends nothing, while one added 3 seconds
        // ago is reported.
        assertEquals(List.of(), imageAdded(shot, 60));
        assertEquals(List.of(), imageAdded("/sdcard/DCIM/Camera/IMG_1.jpg", 0));
    }

    @Test
    public void withoutStoragePermissionOnlyTheChangeIsReported() {
        ScreenShotUtil.Init(true);
        String uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/41";
        // Without storage permission the observer reports only the changed URI and asks for
        // READ_EXTERNAL_STORAGE.
        assertEquals(List.of("AgentHub.recvMediaChange(" + uri + ")"), imageAdded("/sdcard/Screenshot_1.png", 0));
        assertArrayEquals(new String[] {READ_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // With requests turned off, the observer first reports that the permission is missing and
        // then reports the change.
        ScreenShotUtil.needRequestPermission = false;
        assertEquals(List.of("AgentHub.recvScreenShotNoPermission()", "AgentHub.recvMediaChange(" + uri + ")"),
                imageAdded("/sdcard/Screenshot_1.png", 0));
    }
}
