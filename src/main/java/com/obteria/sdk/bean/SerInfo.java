/*
 * A plain mutable holder. The role id, role name and server name are strings; roleLevel and
 * serverId are ints that read 0 if never set.
 */
package com.obteria.sdk.bean;

/**
 * The game's role on a server, as passSerInfo gets it.
 */
public class SerInfo {
    private String roleId;
    private String gameRole;
    private int roleLevel;
    /**
     * The same int type as PaymentInfo.serverId, so one value fits both.
     */
    private int serverId;
    private String serverName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getGameRole() {
        return gameRole;
    }

    public void setGameRole(String gameRole) {
        this.gameRole = gameRole;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
