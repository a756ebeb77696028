/*
 * Calls the game makes on a channel. The setters store the callbacks that applicationInit and
 * login answer through, so they come first. pay, exit and getRealNameAuth take their callback on
 * each call.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;

import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;

import java.util.Map;

/**
 * What the game calls on a channel.
 */
public interface ChannelInterface {
    void setInitCallback(InitCallback initCallback);

    void setLoginCallback(LoginCallback loginCallback);

    void setPayCallback(PayCallback payCallback);

    void setCurrentContext(Context context);

    void applicationInit(Context context);

    void login(Context activity, Object extra);

    /**
     * In the base class, a server refusal of the order goes to the callback from setPayCallback,
     * not to this one.
     */
    void pay(Context context, PayParams payParams, PayCallback payCallback);

    void exit(Context context, Object extra, ExitCallback exitCallback);

    void switchAccount(Context context);

    void logout(Context context, Object extra);

    void setUserExtData(Context context, Map<String, String> resultMap);

    void getRealNameAuth(Activity activity, RealNameAuthCallBack callBack, boolean readAuth);
}
