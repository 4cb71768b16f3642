/*
 * Callbacks for a phone binding result string and for unbinding.
 */
package com.obteria.sdk.inter;

public interface BindPhoneView {
    void bindPhoneCallback(String result);

    void unBindPhoneCallback();
}
