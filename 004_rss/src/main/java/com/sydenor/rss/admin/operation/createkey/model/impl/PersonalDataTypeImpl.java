/*
 * Plain bean holding six personal data strings, name, name1, name2, nif, telephone and email, each
 * null until its setter is called. The handler fills it one field at a time as children are read,
 * and the driver writes back only the non-null fields.
 */
package com.sydenor.rss.admin.operation.createkey.model.impl;

public class PersonalDataTypeImpl
	implements com.sydenor.rss.admin.operation.createkey.model.PersonalDataType
{
	public PersonalDataTypeImpl() {
	}

	private java.lang.String _name;

	public java.lang.String getName() {
		return _name;
	}

	public void setName( java.lang.String pName){
		_name = pName;
	}

	private java.lang.String _name1;

	public java.lang.String getName1() {
		return _name1;
	}

	public void setName1( java.lang.String pName1){
		_name1 = pName1;
	}

	private java.lang.String _name2;

	public java.lang.String getName2() {
		return _name2;
	}

	public void setName2( java.lang.String pName2){
		_name2 = pName2;
	}

	private java.lang.String _nif;

	public java.lang.String getNif() {
		return _nif;
	}

	public void setNif( java.lang.String pNif){
		_nif = pNif;
	}

	private java.lang.String _telephone;

	public java.lang.String getTelephone() {
		return _telephone;
	}

	public void setTelephone( java.lang.String pTelephone){
		_telephone = pTelephone;
	}

	private java.lang.String _email;

	public java.lang.String getEmail() {
		return _email;
	}

	public void setEmail( java.lang.String pEmail){
		_email = pEmail;
	}


}
