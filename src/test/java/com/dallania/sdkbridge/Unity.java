package com.dallania.sdkbridge;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Plays Unity in the tests: launches the activity and reads the messages the stand-in logged. */
public class Unity {
    /** A game's own activity: it rewrites Unity's command line and shows the exit dialog. */
    public static class GameActivity extends BasePlayerActivity {
        @Override
        protected String updateUnityCommandLineArguments(String cmdLine) {
            return cmdLine + " -game";
        }

        @Override
        protected boolean canShowExitDialog(String params) {
            return true;
        }
    }

    public static ActivityController<BasePlayerActivity> launch() {
        return Robolectric.buildActivity(BasePlayerActivity.class).setup();
    }

    public static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The messages sent after the first {@code from}. */
    public static List<String> messagesSince(int from) {
        List<String> messages = messages();
        return messages.subList(from, messages.size());
    }

    public static String last() {
        List<String> messages = messages();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Links the agent as Unity's JNI call does, through its private callLinkAgent. */
    public static void link(AndroidAgent agent, String gameObject, String params) throws Exception {
        java.lang.reflect.Method link = AndroidAgent.class.getDeclaredMethod("callLinkAgent", String.class, String.class);
        link.setAccessible(true);
        link.invoke(agent, gameObject, params);
    }
}
