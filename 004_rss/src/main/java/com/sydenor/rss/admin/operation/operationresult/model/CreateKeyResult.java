/*
 * Root element form of CreateKeyResultType, marked as a JAXB Element.
 */
package com.sydenor.rss.admin.operation.operationresult.model;

import javax.xml.bind.Element;

public interface CreateKeyResult extends Element,CreateKeyResultType {
}
