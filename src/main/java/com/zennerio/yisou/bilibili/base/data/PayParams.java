/*
 * Pay request Gson fills from page JSON by field name; absent numbers stay 0 and strings null.
 */
package com.zennerio.yisou.bilibili.base.data;

/**
 * 支付参数，由游戏页面以 JSON 传入
 */
public class PayParams {
    public float price;
    public float payTotalValue;
    public String playerId;
    public String playerName;
    public String productId;
    public String productName;
    public String extInfo;
    public String orderId;
    public int level;
    public int subscribeDays;
}
