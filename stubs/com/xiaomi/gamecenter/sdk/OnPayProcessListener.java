package com.xiaomi.gamecenter.sdk;

/** Stand-in for Xiaomi's game-center SDK: the pay answer. */
public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
