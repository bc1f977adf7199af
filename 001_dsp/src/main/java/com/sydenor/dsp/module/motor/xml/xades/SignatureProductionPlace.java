/*
 * Where the signature is stated to have been produced, as four separate text parts: city, state or
 * province, postal code and country name.
 */
package com.sydenor.dsp.module.motor.xml.xades;

/**
 * Signature Production Place.
 */
public interface SignatureProductionPlace {
	String SignatureProductionPlaceTag	= "SignatureProductionPlace";
	String CityTag 					= "City";
	String StateOrProvinceTag			= "StateOrProvince";
	String PostalCodeTag				= "PostalCode";
	String CountryNameTag				= "CountryName";

	String getCity();
	
	String getStateOrProvince();
	
	String getPostalCode();
	
	String getCountryName();
}
