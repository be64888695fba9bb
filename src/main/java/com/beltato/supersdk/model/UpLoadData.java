/*
 * A mutable role record that the game fills through setters. The fields start null, except
 * roleLevel, which starts at 0. No value is checked, so getters return exactly what was set.
 * toString lists every field for logging.
 */
package com.beltato.supersdk.model;

/**
 * A role report from the game; the report type (1 create role, 2 level up, 6 enter game) travels
 * beside it.
 */
public class UpLoadData {

    private String roleName;
    private String roleId;
    private String serverID;
    private String serverName;
    /**
     * The only numeric field; the other IGetInfo.setUserGameRole overload takes the level as a
     * String instead.
     */
    private int roleLevel;
    /**
     * Stored as a String, with no format imposed here.
     */
    private String roleCTime;
    private String vipLevel;
    private String partyName;

    public String getRoleName() {
        return roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    @Override
    public String toString() {
        // For example "UpLoadData{roleName=hero, roleId=r1, serverID=s1, serverName=null,
        // roleLevel=0, roleCTime=null, vipLevel=null, partyName=null}" for a record with only
        // name, id and server id set.
        return "UpLoadData{roleName=" + roleName + ", roleId=" + roleId + ", serverID=" + serverID
                + ", serverName=" + serverName + ", roleLevel=" + roleLevel + ", roleCTime=" + roleCTime
                + ", vipLevel=" + vipLevel + ", partyName=" + partyName + "}";
    }
}
