/*
 * Pairs a mutable result list with a flag; CrlCache.getValidCrls fills the list and sets the flag
 * when it removed expired entries.
 */
package com.sydenor.dsp.module.motor.delegate;

import java.util.ArrayList;
import java.util.List;

public class ListHolder {
  private List values = new ArrayList();
  private boolean flag = false;

  public boolean isFlag() {
    return flag;
  }

  public void setFlag(boolean flag) {
    this.flag = flag;
  }

  public ListHolder() {
  }

  public List getValues() {
    return values;
  }
}
