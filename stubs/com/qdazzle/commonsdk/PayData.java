// Stand-in for the common channel SDK's payment data (price in yuan).
package com.qdazzle.commonsdk;

public class PayData {
    public float price;
    public float exchange;
    public int amount;
    public String roleId;
    public String roleName;
    public String userId;
    public String userName;
    public String serverId;
    public String serverName;
    public String moneyName;
    public String desc;
    public String order;
    public String extra;
}
