/*
 * A tree node that describes one certificate extension: an optional OID, its looked-up display
 * name, a criticality flag, a string value and ordered child nodes. addChild or addChildren build
 * the nested structure, and toString renders the whole tree, indenting each level by one more tab.
 */
package com.sydenor.dsp.module.motor.certificates;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.DERObjectIdentifier;

public class CertificateExtension {


    private boolean critical = false;
    private DERObjectIdentifier identifier = null;
    private String name = null;
    private String value = null;
    private List children = null;

    public CertificateExtension() {
    }

    public CertificateExtension(DERObjectIdentifier identifier, boolean critical) {
        this(identifier);
        this.critical = critical;
    }

    public CertificateExtension(DERObjectIdentifier identifier,
                                String value) {
        this(identifier);
        this.value = value;
    }

    public CertificateExtension(DERObjectIdentifier identifier) {
        this.identifier = identifier;
        // The name comes from CertificateNames.OID_NAMES, keyed by the identifier object.
        name = (String) CertificateNames.OID_NAMES.get(identifier);
    }

    public CertificateExtension(String name, String value) {
        this.value = value;
        this.name = name;
    }

    public CertificateExtension(String value) {
        this.value = value;
    }

    /**
     * Null children are skipped, and the list is created on the first real child, so an extension
     * with no children keeps children null.
     */
    public void addChild(CertificateExtension ce) {
        if (ce != null) {
            if (children == null) {
                children = new ArrayList();
            }

            children.add(ce);
        }
    }

    public void addChildren(CertificateExtension [] ce) {

        for (int i=0; i<ce.length; i++)
        	this.addChild(ce[i]);
    }

    /**
     * Returns null, not an empty array, when no child was ever added.
     */
    public CertificateExtension [] getChildren() {
    	if(children == null)
    		return null;
    	return (CertificateExtension [])children.toArray(new CertificateExtension[children.size()]);
    }

    public boolean isCritical() {
        return critical;
    }

    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    public String getOid() {
        if (identifier == null) {
            return null;
        }
        return identifier.getId();
    }

    public void setIdentifier(DERObjectIdentifier identifier) {
        this.identifier = identifier;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
    	return this.formatExtension("");
    }

    /**
     * Only the top level (empty tabs) writes the header, the Critical flag and the end marker.
     * Each child starts on a new line that carries the parent's tabs plus its own. At depth 1 a
     * child gets one tab and a grandchild gets three, because NEW_LINE adds the parent's tabs and
     * the child then prepends the parent's tabs plus one more.
     */
    private String formatExtension(String tabs) {
    	StringBuffer buffer = new StringBuffer();
    	String NEW_LINE = System.getProperty("line.separator")+tabs;

    	buffer.append(tabs);
    	if (tabs.equals("")) buffer.append("[ - Extension\n");
    	if (name != null) buffer.append("[ - Name: " + name + " ]");
    	if (identifier != null) buffer.append("[ - OID: " + identifier.getId() + " ]");
    	if (tabs.equals("")) buffer.append("[ - Critical: " + critical + " ]");
    	if (value != null) buffer.append("[ - Value: " + value + " ]");
    	if (children != null) {
    		for (int i = 0; i<children.size(); i++) {
    			CertificateExtension child = (CertificateExtension)children.get(i);
    			buffer.append(NEW_LINE + child.formatExtension(tabs+"\t"));
    		}
    	}


    	if (tabs.equals("")) buffer.append("\n - End extension ]");
    	return buffer.toString();
    }


}
