/*
 * Writes info lines to logcat; BI replies go under their own tag.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.util.Log;

public class LogUtil {
    public static void i(String msg) {
        Log.i("fastaccess", msg);
    }

    public static void bi(String msg) {
        Log.i("fastaccess-bi", msg);
    }
}
