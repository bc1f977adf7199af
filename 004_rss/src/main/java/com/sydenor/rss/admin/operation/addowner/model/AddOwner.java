package com.sydenor.rss.admin.operation.addowner.model;

import javax.xml.bind.Element;

/**
 * The element interface, <code>AddOwner</code>.
 */
public interface AddOwner extends Element, AddOwnerType {
}
