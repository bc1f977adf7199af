/*
 * Name/value pair of strings describing one original attribute.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface OriginalAttributesType {

	public String getName();
	
	public void setName(String attributeName);

	public String getValue();
	
	public void setValue(String attributeValue);

}
