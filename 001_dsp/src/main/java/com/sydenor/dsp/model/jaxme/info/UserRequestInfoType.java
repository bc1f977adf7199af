/*
 * Who made a request: user, role (through getRol) and domain, all plain strings.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface UserRequestInfoType {

	public String getUser();
	
	public void setUser(String user);

	public String getRol();
	
	public void setRol(String rol);

	public String getDomain();
	
	public void setDomain(String domain);

}
