package com.obteria.sdk.inter;

/**
 * Result of passSerInfo: 19 sent, 20 failed.
 */
public interface ChooseSerCallBackListener {
    void callback(int code);
}
