/*
 * Holds a sign response's identifier and error as plain fields. SfdaSignResponseTypeHandler sets
 * them during parsing, and SfdaSignResponseTypeDriver reads them to write XML, skipping any field
 * left null.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaErrorType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaIdentifierType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignResponseType;

public class SfdaSignResponseTypeImpl
    implements SfdaSignResponseType {

  private SfdaIdentifierType _sfdaIdentifier;
  private SfdaErrorType _sfdaError;


  public SfdaIdentifierType getSfdaIdentifier() {
    return _sfdaIdentifier;
  }

  public void setSfdaIdentifier( SfdaIdentifierType pSfdaIdentifier) {
    _sfdaIdentifier = pSfdaIdentifier;
  }


  public SfdaErrorType getSfdaError() {
    return _sfdaError;
  }

  public void setSfdaError( SfdaErrorType pSfdaError) {
    _sfdaError = pSfdaError;
  }

}
