/*
 * Content model behind ImportKeyStoreRequest: a version, an owner and a StoreType, each with a
 * getter and a setter.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

public interface ImportKeyStoreRequestType {

    short getVersion();

    void setVersion(short version);

    OwnerType getOwner();

    void setOwner(OwnerType owner);

    StoreType getStore();

    void setStore(StoreType store);
}
