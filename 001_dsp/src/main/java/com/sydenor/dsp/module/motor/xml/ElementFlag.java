/*
 * Pairs a DOM element with a boolean flag fixed at construction; both are read back through
 * getters.
 */
package com.sydenor.dsp.module.motor.xml;

import org.w3c.dom.Element;

class ElementFlag{
	
	private Element element = null;
	boolean flag = false;
	
	public ElementFlag(Element element, boolean flag){
		this.element = element;
		this.flag = flag;
	}
	
	public Element getElement() {
		return element;
	}
	
	public boolean isFlag() {
		return flag;
	}
}
