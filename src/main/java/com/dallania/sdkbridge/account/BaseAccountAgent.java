/*
 * Account side of the Unity bridge: keeps the current uid and reports login, logout, switch-user,
 * real-name and extra events to Unity through the inherited sendMessage. Each event uses a
 * recv-prefixed name, and subclasses supply the login, logout, switch-user and visitor-binding
 * calls.
 */
package com.dallania.sdkbridge.account;

import android.util.Log;

import com.dallania.sdkbridge.AndroidAgent;

public abstract class BaseAccountAgent extends AndroidAgent{
    public String uid = "";

    /**
     * 设置 uid
     */
    public void setUid(String obj,String className) {
        // Besides storing the value, it tells Unity under set_uid; callSetAndroidUid below only
        // stores it.
        this.uid = obj;
        sendMessage("set_uid", obj);
    }

    public void callSetAndroidUid(String obj,String className) {
        this.uid = obj;
    }

    public String getUid(String className) {
        return uid;
    }


    public void sendLogin(String param) {
        sendMessage("recvLogin", param);
    }

    public void sendLoginFail(String param) {
        sendMessage("recvLoginFail", param);
    }

    public void sendLogout(String param) {
        sendMessage("recvLogout", param);
        // Logout clears the uid and, through setUid, also sends set_uid with an empty value after
        // recvLogout.
        setUid("", "");
    }

    public void sendSwitchUser(String param) {
        sendMessage("recvSwitchUser", param);
    }
    public void callRealNameAuth(){

    }
    public void callRequestRealName(){

    }
    public void sendRealNameResult(String param) {
        Log.i("Unity", "sendRealNameResult"+param);
        sendMessage("recvRealNameResult", param);
    }

    public abstract void callLogin(String className);
    public abstract void callLogout(String className);
    public abstract void callSwitchUser(String className);
    public abstract void callVisitorBindAccount(String className);



    public void sendAddition(String param) {
        Log.i("Unity", "sendAddition"+param);
        sendMessage("recvAddition", param);
    }


}
