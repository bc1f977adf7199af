/*
 * Element form of ModifyOwnerType: its properties plus the JAXB Element marker interface.
 */
package com.sydenor.rss.admin.operation.modifyowner.model;

import javax.xml.bind.Element;

public interface ModifyOwner extends Element, ModifyOwnerType {
}
