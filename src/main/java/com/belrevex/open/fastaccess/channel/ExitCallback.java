/*
 * Answers a channel's exit gives the game, each with a message.
 */
package com.belrevex.open.fastaccess.channel;

public interface ExitCallback {
    void onCustomExit(String msg);

    void onExitSuccess(String msg);
}
