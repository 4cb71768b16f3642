package com.obteria.sdk.bean;

/**
 * The server's answer: errno 1 is success, 2 an expired token, anything else a failure told by msg.
 */
public class BaseBean<T> {
    private int errno;
    private String msg;
    private T data;

    public int getErrno() {
        return errno;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
