/*
 * Holds six string settings for the SDK. Each is stored and read back through a plain setter and
 * getter with no checks, so a field never set reads back as null. Nothing here validates, derives
 * or combines values; callers decide when each field is filled.
 */
package com.alvaza.platform.sdk.bean;

public class CandySdkParams {
    private String appId;
    private String appKey;
    private String styleName;
    private String confirmOrderUrl;
    private String serverUrl;
    private String bindUserUrl;

    public void setBindUserUrl(String bindUserUrl) {
        this.bindUserUrl = bindUserUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public void setConfirmOrderUrl(String confirmOrderUrl) {
        this.confirmOrderUrl = confirmOrderUrl;
    }


    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getBindUserUrl() {
        return bindUserUrl;
    }

    public String getConfirmOrderUrl() {
        return confirmOrderUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getStyleName() {
        return styleName;
    }

    @Override
    public String toString() {
        // Joins every field into one line, appKey included. A null field prints as the text null,
        // so an unset appId gives appId='null'.
        return "CandySdkParams{" +
                "appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", styleName='" + styleName + '\'' +
                ", confirmOrderUrl='" + confirmOrderUrl + '\'' +
                ", serverUrl='" + serverUrl + '\'' +
                ", bindUserUrl='" + bindUserUrl + '\'' +
                '}';
    }
}
