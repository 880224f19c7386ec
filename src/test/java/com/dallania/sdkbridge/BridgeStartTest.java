/*
 * Checks startup end to end. The application forwards its hooks to module applications, and the
 * activity finds one agent per kind and tells AgentHub once they exist. Unity links each agent
 * once, and every activity lifecycle hook reaches the agent's callback in order.
 */
package com.dallania.sdkbridge;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Window;

import com.chillyroom.sdk.agent.testmodule.TestAccountAgent;
import com.chillyroom.sdk.agent.testmodule.TestAdAgent;
import com.chillyroom.sdk.agent.testmodule.TestModuleApplication;
import com.chillyroom.sdk.agent.testmodule.TestPayAgent;
import com.dallania.sdkbridge.account.BaseAccountAgent;
import com.dallania.sdkbridge.util.AgentFinder;
import com.dallania.sdkbridge.util.LogUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeStartTest {

    @Test
    public void applicationCreatesModuleApplicationsInOrder() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BasePlayerApplication);
        assertFalse(ShadowLog.getLogsForTag("MultiDex").isEmpty());
        List<String> calls = TestModuleApplication.calls;
        // The static list can hold entries from earlier tests, so only its last two entries belong
        // to this application.
        assertEquals(List.of("attach", "create"), calls.subList(calls.size() - 2, calls.size()));
        RuntimeEnvironment.getApplication().onTerminate();
        assertEquals("terminate", calls.get(calls.size() - 1));
    }

    @Test
    public void activityStartFindsAgentsAndTellsUnity() {
        // The plain activity leaves the unity extra as it is. GameActivity's
        // updateUnityCommandLineArguments appends -game to it, as the last assertion shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BasePlayerActivity.class).putExtra("unity", "-force-gles");
        BasePlayerActivity activity = Robolectric.buildActivity(BasePlayerActivity.class, intent).setup().get();

        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals("-force-gles", activity.getIntent().getStringExtra("unity"));
        assertTrue(((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof BaseUnityPlayer);
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(LogUtil.isShowLog);
        assertTrue(activity.getDefaultAccountAgent() instanceof TestAccountAgent);
        // Account, pay and ad agents each come from the test module package that AgentFinder
        // scans.
        assertTrue(activity.payAgents.get(0) instanceof TestPayAgent);
        assertTrue(activity.adAgents.get(0) instanceof TestAdAgent);
        // The test module has no special agent, so a placeholder stands in.
        assertTrue(activity.reportAgent.getClass().isAnonymousClass());
        // There are four agents: account, pay, ad and report, with anonymous ones counted.
        assertEquals(4, activity.agents.size());
        assertEquals("AgentHub.recvAndroidAgentCreated()", Unity.last());
        Intent game = new Intent(intent).setClass(activity, Unity.GameActivity.class);
        assertEquals("-force-gles -game", Robolectric.buildActivity(Unity.GameActivity.class, game).setup().get().getIntent().getStringExtra("unity"));
    }

    @Test
    public void placeholdersStandInWhereNoModuleHasAnAgent() throws Exception {
        // Pointing AgentFinder at a package with no agents forces an anonymous agent for every
        // kind. The finally restores the package because the field is static and later tests read
        // it.
        String modules = AgentFinder.packageName;
        AgentFinder.packageName = "no.such.module";
        try {
            BasePlayerActivity activity = Unity.launch().get();
            assertEquals(4, activity.agents.size());
            for (AndroidAgent agent : activity.agents) {
                assertTrue(agent.getClass().isAnonymousClass());
                // Linking each anonymous agent must not throw, nor must callInitSdk, which adds no
                // message for them.
                Unity.link(agent, "Agent", "{}");
            }
            activity.callInitSdk();
            assertEquals("AgentHub.recvAndroidAgentCreated()", Unity.last());
        } finally {
            AgentFinder.packageName = modules;
        }
    }

    @Test
    public void unityLinksAgentsOneByOneAndInitsThem() throws Exception {
        BasePlayerActivity activity = Unity.launch().get();
        String name = TestAccountAgent.class.getName();
        AndroidAgent agent = activity.getUnlinkAgent(name);
        // Agents are handed out by exact class name; the base class name matches nothing.
        assertSame(activity.getDefaultAccountAgent(), agent);
        assertNull(activity.getUnlinkAgent(BaseAccountAgent.class.getName()));

        agent.sendMessage("recvEarly", "");
        // Before linking there is no game object, so sendMessage only logs a Try sendMessage line
        // under the Unity tag and the game gets nothing.
        assertFalse(Unity.messages().contains("AccountAgent.recvEarly()"));
        assertEquals(1, ShadowLog.getLogsForTag("Unity").stream().filter(l -> l.msg.startsWith("Try sendMessage")).count());

        Unity.link(agent, "AccountAgent", "{\"appId\":\"a1\"}");
        assertEquals("a1", agent.sdkParams.optString("appId"));
        // Params that are not JSON leave the agent linked and keep its earlier sdkParams.
        Unity.link(agent, "AccountAgent", "not json");
        assertTrue(agent.isLinked());
        assertEquals("a1", agent.sdkParams.optString("appId"));
        activity.callInitSdk();
        assertEquals(List.of("AgentHub.recvAndroidAgentCreated()", "AccountAgent.recvSdkInitSuccess()"), Unity.messages());

        // A linked agent is no longer handed out. initAgent builds a fresh set, and an agent
        // linked with an empty game object stays available for lookup.
        assertNull(activity.getUnlinkAgent(name));
        activity.initAgent();
        AndroidAgent second = activity.getUnlinkAgent(name);
        assertNotNull(second);
        assertNotSame(agent, second);
        Unity.link(second, "", "{}");
        assertSame(second, activity.getUnlinkAgent(name));
    }

    @Test
    public void lifecycleReachesEachAgentsCallback() {
        List<String> seen = TestAccountAgent.lifecycle;
        seen.clear();
        ActivityController<BasePlayerActivity> controller = Unity.launch();
        BasePlayerActivity activity = controller.get();
        controller.newIntent(new Intent("again"));
        activity.onActivityResult(7, 0, null);
        activity.onRequestPermissionsResult(9, new String[0], new int[0]);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The activity handles the change itself, so the same instance survives and only the
        // callback fires.
        controller.configurationChange(landscape);
        assertSame(activity, controller.get());
        controller.windowFocusChanged(true);
        controller.pause().stop().destroy();
        String[] hooks = {"start", "resume", "newIntent", "activityResult", "permissions",
                "configuration " + Configuration.ORIENTATION_LANDSCAPE + " after AgentHub.recvConfigurationChanged()",
                "focus", "pause", "stop", "destroy"};
        // Each entry names the agent read from the callback's field, showing that the field was
        // set.
        for (int i = 0; i < hooks.length; i++) hooks[i] = "TestAccountAgent:" + hooks[i];
        assertEquals(List.of(hooks), seen);
    }
}
