/*
 * A period split into years, months and days, each kept as a string rather than a number.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface ResealedPeriodicityType {

	public String getYears();
	
	public void setYears(String years);

	public String getMonths();
	
	public void setMonths(String months);

	public String getDays();
	
	public void setDays(String days);

}
