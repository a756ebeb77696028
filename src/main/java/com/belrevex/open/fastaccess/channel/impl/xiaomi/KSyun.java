/*
 * Sends one signed event to the KSyun tracking endpoint. A device id is hashed with MD5, the event
 * fields are joined into a fixed-order query string, and that string is signed with HMAC-SHA1
 * under the caller's key. The same fields and the signature are then posted as JSON. md5Digest and
 * hmacSha1 are the helpers report uses, and both return null on failure. The request runs
 * asynchronously through HttpTask and the reply is only logged, so callers get no result.
 */
package com.belrevex.open.fastaccess.channel.impl.xiaomi;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.security.MessageDigest;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class KSyun {
    final static public String url = "http://track-api.ksyun.com/notice/events";
    final static public String test = "http://test-tracking.qyvideo.net/notice/events";

    /**
     *
     * @param activity
     * @param appID  游戏id 后台获取
     * @param businessCD 业务id
     * @param key 签名密钥
     * @param amount 交易金额  下载为0   否则为 paramsInfo.getAmount()
     */
    public static void report(Activity activity, String appID, String businessCD, String key, int amount){
        // A missing id or key ends the report silently: nothing is sent and no error is raised.
        if(TextUtils.isEmpty(appID)){
            return;
        }
        if(TextUtils.isEmpty(businessCD)){
            return;
        }
        if(TextUtils.isEmpty(key)){
            return;
        }
        String deviceId = AccessHttpService.getDeviceId0(activity, new BuildPackageInfo());
        // A device id of "unknow" is treated as unavailable and stops the report.
        if("unknow".equals(deviceId)){
            return ;
        }
        String imei = KSyun.md5Digest(deviceId);
        if(TextUtils.isEmpty(deviceId)){
            return;
        }
        // A zero amount gives event type 1 and any other amount gives type 2. Zero is then
        // replaced by 1, so amount is not 0 below and "&value=" is always appended: report(..., 0)
        // signs "...&value=1".
        int eventType = 1;
        if(amount == 0){
            eventType = 1;
        } else {
            eventType = 2;
        }
        if(amount == 0){
            amount = 1;
        }
        // Unix seconds cast to int; actionTime and svrTime come from two separate clock reads, so
        // they can differ by a second.
        int actionTime = (int) (System.currentTimeMillis()/1000);
        String packageName = activity.getPackageName();
        int svrTime = (int) (System.currentTimeMillis()/1000);
        //拼接结构
        String needEncryptedStr =  "actionTime=" + actionTime   +"&appID=" + appID   +"&businessID=" + businessCD + "&eventType=" + eventType+ "&imeiMD5=" + imei
                + "&package=" + packageName+ "&svrTime=" + svrTime + (amount != 0 ? "&value=" + amount:"");
        //HmacSHA1 签名
        String sign = KSyun.hmacSha1(needEncryptedStr,key);
        // hmacSha1 returns null on any exception, and a null signature aborts the report.
        if(TextUtils.isEmpty(sign)){
            return;
        }
        //事件内容json化
        JSONObject eventParam = new JSONObject();
        // The JSON carries the values that were signed, except that value sits inside actionParams
        // and sign is added.
        JSONObject eventItem = new JSONObject();
        eventItem.put("value", amount);
        eventItem.put("valueStr", "");
        eventParam.put("actionTime", actionTime);
        eventParam.put("appID", appID);
        eventParam.put("businessID",businessCD);
        eventParam.put("eventType", eventType);
        eventParam.put("imeiMD5", imei);
        eventParam.put("package",packageName);
        eventParam.put("actionParams",eventItem);
        eventParam.put("svrTime", svrTime);
        eventParam.put("sign", sign);

        final String params = eventParam.toJSONString();
        HashMap<String,String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        // No progress dialog is shown; the body is JSON with a matching Content-Type header, and
        // the callback only logs the params, the signed string and the reply.
        new HttpTask(activity, new AsyncHttpResponse() {
            @Override
            public void getMsg(int i, String msg) {
                LogUtil.i("小米报送 ,params:"+params + ",signStr:" + needEncryptedStr+",msg:"+msg);
            }
        }).setShowProgressDialog(false).setUrl(url).setPost(true).setParams(params).setHeaders(header).executeOnHttpTaskExecutor();
    }

    // md5一下
    public static final String md5Digest(String src) {
        // Null or empty input returns null, as does any exception; otherwise the result is 32
        // lowercase hex characters.
        if(src != null && !"".equals(src)){
            // 用来将字节转换成 16 进制表示的字符
            char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                    '9', 'a', 'b', 'c', 'd', 'e', 'f' };

            try {
                byte[] strTemp = src.getBytes("UTF-8");
                // 使用MD5创建MessageDigest
                MessageDigest mdTemp = MessageDigest.getInstance("MD5");
                mdTemp.update(strTemp);
                // MD5的计算结果是一个 128 位的长整数，
                // 用字节表示就是 16 个字节
                byte[] md = mdTemp.digest();
                // 每个字节用 16 进制表示的话，使用两个字符，
                int j = md.length;
                char[] str = new char[j * 2];
                int k = 0;
                for (int i = 0; i < j; i++) {
                    // 转换成 16 进制字符的转换
                    byte byte0 = md[i]; // 取第 i 个字节
                    // byte0 is promoted to a sign-extended int, so the unsigned shift plus & 0xf
                    // isolates the high nibble: byte 0xA3 (-93) becomes 0xFFFFFFA3, shifts to
                    // 0x0FFFFFFA, masks to 0xA and gives 'a', then the low nibble gives '3'.
                    str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                    // 取字节中高 4 位的数字转换，
                    // >>>为逻辑右移
                    str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
                }
                return new String(str); // 换后的结果转换为字符串
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    // HmacSHA1 加密
    public static final String hmacSha1(String value, String key){
        SecretKeySpec signingKey;
        Mac mac;
        try {
            // 使用key的字节生成HMAC-SHA1密钥
            signingKey = new SecretKeySpec(key.getBytes(),"HmacSHA1");
            mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);  // 用指定的密钥初始化Mac对象
            byte[] rawHmac = mac.doFinal(value.getBytes());//完成 Mac 操作，输出摘要
            // NO_WRAP keeps the Base64 signature on one line with no trailing newline, so it goes
            // into the JSON as is.
            return Base64.encodeToString(rawHmac, Base64.NO_WRAP);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
