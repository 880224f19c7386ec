/*
 * Checks BasePlayerActivity's exit dialog and its helper methods, and what its Unity player leaves
 * alone. The messages the game would get are read back through Unity.messages, which collects the
 * log under the UnityPlayer tag.
 */
package com.dallania.sdkbridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
    @Test
    public void exitIsConfirmedAtOnceWithoutAnOverride() {
        // The plain activity does not override canShowExitDialog, so exit is confirmed to AgentHub
        // straight away and no dialog is built.
        Unity.launch().get().showExitDialog("bye");
        assertEquals("AgentHub.recvConfirmExit(bye)", Unity.last());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void exitDialogConfirmsOnYesAndOnlyClosesOnNo() {
        // GameActivity returns true from canShowExitDialog, which makes showExitDialog build the
        // dialog instead.
        BasePlayerActivity activity = Robolectric.buildActivity(Unity.GameActivity.class).setup().get();
        // Counting messages first lets the No branch be checked as sending nothing new.
        int sent = Unity.messages().size();
        activity.showExitDialog("bye");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Exit", shadowOf(dialog).getTitle().toString());
        assertEquals("Do you want to quit the game?", shadowOf(dialog).getMessage().toString());
        assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the dismissal that the click queued, before isShowing is
        // read.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(sent, Unity.messages().size());

        activity.showExitDialog("bye");
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals("AgentHub.recvConfirmExit(bye)", Unity.last());
    }

    @Test
    public void helpersToastReadTheDeviceIdAndMessageAgentHub() throws Exception {
        BasePlayerActivity activity = Unity.launch().get();
        // toast is called off the main thread, as Unity would call it. No toast exists until the
        // main looper runs, so the helper posts the toast to the main thread rather than showing
        // it itself.
        Thread unityThread = new Thread(() -> activity.getDefaultAccountAgent().toast("from agent"));
        unityThread.start();
        unityThread.join();
        assertNull(ShadowToast.getLatestToast());
        ShadowLooper.idleMainLooper();
        assertEquals("from agent", ShadowToast.getTextOfLatestToast());

        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", activity.getAndroidID());
        activity.sendOnCreate("ready");
        activity.sendConfigurationChanged("land");
        // subList(1, 3) skips the recvAndroidAgentCreated message that launching sends first.
        assertEquals(List.of("AgentHub.recvOnCreate(ready)", "AgentHub.recvConfigurationChanged(land)"),
                Unity.messages().subList(1, 3));
    }

    @Test
    public void unityPlayerNeitherListensForCallsNorReadsTheClipboard() {
        BasePlayerActivity activity = Unity.launch().get();
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow keeps the listener registered with the telephony service, so null means the
        // player registered none.
        assertNull(shadowOf(telephony).getListener());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("code", "secret"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The Unity player is the content view's first child, and it returns an empty string even
        // though the clipboard holds text.
        assertEquals("", ((BaseUnityPlayer) content.getChildAt(0)).getClipboardText());
    }
}
