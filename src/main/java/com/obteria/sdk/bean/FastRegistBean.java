/*
 * A quick-registration reply; its data holds the username and password the server returns, both
 * read-only here.
 */
package com.obteria.sdk.bean;

public class FastRegistBean extends BaseBean<FastRegistBean.FastRegistData> {

    public static class FastRegistData {
        private String username;
        private String password;

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }
    }
}
