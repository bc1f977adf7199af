package com.sydenor.rss.admin.operation.createkey.model;

import javax.xml.bind.Element;

/**
 * Element interface for PersonalData.
 */
public interface PersonalData extends Element, PersonalDataType {
}
