/*
 * Channel Application hook driven by the shared AbstractApplicationImpl: it recognises apps built
 * on GameCustomApplication, leaves create handling to the base class and installs MultiDex when
 * the base context is attached.
 */
package com.belrevex.open.fastaccess.channel.impl.xiaomi;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.belrevex.open.fastaccess.channel.application.AbstractApplicationImpl;

public class AccessChannelApplication extends AbstractApplicationImpl {
    @Override
    public boolean isInheritedChannelApplication(Application application) {
        // 返回继承的游戏自定义的渠道Application的父类，修改自己的游戏时需要修改复制的AccessChannelApplication的继承关系
        return application instanceof GameCustomApplication;
    }

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
    }

    @Override
    public void attachBaseContext(Application application, Context base) {
        MultiDex.install(application);
    }
}
