/*
 * Abstract callbacks for fast registration: returned data on success, or failure.
 */
package com.obteria.sdk.inter;

import com.obteria.sdk.bean.FastRegistBean;

public abstract class RegistCallbackViewAbstart {
    public abstract void fastRegistCallback(FastRegistBean.FastRegistData data);

    public abstract void registFail();
}
