/*
 * Holder for the years, months and days of a reseal periodicity, kept as unparsed strings. The
 * handler sets them in order, and the driver skips any that are left null.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ResealedPeriodicityType;

public class ResealedPeriodicityTypeImpl implements ResealedPeriodicityType{

  private String years;
  private String months;
  private String days;
  public ResealedPeriodicityTypeImpl(){
  }
  public String getYears() {
    return years;  
  }
  public void setYears(String pYears) {
    years = pYears;
  }
  public String getMonths() {
    return months;  
  }
  public void setMonths(String pMonths) {
    months = pMonths;
  }
  public String getDays() {
    return days;  
  }
  public void setDays(String pDays) {
    days = pDays;
  }

}
