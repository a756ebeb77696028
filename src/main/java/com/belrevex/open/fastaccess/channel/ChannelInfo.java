/*
 * Holds one channel's configuration as a serializable bean, next to process-wide static settings
 * for BI tracking and heartbeat reporting. The static fields are public and mutable, so every
 * caller in the process reads and overwrites the same values, with no synchronization here.
 * getBiUrl is the only logic: it picks a per-key address from BI_COLLECTION and falls back to
 * BI_URL.
 */
package com.belrevex.open.fastaccess.channel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.io.Serializable;
import java.util.HashMap;

/**
 *
 * @className:ChannelInfo
 * @classDescription: ChannelInfo渠道信息实体类
 */
public class ChannelInfo implements Serializable {

    // BI HL 链接
    public static String BI_URL = "https://bi-collect.example/tracking/";

    //BI HL baseInfo
    public static JSONObject BI_COLLECTION = new JSONObject();//保存的url json
    public static String BI_SNID = "200";
    public static String BI_GAME_ID = "";
    public static String BI_METRIC = "equipment";
    public static String BI_CLIENTID = "0";

    //BI 修改数据
    public static String BI_ZONE_ID = "";
    public static String BI_ROLE_ID = "";
    public static String BI_IP = "";
    public static String BI_DATE = "";
    /**
     * These maps are static, so entries put here by one caller are seen by all others and stay
     * until removed.
     */
    public static HashMap<String,Object> BI_MAP = new HashMap<>();
    public static HashMap<String,Object> BI_EXTRA = new HashMap<>();

    //HL 心跳
    public static String HL_BEAT_PATH = "/collection/beat.hl";
    public static long HL_BEAT_TIME = 60;

    //开关
    public static boolean HL_BEAT_SWITCH = true;
    /**
     * These flags and HL_BEAT_SWITCH above are plain static booleans, so a change made at runtime
     * is seen by every later reader in the process.
     */
    public static boolean HL_BI_SWITCH = true;
    public static boolean HL_REYUN_SWITCH = false;
    public static boolean HL_ANALYSYSAGENT_SWITCH = false;


    /**
     * The fields from here on are instance state and are serialized with the object; the static BI
     * and HL settings above are not, because Java serialization skips static fields.
     */
    private Integer id;
    // 渠道标识
    private String channel;
    // 渠道名称
    private String channelName;
    // 渠道的坑包编号
    private Integer productId;
    // 渠道的坑包名
    private String packageName;
    private String icon;
    /**
     * 渠道信息扩展；存放json格式数据
     */
    private String extendInfo;
    private String biChannel;
    /**
     * 游戏认证信息；存放json格式数据
     */
    private String initParams;

    private String biGameId;

    private String fzDebug;
    private String fzAppKey;
    private String fzScheme;


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getBiChannel() {
        return biChannel;
    }

    public void setBiChannel(String biChannel) {
        this.biChannel = biChannel;
    }

    public String getInitParams() {
        return initParams;
    }

    public void setInitParams(String initParams) {
        this.initParams = initParams;
    }

    public String getBiGameId() {
        return biGameId;
    }

    public void setBiGameId(String biGameId) {
        this.biGameId = biGameId;
    }

    // 优先使用 BI_COLLECTION 中按 key 保存的地址，否则用默认 BI_URL
    public static String getBiUrl(String key){
        // fastjson's getString returns null for a missing key, and TextUtils.isEmpty treats null
        // and "" alike, so an unknown key falls through to BI_URL.
        String url = ChannelInfo.BI_COLLECTION.getString(key);
        if(!TextUtils.isEmpty(url)){
            // Spaces are removed everywhere in the value, not just at the ends: a stored " a b "
            // is logged and returned as "ab".
            LogUtil.bi("url: " + url.trim().replace(" ",""));
            return url.trim().replace(" ","");
        }
        // Used when the key is absent or maps to an empty string.
        return ChannelInfo.BI_URL;
    }

    public String getFzDebug() {
        return fzDebug;
    }

    public void setFzDebug(String fzDebug) {
        this.fzDebug = fzDebug;
    }

    public String getFzAppKey() {
        return fzAppKey;
    }

    public void setFzAppKey(String fzAppKey) {
        this.fzAppKey = fzAppKey;
    }

    public String getFzScheme() {
        return fzScheme;
    }

    public void setFzScheme(String fzScheme) {
        this.fzScheme = fzScheme;
    }
}
