package com.dallania.sdkbridge;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.Window;

import com.chillyroom.sdk.agent.testmodule.TestAccountAgent;
import com.chillyroom.sdk.agent.testmodule.TestAdAgent;
import com.chillyroom.sdk.agent.testmodule.TestModuleApplication;
import com.chillyroom.sdk.agent.testmodule.TestPayAgent;
import com.dallania.sdkbridge.util.LogUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeStartTest {

    @Test
    public void applicationCreatesModuleApplicationsInOrder() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BasePlayerApplication);
        List<String> calls = TestModuleApplication.calls;
        assertEquals(List.of("attach", "create"), calls.subList(calls.size() - 2, calls.size()));
        RuntimeEnvironment.getApplication().onTerminate();
        assertEquals("terminate", calls.get(calls.size() - 1));
    }

    @Test
    public void activityStartFindsAgentsAndTellsUnity() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BasePlayerActivity.class).putExtra("unity", "-force-gles");
        BasePlayerActivity activity = Robolectric.buildActivity(BasePlayerActivity.class, intent).setup().get();

        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals("-force-gles", activity.getIntent().getStringExtra("unity"));
        assertTrue(((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof BaseUnityPlayer);
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(LogUtil.isShowLog);
        assertTrue(activity.getDefaultAccountAgent() instanceof TestAccountAgent);
        assertTrue(activity.payAgents.get(0) instanceof TestPayAgent);
        assertTrue(activity.adAgents.get(0) instanceof TestAdAgent);
        // The test module has no special agent, so a placeholder stands in.
        assertTrue(activity.reportAgent.getClass().isAnonymousClass());
        assertEquals(4, activity.agents.size());
        assertEquals("AgentHub.recvAndroidAgentCreated()", Unity.last());
    }
}
