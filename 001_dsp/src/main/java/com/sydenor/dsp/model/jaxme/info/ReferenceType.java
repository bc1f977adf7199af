/*
 * Describes one signed reference: its URI, four flags about where and how it was signed, a
 * verification status string and a nested data-object format.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface ReferenceType {

	public String getURI();
	
	public void setURI(String uRI);

	/**
	 * The flags are primitive booleans, so an unset flag cannot be told apart from false through
	 * this interface.
	 */
	public boolean isOutXml();
	
	public void setOutXml(boolean outXml);

	public boolean isInSignature();
	
	public void setInSignature(boolean inSignature);

	public boolean isEnveloped();
	
	public void setEnveloped(boolean enveloped);

	public boolean isSignedProperties();
	
	public void setSignedProperties(boolean signedProperties);

	public String getVerificationStatus();
	
	public void setVerificationStatus(String verificationStatus);

	public DataObjectFormatType getDataObjectFormat();
	
	public void setDataObjectFormat(DataObjectFormatType dataObjectFormat);

}
