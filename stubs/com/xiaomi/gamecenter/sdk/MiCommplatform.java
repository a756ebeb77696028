package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

/**
 * Stand-in for Xiaomi's game-center SDK, a sign-in and billing service that is not rebuilt here. It
 * answers each listener at once with the code set below; pay answers unpaid unless a test sets it.
 */
public class MiCommplatform {
    private static final MiCommplatform INSTANCE = new MiCommplatform();

    public int loginCode = 0;
    public boolean loginWithoutAccount;
    public int payCode = -18003;
    public int exitCode = 10001;
    // what it was last given
    public Activity agreedActivity;
    public MiBuyInfo buyInfo;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void onUserAgreed(Activity activity) {
        agreedActivity = activity;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        MiAccountInfo account = null;
        if (loginCode == 0 && !loginWithoutAccount) {
            account = new MiAccountInfo(UUID.randomUUID().toString(), UUID.randomUUID().toString(), "player");
        }
        listener.finishLoginProcess(loginCode, account);
    }

    public void miUniPay(Activity activity, MiBuyInfo miBuyInfo, OnPayProcessListener listener) {
        buyInfo = miBuyInfo;
        listener.finishPayProcess(payCode);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(exitCode);
    }
}
