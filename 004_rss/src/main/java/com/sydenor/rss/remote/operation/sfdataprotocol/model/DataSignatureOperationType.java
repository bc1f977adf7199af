/*
 * Pairs a DataExchangeType with an auth value string. SfdaSignRequestType holds one of these.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

public interface DataSignatureOperationType {

    DataExchangeType getDataExchange();

    void setDataExchange(DataExchangeType dataExchange);

    String getAuthValue();

    void setAuthValue(String authValue);
}
