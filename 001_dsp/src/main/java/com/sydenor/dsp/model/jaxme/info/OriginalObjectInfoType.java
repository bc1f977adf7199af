/*
 * Pairs a list of attributes, which has no setter and so is filled through the returned list, with
 * one nested signature-info object.
 */
package com.sydenor.dsp.model.jaxme.info;

import java.util.List;

public interface OriginalObjectInfoType {

	public List getOriginalAttributes();

	public OriginalSignatureInfoType getOriginalSignatureInfo();
	
	public void setOriginalSignatureInfo(OriginalSignatureInfoType value);

}
