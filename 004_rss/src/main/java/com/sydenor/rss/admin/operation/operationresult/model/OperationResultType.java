/*
 * Content model of a general operation result: a short version plus one operation record holding
 * name, result and info strings.
 */
package com.sydenor.rss.admin.operation.operationresult.model;

public interface OperationResultType {
   short getVersion();
   void setVersion(short pVersion);
   OperationResultType.OperationType getOperation();
   void setOperation(OperationResultType.OperationType pOperation);
   public static interface OperationType {
      String getName();
      void setName(String pName);
      String getResult();
      void setResult(String pResult);
      String getInfo();
      void setInfo(String pInfo);
   }
}
