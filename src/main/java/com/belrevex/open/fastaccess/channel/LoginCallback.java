/*
 * Receives the server-validated login on success, or the failure message.
 */
package com.belrevex.open.fastaccess.channel;

public interface LoginCallback {
    void onLoginSuccess(UserLoginResponse loginResponse);

    void onLoginFailed(String msg);
}
