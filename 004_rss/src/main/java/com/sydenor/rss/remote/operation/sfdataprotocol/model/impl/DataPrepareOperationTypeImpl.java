/*
 * Plain bean for prepare-operation data, filled by DataPrepareOperationTypeHandler and read by
 * DataPrepareOperationTypeDriver. The two Calendars, certificateInfo and dataExchange may each be
 * null. The driver omits null values on output: no attribute for a null date or certificateInfo,
 * and no child element for a null dataExchange.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataExchangeType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataPrepareOperationType;

import java.util.Calendar;

public class DataPrepareOperationTypeImpl implements DataPrepareOperationType  {
    /**
     * Defaults to false when the attribute is absent during unmarshalling.
     */
    private boolean _authValueSingleUse;
    private Calendar _dateStartAuthValue;
    private Calendar _dateEndAuthValue;
    private String _certificateInfo;
    private DataExchangeType _dataExchange;

    /** Creates a new instance of DataPrepareOperationTypeImpl */
    public DataPrepareOperationTypeImpl() {
    }

    public boolean isAuthValueSingleUse() {
        return _authValueSingleUse;
    }

    public void setAuthValueSingleUse(boolean pAuthValueSingleUse) {
        _authValueSingleUse = pAuthValueSingleUse;
    }

    /**
     * Returns the stored Calendar itself; changing it changes this object.
     */
    public Calendar getDateStartAuthValue() {
        return _dateStartAuthValue;
    }

    /**
     * Keeps the given reference as is; null clears the value, so the driver writes no attribute.
     */
    public void setDateStartAuthValue(Calendar pDateStartAuthValue) {
        _dateStartAuthValue = pDateStartAuthValue;
    }    
    
    public Calendar getDateEndAuthValue() {
        return _dateEndAuthValue;
    }

    public void setDateEndAuthValue(Calendar pDateEndAuthValue) {
        _dateEndAuthValue = pDateEndAuthValue;
    }     
    
    public String getCertificateInfo() {
        return _certificateInfo;
    }

    public void setCertificateInfo(String pCertificateInfo) {
        _certificateInfo = pCertificateInfo;
    }    
    
    /**
     * null means the object has no DataExchange child.
     */
    public DataExchangeType getDataExchange() {
        return _dataExchange;
    }

    public void setDataExchange(DataExchangeType pDataExchange) {
        _dataExchange = pDataExchange;
    }

}
