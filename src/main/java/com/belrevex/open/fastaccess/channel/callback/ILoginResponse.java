/*
 * Answer to each callServer call: the reply's data, or a failure message.
 */
package com.belrevex.open.fastaccess.channel.callback;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;

public interface ILoginResponse {
    void success(UserLoginResponse loginResponse);

    void fail(String message);
}
