/*
 * Element form of SignatureInfoType, adding only the javax.xml.bind.Element marker to the same
 * fields.
 */
package com.sydenor.dsp.model.jaxme.info;

import javax.xml.bind.Element;

public interface SignatureInfo extends Element, SignatureInfoType {

}
