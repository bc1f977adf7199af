/*
 * Holds a digest together with a start and an end date and an optional byte value; the
 * three-argument constructor leaves the value null. The arrays and dates are stored and returned
 * as given, with no copy.
 */
package com.sydenor.dsp.module.motor.cades;

import java.util.Date;

public class CadesTimeInfo
{
  /**
   * Package-visible, unlike the other fields, so package code can read it directly.
   */
  byte[] digest = null;
  private Date startDate;
  private Date endDate;
  private byte[] value = null;

  public CadesTimeInfo(byte[] digest, Date startDate, Date endDate) 
  {
    this(digest, startDate, endDate, null);
  }
  
  public CadesTimeInfo(byte[] digest, Date startDate, Date endDate, byte[] value) 
  {
    this.digest = digest;
    this.startDate = startDate;
    this.endDate = endDate;
    this.value = value;
  }

  public Date getStartDate() {
    return startDate;
  }

  public Date getEndDate() {
    return endDate;
  }

  public byte[] getDigest() {
    return digest;
  }

  public byte[] getValue() {
    return value;
  }
}
