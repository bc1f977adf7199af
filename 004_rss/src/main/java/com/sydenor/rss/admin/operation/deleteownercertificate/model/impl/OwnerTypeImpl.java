package com.sydenor.rss.admin.operation.deleteownercertificate.model.impl;

import com.sydenor.rss.admin.operation.deleteownercertificate.model.OwnerType;

/** JAXB Representation of the type of the element owner.
 */
public class OwnerTypeImpl implements OwnerType {
	/**
	 * Null until set; a null id leaves out the id_owner attribute when marshalled.
	 */
	private String _idOwner;

	public String getIdOwner () { return _idOwner; }


	public void setIdOwner (String pIdOwner) {
		 _idOwner = pIdOwner;
	}

}
