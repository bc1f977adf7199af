/*
 * A version and an owner, plus raw Lists of signs and of sfda entries that have getters only.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

import java.util.List;

public interface RemoteMultiSignsResponseType {

    short getVersion();

    void setVersion(short version);

    OwnerType getOwner();

    void setOwner(OwnerType owner);

    List getSigns();

    List getSfda();
}
