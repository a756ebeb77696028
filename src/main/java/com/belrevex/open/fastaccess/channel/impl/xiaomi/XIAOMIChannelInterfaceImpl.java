/*
 * Adapts the Xiaomi game SDK to the shared channel interface: it reads KSyun reporting credentials
 * from the channel's extendInfo JSON, starts the SDK on init, and maps SDK login, payment and exit
 * results onto the framework's callbacks. A successful SDK login stores uid, session and nickname
 * in inherited fields, then waits for validateSid before reporting success; the age data from that
 * validation is kept for getRealNameAuth. Payment first saves callback info under a random order
 * id, and the SDK purchase starts from onSaveCallbackInfoSuccess. Each SDK entry point casts its
 * Context to Activity, so callers must pass one.
 */
package com.belrevex.open.fastaccess.channel.impl.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ChannelInterface;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.ILoginResponse;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Map;
import java.util.UUID;

public class XIAOMIChannelInterfaceImpl extends AbstractChannelInterfaceImpl implements ChannelInterface {
    /**
     * Set only by a login validation that returns both values; while null, getRealNameAuth reports
     * the user as not verified.
     */
    private Integer adult;
    private Integer age;

    /**
     * Read once in the constructor and passed to every KSyun.report call; a missing JSON key
     * leaves the field null and those reports return early.
     */
    private String appId;
    private String businessId;
    private String key;
    public XIAOMIChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
        super(buildPackageInfo);
        // extendInfo must hold a JSON object here, since the three fields are read from the parsed
        // result without a null check.
        JSONObject json = JSON.parseObject(buildPackageInfo.getChannelInfo().getExtendInfo());
        this.appId = json.getString("appId");
        this.businessId = json.getString("businessId");
        this.key = json.getString("businessKey");
    }
    @Override
    public void applicationInit(Context context) {
        // The SDK is told the user agreed first, then an event with amount 0 (type 1) is reported,
        // and init succeeds without waiting for that report's HTTP reply.
        MiCommplatform.getInstance().onUserAgreed((Activity) context);
        KSyun.report((Activity) context, appId, businessId, key, 0);
        initCallback.onInitSuccess("");

    }

    private OnLoginProcessListener onLoginProcessListener = new OnLoginProcessListener() {
        @Override
        public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
            // Every SDK result, including the in-progress and unlisted codes, goes through
            // sendLoginCallback before it is interpreted.
            sendLoginCallback("code:"+code+",MiAccountInfo:"+(null == miAccountInfo?"null":JSON.toJSONString(miAccountInfo)));
            switch (code) {
                // An operation already in progress is only logged; no login callback fires for
                // this code.
                case -18006:
                    LogUtil.i("xiaomiSDK 登录操作正在进行中code="+code);
                    break;
                case 0:
                    LogUtil.i("小米sdk登录成功！");
                    if (miAccountInfo == null) {
                        loginCallback.onLoginFailed("MiAccountInfo is null!");
                        return;
                    }
                    // exit later checks sessionId to decide whether the SDK exit dialog is shown.
                    channelUid = miAccountInfo.getUid();
                    sessionId = miAccountInfo.getSessionId();
                    nickName = miAccountInfo.getNikename();


                    validateSid(currentContext, new ILoginResponse() {
                        @Override
                        public void success(UserLoginResponse loginResponse) {
                            Map<String, Object> extendInfo = loginResponse.getExtendInfo();
                            // Both keys must be present or neither field changes; the casts assume
                            // the values are Integers.
                            if (null != extendInfo.get("adult") && null != extendInfo.get("age")) {
                                adult = (Integer) extendInfo.get("adult");
                                age = (Integer) extendInfo.get("age");
                            }
                            loginCallback.onLoginSuccess(loginResponse);
                        }

                        @Override
                        public void fail(String message) {
                            loginCallback.onLoginFailed(message);
                        }

                    });
                    break;
                case -12:
                    LogUtil.i("xiaomiSDK 取消登录code=" + code);
                    // The toast is wrapped so that a failure to show it does not skip the
                    // onLoginFailed(null) call below.
                    try {
                        Toast.makeText(getCurrentContext(), "如您较长时间未更新小米游戏服务，请到小米应用商店把游戏服务更新至最新版", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loginCallback.onLoginFailed(null);
                    break;
                case -102:
                    LogUtil.i("xiaomiSDK 登录失败code=" + code);
                    loginCallback.onLoginFailed(null);
                    break;
                // Unlisted codes end with no login callback at all.
                default:
                    break;
            }

        }
    };

    @Override
    public void login(Context activity, Object extra) {
        sendInvokeChannelLogin();
        MiCommplatform.getInstance().miLogin((Activity) activity, onLoginProcessListener);
    }

    @Override
    public void pay(final Context context, PayParams payParams, PayCallback payCallback) {

        // Amounts are in hundredths and only whole units pass: 600 is accepted, 650 is refused
        // with a toast and onFail.
        if (payParams.getAmount() % 100 != 0) {
            Toast.makeText(context, "金额必须是整元", Toast.LENGTH_SHORT).show();
            payCallback.onFail("金额必须是整元");
            return;
        }
        // No purchase starts here; the random UUID is the order id that onSaveCallbackInfoSuccess,
        // which calls the SDK, receives.
        this.saveCallbackInfo(context, UUID.randomUUID().toString(), payParams);

    }

    @Override
    protected void onSaveCallbackInfoSuccess(final Context context, final String orderId, final PayParams payParams) {
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        // The same order id serves as both CP order id and CP user info, and the amount is divided
        // back to whole units: 600 becomes 6.
        miBuyInfo.setCpOrderId(orderId);
        miBuyInfo.setCpUserInfo(orderId);
        miBuyInfo.setAmount(payParams.getAmount() / 100);
        miBuyInfo.setExtraInfo(new Bundle());
        OnPayProcessListener listener = new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                LogUtil.i("xiaomiSDK 支付code=" + code);
                switch (code) {
                    case 0:// 支付成功
                        LogUtil.i("MI_XIAOMI_PAYMENT_SUCCESS");
                        // payCallback here is the inherited field, not a parameter of this method.
                        if (payCallback != null) {
                            payCallback.onSuccess(String.valueOf(code));
                        }
                        // The paid amount is reported undivided as a type-2 event: 600 is sent as
                        // value 600.
                        KSyun.report((Activity) context,appId, businessId, key, payParams.getAmount());
                        break;
                    // Each non-success code, listed or not, ends in onFail with "code=" plus the
                    // number, such as "code=-12".
                    case -12://取消支付
                        LogUtil.i("MI_XIAOMI_PAYMENT_ERROR_CANCEL code=" + code);
                        payCallback.onFail("code=" + code);
                        break;
                    case -18004:// 支付取消
                        LogUtil.i("MI_XIAOMI_GAMECENTER_ERROR_PAY_CANCEL code=" + code);
                        payCallback.onFail("code=" + code);
                        break;
                    case -18003://支付失败
                        LogUtil.i("MI_XIAOMI_PAYMENT_ERROR_PAY_FAILURE code=" + code);
                        payCallback.onFail("code=" + code);
                        break;
                    case -102://登录失败
                        LogUtil.i("MI_XIAOMI_PAYMENT_ERROR_LOGIN_FAIL code=" + code);
                        payCallback.onFail("code=" + code);
                        break;
                    case -18006://支付操作正在进行中
                        LogUtil.i("MI_XIAOMI_PAYMENT_ERROR_ACTION_EXECUTED code=" + code);
                        payCallback.onFail("code=" + code);
                        break;
                    case -18005://重复支付
                        LogUtil.i("MI_XIAOMI_PAYMENT_ERROR_PAY_REPEAT code=" + code);
                        payCallback.onFail("code=" + code);
                        break;
                    default:
                        LogUtil.i("购买失败 code=" + code);
                        payCallback.onFail("code=" + code);
                        break;

                }
            }

        };
        // An exception from miUniPay is logged and not rethrown.
        try {
            MiCommplatform.getInstance().miUniPay((Activity) context, miBuyInfo, listener);
        } catch (Exception e) {
            LogUtil.i("MiCommplatform.getInstance().miUniPay 报错");
            e.printStackTrace();
        }


    }

    @Override
    public void exit(Context context, Object extra, final ExitCallback exitCallback) {
        // With no session stored by a successful SDK login, the game handles exit itself through
        // onCustomExit.
        if (TextUtils.isEmpty(sessionId)) {
            exitCallback.onCustomExit("");
        } else {
            // Only code 10001 leads to onExitSuccess; any other code from the SDK dialog produces
            // no callback.
            MiCommplatform.getInstance().miAppExit((Activity) context, new OnExitListner() {
                @Override
                public void onExit(int code) {
                    // 10001 表示确认退出
                    if (code == 10001) {
                        exitCallback.onExitSuccess("");
                    }
                }
            });
        }
    }

    @Override
    public void switchAccount(Context context) {
        // Switching account reuses logout, which only shows a toast; no session state is cleared.
        logout(context, null);
    }

    @Override
    public void logout(Context context, Object extra) {
        Toast.makeText(context, "小米平台不支持注销功能,请在小米账户中心或米聊中使用注销功能", Toast.LENGTH_SHORT).show();
    }
    @Override
    protected void setUserExtData0(Context context, Map<String, String> resultMap) {
        super.setUserExtData0(context,resultMap);
    }

    @Override
    public void getRealNameAuth(Activity activity, RealNameAuthCallBack callBack,boolean readAuth) {
        // 407 calls onSuccess with true and the stored age, 408 with false and the age; 409, null
        // and any other value fail with the same message.
        if (null == this.adult) {
            callBack.onFail("用户未实名认证");
            return;
        }
        if (407 == this.adult) {
            callBack.onSuccess(true, age, null);
        } else if (408 == this.adult) {
            callBack.onSuccess(false, age, null);
        } else if (409 == this.adult) {
            callBack.onFail("用户未实名认证");
        } else {
            callBack.onFail("用户未实名认证");
        }
    }
}
