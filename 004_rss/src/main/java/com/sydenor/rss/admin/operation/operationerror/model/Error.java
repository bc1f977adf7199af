/*
 * Marks the error element, which carries the ErrorType code, message and detail.
 */
package com.sydenor.rss.admin.operation.operationerror.model;

import javax.xml.bind.Element;

public interface Error extends Element,ErrorType {

    
}
