/*
 * Gives access to a qualifier's own DOM element and to the element that carries its value.
 */
package com.sydenor.dsp.module.motor.xml.xades;

import org.w3c.dom.Element;

/**
 * Commitment Type Qualifier
 */
public interface CommitmentTypeQualifier2 {
	Element getElement();
	
	Element getQualifierValueElement();
}
