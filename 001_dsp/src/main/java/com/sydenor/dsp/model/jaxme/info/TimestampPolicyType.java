/*
 * Timestamp policy with an id, a description and an origin string, plus separate nested settings
 * for an internal and an external origin. Nothing here ties the origin string to which nested
 * object is set, so both can be present at once.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface TimestampPolicyType {

	public String getTimestampPolicyId();
	
	public void setTimestampPolicyId(String timestampPolicyId);

	public String getTimestampPolicyDescription();
	
	public void setTimestampPolicyDescription(String timestampPolicyDescription);

	public String getTimestampPolicyOrigin();
	
	public void setTimestampPolicyOrigin(String timestampPolicyOrigin);

	public TimestampPolicyOriginInternalType getTimestampPolicyOriginInternal();
	
	public void setTimestampPolicyOriginInternal(TimestampPolicyOriginInternalType value);

	public TimestampPolicyOriginExternalType getTimestampPolicyOriginExternal();
	
	public void setTimestampPolicyOriginExternal(TimestampPolicyOriginExternalType value);

}
