/*
 * Single callback handing over the username once account lookup loads.
 */
package com.obteria.sdk.login;

public interface FindAccountView {
    void loadSuccess(String username);
}
