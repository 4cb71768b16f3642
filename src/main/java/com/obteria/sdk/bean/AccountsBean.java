/*
 * A server reply whose data holds a list of account strings, read through getAccounts_list.
 */
package com.obteria.sdk.bean;

import java.util.List;

public class AccountsBean extends BaseBean<AccountsBean.AccountsData> {

    public static class AccountsData {
        private List<String> accounts_list;

        public List<String> getAccounts_list() {
            return accounts_list;
        }
    }
}
