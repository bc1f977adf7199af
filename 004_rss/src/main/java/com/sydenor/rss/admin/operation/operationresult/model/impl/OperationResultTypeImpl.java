/*
 * Holds an operation result as plain mutable fields: a short version and one operation whose name,
 * result and info strings live in the nested OperationTypeImpl. The setters store values without
 * checks, so nulls are kept exactly as given.
 */
package com.sydenor.rss.admin.operation.operationresult.model.impl;

import com.sydenor.rss.admin.operation.operationresult.model.OperationResultType;

public class OperationResultTypeImpl implements OperationResultType {
  /**
   * Stays 0 until setVersion is called.
   */
  private short _version;
  private OperationResultType.OperationType _operation;

  public static class OperationTypeImpl implements OperationResultType.OperationType {
    private String _name;
    private String _result;
    private String _info;

    public String getName() {
      return _name;
    }
    public void setName(String pName) {
      _name = pName;
    }

    public String getResult() {
      return _result;
    }
    public void setResult(String pResult) {
      _result = pResult;
    }

    public String getInfo() {
      return _info;
    }
    public void setInfo(String pInfo) {
      _info = pInfo;
    }
  }
  
  public short getVersion() {
    return _version;
  }
  public void setVersion(short pVersion) {
    _version = pVersion;
  }

  public OperationResultType.OperationType getOperation() {
    return _operation;
  }
  public void setOperation(OperationResultType.OperationType pOperation) {
    _operation = pOperation;
  }
}
