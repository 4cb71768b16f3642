package com.obteria.sdk.inter;

/**
 * Handed on to QuxuanUtil.checkSuperVip, which answers nothing while the statistics are off.
 */
public interface CheckVipCallBack {
}
