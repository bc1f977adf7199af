/*
 * Wraps a name and an int array of codes, and can copy the codes into a Vector of boxed Integers.
 */
package com.sydenor.dsp.module.motor.highlevel;

import java.util.Vector;

/**A named list of integer codes.*/
public class CodeList {
  private String name = null;
  private int[] codes = null;
  
  public CodeList(String name, int[] codes) {
    this.name = name;
    this.codes = codes;
  }
  
  public String getName() {
    return name;
  }
  
  public int[] getCodes() {
    return codes;
  }
  
  /**
   * A null array gives an empty Vector, so callers need no null check; for example, codes {3, 7}
   * give [3, 7].
   */
  public Vector asVector() {
    Vector vector = new Vector();
    if (codes != null) {
      for (int i=0; i < codes.length; i++) {
        vector.add(Integer.valueOf(codes[i]));
      }
    }
    return vector;
  }
}
