/*
 * Holds channel and ad settings in one lazily created instance that static sync methods fill and
 * getters read back. App parameters and four ad-slot maps are written key by key through
 * syncConfigPair and the syncXxxAdParams methods, while syncConfig sets the four public channel
 * fields. The preRead methods instead serve values straight from the packaged config, before any
 * sync has run. The first of them to be called loads the channel.bytes asset into _configJson, and
 * each later call parses that cached text again. preReadChannelParam also merges the account, pay,
 * ad and special agent arrays into one cached array and looks up sdkParams by agent type.
 */
package com.dallania.sdkbridge.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.dallania.sdkbridge.util.CreptUtil;
import com.dallania.sdkbridge.util.LogUtil;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfig {
    // 存储App的参数
    private Map<String, String> appParams = new HashMap<String, String>();

    // banner广告位参数
    private Map<String, String> bannerAdParams = new HashMap<String, String>();

    // 开屏广告参数
    private Map<String, String> splashAdParams = new HashMap<String, String>();

    // 视频广告参数
    private Map<String, String> videoAdParams = new HashMap<String, String>();

    // 全屏广告参数
    private Map<String, String> interstitialAdParams = new HashMap<String, String>();

    /**
     * Set only by syncConfig; null until it has run.
     */
    public String channelName;
    public String channelId;
    public String packageName;
    public String statisticsId;

    //单例
    private static SdkConfig _instance;
    /**
     * Creates the instance on the first call; every static sync and get method reaches the maps
     * and fields through it.
     */
    public static SdkConfig getInstance(){
        if (_instance == null) {
            _instance = new SdkConfig();
        }
        return  _instance;
    }

    //工具方法
    public static void syncConfig(String channelName, String channelId, String packageName, String statisticsId) {
        Log.i("Unity","syncConfig:" + channelName + ", " + channelId + ", " + packageName + ", " + statisticsId + ", ");
        SdkConfig.getInstance().channelName = channelName;
        SdkConfig.getInstance().channelId = channelId;
        SdkConfig.getInstance().packageName = packageName;
        SdkConfig.getInstance().statisticsId = statisticsId;
    }
    /**
     * Returns null for a key never synced, because these getters read the map directly, unlike
     * getAppParam.
     */
    public static String getBannerAdParamByKey(String key){
        return SdkConfig.getInstance().bannerAdParams.get(key);
    }
    public static String getSplashAdParamByKey(String key){
        return SdkConfig.getInstance().splashAdParams.get(key);
    }
    public static String getVideoAdParamByKey(String key){
        return SdkConfig.getInstance().videoAdParams.get(key);
    }
    public static String getInterstitialAdParamByKey(String key){
        return SdkConfig.getInstance().interstitialAdParams.get(key);
    }
    // 同步banner的配置
    public static void syncBannerAdParams(String key,String value){
        // A later call with the same key replaces the earlier value.
        SdkConfig.getInstance().bannerAdParams.put(key,value);
    }
    public static void syncSplashAdParams(String key,String value){
        SdkConfig.getInstance().splashAdParams.put(key,value);
    }
    public static void syncVideoAdParams(String key,String value){
        SdkConfig.getInstance().videoAdParams.put(key,value);
    }
    public static void syncInterstitialAdParams(String key,String value){
        SdkConfig.getInstance().interstitialAdParams.put(key,value);
    }
    //同步app的参数
    public static void syncConfigPair(String key,String value) {
        SdkConfig.getInstance().appParams.put(key, value);
    }
    /**
     * Turns a missing key into an empty string, so callers never get null; a key synced with a
     * null value also yields an empty string.
     */
    public String getAppParam(String key) {
        String result = appParams.get(key);
        result =  result == null ? "" : result;
        return result;
    }
    public String[] getBannerAdParams(){
        return getMapValues(bannerAdParams);
    }
    public String[] getSplashAdParams(){
        return getMapValues(splashAdParams);
    }
    public String[] getVideoAdParams(){
        return getMapValues(videoAdParams);
    }
    public String[] getInterstitialAdParams(){
        return getMapValues(interstitialAdParams);
    }

    /**
     * 获取应用名称
     *
     * @return
     */
    public String getAppName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            // Looks up the label of the package of UnityPlayer.currentActivity through its
            // application's PackageManager.
            packageManager = UnityPlayer.currentActivity.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }


    //----预读参数（用于游戏启动时的第一次加载）-----
    String _configJson;
    //读取json
    void readConfigJson(Context context) {
        try {
            // Loads the whole channel.bytes asset and reads its bytes as ASCII text.
            InputStream is = context.getAssets().open("channel.bytes");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String cipher = new String(buffer, "ASCII");
            CreptUtil c = new CreptUtil();
            // The getDec result is cached in _configJson as the JSON text that every preRead
            // method parses.
            _configJson = c.getDec(cipher);
        } catch (IOException ex) {
            // An I/O failure is rethrown unchecked, so it propagates out of whichever preRead
            // method triggered the load.
            throw new RuntimeException(ex);
        }
    }
    //预读-param
    public String preReadParam(String key, Context context) {
        // Reads the asset only on first use; later calls reuse _configJson but still parse the
        // JSON again each time.
        if (_configJson == null) {
            readConfigJson(context);
        }
        String tmpValue = null;
        try {
            JSONObject jsonRoot = new JSONObject(_configJson);
            JSONObject jsonObj = jsonRoot.getJSONObject("appParams");
            // getString throws when appParams or the key is absent, leaving tmpValue null; the
            // stack trace prints only when LogUtil.isShowLog is set.
            tmpValue = jsonObj.getString(key);
        } catch (JSONException e) {
            if(LogUtil.isShowLog){
                e.printStackTrace();
            }
        }
        return tmpValue;
    }
    //读取指定属性到Map
    public void preReadPara2Map(Context context, String jsonKey, Map<String, String> map) {
        if (_configJson == null) {
            readConfigJson(context);
        }
        try {
            JSONObject jsonRoot = new JSONObject(_configJson);
            JSONObject jsonObj = jsonRoot.getJSONObject(jsonKey);
            // Copies every key of the chosen object into the caller's map as text, replacing
            // existing entries with the same key; a missing jsonKey throws before anything is
            // copied.
            Iterator<String> keys = jsonObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObj.getString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //预读-广告位
    private Map<String, String> tempMap = new HashMap<String, String>();
    public String[] preGetBannerAdParams(Context context) {
        // tempMap is shared by all four preGet methods, so it is cleared first to keep another
        // slot's entries out of the result.
        tempMap.clear();
        preReadPara2Map(context, "bannerAdParams", tempMap);
        return getMapValues(tempMap);
    }
    public String[] preGetSplashAdParams(Context context) {
        tempMap.clear();
        preReadPara2Map(context, "splashAdParams", tempMap);
        return getMapValues(tempMap);

    }
    public String[] preGetVideoAdParams(Context context) {
        tempMap.clear();
        preReadPara2Map(context, "videoAdParams", tempMap);
        return getMapValues(tempMap);
    }
    public String[] preGetInterstitialAdParams(Context context) {
        tempMap.clear();
        preReadPara2Map(context, "interstitialAdParams", tempMap);
        return getMapValues(tempMap);
    }

    /**
     * 获取map的Values
     * @param map
     * @return
     */
    private String[] getMapValues(Map<String, String> map){
        // Only the values are returned, in HashMap iteration order, so the keys and any insertion
        // order are lost.
        String[] result = new String[map.size()];
        return map.values().toArray(result);
    }

    /**
     * 预读取默认渠道参数，用于第一次初始化使用
     * @param context
     * @param type
     * @param key
     * @return
     */
    public  String preReadChannelParam(Context context,AndroidSdkType type,String key) {
        if (_configJson == null) {
            readConfigJson(context);
        }
        String result = "";
        try {
            // 初始化新数组
            if(jsonArray.length() == 0) {
                JSONObject json = new JSONObject(_configJson);
                // getString throws if any of the four keys is absent, so all four must be present
                // for the merge to happen.
                String accountAgentConfigs = json.getString("accountAgentConfigs");
                String payAgentConfigs = json.getString("payAgentConfigs");
                String adAgentConfigs = json.getString("adAgentConfigs");
                String special = json.getString("specialAgentConfigs");
                JSONArray payJson = stringToJSONArray(payAgentConfigs);
                JSONArray  adJson = stringToJSONArray(adAgentConfigs);
                JSONArray  specialJson = stringToJSONArray(special);

                // 解析成数组
                jsonArray = stringToJSONArray(accountAgentConfigs);

                // The merge order is account, pay, ad, then special entries; for example arrays of
                // 2, 1, 0 and 3 items give 6 entries in that order.
                jsonArray = joinJSONArray(jsonArray,payJson);
                jsonArray = joinJSONArray(jsonArray,adJson);
                jsonArray = joinJSONArray(jsonArray,specialJson);
            }

            // 开始循环
            for(int i=0;i<jsonArray.length();i++){
                JSONObject itemJson = jsonArray.getJSONObject(i);
                String androidAgent = itemJson.getJSONObject("androidAgentInfo").getString("androidAgent");
                // Compares the enum constant's name, such as "KuaiShouPay", with androidAgent; the
                // loop does not stop at a match, so a later matching entry overwrites an earlier
                // value.
                if(type.name().equals(androidAgent)){
                    result = itemJson.getJSONObject("sdkParams").getString(key);
                }
            }
        } catch (JSONException e) {
            // A JSON error ends the search; result keeps the last value found before it, or the
            // empty string.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Cache for the merged agent array used by preReadChannelParam; the local jsonArray inside
     * stringToJSONArray is a separate variable.
     */
    JSONArray jsonArray = new JSONArray();
    public JSONArray stringToJSONArray(String str) throws JSONException{
        // 解析成数组
        JSONArray jsonArray = new JSONArray();
        // Null or empty text gives an empty array instead of a parse error.
        if(TextUtils.isEmpty(str)){
            return  jsonArray;
        }else{
            jsonArray = new JSONArray(str);
            return  jsonArray;
        }
    }

    public JSONArray joinJSONArray(JSONArray source,JSONArray target){
        // 将两个JSONArray合成一个
        StringBuffer result = new StringBuffer();
        JSONArray jsonArray=null;
        try  {
            // 第一个JSONArray
            int length = source.length();
            // Both arrays are rebuilt as text: each element's toString joined by commas, then
            // wrapped in brackets and parsed back.
            for (int i = 0; i < length; i++) {
                JSONObject itemJson = (JSONObject)source.get(i);
                if (i == length - 1) {
                    result.append(itemJson.toString());
                } else {
                    result.append(itemJson.toString());
                    result.append(",");
                }
            }

            // 第二个JSONArray
            int length2 = target.length();
            // The separator between the two arrays is written only when both have items.
            if(length > 0 && length2 > 0){
                result.append(",");
            }

            for (int i = 0; i < length2; i++) {
                JSONObject itemJson = (JSONObject)target.get(i);
                if (i == length2 - 1) {
                    result.append(itemJson.toString());
                } else {
                    result.append(itemJson.toString());
                    result.append(",");
                }
            }

            //  返回JSONArray
            result.insert(0, "[").append("]");
            // For example, source [a,b] with an empty target gives "[a,b]", and with target [c]
            // gives "[a,b,c]".
            jsonArray = new JSONArray(result.toString());
        } catch (Exception e)  {

        }
        // Any exception, including an element that is not a JSONObject, is caught and leaves the
        // returned value null.
        return jsonArray;
    }

}
