/*
 * Plain bean for pin data: a short explicit value and three strings, pin, pinManager and
 * pinDeliveryManager, each with a getter and setter.
 */
package com.sydenor.rss.admin.operation.createkey.model.impl;

public class PinDataTypeImpl
	implements com.sydenor.rss.admin.operation.createkey.model.PinDataType
{
	public PinDataTypeImpl() {
	}

	/**
	 * This is a primitive field, so an unset explicit reads as 0 rather than null, and the driver
	 * always writes it.
	 */
	private short _explicit;

	public short getExplicit() {
		return _explicit;
	}

	public void setExplicit( short pExplicit){
		_explicit = pExplicit;
	}

	private java.lang.String _pin;

	public java.lang.String getPin() {
		return _pin;
	}

	public void setPin( java.lang.String pPin){
		_pin = pPin;
	}

	private java.lang.String _pinManager;

	public java.lang.String getPinManager() {
		return _pinManager;
	}

	public void setPinManager( java.lang.String pPinManager){
		_pinManager = pPinManager;
	}

	private java.lang.String _pinDeliveryManager;

	public java.lang.String getPinDeliveryManager() {
		return _pinDeliveryManager;
	}

	public void setPinDeliveryManager( java.lang.String pPinDeliveryManager){
		_pinDeliveryManager = pPinDeliveryManager;
	}


}
