/*
 * Root element form of OperationResultType, marked as a JAXB Element.
 */
package com.sydenor.rss.admin.operation.operationresult.model;

import javax.xml.bind.Element;

public interface OperationResult extends Element,OperationResultType {
}
