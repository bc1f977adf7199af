/*
 * Text element for an internal configuration block; getConfigurationText returns exactly the
 * inherited getText result, with nothing added or removed.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;

import org.w3c.dom.Element;

public class InternalConfiguration extends TextElement{
	public static final String INTERNAL_CONFIGURATION_TYPE = "InternalConfigurationType"; 
	public static final String SIAVAL = "siaval";
	
	public InternalConfiguration(String selfName, Element element, String namespaceSelf) throws XMLException {
		super(selfName, element, namespaceSelf);
	}
	public String getConfigurationText(){
		return super.getText();
	}
}
