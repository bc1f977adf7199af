/*
 * One item of data to sign: a string id and the raw bytes.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

public interface DatatosignType {

    String getIdData();

    void setIdData(String idData);

    byte[] getData();

    void setData(byte[] data);
}
