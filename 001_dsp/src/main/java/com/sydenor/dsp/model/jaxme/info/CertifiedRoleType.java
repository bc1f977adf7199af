/*
 * Describes one certified role by holder, issuer, serial number, version, validity bounds, the
 * role itself, the extNoRevocAvailPresent value and the encoded data. All of these are strings.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface CertifiedRoleType
{
    java.lang.String getIssuer();

    void setIssuer( java.lang.String issuer );

    java.lang.String getNotAfter();

    void setNotAfter( java.lang.String notAfter );

    java.lang.String getNotBefore();

    void setNotBefore( java.lang.String notBefore );

    java.lang.String getSerialNumber();

    void setSerialNumber( java.lang.String serialNumber );

    java.lang.String getHolder();

    void setHolder( java.lang.String holder );

    java.lang.String getVersion();

    void setVersion( java.lang.String version );

    java.lang.String getRole();

    void setRole( java.lang.String role );

    /**
     * Typed as a String rather than a boolean, so its allowed values are not fixed here.
     */
    java.lang.String getExtNoRevocAvailPresent();

    void setExtNoRevocAvailPresent( java.lang.String extNoRevocAvailPresent );

    java.lang.String getBase64BinaryData();

    void setBase64BinaryData( java.lang.String base64BinaryData );

}
