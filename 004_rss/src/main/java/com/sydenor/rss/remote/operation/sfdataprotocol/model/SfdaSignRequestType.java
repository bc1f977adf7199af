/*
 * Joins an SfdaIdentifierType with a DataSignatureOperationType. PrepareCertRequestType's nested
 * SfdaType uses the same identifier type, paired with a DataExchangeType instead.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

public interface SfdaSignRequestType {

    SfdaIdentifierType getSfdaIdentifier();

    void setSfdaIdentifier(SfdaIdentifierType sfdaIdentifier);

    DataSignatureOperationType getDataSignatureOperation();

    void setDataSignatureOperation(DataSignatureOperationType dataSignatureOperation);
}
