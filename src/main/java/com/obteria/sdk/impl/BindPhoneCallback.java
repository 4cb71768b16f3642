/*
 * Passes the raw bind-phone reply straight to the view. Request failures are ignored, so the view
 * gets no call when the network fails.
 */
package com.obteria.sdk.impl;

import com.obteria.sdk.inter.BindPhoneView;
import com.obteria.sdk.tools.HttpUtils;

public class BindPhoneCallback implements HttpUtils.HttpSingleListener {
    private BindPhoneView bindPhoneListener;
    public BindPhoneCallback(BindPhoneView bindPhoneView) {
        this.bindPhoneListener=bindPhoneView;
    }
    @Override
    public void onFailed(int errorCode) {

    }

    @Override
    public void onSuccess(String back) {
        bindPhoneListener.bindPhoneCallback(back);
    }
}
