/*
 * Names an sfda by an id string and a nombre string.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

public interface SfdaIdentifierType {

    String getIdSfda();

    void setIdSfda(String idSfda);

    String getNombreSfda();

    void setNombreSfda(String nombreSfda);
}
