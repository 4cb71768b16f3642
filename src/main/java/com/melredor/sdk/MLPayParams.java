/*
 * Mutable purchase record, filled in by the game and passed unchanged to the order request and the
 * channel pay. Example: price 600 fen with ratio 10 is 6 yuan, or 60 game units. MelreDorPay reads
 * every field except orderID into its order request, then overwrites orderID with the server's id.
 */
package com.melredor.sdk;

/**
 * A purchase: price in fen, ratio = game units per yuan (0 = default 10).
 */
public class MLPayParams {
    /**
     * Whole fen, so 600 means 6 yuan.
     */
    private int price;
    private int ratio;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String productName;
    private String productDesc;
    /**
     * May be null when the game lets the server assign the id, as the example's "Pay with order"
     * does.
     */
    private String orderID;

    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public int getRatio() { return ratio; }
    public void setRatio(int ratio) { this.ratio = ratio; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductDesc() { return productDesc; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public String getOrderID() { return orderID; }
    public void setOrderID(String orderID) { this.orderID = orderID; }
}
