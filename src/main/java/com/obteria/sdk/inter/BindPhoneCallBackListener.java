package com.obteria.sdk.inter;

/**
 * Result of Wan3456.bindPhone: code 1 with the user's identify status once the phone is bound, 0 when
 * the user left without binding.
 */
public interface BindPhoneCallBackListener {
    void callback(int code, String msg);
}
