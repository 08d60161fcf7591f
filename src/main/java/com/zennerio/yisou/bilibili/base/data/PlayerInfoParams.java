/*
 * Role data Gson fills from page JSON by field name; absent keys keep their defaults.
 */
package com.zennerio.yisou.bilibili.base.data;

/**
 * 角色信息，由游戏页面以 JSON 传入
 */
public class PlayerInfoParams {
    public String playerId;
    public String playerName;
    public String serverId;
    public String serverName;
    public String createRoleTime;
    public int playerLevel;
    public int sex;
    public int rainbow;
}
