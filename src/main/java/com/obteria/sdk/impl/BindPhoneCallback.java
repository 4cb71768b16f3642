package com.obteria.sdk.impl;

import com.obteria.sdk.inter.BindPhoneView;
import com.obteria.sdk.tools.HttpUtils_2;

public class BindPhoneCallback implements HttpUtils_2.HttpSingleListener {
    private BindPhoneView bindPhoneListener;
    public BindPhoneCallback(BindPhoneView bindPhoneView) {
        this.bindPhoneListener=bindPhoneView;
    }
    @Override
    public void onFailed(int call) {

    }

    @Override
    public void onSuccess(String back) {
        bindPhoneListener.bindPhoneCallback(back);
    }
}
