/*
 * The login reply. UserData carries the user id, a timestamp, sign and token, profile fields,
 * certification state, online-push settings, notice settings and two switches. Most fields are
 * read-only. Four of them (username, identify_status, phone and qq) have setters, so the held
 * object can change in place without a new reply.
 */
package com.obteria.sdk.bean;

public class UserBean extends BaseBean<UserBean.UserData> {

    public static class UserData {
        private int userid;
        /**
         * tstamp and online_push_cycle are longs; every other number here is an int.
         */
        private long tstamp;
        private String sign;
        private String token;
        private String username;
        /**
         * Of this pair, only identify_status has a setter, so the status can change locally while
         * identify_ask stays as the server sent it.
         */
        private int identify_ask;
        private int identify_status;
        private String phone;
        private String qq;
        /**
         * An int flag, not a boolean.
         */
        private int is_register;
        private int online_push_status;
        private long online_push_cycle;
        private int notice_type;
        private String msg_url;
        private int user_sdk_message_id;
        private int cp_bind_phone_switch;
        private int cp_identify_switch;

        public int getUserid() {
            return userid;
        }

        public long getTstamp() {
            return tstamp;
        }

        public String getSign() {
            return sign;
        }

        public String getToken() {
            return token;
        }

        /**
         * The getter and setter say UserName, while the field is username.
         */
        public String getUserName() {
            return username;
        }

        public void setUserName(String username) {
            this.username = username;
        }

        public int getIdentifyAsk() {
            return identify_ask;
        }

        public int getIdentifyStatus() {
            return identify_status;
        }

        public void setIdentifyStatus(int identifyStatus) {
            this.identify_status = identifyStatus;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public int getIsRegister() {
            return is_register;
        }

        public int getOnLinePushStatus() {
            return online_push_status;
        }

        public long getOnLinePushCycle() {
            return online_push_cycle;
        }

        public int getNoticeType() {
            return notice_type;
        }

        public String getMsgUrl() {
            return msg_url;
        }

        public int getUserSdkMessageId() {
            return user_sdk_message_id;
        }

        public int getCpBindPhoneSwitch() {
            return cp_bind_phone_switch;
        }

        public int getCpIdentifySwitch() {
            return cp_identify_switch;
        }
    }
}
