/*
 * Identifies the custody user of an InfoDocumentType by id, rol, domain and local user id, all
 * held as strings.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface CustodyUserType
{
    java.lang.String getId();

    void setId( java.lang.String id );

    java.lang.String getRol();

    void setRol( java.lang.String rol );

    java.lang.String getDomain();

    void setDomain( java.lang.String domain );

    java.lang.String getLocalUserId();

    void setLocalUserId( java.lang.String localUserId );

}
