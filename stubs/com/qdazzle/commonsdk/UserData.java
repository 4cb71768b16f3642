// Stand-in for the common channel SDK's role data.
package com.qdazzle.commonsdk;

public class UserData {
    public int type;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String roleCTime;
    public String userId;
    public String userName;
    public String serverId;
    public String serverName;
}
