/*
 * Describes a stored certificate. It holds a validity window as two Calendar values, sfda-required
 * and pin-required flags, generated and state strings, and a nested CertificateDataType with the
 * identifier, bytes and info.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

import java.util.Calendar;
import java.util.List;

public interface CertificateType {

    Calendar getDateStart();

    void setDateStart(Calendar dateStart);

    Calendar getDateEnd();

    void setDateEnd(Calendar dateEnd);

    boolean isSfdaRequired();

    void setSfdaRequired(boolean sfdaRequired);

    boolean isPinRequired();

    void setPinRequired(boolean pinRequired);

    String getGenerated();

    void setGenerated(String generated);

    String getCertificateState();

    void setCertificateState(String certificateState);

    CertificateDataType getCertificateData();

    void setCertificateData(CertificateDataType certificateData);

    /**
     * This is the one property with no setter. The List is raw, so its element type is not checked
     * at compile time.
     */
    List getSfda();
}
