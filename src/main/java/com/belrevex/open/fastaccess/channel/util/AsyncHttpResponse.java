package com.belrevex.open.fastaccess.channel.util;

public interface AsyncHttpResponse {
    /**
     * @param status HTTP status, or -1 on an I/O error
     * @param msg    the reply body, or the error's message
     */
    void getMsg(int status, String msg);
}
