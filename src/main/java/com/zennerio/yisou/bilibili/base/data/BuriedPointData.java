/*
 * Event data Gson fills from page JSON; absent keys leave fields null or 0.
 */
package com.zennerio.yisou.bilibili.base.data;

/**
 * 打点数据，由游戏页面以 JSON 传入
 */
public class BuriedPointData {
    public String buriedType;
    public int createRoleDayIndex;
    public int sevenDayGiftBag;
    public int playerLevel;
}
