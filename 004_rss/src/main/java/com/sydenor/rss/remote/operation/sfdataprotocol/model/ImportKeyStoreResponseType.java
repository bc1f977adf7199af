/*
 * Content model behind ImportKeyStoreResponse: a version, an owner and a result string, each with
 * a getter and setter pair.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

public interface ImportKeyStoreResponseType {

    short getVersion();

    void setVersion(short version);

    OwnerType getOwner();

    void setOwner(OwnerType owner);

    String getResult();

    void setResult(String result);
}
