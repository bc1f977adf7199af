/*
 * A GregorianCalendar with a fixed serialVersionUID; getTimeInMillis simply delegates to the
 * superclass.
 */
package com.sydenor.dsp.base.utils;

import java.util.GregorianCalendar;

/**
 * Un GregorianCalendar serializable.
 */
public class SerialCalendar extends GregorianCalendar
{
  private static final long serialVersionUID = 2730808342030197429L;

  public long getTimeInMillis()
  {
    return super.getTimeInMillis();
  }

}
