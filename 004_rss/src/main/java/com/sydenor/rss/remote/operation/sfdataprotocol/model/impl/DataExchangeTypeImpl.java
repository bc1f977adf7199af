/*
 * Holds the unmarshalled DataExchange content: a boolean flag and two parameter lists. Both lists
 * are created empty at construction and the getters return them directly, so callers fill them by
 * adding to the returned list.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataExchangeType;

import java.util.ArrayList;
import java.util.List;

public class DataExchangeTypeImpl implements DataExchangeType  {
    private boolean _callPrepareOperation;
    private List _parametersApp;
    private List _parametersUser;

    /** Creates a new instance of DataExchangeTypeImpl */
    public DataExchangeTypeImpl() {
    	// Creating both lists here means the getters never return null and the handler can add to
    	// them straight away.
    	_parametersApp = new ArrayList();
        _parametersUser = new ArrayList();
    }
    
    public boolean isCallPrepareOperation() {
        return _callPrepareOperation;
    }

    public void setCallPrepareOperation(boolean pCallPrepareOperation) {
        _callPrepareOperation = pCallPrepareOperation;
    }
    

    /**
     * Returns the stored list itself, not a copy; changes made through it change this object.
     */
    public List getParametersApp() {
    	return _parametersApp;
    }
    

    public List getParametersUser() {
    	return _parametersUser;
    }

}
