/*
 * Checks SdkConfig in two ways. Values that Unity pushes in through the static sync methods are
 * read back, and values are read straight from the channel config through the preRead methods. It
 * also checks how the log switch reads the config.
 */
package com.dallania.sdkbridge.config;

import static org.junit.Assert.*;

import android.content.Context;

import com.dallania.sdkbridge.Unity;
import com.dallania.sdkbridge.util.LogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {
    private final Context context = Unity.launch().get();

    /**
     * Setting _configJson directly makes later reads parse this text instead of the channel
     * config.
     */
    private static SdkConfig configOf(String json) {
        SdkConfig config = new SdkConfig();
        config._configJson = json;
        return config;
    }

    /**
     * Sorts in place and returns the same array, for results that come back in no fixed order.
     */
    private static String[] sorted(String[] values) {
        Arrays.sort(values);
        return values;
    }

    @Test
    public void unityKeepsConfigValuesAndReadsThemBack() {
        // syncConfig fills the four channel fields in argument order: name, id, package and
        // statistics id.
        SdkConfig.syncConfig("taptap", "7", "com.example.game", "stat-1");
        SdkConfig.syncConfigPair("server", "eu");
        SdkConfig.syncBannerAdParams("home", "b1");
        SdkConfig.syncSplashAdParams("start", "s1");
        SdkConfig.syncVideoAdParams("reward", "v1");
        SdkConfig.syncVideoAdParams("bonus", "v2");
        SdkConfig.syncInterstitialAdParams("level", "i1");
        SdkConfig config = SdkConfig.getInstance();
        assertEquals(Arrays.asList("taptap", "7", "com.example.game", "stat-1"),
                Arrays.asList(config.channelName, config.channelId, config.packageName, config.statisticsId));
        assertEquals("eu", config.getAppParam("server"));
        // A missing app param reads as an empty string, but a missing ad param reads as null.
        assertEquals("", config.getAppParam("missing"));
        assertEquals("b1", SdkConfig.getBannerAdParamByKey("home"));
        assertEquals("s1", SdkConfig.getSplashAdParamByKey("start"));
        assertEquals("v2", SdkConfig.getVideoAdParamByKey("bonus"));
        assertEquals("i1", SdkConfig.getInterstitialAdParamByKey("level"));
        assertNull(SdkConfig.getBannerAdParamByKey("missing"));
        assertArrayEquals(new String[] {"b1"}, config.getBannerAdParams());
        assertArrayEquals(new String[] {"s1"}, config.getSplashAdParams());
        assertArrayEquals(new String[] {"v1", "v2"}, sorted(config.getVideoAdParams()));
        assertArrayEquals(new String[] {"i1"}, config.getInterstitialAdParams());
        assertEquals("SDK Bridge", config.getAppName());
    }

    @Test
    public void preReadTakesValuesFromChannelBytes() {
        SdkConfig config = new SdkConfig();
        assertEquals("gk-7", config.preReadParam("gameKey", context));
        // A missing key gives null here, unlike getAppParam's empty string.
        assertNull(config.preReadParam("missing", context));
        Map<String, String> ids = new HashMap<>();
        config.preReadPara2Map(context, "videoAdParams", ids);
        assertEquals(Map.of("videoReward", "video-1", "videoBonus", "video-2"), ids);
        // An absent section leaves the map as it was rather than clearing it.
        config.preReadPara2Map(context, "noSuchSection", ids);
        assertEquals(2, ids.size());
        assertArrayEquals(new String[] {"banner-1"}, config.preGetBannerAdParams(context));
        assertArrayEquals(new String[] {"splash-1"}, config.preGetSplashAdParams(context));
        assertArrayEquals(new String[] {"video-1", "video-2"}, sorted(config.preGetVideoAdParams(context)));
        assertArrayEquals(new String[] {"inter-1"}, config.preGetInterstitialAdParams(context));
    }

    @Test
    public void channelParamsSearchAllFourAgentListsAndTheLastMatchWins() {
        SdkConfig config = new SdkConfig();
        // TapTap matches in more than one agent list, and the value from the list searched last
        // wins.
        assertEquals("tap-special", config.preReadChannelParam(context, AndroidSdkType.TapTap, "appId"));
        assertEquals("ks-pay", config.preReadChannelParam(context, AndroidSdkType.KuaiShouPay, "appId"));
        // A type that no agent list names gives an empty string.
        assertEquals("", config.preReadChannelParam(context, AndroidSdkType.IOS, "appId"));

        String pay = "[{\"androidAgentInfo\": {\"androidAgent\": \"KuaiShouPay\"}, \"sdkParams\": {\"appId\": \"p\"}}]";
        // With only payAgentConfigs present nothing is found. The lookup needs every list key
        // present, even when one holds an empty string.
        assertEquals("", configOf("{\"payAgentConfigs\": " + pay + "}")
                .preReadChannelParam(context, AndroidSdkType.KuaiShouPay, "appId"));
        assertEquals("p", configOf("{\"accountAgentConfigs\": [], \"payAgentConfigs\": " + pay
                        + ", \"adAgentConfigs\": \"\", \"specialAgentConfigs\": []}")
                .preReadChannelParam(context, AndroidSdkType.KuaiShouPay, "appId"));
    }

    @Test
    public void logConfigOnlyEverTurnsLoggingOn() {
        LogUtil.SetDebug(false);
        LogUtil.ReadLogConfig(context);
        assertTrue(LogUtil.isShowLog);
        SdkConfig.getInstance()._configJson = "{\"appParams\": {\"openLog\": \"false\"}}";
        try {
            // openLog false does not turn logging off once it is on; only with debug off first
            // does it stay off.
            LogUtil.ReadLogConfig(context);
            assertTrue(LogUtil.isShowLog);
            LogUtil.SetDebug(false);
            LogUtil.ReadLogConfig(context);
            assertFalse(LogUtil.isShowLog);
        } finally {
            // Restores the shared singleton and the debug flag for later tests.
            SdkConfig.getInstance()._configJson = null;
            LogUtil.SetDebug(true);
        }
    }
}
