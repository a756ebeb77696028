/*
 * Game base Application that installs MultiDex right after its base context is attached.
 */
package com.belrevex.open.fastaccess.channel.impl.xiaomi;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class GameCustomApplication extends Application {

        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            MultiDex.install(this);
        }
    }
