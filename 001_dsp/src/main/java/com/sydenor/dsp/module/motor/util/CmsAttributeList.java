/*
 * Collects CMS attributes in insertion order and exposes them as an array or as a BouncyCastle
 * AttributeTable built from a DER set.
 */
package com.sydenor.dsp.module.motor.util;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;

/**
 * Listado de atributos a añadir.
 */
public class CmsAttributeList {

	private static final Log log = LogFactory.getLog();

	private List attributes = new ArrayList();

	public final Attribute[] getAttributes() {
		return (Attribute[]) this.attributes.toArray(new Attribute[0]);
	}

	public final AttributeTable getAttributeTable() {
		// A new table is built on each call from the current list.
		return new AttributeTable(new DERSet(this.getAttributes()));
	}

	public void add(Attribute attribute) {
		log.debug("Añadiendo atributo en lista: " + attribute.getAttrType().getId());
		this.attributes.add(attribute);
	}

	/**
	 * Matches are gathered first and removed afterwards, so the index loop never skips elements
	 * shifted by a removal; every attribute of the given type is dropped.
	 */
	public void removeByType(DERObjectIdentifier type) {
		List rem = new ArrayList();
		for (int i = 0; i < attributes.size(); i++) {
			if (((Attribute) this.attributes.get(i)).getAttrType().equals(type)) {
				rem.add(this.attributes.get(i));
			}
		}
		this.attributes.removeAll(rem);
	}
}
