/*
 * Real-name check input Gson fills from page JSON by field name.
 */
package com.zennerio.yisou.bilibili.base.data;

/**
 * 实名认证参数，由游戏页面以 JSON 传入
 */
public class UserCertParams {
    public String realName;
    public String idNumber;
}
