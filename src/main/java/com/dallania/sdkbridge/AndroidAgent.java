/*
 * Base class for a platform-SDK agent that talks to one Unity game object. callLinkAgent stores
 * the object path and the parsed JSON parameters. Until a non-empty path is stored, isLinked is
 * false and sendMessage only logs an error. onCreate asks the subclass hook for a lifecycle
 * callback and points it back at this agent, so the hosting activity can forward events through
 * it.
 */
package com.dallania.sdkbridge;

import com.dallania.sdkbridge.util.LogUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidAgent {

    /**
     * Set only by onCreate. It stays null when the subclass supplies no callback, and the hosting
     * activity then skips this agent for lifecycle events.
     */
    public LifeCycleCallback lifeCycleCallback;

    private String _unityAgentPath; // 通过callLinkAgent链接UnityAgent
    JSONObject sdkParams;

    /**
     * Agent绑定对应的UnityAgent到本类收发消息
     */
    final private void callLinkAgent(String gameObject, String params) {
        // If params is not valid JSON, the stack trace is printed and sdkParams keeps its previous
        // value (null on a first link), while the path is still stored.
        _unityAgentPath = gameObject;
        try {
            sdkParams = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化平台sdk，子类注意重写
     * 默认直接回报初始化成功
     */
    public void init(String params) {
        // The default reports success at once with an empty payload, which reaches Unity only if
        // the agent is already linked.
        sendSdkInitSuccess("");
    }

    public boolean isLinked() {
        if (_unityAgentPath == null) return false;
        return !_unityAgentPath.isEmpty();
    }

    /**
     * 子类需要特殊处理时实现
     */
    protected LifeCycleCallback getLifeCycleCallback() {
        return null;
    }

    /**
     * 取得生命周期回调并绑定到本agent
     */
    public void onCreate() {
        lifeCycleCallback = getLifeCycleCallback();
        if (lifeCycleCallback != null) {
            lifeCycleCallback.agent = this;
        }
    }

    //#region interfaces

    /**
     * SDK初始化回调
     */
    protected void sendSdkInitSuccess(String params) {
        sendMessage("recvSdkInitSuccess", params);
    }

    //#endregion

    //#region utility

    /**
     * 对于需要unity回调的agent，使用这个来发消息
     */
    public void sendMessage(String methodName, String args) {
        if (isLinked()) {
            UnityPlayer.UnitySendMessage(_unityAgentPath, methodName, args);
        } else {
            LogUtil.LogError("Unity", "Try sendMessage to UnityAgent before linked: " + this.getClass().getName());
        }
    }

    /**
     * 通过agent弹个Toast
     */
    public void toast(String text) {
        // The current activity must be a BasePlayerActivity; when no activity is set, the toast is
        // skipped.
        BasePlayerActivity activity = (BasePlayerActivity)UnityPlayer.currentActivity;
        if (activity != null)
            activity.toast(text);
    }

    /**
     * 等同Activity.runOnUiThread
     */
    protected void runOnUiThread(Runnable runnable) {
        UnityPlayer.currentActivity.runOnUiThread(runnable);
    }

    //#endregion
}
