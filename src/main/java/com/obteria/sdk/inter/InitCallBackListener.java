package com.obteria.sdk.inter;

/**
 * Result of initSdk: 1 success, 0 failure.
 */
public interface InitCallBackListener {
    void callback(int code, String msg);
}
