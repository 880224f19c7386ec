/*
 * Hosts the Unity player and acts as the hub between Unity and the SDK agents. onCreate swaps in a
 * BaseUnityPlayer, then initAgent collects the account, pay, ad and report agents found by
 * AgentFinder, puts do-nothing agents in place of any kind not found, and announces creation to
 * Unity. callInitSdk later runs each agent's init. Each Android lifecycle override first calls the
 * superclass, then forwards the event to every agent whose lifeCycleCallback is set, in the order
 * of the agents list. Activity-level messages go to the fixed AgentHub object, while agents send
 * through their own linked objects.
 */
package com.dallania.sdkbridge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.dallania.sdkbridge.account.BaseAccountAgent;
import com.dallania.sdkbridge.ad.BaseAdAgent;
import com.dallania.sdkbridge.pay.BasePayAgent;
import com.dallania.sdkbridge.report.BaseSpecialAgent;
import com.dallania.sdkbridge.util.AgentFinder;
import com.dallania.sdkbridge.util.LogUtil;
import com.dallania.sdkbridge.util.PermissionUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.HashSet;

/*
 * UnityPlayerActivity回调了更多消息
 */
public class BasePlayerActivity extends UnityPlayerActivity {

    public BaseAccountAgent getDefaultAccountAgent() {
        // Before initAgent the list is empty and null is returned. Afterwards it holds at least
        // one agent (the placeholder if none was found), so the first agent found becomes the
        // default.
        if (accountAgents.isEmpty())
            return null;
        return accountAgents.get(0);
    }

    /**
     * These initial empty lists are replaced wholesale by initAgent.
     */
    protected ArrayList<BaseAccountAgent> accountAgents = new ArrayList<>();
    protected ArrayList<BasePayAgent> payAgents = new ArrayList<>();
    protected ArrayList<BaseAdAgent> adAgents = new ArrayList<>();
    protected BaseSpecialAgent reportAgent;

    // 在initAgent里会把上面所有的agent逐个加进来
    protected ArrayList<AndroidAgent> agents = new ArrayList<>();

    // 生命周期回调集合
    protected HashSet<LifeCycleCallback> lifeCycles = new HashSet<>();

    static private final String GameObjectTag = "AgentHub"; // 用于unity的findgameobject

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before super.onCreate, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        String unityCMD = getIntent().getStringExtra("unity");
        // The command line from the launching intent is rewritten and stored back into the same
        // extra, so later reads of the intent see the updated arguments.
        unityCMD = updateUnityCommandLineArguments(unityCMD);
        getIntent().putExtra("unity", unityCMD);
        // Replaces the player field inherited from UnityPlayerActivity with a BaseUnityPlayer and
        // makes it the focused content view.
        mUnityPlayer = new BaseUnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        // Reads the log configuration before any agent is created.
        LogUtil.ReadLogConfig(this);

        // Agents are collected here but not initialised; their SDKs start only when callInitSdk is
        // invoked.
        initAgent();
    }

    /**
     * 由initAgent初始化Agent数据
     * 调用此方法，调用的是每个Agent的init，初始化平台sdk
     */
    public void callInitSdk() {
        // Runs in agents order: account, pay, ad, then report. The placeholder agents override
        // init with an empty body, so unlike the AndroidAgent default they send no
        // recvSdkInitSuccess.
        for (AndroidAgent agent: agents) {
            agent.init("");
        }
    }


    /**
     * 初始化Agent
     * 通过AgentFinder查找各类Agent，找不到时用空实现代替，
     * 最后全部汇总到agents中
     */
    public void initAgent() {
        // Each kind is looked up by its base class. An empty result is filled with an anonymous
        // no-op agent, so each list holds at least one agent.
        payAgents = AgentFinder.getAgents(BasePayAgent.class);
        if (payAgents.isEmpty()) {
            // The placeholder pay agent reports every product as unpayable and ignores pay
            // requests.
            payAgents.add(new BasePayAgent() {
                @Override
                public boolean isPayable(String productId) {
                    return false;
                }
                @Override
                public void init(String params) {
                }
                @Override
                public void doPay(String rawSDKParams, String orderKey, String productId, String currencyName, String extraData, String playerName) {
                }
                @Override
                public void onUnPayable(String productId) {
                }
            });
        }
        adAgents = AgentFinder.getAgents(BaseAdAgent.class);
        if (adAgents.isEmpty()) {
            // The placeholder ad agent loads and shows nothing and reports that no ad can be
            // shown.
            adAgents.add(new BaseAdAgent() {
                @Override
                public void init(String params) {
                }
                @Override
                public void callEntryAdScenario(String scenario, String params) {
                }
                @Override
                public void callLoadAd(String scenario, String params) {
                }
                @Override
                public boolean callCanShowAd(String scenario, String params) {
                    return false;
                }
                @Override
                public void callShowAd(String scenario, String params) {
                }
            });
        }
        accountAgents = AgentFinder.getAgents(BaseAccountAgent.class);
        if (accountAgents.isEmpty()) {
            // The placeholder account agent ignores login, account binding, logout and user
            // switching.
            accountAgents.add(new BaseAccountAgent() {
                @Override
                public void init(String params) {
                }
                @Override
                public void callLogin (String params) {
                }
                @Override
                public void callVisitorBindAccount (String params) {
                }
                @Override
                public void callLogout(String params) {
                }
                @Override
                public void callSwitchUser (String params) {
                }
            });
        }
        // Only a single report agent is used, unlike the list-based kinds above.
        reportAgent = AgentFinder.getAgent(BaseSpecialAgent.class);
        if (reportAgent == null) {
            reportAgent = new BaseSpecialAgent() {
                @Override
                public void init(String params) {
                }
                @Override
                public void callPrivacyAgree() {
                }
                @Override
                public void callEnterServer(String serverId, String serverName, String roleId, String roleName) {
                }
                @Override
                public void callCreateRole(String serverId, String serverName, String roleId, String roleName) {
                }
            };
        }
        // The combined list is appended to, not cleared, so calling initAgent a second time would
        // register every agent twice.
        agents.addAll(accountAgents);
        agents.addAll(payAgents);
        agents.addAll(adAgents);
        agents.add(reportAgent);
        // Drops null entries that a found list or lookup might contain, so later loops need no
        // null check on the agent itself.
        agents.removeIf(a -> a == null);
        // Notifies Unity through AgentHub once the agents list is complete.
        sendMessage("recvAndroidAgentCreated", "");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The lifecycle overrides below share this pattern: the superclass runs first, then each
        // agent with a callback, in agents order. Callbacks exist only for agents whose onCreate
        // has run.
        for (AndroidAgent agent: agents) {
            if (agent.lifeCycleCallback != null)
                agent.lifeCycleCallback.onNewIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (AndroidAgent agent: agents) {
            if (agent.lifeCycleCallback != null)
                agent.lifeCycleCallback.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (AndroidAgent agent: agents) {
            if (agent.lifeCycleCallback != null)
                agent.lifeCycleCallback.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (AndroidAgent agent: agents) {
            if (agent.lifeCycleCallback != null)
                agent.lifeCycleCallback.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (AndroidAgent agent: agents) {
            if (agent.lifeCycleCallback != null)
                agent.lifeCycleCallback.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (AndroidAgent agent: agents) {
            if (agent.lifeCycleCallback != null)
                agent.lifeCycleCallback.onStop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission helper sees the result before any agent callback does.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        for (AndroidAgent agent: agents) {
            if (agent.lifeCycleCallback != null)
                agent.lifeCycleCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Unity is notified with an empty payload before the agents receive the new configuration.
        sendConfigurationChanged("");
        for (AndroidAgent agent: agents) {
            if (agent.lifeCycleCallback != null)
                agent.lifeCycleCallback.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (AndroidAgent agent: agents) {
            if (agent.lifeCycleCallback != null)
                agent.lifeCycleCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        for (AndroidAgent agent: agents) {
            if (agent.lifeCycleCallback != null)
                agent.lifeCycleCallback.onWindowFocusChanged(hasFocus);
        }
    }

    //#region interfaces

    public void sendConfigurationChanged(String params) {
        sendMessage("recvConfigurationChanged", params);
    }
    public void sendOnCreate(String params) { sendMessage("recvOnCreate", params); }

    /**
     * 调用显示退出
     */
    public void showExitDialog(String params) {
        // Because canShowExitDialog returns false by default, exit is confirmed to Unity at once.
        // A subclass that returns true shows a yes/no dialog instead.
        if (canShowExitDialog(params)) {
            AlertDialog exitDialog = new AlertDialog.Builder(UnityPlayer.currentActivity).
                    setTitle(R.string.exit_title).
                    setMessage(R.string.exit_message).
                    setPositiveButton(R.string.exit_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button confirms exit, passing the original params
                            // on. The negative button just dismisses the dialog, and Unity
                            // receives nothing.
                            sendConfirmExit(params);
                            dialog.dismiss();
                        }
                    }).
                    setNegativeButton(R.string.exit_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).
                    create();
            exitDialog.show();
        } else {
            sendConfirmExit(params);
        }
    }
    public void sendConfirmExit(String params) {
        sendMessage("recvConfirmExit", params);
    }

    //#endregion

    //#region utility

    /**
     * 子类特殊处理一下
     */
    protected boolean canShowExitDialog(String params) {
        // The default of false makes showExitDialog skip the dialog.
        return false;
    }

    /**
     * 通过agent弹个Toast
     */
    public void toast(String text) {
        // Posted to the UI thread so agents can call it from any thread.
        runOnUiThread(() -> {
            Toast.makeText(UnityPlayer.currentActivity, text, Toast.LENGTH_SHORT).show();
        });
    }

    public String getAndroidID() {
        String ret = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The ID is written to the log on every call.
        Log.i("Unity", "Get Android ID:" + ret);
        return ret;
    }

    /**
     * 向unity回调
     */
    static public void sendMessage(String methodName, String args) {
        // Always targets the fixed AgentHub object and, unlike AndroidAgent.sendMessage, checks no
        // link state.
        UnityPlayer.UnitySendMessage(GameObjectTag, methodName, args);
    }

    /**
     * @return 拿到对应类的未绑定unity的agent
     */
    public AndroidAgent getUnlinkAgent(String typename) {
        for (AndroidAgent agent: agents) {
            // Matches the exact runtime class name from getName, so a subclass of the requested
            // class does not match. Returns the first unlinked match in agents order, or null when
            // every match is already linked or none exists.
            if (agent.getClass().getName().equals(typename) && !agent.isLinked())
                return agent;
        }
        return null;
    }

    //#endregion
}
