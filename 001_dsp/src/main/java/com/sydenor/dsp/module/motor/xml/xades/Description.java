/*
 * Free text describing an object identifier or a data object format.
 */
package com.sydenor.dsp.module.motor.xml.xades;

/**
 * Description.
 */
public interface Description {
	String getText();
}
