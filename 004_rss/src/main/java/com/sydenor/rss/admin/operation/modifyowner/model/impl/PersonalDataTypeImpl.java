/*
 * Holds the six personal-data strings: name, name1, name2, nif, telephone and email.
 * PersonalDataTypeHandler fills it while parsing, and ModifyOwnerParser fills it when building a
 * request. The setters store their argument as given, null included, with no checks.
 */
package com.sydenor.rss.admin.operation.modifyowner.model.impl;

import com.sydenor.rss.admin.operation.modifyowner.model.PersonalDataType;

/**
 * The class implementing {@link PersonalDataType}.
 */
public class PersonalDataTypeImpl implements PersonalDataType {
	
	private String _name;
	private String _name1;
	private String _name2;
	private String _nif; 
	private String _telephone;
	private String _email;

	public String getName() {
		return _name;
	}

	public void setName(String pName) {
		this._name = pName;		
	}

	public String getName1() {
		return _name1;
	}

	public void setName1(String pName1) {
		this._name1 = pName1;		
	}

	public String getName2() {
		return _name2;
	}

	public void setName2(String pName2) {
		this._name2 = pName2;		
	}

	public String getNif() {
		return _nif;
	}

	public void setNif(String pNif) {
		this._nif = pNif;		
	}

	public String getTelephone() {
		return _telephone;
	}

	public void setTelephone(String pTelephone) {
		this._telephone = pTelephone;		
	}

	public String getEmail() {
		return _email;
	}

	public void setEmail(String pEmail) {
		this._email = pEmail;		
	}

}
