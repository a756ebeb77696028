/*
 * Real-name result: adult flag and age, or a failure message.
 */
package com.belrevex.open.fastaccess.channel.callback;

public interface RealNameAuthCallBack {
    void onSuccess(boolean adult, Integer age, String msg);

    void onFail(String msg);
}
