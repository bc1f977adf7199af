/*
 * Request content that holds only a version and an owner, each with a getter and a setter.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

public interface QueryCertificatesRequestType {

    short getVersion();

    void setVersion(short version);

    OwnerType getOwner();

    void setOwner(OwnerType owner);
}
