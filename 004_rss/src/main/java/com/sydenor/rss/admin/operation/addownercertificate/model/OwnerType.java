/*
 * An owner in the certificate message: string id and unit, plus personal data and one certificate,
 * each read and replaced through getter and setter pairs.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model;

public interface OwnerType
{
    String getIdOwner();

    void setIdOwner(String pIdOwner);

    String getUnit();

    void setUnit(String pUnit);

    PersonalDataType getPersonalData();

    void setPersonalData(PersonalDataType pPersonalData);

    CertificateType getCertificate();

    void setCertificate(CertificateType pCertificate);
}
