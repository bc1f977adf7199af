/*
 * Content model of a key-creation result: a short version plus one operation record holding name,
 * result, info, the raw CSR bytes and a PEM text form of the CSR.
 */
package com.sydenor.rss.admin.operation.operationresult.model;

public interface CreateKeyResultType {
   short getVersion();
   void setVersion(short pVersion);
   CreateKeyResultType.OperationType getOperation();
   void setOperation(CreateKeyResultType.OperationType pOperation);
   public static interface OperationType {
      String getName();
      void setName(String pName);
      String getResult();
      void setResult(String pResult);
      String getInfo();
      void setInfo(String pInfo);
      byte[] getCsr();
      void setCsr(byte[] pCsr);
      String getCsrPEM();
      void setCsrPEM(String pCsrPEM);
   }
}
