package com.sydenor.rss.admin.operation.addowner.model;

import javax.xml.bind.Element;

/**
 * The element interface, <code>Owner</code>.
 */
public interface Owner extends Element, OwnerType {
}
