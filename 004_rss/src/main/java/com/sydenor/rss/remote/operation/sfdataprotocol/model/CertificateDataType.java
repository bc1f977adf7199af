/*
 * Defines the data of a single certificate: a string identifier, the raw content bytes and a
 * string of certificate information.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

public interface CertificateDataType {

    String getIdCertificate();

    void setIdCertificate(String idCertificate);

    byte[] getContent();

    void setContent(byte[] content);

    String getInfoCertificate();

    void setInfoCertificate(String infoCertificate);
}
