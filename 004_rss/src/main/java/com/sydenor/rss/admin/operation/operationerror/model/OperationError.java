/*
 * Marks the OperationError root element, which carries a version and one error.
 */
package com.sydenor.rss.admin.operation.operationerror.model;

import javax.xml.bind.Element;

public interface OperationError extends Element,OperationErrorType {

    
}
