/*
 * Guards against buying a one-time item twice: sdkPurchaseSuccess records bought ids in memory
 * only, isRepeatBount reports an id as a repeat when it is also in UNREPEATABLE_ITEMS, and
 * showDialog asks the player whether to go on. Both lists are public static and start empty, so
 * UNREPEATABLE_ITEMS must be filled before any check can return true.
 */
package com.dallania.sdkbridge.pay.record;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class PayRecordManager {
    public interface AlertHandler{
        void onContinuePurchase();
        void onCancelPurchase();
    }

    public static ArrayList<String> UNREPEATABLE_ITEMS = new ArrayList<>();         //不可重复购买的商品
    public static ArrayList<String> boughtItems = new ArrayList<>();                //已购记录


    /**
     * sdk购买成功后，这里记录一下物品 但不进行存储
     * @param id
     */
    public static void sdkPurchaseSuccess(String id){
        // contains keeps each id at most once, so repeated successes for the same item add
        // nothing.
        if(!boughtItems.contains(id))
            boughtItems.add(id);
    }

    /**
     * 是否是重复购买
     * @param id
     * @return
     */
    public static boolean isRepeatBount(String id){
        // For example, an id in both lists gives true, while an id bought but not listed as
        // unrepeatable gives false.
        if(UNREPEATABLE_ITEMS.contains(id) && boughtItems.contains(id))
            return  true;
        return false;
    }

    /**
     * 在unity中弹窗提示
     * @param handler
     */
    public static void showDialog(final AlertHandler handler){
        // Android dialogs must be built on the UI thread, so the builder runs inside
        // runOnUiThread, and the handler callbacks therefore also run on the UI thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(UnityPlayer.currentActivity)
                        .setTitle("警告")
                        .setMessage("系统检测到该物品的购买记录。" +
                                "如果已经成功支付，请勿再次购买。您可以到订单恢复界面手动恢复订单或询问客服。")

                                //设置对话框正面按钮
                        .setPositiveButton("仍要购买", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.onContinuePurchase();
                            }
                        })

                        .setNegativeButton("恢复订单", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.onCancelPurchase();
                            }
                        })
                        .show();
            }
        });

    }

}
