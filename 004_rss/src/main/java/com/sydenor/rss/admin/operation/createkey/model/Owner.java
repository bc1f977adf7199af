package com.sydenor.rss.admin.operation.createkey.model;

import javax.xml.bind.Element;

/**
 * Element interface for Owner.
 */
public interface Owner extends Element, OwnerType {
}
