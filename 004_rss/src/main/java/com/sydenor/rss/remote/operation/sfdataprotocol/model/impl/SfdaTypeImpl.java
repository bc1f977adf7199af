/*
 * Holds a SfdaType's identifier, data prepare operation and error as plain fields with getters and
 * setters. SfdaTypeHandler fills them during parsing, and SfdaTypeDriver writes out only the
 * fields that are not null. The setters store the reference as given and perform no checks, so any
 * field may be null.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataPrepareOperationType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaErrorType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaIdentifierType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaType;

public class SfdaTypeImpl
    implements SfdaType {

  private SfdaIdentifierType _sfdaIdentifier;
  private DataPrepareOperationType _dataPrepareOperation;
  private SfdaErrorType _sfdaError;


  public SfdaIdentifierType getSfdaIdentifier() {
    return _sfdaIdentifier;
  }

  public void setSfdaIdentifier( SfdaIdentifierType pSfdaIdentifier) {
    _sfdaIdentifier = pSfdaIdentifier;
  }


  public DataPrepareOperationType getDataPrepareOperation() {
    return _dataPrepareOperation;
  }

  public void setDataPrepareOperation( DataPrepareOperationType pDataPrepareOperation) {
    _dataPrepareOperation = pDataPrepareOperation;
  }


  public SfdaErrorType getSfdaError() {
    return _sfdaError;
  }

  public void setSfdaError( SfdaErrorType pSfdaError) {
    _sfdaError = pSfdaError;
  }

}
