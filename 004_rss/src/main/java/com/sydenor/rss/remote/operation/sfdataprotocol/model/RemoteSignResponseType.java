/*
 * Content model behind RemoteSignResponse: a version, an owner, the signed data bytes, the sign
 * bytes and an sfda List that has only a getter.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

import java.util.List;

public interface RemoteSignResponseType {

    short getVersion();

    void setVersion(short version);

    OwnerType getOwner();

    void setOwner(OwnerType owner);

    byte[] getDatasigned();

    void setDatasigned(byte[] datasigned);

    byte[] getSign();

    void setSign(byte[] sign);

    List getSfda();
}
