// Stand-in of the Pool SDK framework, written from its callers.
package com.sybevio.app.sdk.framework;

/**
 * A login: what the channel sends to the Pool server, then what the server answers. setOpenId and
 * getOpenID share one field, as do setUserName and getUsername.
 */
public class PoolLoginInfo {

    private String openId;
    private String userName;
    private String token;
    private String timestamp;
    private String custom;
    private String userType;
    private String serverSign;
    /**
     * The Pool server's user id for this open id.
     */
    private String userId;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenID() {
        return openId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUsername() {
        return userName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getCustom() {
        return custom;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserType() {
        return userType;
    }

    public void setServerSign(String serverSign) {
        this.serverSign = serverSign;
    }

    public String getServerSign() {
        return serverSign;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
