/*
 * Fixes the 3DES name, XML encryption URI and OID for every subclass, which supplies only the key
 * size, so both 3DES constants report the same name and OID.
 */
package com.sydenor.dsp.module.motor.crypto.algs;

/**
 * Implementación de 3DES (DES-EDE3 en modo CBC).
 */
abstract class DesEde3Algorithm
  extends EncryptionAlgorithm
{

  @Override
  public String getName()
  {
    return "DES_EDE3_CBC";
  }

  @Override
  public String getXmlUri()
  {
    return "http://www.w3.org/2001/04/xmlenc#tripledes-cbc";
  }

  @Override
  public String getOid()
  {
    return "1.2.840.113549.3.7";
  }

  @Override
  public abstract int getKeySizeBits();
}
