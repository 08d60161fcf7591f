// Stand-in of the Pool SDK framework, written from its callers.
package com.sybevio.app.sdk.framework;

/**
 * The game's role, submitted to the channel. callType: 1 enter game, 2 create role, 3 level up.
 */
public class PoolRoleInfo {

    private String roleID;
    private String roleLevel;
    private String roleSex;
    private String roleName;
    private String serverID;
    private String serverName;
    private String custom;
    private String roleCTime;
    private String partyName;
    private String roleType;
    private String roleChangeTime;
    private String vipLevel;
    private String diamond;
    private String moneyType;
    private int power;
    private String partyId;
    private String professionId;
    private String professionName;
    private String reborn;
    private String checkPointId;
    private String checkPointName;
    private String callType;

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleSex(String roleSex) {
        this.roleSex = roleSex;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public void setRoleChangeTime(String roleChangeTime) {
        this.roleChangeTime = roleChangeTime;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public void setReborn(String reborn) {
        this.reborn = reborn;
    }

    public void setCheckPointId(String checkPointId) {
        this.checkPointId = checkPointId;
    }

    public void setCheckPointName(String checkPointName) {
        this.checkPointName = checkPointName;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getCallType() {
        return callType;
    }

    /**
     * Every field as name=value, for logs.
     */
    public String verboseInfo() {
        return "PoolRoleInfo{"
                + "roleID=" + roleID
                + ", roleLevel=" + roleLevel
                + ", roleSex=" + roleSex
                + ", roleName=" + roleName
                + ", serverID=" + serverID
                + ", serverName=" + serverName
                + ", custom=" + custom
                + ", roleCTime=" + roleCTime
                + ", partyName=" + partyName
                + ", roleType=" + roleType
                + ", roleChangeTime=" + roleChangeTime
                + ", vipLevel=" + vipLevel
                + ", diamond=" + diamond
                + ", moneyType=" + moneyType
                + ", power=" + power
                + ", partyId=" + partyId
                + ", professionId=" + professionId
                + ", professionName=" + professionName
                + ", reborn=" + reborn
                + ", checkPointId=" + checkPointId
                + ", checkPointName=" + checkPointName
                + ", callType=" + callType
                + "}";
    }
}
