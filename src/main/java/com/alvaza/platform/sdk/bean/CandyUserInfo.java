/*
 * Carries one user's login result in eight fields: six strings that stay null until set, and two
 * ints, login_count and force_auth, that start at 0. Setters store values unchanged and getters
 * return them with no validation in between. Implementing Serializable lets the whole object be
 * written out and restored, so any field added here must also be serializable.
 */
package com.alvaza.platform.sdk.bean;

import java.io.Serializable;

public class CandyUserInfo implements Serializable {

    private String open_id;
    private String timestamp;
    private String token;
    private String login_key;
    /**
     * Starts at 0 when never set, so reading 0 cannot tell an unset count from a real zero.
     */
    private int login_count;
    private int force_auth;
    private String userName;
    private String userType;

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLogin_key(String login_key) {
        this.login_key = login_key;
    }

    public void setLogin_count(int login_count) {
        this.login_count = login_count;
    }

    public void setForce_auth(int force_auth) {
        this.force_auth = force_auth;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getForce_auth() {
        return this.force_auth;
    }

    public int getLogin_count() {
        return this.login_count;
    }

    public String getLogin_key() {
        return this.login_key;

    }

    public String getOpen_id() {
        return this.open_id;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public String getToken() {
        return this.token;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        return userType;
    }

    @Override
    public String toString() {
        // Lists all eight fields, token and login_key included. Null strings print as 'null'
        // inside the quotes.
        return "CandyUserInfo{" +
                "open_id='" + open_id + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", token='" + token + '\'' +
                ", login_key='" + login_key + '\'' +
                ", login_count=" + login_count +
                ", force_auth=" + force_auth +
                ", userName='" + userName + '\'' +
                ", userType='" + userType + '\'' +
                '}';
    }
}
