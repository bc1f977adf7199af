/*
 * Plain holder for the user, rol and domain strings of a user request. UserRequestInfoTypeHandler
 * fills it, and UserRequestInfoTypeDriver reads it back and omits any value that is null.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.UserRequestInfoType;

public class UserRequestInfoTypeImpl implements UserRequestInfoType {
	private String user;
	private String rol;
	private String domain;
	public String getUser() {
		return user;
	}
	public void setUser(String pValue) {
		user = pValue;
	}
	public String getRol() {
		return rol;
	}
	public void setRol(String pValue) {
		rol = pValue;
	}
	public String getDomain() {
		return domain;
	}
	public void setDomain(String pValue) {
		domain = pValue;
	}
}
