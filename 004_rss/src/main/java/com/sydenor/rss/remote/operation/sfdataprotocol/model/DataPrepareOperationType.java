/*
 * Groups a single-use flag for the auth value, a start and an end Calendar for that value, a
 * certificate info string and a nested DataExchangeType, each read and written through a getter
 * and setter pair.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

import java.util.Calendar;

public interface DataPrepareOperationType {

    boolean isAuthValueSingleUse();

    void setAuthValueSingleUse(boolean authValueSingleUse);

    Calendar getDateStartAuthValue();

    void setDateStartAuthValue(Calendar dateStartAuthValue);

    Calendar getDateEndAuthValue();

    void setDateEndAuthValue(Calendar dateEndAuthValue);

    String getCertificateInfo();

    void setCertificateInfo(String certificateInfo);

    /**
     * This is the same DataExchangeType that DataSignatureOperationType and
     * PrepareCertRequestType's nested SfdaType carry.
     */
    DataExchangeType getDataExchange();

    void setDataExchange(DataExchangeType dataExchange);
}
