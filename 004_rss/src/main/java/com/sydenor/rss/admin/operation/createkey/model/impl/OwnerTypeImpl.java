/*
 * Plain bean for an owner: an id_owner string, a unit string and a nested PersonalDataType, each
 * held in a field with a getter and setter and null until set.
 */
package com.sydenor.rss.admin.operation.createkey.model.impl;

public class OwnerTypeImpl
	implements com.sydenor.rss.admin.operation.createkey.model.OwnerType
{
	public OwnerTypeImpl() {
	}

	private java.lang.String _idOwner;

	public java.lang.String getIdOwner() {
		return _idOwner;
	}

	public void setIdOwner( java.lang.String pIdOwner){
		_idOwner = pIdOwner;
	}

	private java.lang.String _unit;

	public java.lang.String getUnit() {
		return _unit;
	}

	public void setUnit( java.lang.String pUnit){
		_unit = pUnit;
	}

	/**
	 * Holds the PersonalDataType that OwnerTypeHandler stores when personal_data ends.
	 */
	private com.sydenor.rss.admin.operation.createkey.model.PersonalDataType _personalData;

	public com.sydenor.rss.admin.operation.createkey.model.PersonalDataType getPersonalData() {
		return _personalData;
	}

	public void setPersonalData( com.sydenor.rss.admin.operation.createkey.model.PersonalDataType pPersonalData){
		_personalData = pPersonalData;
	}


}
