/*
 * Plain holder for an error code and an error message as strings, filled by SfdaErrorTypeHandler
 * and read by SfdaErrorTypeDriver. Nothing is checked, so either one may be null.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaErrorType;

public class SfdaErrorTypeImpl implements SfdaErrorType {
  private String _sfdaErrorCode;
  private String _sfdaErrorMessage;
  public SfdaErrorTypeImpl() {
  }
  public String getSfdaErrorCode() {
    return _sfdaErrorCode;
  }
  public void setSfdaErrorCode(String pSfdaErrorCode) {
    _sfdaErrorCode = pSfdaErrorCode;
  }
  public String getSfdaErrorMessage() {
    return _sfdaErrorMessage;
  }
  public void setSfdaErrorMessage(String pSfdaErrorMessage) {
    _sfdaErrorMessage = pSfdaErrorMessage;
  }
}
