/*
 * Key data carried by a certificate: four string properties plus a byte-array blob, each with a
 * getter and setter pair.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model;

public interface KeyType
{
    String getIdClave();

    void setIdClave(String pIdClave);

    byte[] getBlobClave();

    void setBlobClave(byte[] pBlobClave);

    String getPin();

    void setPin(String pPin);

    String getLabel();

    void setLabel(String pLabel);

    String getIdStore();

    void setIdStore(String pIdStore);
}
