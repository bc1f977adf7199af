package com.sydenor.rss.admin.operation.createkey.model;

import javax.xml.bind.Element;

/**
 * Element interface for KeyData.
 */
public interface KeyData extends Element, KeyDataType {
}
