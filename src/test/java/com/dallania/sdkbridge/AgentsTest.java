/*
 * Links each kind of agent as Unity would, then checks the exact messages it sends to the game
 * object it was linked under. Pay records are static and are checked alone. The ad agent is
 * checked through the test fragment it creates, and a FragmentAdAgent with no fragment name is
 * checked to create none.
 */
package com.dallania.sdkbridge;

import static org.junit.Assert.*;

import android.app.AlertDialog;

import com.chillyroom.sdk.agent.testmodule.TestAccountAgent;
import com.chillyroom.sdk.agent.testmodule.TestAdAgent;
import com.chillyroom.sdk.agent.testmodule.TestAdsFragment;
import com.chillyroom.sdk.agent.testmodule.TestPayAgent;
import com.dallania.sdkbridge.ad.AdsFragment;
import com.dallania.sdkbridge.ad.FragmentAdAgent;
import com.dallania.sdkbridge.pay.record.PayRecordManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AgentsTest {
    private BasePlayerActivity activity = Unity.launch().get();

    /**
     * Takes the activity's not-yet-linked agent of this class and links it under gameObject, so
     * its messages read gameObject.method(args).
     */
    private <T extends AndroidAgent> T linked(Class<T> type, String gameObject) throws Exception {
        T agent = type.cast(activity.getUnlinkAgent(type.getName()));
        Unity.link(agent, gameObject, "{}");
        return agent;
    }

    @Test
    public void accountAgentReportsLoginLogoutAndUser() throws Exception {
        TestAccountAgent account = linked(TestAccountAgent.class, "Account");
        // Messages before this index come from launching and linking, and are left out of the
        // comparison.
        int from = Unity.messages().size();
        account.callLogin("");
        account.sendLoginFail("timeout");
        account.callSwitchUser("u-7");
        account.sendRealNameResult("adult");
        account.sendAddition("vip");
        // getUid still returns the uid that login set, after a failure and a user switch were
        // reported.
        assertEquals("u-42", account.getUid(""));
        account.callLogout("bye");
        assertEquals("", account.uid);
        account.callSetAndroidUid("u-9", "");
        assertEquals("u-9", account.uid);
        // Each send becomes one message named recv plus the event, carrying its text unchanged;
        // only the uid messages use set_uid instead.
        assertEquals(List.of("Account.set_uid(u-42)", "Account.recvLogin({\"uid\":\"u-42\"})", "Account.recvLoginFail(timeout)",
                "Account.recvSwitchUser(u-7)", "Account.recvRealNameResult(adult)", "Account.recvAddition(vip)",
                "Account.recvLogout(bye)", "Account.set_uid()"), Unity.messagesSince(from));
    }

    @Test
    public void payAgentPaysWhenPayableAndReportsResults() throws Exception {
        TestPayAgent pay = linked(TestPayAgent.class, "Pay");
        // callPay reorders its arguments for doPay: name Gems, order srv-1, item gems_100 and
        // price 6.00 arrive as orderId srv-1, price 6.00, name Gems, id gems_100, then role-1 and
        // s1 as itemNum and orderInfo.
        pay.callPay("Gems", "srv-1", "gems_100", "6.00", "role-1", "s1");
        assertEquals("doPay(srv-1,6.00,Gems,gems_100,role-1,s1)", pay.lastCall);
        // An empty item id fails isPayable, so onUnPayable receives the id and doPay is not
        // called.
        pay.callPay("Gems", "srv-2", "", "6.00", "role-1", "s1");
        assertEquals("onUnPayable()", pay.lastCall);

        int from = Unity.messages().size();
        pay.sendPaySuccess("o1", "gems_100", "info");
        pay.sendPayFail("o2", "gems_100", "info");
        pay.sendPayCancel("o3", "gems_100", "info");
        pay.sendPayUnknown("o4", "gems_100", "info");
        pay.sendRestoreOrder("o5", "Gems", "info");
        pay.sendInitProductInfos();
        pay.sendProductInfoSuccess("[gems_100]");
        pay.sendProductInfoFail("offline");
        // Result messages join the order id and the item with a semicolon, and drop the info
        // argument.
        assertEquals(List.of("Pay.recvPaySuccess(o1;gems_100)", "Pay.recvPayFail(o2;gems_100)", "Pay.recvPayCancel(o3;gems_100)",
                "Pay.recvPayUnknown(o4;gems_100)", "Pay.recvRestoreOrder(o5;Gems)", "Pay.recvInitProductInfos()",
                "Pay.recvProductInfoSuccess([gems_100])", "Pay.recvProductInfoFail(offline)"), Unity.messagesSince(from));
    }

    @Test
    public void payRecordsFlagOnlyUnrepeatableRepeatsAndTheDialogCallsTheHandler() {
        // These record lists are static and shared, so the test only adds its own items and counts
        // them.
        PayRecordManager.UNREPEATABLE_ITEMS.add("no_ads");
        PayRecordManager.sdkPurchaseSuccess("gems_100");
        PayRecordManager.sdkPurchaseSuccess("gems_100");
        assertEquals(1, PayRecordManager.boughtItems.stream().filter("gems_100"::equals).count());
        // Only an item in UNREPEATABLE_ITEMS that was already bought counts as a repeat; no_ads is
        // not one until its purchase is recorded.
        assertFalse(PayRecordManager.isRepeatBount("gems_100"));
        assertFalse(PayRecordManager.isRepeatBount("no_ads"));
        PayRecordManager.sdkPurchaseSuccess("no_ads");
        assertTrue(PayRecordManager.isRepeatBount("no_ads"));

        List<String> chosen = new ArrayList<>();
        PayRecordManager.AlertHandler handler = new PayRecordManager.AlertHandler() {
            public void onContinuePurchase() { chosen.add("continue"); }
            public void onCancelPurchase() { chosen.add("cancel"); }
        };
        // Positive, then negative. Each round shows a new dialog and idles the looper so the
        // dialog exists before lookup, then idles again after the click so the handler has run.
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            PayRecordManager.showDialog(handler);
            ShadowLooper.idleMainLooper();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(List.of("continue", "cancel"), chosen);
    }

    @Test
    public void fragmentAdAgentAddsItsFragmentAndForwardsAdEvents() throws Exception {
        TestAdAgent ads = linked(TestAdAgent.class, "Ads");
        // The fragment is added through a fragment transaction, so the looper is idled before the
        // fragment is read.
        ads.initAd("imei-1");
        ShadowLooper.idleMainLooper();
        TestAdsFragment fragment = (TestAdsFragment) ads.adsFragment;
        assertTrue(fragment.isAdded());
        assertEquals("initAd(imei-1)", fragment.lastCall);
        // Every ad place in the channel config lands in one map, across all four ad sections.
        assertEquals(Map.of("bannerMain", "banner-1", "splashStart", "splash-1", "videoReward", "video-1",
                "videoBonus", "video-2", "interLevel", "inter-1"), fragment.adPlace2adId);

        ads.callLoadAd("videoReward", "50 gems");
        assertEquals("loadAd(video-1)", fragment.lastCall);
        ads.callEntryAdScenario("shop", "Ads");
        assertEquals("entryAdScenario(shop)", fragment.lastCall);
        // interLevel has an id and nowhere does not, which is all that canShowAd checks.
        assertTrue(ads.callCanShowAd("interLevel", "Ads"));
        assertFalse(ads.callCanShowAd("nowhere", "Ads"));
        int from = Unity.messages().size();
        ads.callShowAd("videoReward", "Ads");
        assertEquals(List.of("Ads.recvAdShow(videoReward)", "Ads.recvAdClick(videoReward)",
                "Ads.recvAdComplete(videoReward)", "Ads.recvAdClose(videoReward)"), Unity.messagesSince(from));
    }

    @Test
    public void withoutAFragmentNameAdsStayOff() {
        // A bare FragmentAdAgent names no fragment, so these calls create no fragment and throw
        // nothing.
        FragmentAdAgent ads = new FragmentAdAgent();
        ads.initAd("imei-1");
        ads.loadAd("videoReward", "");
        ads.showAd("videoReward", "Ads");
        ads.entryAdScenario("shop", "Ads");
        assertNull(ads.adsFragment);
        assertFalse(ads.canShowAd("videoReward", "Ads"));
        // Create returns null for a class name that cannot be loaded, rather than throwing.
        assertNull(AdsFragment.Create(activity, "com.example.NoSuchFragment"));
    }
}
