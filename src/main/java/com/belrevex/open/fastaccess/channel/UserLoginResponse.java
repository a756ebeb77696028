/*
 * fastjson fills this through its setters from the data object of a successful callServer reply.
 * extendInfo holds any further values the server sends, such as adult and age in StandInServer's
 * validated login. saveCallbackInfo's success also receives one, but ignores it.
 */
package com.belrevex.open.fastaccess.channel;

import java.util.Map;

/**
 * The server's answer to a validated login.
 */
public class UserLoginResponse {
    private String userId;
    private String token;
    private Map<String, Object> extendInfo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Map<String, Object> getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(Map<String, Object> extendInfo) {
        this.extendInfo = extendInfo;
    }
}
