/*
 * Callbacks for login success with its values, login failure, logout, and certification status.
 */
package com.obteria.sdk.inter;

public interface UserCallBackListener {
    void onLoginSuccess(int userid, int tstamp, String sign, int identifyAsk);

    void onLoginFailed(String msg);

    void onLogout();

    void onCertification(int identifyStatus);
}
