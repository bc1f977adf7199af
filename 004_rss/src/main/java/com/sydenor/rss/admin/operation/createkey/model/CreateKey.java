package com.sydenor.rss.admin.operation.createkey.model;

import javax.xml.bind.Element;

/**
 * Element interface for CreateKey.
 */
public interface CreateKey extends Element, CreateKeyType {
}
