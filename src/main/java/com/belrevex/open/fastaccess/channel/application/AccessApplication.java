package com.belrevex.open.fastaccess.channel.application;

import android.app.Application;
import android.content.Context;

import com.belrevex.open.fastaccess.channel.impl.xiaomi.AccessChannelApplication;

/**
 * The Application the manifest names: runs the channel's hooks.
 */
public class AccessApplication extends Application {
    private final AbstractApplicationImpl channelApplication = new AccessChannelApplication();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // An Application inheriting the channel's own has run this hook already.
        if (!channelApplication.isInheritedChannelApplication(this)) {
            channelApplication.attachBaseContext(this, base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        channelApplication.onApplicationCreate(this);
    }
}
