/*
 * A holder with setters only and no getters. Each camelCase setter fills the matching snake_case
 * field, so the values leave this object by field and never by method. Nothing in the class
 * validates or converts a value; every field keeps what the caller gave it.
 */
package com.obteria.sdk.bean;

/**
 * The device facts that game/init posts.
 */
public class DeviceBean {
    private int channel_ad_id;
    private String random_id;
    private String imei;
    private String mac;
    private String oaid;
    private String brand;
    private String model;
    private String net_type;
    private String game_version;
    private String sdk_version;
    private String os_version;
    private String phone;

    /**
     * The parameter is called channelId, but the value is stored as channel_ad_id.
     */
    public void setChannelId(int channelId) {
        this.channel_ad_id = channelId;
    }

    public void setRandomId(String randomId) {
        this.random_id = randomId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetType(String netType) {
        this.net_type = netType;
    }

    public void setGameVersion(String gameVersion) {
        this.game_version = gameVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdk_version = sdkVersion;
    }

    public void setOsVersion(String osVersion) {
        this.os_version = osVersion;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
