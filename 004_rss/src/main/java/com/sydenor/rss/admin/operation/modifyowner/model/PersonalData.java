/*
 * Element form of PersonalDataType, used for the nested personal_data element.
 */
package com.sydenor.rss.admin.operation.modifyowner.model;

import javax.xml.bind.Element;

public interface PersonalData extends Element, PersonalDataType {
}
