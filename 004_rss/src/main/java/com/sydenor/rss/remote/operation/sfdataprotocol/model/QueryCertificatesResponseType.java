/*
 * Adds a raw certificates List, which has only a getter, to the version and owner.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

import java.util.List;

public interface QueryCertificatesResponseType {

    short getVersion();

    void setVersion(short version);

    OwnerType getOwner();

    void setOwner(OwnerType owner);

    List getCertificates();
}
