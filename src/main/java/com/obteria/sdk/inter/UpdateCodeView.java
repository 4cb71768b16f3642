package com.obteria.sdk.inter;

/**
 * The SMS code button: enabled with its text, or disabled during the countdown.
 */
public interface UpdateCodeView {
    void updateCode(boolean enable, String text);
}
