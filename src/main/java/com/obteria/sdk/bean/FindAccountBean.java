/*
 * An account-lookup reply; its data holds only the found username.
 */
package com.obteria.sdk.bean;

public class FindAccountBean extends BaseBean<FindAccountBean.FindAccountData> {

    public static class FindAccountData {
        private String username;

        public String getUsername() {
            return username;
        }
    }
}
