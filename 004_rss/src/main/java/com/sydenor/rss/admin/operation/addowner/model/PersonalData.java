package com.sydenor.rss.admin.operation.addowner.model;

import javax.xml.bind.Element;

/**
 * The element interface, <code>PersonalData</code>.
 */
public interface PersonalData extends Element, PersonalDataType {
}
