/*
 * Holds the Info child objects of an extensions-info element in a mutable list that the handler
 * appends to in document order.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ExtensionsInfoType;

import java.util.ArrayList;
import java.util.List;

public class ExtensionsInfoTypeImpl implements ExtensionsInfoType {
	private List info = new ArrayList();
	
	public List getInfo() { return info; }
	
}
