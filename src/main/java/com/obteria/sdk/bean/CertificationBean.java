/*
 * A reply to certification; its data carries only the resulting identify_status int.
 */
package com.obteria.sdk.bean;

public class CertificationBean extends BaseBean<CertificationBean.CertificationData> {

    public static class CertificationData {
        private int identify_status;

        public int getIdentifyStatus() {
            return identify_status;
        }
    }
}
