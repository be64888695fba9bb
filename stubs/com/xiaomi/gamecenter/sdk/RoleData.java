// Stand-in for the MI channel's host game-center SDK, which no registry serves: only the members the channel calls.
package com.xiaomi.gamecenter.sdk;

/**
 * A role report as the host receives it.
 */
public class RoleData {

    public String level, roleId, roleName, serverId, serverName, zoneId, zoneName;

    public void setLevel(String level) {
        this.level = level;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
