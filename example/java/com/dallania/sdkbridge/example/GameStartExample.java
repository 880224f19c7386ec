package com.dallania.sdkbridge.example;

import com.chillyroom.sdk.agent.example.ExampleAccountAgent;
import com.dallania.sdkbridge.AndroidAgent;
import com.dallania.sdkbridge.BasePlayerActivity;
import com.dallania.sdkbridge.account.BaseAccountAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

/**
 * Android starts the game; then this plays the calls the game's Unity scripts make. Every message
 * Unity gets is printed under the UnitySendMessage tag, the module's calls under ExampleModule.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartExample {
    @Test
    public void unityScripts() throws Exception {
        ActivityController<BasePlayerActivity> game = Robolectric.buildActivity(BasePlayerActivity.class).setup();
        BasePlayerActivity activity = game.get();

        AndroidAgent agent = activity.getUnlinkAgent(ExampleAccountAgent.class.getName());
        // Unity's JNI call reaches the private method by name.
        Method link = AndroidAgent.class.getDeclaredMethod("callLinkAgent", String.class, String.class);
        link.setAccessible(true);
        link.invoke(agent, "AccountAgent", "{\"channel\":\"example\"}");
        activity.callInitSdk();

        ((BaseAccountAgent) agent).callLogin("");
        game.pause().resume();
        activity.showExitDialog("quit");
    }
}
