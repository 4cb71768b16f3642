/*
 * Single callback signalling that a password change has succeeded.
 */
package com.obteria.sdk.inter;

public interface ChangePswView {
    void changePswSuccess();
}
