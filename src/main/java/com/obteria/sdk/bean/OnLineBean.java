/*
 * A reply whose data is a plain Object, with no typed payload.
 */
package com.obteria.sdk.bean;

public class OnLineBean extends BaseBean<Object> {
}
