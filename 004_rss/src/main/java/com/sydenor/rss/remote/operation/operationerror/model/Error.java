/*
 * Marks an ErrorType as a standalone XML element; ErrorImpl gives its name.
 */
package com.sydenor.rss.remote.operation.operationerror.model;

public interface Error extends javax.xml.bind.Element, com.sydenor.rss.remote.operation.operationerror.model.ErrorType {
}
