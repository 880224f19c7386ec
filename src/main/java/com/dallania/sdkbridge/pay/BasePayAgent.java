/*
 * Base for payment agents: callPay forwards to pay, which checks isPayable and then runs the
 * subclass's doPay or onUnPayable. Subclasses implement those three abstract methods and report
 * outcomes through the send helpers, each of which hands a recv-prefixed name and a text payload
 * to sendMessage inherited from AndroidAgent.
 */
package com.dallania.sdkbridge.pay;

import android.util.Log;

import com.dallania.sdkbridge.AndroidAgent;

public abstract class BasePayAgent extends AndroidAgent {

    public static int GOOGLE_PLAY = 1;
    public static int ALIPAY = 2;
    public static int E_BANK = 3;
    public static int TENCENT = 4;
    public static int CHINA_MOBILE = 5;
    public static int CHINA_UNICOM = 6;
    public static int CHINA_TELECOM = 7;
    public static int PAYPAL = 8;

    /**
     * Java到这里的时候的请求所有参数都是String的
     * @param subject
     * @param server_orderId
     * @param productId
     * @param payPrice
     * @param roleId
     * @param serverId
     */
    public void callPay(String subject,String server_orderId,String productId,String payPrice,String roleId,String serverId){
        // Arguments are reordered into pay's parameters: server_orderId becomes orderId, payPrice
        // itemPrice, subject itemName, productId itemId, roleId itemNum and serverId orderInfo.
        pay(server_orderId, payPrice, subject, productId, roleId, serverId);
    }

    /**
     * 判断能否支付后走支付流程
     * @param orderId
     * @param itemPrice
     * @param itemName
     * @param itemId
     * @param itemNum
     * @param orderInfo
     */
    public void pay(String orderId ,String itemPrice,String itemName,String itemId,String itemNum,String orderInfo) {
        // doPay runs only for items that isPayable accepts; otherwise onUnPayable receives the
        // item id alone.
        if(isPayable(itemId))
            doPay(orderId, itemPrice, itemName, itemId, itemNum, orderInfo);
        else
            onUnPayable(itemId);
    }

    /**
     * 判断商品是否能支付
     * @param itemId
     * @return
     */
    public abstract boolean isPayable(String itemId);

    /**
     * 不能支付的处理
     * @param itemId
     */
    public abstract void onUnPayable(String itemId);

    /**
     * 走平台完整支付流程
     * @param orderId
     * @param itemPrice
     * @param itemName
     * @param itemId
     * @param itemNum
     * @param orderInfo
     */
    public abstract void doPay(String orderId ,String itemPrice,String itemName,String itemId,String itemNum,String orderInfo);

    /**
     * Has an empty body, so an agent that does not override it ignores product info requests.
     */
    public void callRequestProductInfo(String skuIds, String iapType) {

    }

    public void sendPaySuccess(String orderId,String itemId,String orderInfo){
        // The payload is orderId and itemId joined by a semicolon, for example "A1;gem"; orderInfo
        // is never sent, and only the cancel and unknown variants log it.
        String smsg = orderId + ";" + itemId;
        Log.i("Unity","sendPaySuccess : " + smsg);
        sendMessage("recvPaySuccess",smsg);
    }
    public void sendPayFail(String orderId,String itemId,String orderInfo){
        String smsg = orderId + ";" + itemId;
        Log.i("Unity","sendPayFail: " + smsg);
        sendMessage("recvPayFail",smsg);
    }
    public void sendPayCancel(String orderId,String itemId,String orderInfo){
        String smsg = orderId + ";" + itemId;
        Log.i("Unity","sendPayCancel: " + smsg + " " + orderInfo);
        sendMessage("recvPayCancel",smsg);
    }
    public void sendPayUnknown(String orderId,String itemId,String orderInfo){
        String smsg = orderId + ";" + itemId;
        Log.i("Unity","sendPayUnknown: " + smsg + " " + orderInfo);
        sendMessage("recvPayUnknown",smsg);
    }


    public void sendRestoreOrder(String orderId,String itemName,String orderInfo){
        // Same semicolon format, but with the item name in place of the item id.
        sendMessage("recvRestoreOrder",orderId + ";" + itemName);
    }

    public void sendInitProductInfos(){
        Log.i("sendInitProductInfos", "");
        sendMessage("recvInitProductInfos","");
    }

    public void sendProductInfoSuccess(String p) {
        Log.i("sendProductInfoSuccess", p);
        sendMessage("recvProductInfoSuccess",p);
    }

    public void sendProductInfoFail(String p) {
        Log.i("sendProductInfoFail", p);
        sendMessage("recvProductInfoFail",p);
    }
}
