/*
 * Holds a hash algorithm that DigestAlgorithm.forName finds only in its name-to-OID table; forName
 * fills the package-private fields directly, and the two ids are never set here, so both stay at
 * -1.
 */
package com.sydenor.dsp.module.motor.crypto.algs;

/**
 * Algoritmo de resumen obtenido a partir de su nombre y OID.
 */
class ConfiguredDigest extends DigestAlgorithm {

  int digestBits;
  String name;
  String oid;
  String uri;

  private long signatureId = -1;
  private long algorithmId = -1;

  @Override
  public int getDigestBits() {
    return digestBits;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getOid() {
    return oid;
  }

  @Override
  public String getUri() {
    return uri;
  }

  @Override
  public long getAlgorithmId() {
    return algorithmId;
  }

  @Override
  public long getSignatureId() {
    return signatureId;
  }

}
