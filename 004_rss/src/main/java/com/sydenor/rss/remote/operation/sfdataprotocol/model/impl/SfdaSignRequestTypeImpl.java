/*
 * Holds a sign request's identifier and data signature operation as plain fields with getters and
 * setters. SfdaSignRequestTypeHandler fills the fields through the setters, which store the given
 * reference as is and check nothing, so either field may stay null.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataSignatureOperationType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaIdentifierType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignRequestType;

public class SfdaSignRequestTypeImpl
    implements SfdaSignRequestType {

  private SfdaIdentifierType _sfdaIdentifier;
  private DataSignatureOperationType _dataSignatureOperation;


  public SfdaIdentifierType getSfdaIdentifier() {
    return _sfdaIdentifier;
  }

  public void setSfdaIdentifier( SfdaIdentifierType pSfdaIdentifier) {
    _sfdaIdentifier = pSfdaIdentifier;
  }


  public DataSignatureOperationType getDataSignatureOperation() {
    return _dataSignatureOperation;
  }

  public void setDataSignatureOperation( DataSignatureOperationType pDataSignatureOperation) {
    _dataSignatureOperation = pDataSignatureOperation;
  }

}
