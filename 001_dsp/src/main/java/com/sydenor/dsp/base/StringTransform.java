/*
 * Single-method contract turning one string into another, possibly throwing unchecked exceptions.
 */
package com.sydenor.dsp.base;

public interface StringTransform
{
  String transform( String original ) throws RuntimeException;
}
