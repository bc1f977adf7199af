/*
 * Reads a time offset as four integer children taken strictly by position: seconds, minutes,
 * hours, then days.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * TimeDelta ::= SEQUENCE {
 * 		deltaSeconds INTEGER,
 * 		deltaMinutes INTEGER, 
 * 		deltaHours INTEGER, 
 * 		deltaDays INTEGER - may be negative - }
 * 
 * 
 */
public class TimeDelta extends SignPolicyElement {
	public static final String algorithmConstraintSetTag = " AlgorithmConstraintSet";
	public static final String deltaSecondsTag = "DeltaSeconds";
	public static final String deltaMinutesTag = "DeltaMinutes";
	public static final String deltaHoursTag = "DeltaHours";
	public static final String deltaDaysTag = "DeltaDays";
		

	/**
	 * Each field is set from one fixed position; there are no optional parts and no defaults.
	 */
	private IntegerValue deltaSeconds = null;
	private IntegerValue deltaMinutes = null;
	private IntegerValue deltaHours = null;
	private IntegerValue deltaDays = null;

	public TimeDelta(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
		try {
			// The number of children is not checked, and children beyond the fourth are never
			// read.
			NodeList nodes = filterElements(this.element.getChildNodes());
			// Child names are ignored: an element whose children are DeltaDays, DeltaHours,
			// DeltaMinutes, DeltaSeconds in that order would store the days value as seconds.
			deltaSeconds = new IntegerValue(deltaSecondsTag, (Element) nodes.item(0), "");
			deltaMinutes = new IntegerValue(deltaMinutesTag, (Element) nodes.item(1), "");
			deltaHours = new IntegerValue(deltaHoursTag, (Element) nodes.item(2), "");
			deltaDays = new IntegerValue(deltaDaysTag, (Element) nodes.item(3), "");
		} catch(XMLException e){
			// Nested errors propagate unchanged; other exceptions are wrapped with getName().
			throw e;
		} catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}

	public IntegerValue getDeltaSeconds() {
		return deltaSeconds;
	}

	public IntegerValue getDeltaMinutes() {
		return deltaMinutes;
	}

	public IntegerValue getDeltaHours() {
		return deltaHours;
	}

	public IntegerValue getDeltaDays() {
		return deltaDays;
	}

}
