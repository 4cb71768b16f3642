/*
 * A reply carrying a phone and a password. Only the password has a setter, so a caller can replace
 * it on the parsed object.
 */
package com.obteria.sdk.bean;

public class PhoneSMSBean extends BaseBean<PhoneSMSBean.PhoneSMSData> {

    public static class PhoneSMSData {
        private String phone;
        private String password;

        public String getPhone() {
            return phone;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
