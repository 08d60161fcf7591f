/*
 * Plain login holder; Gson uses each field name as its JSON key.
 */
package com.zennerio.yisou.bilibili.base.data;

/**
 * 登录结果，以 JSON 发给游戏页面
 */
public class LoginResultData {
    public String uid;
    public String nickname;
    public String openId;
    public String userType;
    public String timestamp;
    public String serverSign;
}
