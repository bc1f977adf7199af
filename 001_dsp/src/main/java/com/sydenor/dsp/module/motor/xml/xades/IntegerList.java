/*
 * A list of int child values, available both as a boxed array and as a primitive array.
 */
package com.sydenor.dsp.module.motor.xml.xades;

/**
 * Integer List.
 */
public interface IntegerList {
	String IntegerListTag	= "IntegerList";
	String IntTag 			= "int";

	Integer[] getValues();
	
	int[] getPrimitiveValues();
}
