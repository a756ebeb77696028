/*
 * Wraps HttpTask for JSON calls. post sends a body to any URL and passes on the raw status and
 * text. callServer adds the SERVER_URL prefix, shows a progress dialog and turns the reply into
 * success or fail on an ILoginResponse. SERVER_URL is a mutable static, so reassigning it, as
 * StandInServer.start does, redirects every later call.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.callback.ILoginResponse;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;

import java.util.HashMap;

/**
 * The fastaccess server's address, its calls, and the device id.
 */
public class AccessHttpService {
    // fastaccess 服务器地址，以 / 结尾
    public static String SERVER_URL = "https://fastaccess.example/";

    // ANDROID_ID, or "unknow" when the device has none
    public static String getDeviceId0(Activity activity, BuildPackageInfo buildPackageInfo) {
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID both give "unknow".
        return TextUtils.isEmpty(deviceId) ? "unknow" : deviceId;
    }

    // POSTs the JSON body to url
    public static void post(Context context, String url, JSONObject body, boolean showProgressDialog, AsyncHttpResponse response) {
        HashMap<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        // The body is serialised once here; headers replace HttpTask's default empty map.
        new HttpTask(context, response).setShowProgressDialog(showProgressDialog).setUrl(url).setPost(true)
                .setParams(body.toJSONString()).setHeaders(header).executeOnHttpTaskExecutor();
    }

    // POSTs to SERVER_URL + path: {"code":0,"data":{...}} is success, any other code or HTTP failure fails
    public static void callServer(Context context, String path, JSONObject body, final ILoginResponse response) {
        post(context, SERVER_URL + path, body, true, new AsyncHttpResponse() {
            @Override
            public void getMsg(int status, String msg) {
                // Any status other than 200 fails, including -1 from an I/O error; msg is then the
                // error body or the exception message.
                if (status != 200) {
                    response.fail(msg);
                    return;
                }
                JSONObject reply = JSON.parseObject(msg);
                // fastjson reads a missing code as 0, so a reply without code counts as success;
                // any nonzero code fails with the reply's msg.
                if (reply.getIntValue("code") != 0) {
                    response.fail(reply.getString("msg"));
                } else {
                    // A reply without data calls success(null).
                    response.success(reply.getObject("data", UserLoginResponse.class));
                }
            }
        });
    }
}
