/*
 * Plain in-memory holder for CreateKeyResultType data, filled by the handler when reading and read
 * by the driver when writing. Fields start as null, and the version starts as 0. Setters store
 * exactly what they receive, so a null operation or a null child field is left out when
 * marshalled.
 */
package com.sydenor.rss.admin.operation.operationresult.model.impl;

import com.sydenor.rss.admin.operation.operationresult.model.CreateKeyResultType;

public class CreateKeyResultTypeImpl implements com.sydenor.rss.admin.operation.operationresult.model.CreateKeyResultType {
   private short _version;
   private CreateKeyResultType.OperationType _operation;
   public static class OperationTypeImpl
         implements com.sydenor.rss.admin.operation.operationresult.model.CreateKeyResultType.OperationType {
      private String _name;
      private String _result;
      private String _info;
      private byte[] _csr;
      private String _csrPEM;
      public String getName() { return _name; }
      public void setName(String pName) { _name = pName; }
      public String getResult() { return _result; }
      public void setResult(String pResult) { _result = pResult; }
      public String getInfo() { return _info; }
      public void setInfo(String pInfo) { _info = pInfo; }
      public byte[] getCsr() { return _csr; }
      /**
       * The array reference is stored and returned as is, so a change made through either
       * reference shows up in this object.
       */
      public void setCsr(byte[] pCsr) { _csr = pCsr; }
      public String getCsrPEM() { return _csrPEM; }
      public void setCsrPEM(String pCsrPEM) { _csrPEM = pCsrPEM; }
   }
   public short getVersion() {
      return _version;
   }
   public void setVersion(short pVersion) {
      _version = pVersion;
   }
   public CreateKeyResultType.OperationType getOperation() {
      return _operation;
   }
   public void setOperation(CreateKeyResultType.OperationType pOperation) {
      _operation = pOperation;
   }
}
