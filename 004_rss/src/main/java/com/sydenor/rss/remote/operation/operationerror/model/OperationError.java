/*
 * Element form of OperationErrorType, named OperationError by OperationErrorImpl.
 */
package com.sydenor.rss.remote.operation.operationerror.model;

public interface OperationError extends javax.xml.bind.Element, com.sydenor.rss.remote.operation.operationerror.model.OperationErrorType {
}
