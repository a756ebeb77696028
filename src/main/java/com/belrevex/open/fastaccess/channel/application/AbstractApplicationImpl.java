package com.belrevex.open.fastaccess.channel.application;

import android.app.Application;
import android.content.Context;

/**
 * A channel's hooks into the game's Application; the base hooks do nothing.
 */
public abstract class AbstractApplicationImpl {
    public abstract boolean isInheritedChannelApplication(Application application);

    public void onApplicationCreate(Application application) {
    }

    public void attachBaseContext(Application application, Context base) {
    }
}
