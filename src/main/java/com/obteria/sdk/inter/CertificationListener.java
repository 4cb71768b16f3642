/*
 * Single callback signalling that certification has succeeded.
 */
package com.obteria.sdk.inter;

public interface CertificationListener {
    void certificationSuccess();
}
