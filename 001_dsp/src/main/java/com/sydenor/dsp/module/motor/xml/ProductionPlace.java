/*
 * Extracts a signature production place from the XML: fromElement looks for a
 * SignatureProductionPlace element under the given element, and the constructor reads the full
 * text of its City, StateOrProvince, PostalCode and CountryName children into strings that the
 * getters return.
 */
package com.sydenor.dsp.module.motor.xml;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

/**
 * Clase con información sobre un lugar de firma.
 * 
 */
public class ProductionPlace {
	private Element placeElement = null;
	private Element cityElement = null;
	private Element stateElement = null;
	private Element postalCodeElement = null;
	private Element countryElement = null;
	
	private String city = null;
	private String stateOrProvince = null;
	private String postalCode = null;
	private String country = null;

	/**
	 * Each of the four parts is optional, and its value stays null when the child element is
	 * absent.
	 */
	private ProductionPlace(Element placeElement) {
		this.placeElement = placeElement;
		
		this.cityElement = DomUtils.findElementByName(this.placeElement, "City");
		if(this.cityElement != null) {
			this.city = XMLUtils.getFullTextChildrenFromElement(this.cityElement);
		}
		this.stateElement = DomUtils.findElementByName(this.placeElement, "StateOrProvince");
		if(this.stateElement != null) {
			this.stateOrProvince = XMLUtils.getFullTextChildrenFromElement(this.stateElement);
		}
		this.postalCodeElement = DomUtils.findElementByName(this.placeElement, "PostalCode");
		if(this.postalCodeElement != null) {
			this.postalCode = XMLUtils.getFullTextChildrenFromElement(this.postalCodeElement);
		}
		// The country value comes from CountryName, not from a child named Country.
		this.countryElement = DomUtils.findElementByName(this.placeElement, "CountryName");
		if(this.countryElement != null) {
			this.country = XMLUtils.getFullTextChildrenFromElement(this.countryElement);
		}
	}
	/**
	 * Takes the element that contains the production place, not the place element itself, and
	 * returns null when no SignatureProductionPlace is found.
	 */
	public static ProductionPlace fromElement(Element sigProps) {
		ProductionPlace productionPlace = null;
		Element productionPlaceElem = DomUtils.findElementByName(sigProps, "SignatureProductionPlace");
		if(productionPlaceElem != null) {
			productionPlace = new ProductionPlace(productionPlaceElem);
		}
		return productionPlace;
	}
	public String getCity() {
		return city;
	}
	public String getCountry() {
		return country;
	}
	public String getPostalCode() {
		return postalCode;
	}
	public String getStateOrProvince() {
		return stateOrProvince;
	}
	
}
