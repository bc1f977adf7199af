package com.sydenor.rss.admin.operation.createkey.model;

import javax.xml.bind.Element;

/**
 * Element interface for PinData.
 */
public interface PinData extends Element, PinDataType {
}
