/*
 * Collects every child node returned by filterElements as a CertificateTrustPoint, in document
 * order, and exposes them through getTrustPoints as an array.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * CertificateTrustTrees ::= SEQUENCE OF CertificateTrustPoint 
 * 
 */
public class CertificateTrustTrees extends SignPolicyElement {
	public static final String certificateTrustTreesTag = "CertificateTrustTrees";
	public static final String certificateTrustPointTag = "CertificateTrustPoint";
	
	private List trustPoints = new ArrayList();

	public CertificateTrustTrees(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
		try {
			NodeList nodes = filterElements(this.element.getChildNodes());
			for(int i=0; i<nodes.getLength(); i++)
				trustPoints.add(new CertificateTrustPoint(certificateTrustPointTag,(Element) nodes.item(i), ""));
			// This is checked after the loop: an element with no children fails, so a built
			// instance holds at least one trust point.
			if(nodes.getLength() == 0)
				throw new XMLException(2, "At least there should be an element of type: " + certificateTrustPointTag);			
		} catch(XMLException e){
			// A failure in any nested CertificateTrustPoint stops the whole list and propagates
			// unchanged; other exceptions are wrapped with getName().
			throw e;
		} catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}
	
	public CertificateTrustPoint[] getTrustPoints(){
		return (CertificateTrustPoint[])trustPoints.toArray(new CertificateTrustPoint[]{});
	}


}
