/*
 * Plain bean for signature-operation data: an optional DataExchange and an optional authValue
 * string. DataSignatureOperationTypeHandler fills it, and DataSignatureOperationTypeDriver writes
 * it back.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataExchangeType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataSignatureOperationType;

public class DataSignatureOperationTypeImpl implements DataSignatureOperationType  {
    /**
     * null means no DataExchange child; the driver then writes none.
     */
    private DataExchangeType _dataExchange;
    /**
     * null means no authValue element is written.
     */
    private String _authValue;

    /** Creates a new instance of DataSignatureOperationTypeImpl */
    public DataSignatureOperationTypeImpl() {
    }

    public DataExchangeType getDataExchange() {
        return _dataExchange;
    }

    public void setDataExchange(DataExchangeType pDataExchange) {
        _dataExchange = pDataExchange;
    }

    public String getAuthValue() {
        return _authValue;
    }

    public void setAuthValue(String pAuthValue) {
        _authValue = pAuthValue;
    }

}
