package com.xiaomi.gamecenter.sdk;

/** Stand-in for Xiaomi's game-center SDK: the exit answer. */
public interface OnExitListner {
    void onExit(int code);
}
