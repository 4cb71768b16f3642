/*
 * Holds only a uid string, which is set and read unchanged.
 */
package com.obteria.sdk.bean;

public class CheckVipInfo {
    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
