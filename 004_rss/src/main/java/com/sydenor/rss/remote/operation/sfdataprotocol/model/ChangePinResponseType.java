/*
 * Content model behind ChangePinResponse: a version, an owner, a result string and a raw sfda List
 * that has only a getter.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

import java.util.List;

public interface ChangePinResponseType {

    short getVersion();

    void setVersion(short version);

    OwnerType getOwner();

    void setOwner(OwnerType owner);

    String getResult();

    void setResult(String result);

    List getSfda();
}
