/*
 * Base class a channel extends for the shared work. The setters store the game's callbacks and
 * current Context, and a subclass fills the channel account fields after its own channel login.
 * validateSid posts those fields to the server and hands the answer to the caller.
 * saveCallbackInfo records an order on the server and calls the subclass's
 * onSaveCallbackInfoSuccess only once the server accepts it. BI events are posted to a URL chosen
 * per event and carry the static ChannelInfo.BI_MAP, which setUserExtData fills.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.callback.ILoginResponse;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.Map;

/**
 * What every channel shares: the game's callbacks, the channel account, BI events and the server calls.
 */
public abstract class AbstractChannelInterfaceImpl implements ChannelInterface {
    /**
     * Every request reads the channel name, BI channel or productId from here, so its ChannelInfo
     * must be set or those calls throw NullPointerException.
     */
    protected BuildPackageInfo buildPackageInfo;
    protected InitCallback initCallback;
    protected LoginCallback loginCallback;
    /**
     * saveCallbackInfo reports a refused order here, so it must be set before pay.
     */
    protected PayCallback payCallback;
    /**
     * sendBi posts with this Context, so it is null until setCurrentContext runs.
     */
    protected Context currentContext;
    // 渠道账号，登录成功后保存
    protected String channelUid;
    /**
     * sessionId and nickName are sent to user/validateSid with channelUid, and stay null until a
     * subclass stores them.
     */
    protected String sessionId;
    protected String nickName;

    public AbstractChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
        this.buildPackageInfo = buildPackageInfo;
    }

    @Override
    public void setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    @Override
    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    @Override
    public void setCurrentContext(Context context) {
        this.currentContext = context;
    }

    public Context getCurrentContext() {
        return currentContext;
    }

    @Override
    public void setUserExtData(Context context, Map<String, String> resultMap) {
        // Routes through setUserExtData0, which subclasses may override while callers keep this
        // public entry.
        setUserExtData0(context, resultMap);
    }

    // 角色数据进入 BI_MAP，之后的 BI 事件都带上
    protected void setUserExtData0(Context context, Map<String, String> resultMap) {
        // Keys are added or overwritten but never removed here, so role data from one call stays
        // in every later event until BI_MAP is cleared.
        ChannelInfo.BI_MAP.putAll(resultMap);
    }

    protected void sendInvokeChannelLogin() {
        sendBi("invokeChannelLogin", "");
    }

    protected void sendLoginCallback(String msg) {
        sendBi("channelLoginCallback", msg);
    }

    private void sendBi(String event, String msg) {
        // With the switch off, nothing is sent and nothing is logged.
        if (!ChannelInfo.HL_BI_SWITCH) {
            return;
        }
        JSONObject body = new JSONObject();
        body.put("event", event);
        body.put("msg", msg);
        body.put("snid", ChannelInfo.BI_SNID);
        body.put("gameId", ChannelInfo.BI_GAME_ID);
        body.put("clientId", ChannelInfo.BI_CLIENTID);
        body.put("channel", buildPackageInfo.getChannelInfo().getBiChannel());
        // This is merged after the fixed keys, so a role key such as "channel" replaces the fixed
        // value; role data {"roleId":"1001"} adds roleId=1001 to the event.
        body.putAll(ChannelInfo.BI_MAP);
        // No progress dialog for BI events, and the reply is only logged, so a failed event never
        // reaches the game.
        AccessHttpService.post(currentContext, ChannelInfo.getBiUrl(event), body, false, new AsyncHttpResponse() {
            @Override
            public void getMsg(int status, String reply) {
                LogUtil.bi("status:" + status + ",msg:" + reply);
            }
        });
    }

    /**
     * The server's answer goes straight to the caller's response; callServer shows a progress
     * dialog when the context is an Activity.
     */
    protected void validateSid(Context context, ILoginResponse response) {
        JSONObject body = new JSONObject();
        body.put("channel", buildPackageInfo.getChannelInfo().getChannel());
        body.put("productId", buildPackageInfo.getChannelInfo().getProductId());
        body.put("channelUid", channelUid);
        body.put("sessionId", sessionId);
        body.put("nickName", nickName);
        AccessHttpService.callServer(context, "user/validateSid", body, response);
    }

    // 保存游戏的回调信息，成功后才开始渠道支付
    protected void saveCallbackInfo(final Context context, final String orderId, final PayParams payParams) {
        JSONObject body = new JSONObject();
        body.put("orderId", orderId);
        body.put("channel", buildPackageInfo.getChannelInfo().getChannel());
        body.put("channelUid", channelUid);
        body.put("amount", payParams.getAmount());
        body.put("productId", payParams.getProductId());
        body.put("extension", payParams.getExtension());
        // On success the reply's data is ignored, so a reply without data still starts the
        // payment.
        AccessHttpService.callServer(context, "pay/saveCallbackInfo", body, new ILoginResponse() {
            @Override
            public void success(UserLoginResponse loginResponse) {
                onSaveCallbackInfoSuccess(context, orderId, payParams);
            }

            @Override
            public void fail(String message) {
                // A refusal or HTTP failure goes to the payCallback field set by setPayCallback,
                // and onSaveCallbackInfoSuccess is not called.
                payCallback.onFail(message);
            }
        });
    }

    /**
     * Runs on the main thread after the server has accepted the order; the subclass starts its
     * channel payment here.
     */
    protected abstract void onSaveCallbackInfoSuccess(Context context, String orderId, PayParams payParams);
}
