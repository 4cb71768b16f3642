/*
 * A reply to binding a phone; its data carries only an identify_status int.
 */
package com.obteria.sdk.bean;

public class BindPhoneBean extends BaseBean<BindPhoneBean.BindPhoneData> {

    public static class BindPhoneData {
        private int identify_status;

        public int getIdentifyStatus() {
            return identify_status;
        }
    }
}
