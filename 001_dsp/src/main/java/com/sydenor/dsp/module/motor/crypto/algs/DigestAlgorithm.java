/*
 * Defines the supported hash algorithms as shared instances of anonymous subclasses, each giving a
 * name, bit length, OID, XML URI and two numeric ids. forName resolves a string in steps: the
 * predefined table by exact and then upper-cased key, then a normalized name looked up in a
 * name-to-OID table that yields a new ConfiguredDigest, then the combined SHAMD5 entry, and
 * otherwise throws CryptoException. Equality goes by OID when the receiver has one and by name
 * when it does not, and hashCode is constant to stay consistent with that.
 */
package com.sydenor.dsp.module.motor.crypto.algs;

import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.AlgorithmNames2;
import com.sydenor.dsp.module.motor.exception.CryptoException;

import java.util.HashMap;
import java.util.Map;

/**
 * Definiciones de los algoritmos de resumen (hash) soportados.
 */
public abstract class DigestAlgorithm {

  /**
   * Each predefined algorithm is one shared instance; forName hands back these same objects from
   * its tables.
   */
  public static final DigestAlgorithm MD5 = new DigestAlgorithm() {
    public int getDigestBits() {
      return 128;
    }

    public String getName() {
      return "MD5";
    }

    public String getOid() {
      return "1.2.840.113549.2.5";
    }

    public String getUri() {
      return "http://www.w3.org/2001/04/xmldsig-more#md5";
    }

    public long getAlgorithmId() {
      return 0x8003;
    }

    public long getSignatureId() {
      return 0x210;
    }

  };

  public static final DigestAlgorithm SHA1 = new DigestAlgorithm() {
    public int getDigestBits() {
      return 160;
    }

    public String getName() {
      return "SHA1";
    }

    public String getOid() {
      return "1.3.14.3.2.26";
    }

    public String getUri() {
      return "http://www.w3.org/2000/09/xmldsig#sha1";
    }

    public long getAlgorithmId() {
      return 0x8004;
    }

    public long getSignatureId() {
      return 0x220;
    }
  };

  public static final DigestAlgorithm SHA256 = new DigestAlgorithm() {
    public int getDigestBits() {
      return 256;
    }

    public String getName() {
      return "SHA256";
    }

    public String getOid() {
      return "2.16.840.1.101.3.4.2.1";
    }

    public String getUri() {
      return "http://www.w3.org/2001/04/xmlenc#sha256";
    }

    public long getAlgorithmId() {
      return 0x800C;
    }

    public long getSignatureId() {
      return 0x250;
    }
  };

  public static final DigestAlgorithm SHA384 = new DigestAlgorithm() {
    public int getDigestBits() {
      return 384;
    }

    public String getName() {
      return "SHA384";
    }

    public String getOid() {
      return "2.16.840.1.101.3.4.2.2";
    }

    public String getUri() {
      return "http://www.w3.org/2001/04/xmldsig-more#sha384";
    }

    public long getSignatureId() {
      return 0x260;
    }

    public long getAlgorithmId() {
      return 0x800D;
    }
  };

  public static final DigestAlgorithm SHA512 = new DigestAlgorithm() {
    public int getDigestBits() {
      return 512;
    }

    public String getName() {
      return "SHA512";
    }

    public String getOid() {
      return "2.16.840.1.101.3.4.2.3";
    }

    public String getUri() {
      return "http://www.w3.org/2001/04/xmlenc#sha512";
    }

    public long getAlgorithmId() {
      return 0x800E;
    }

    public long getSignatureId() {
      return 0x270;
    }
  };

  public static final DigestAlgorithm RIPEMD160 = new DigestAlgorithm() {
    public int getDigestBits() {
      return 160;
    }

    public String getName() {
      return "RIPEMD160";
    }

    public String getOid() {
      return "1.3.36.3.2.1";
    }

    public String getUri() {
      return "http://www.w3.org/2001/04/xmlenc#ripemd160";
    }

    public long getAlgorithmId() {
      return 0x8007;
    }

    public long getSignatureId() {
      return 0x240;
    }
  };

  /** Algoritmo de resumen por defecto. */
  public static final DigestAlgorithm DEFAULT = SHA256;

  /** Algoritmo basado en el uso concatenado de MD5 y SHA-1. */
  public static final DigestAlgorithm SHAMD5 = new DigestAlgorithm() {
    public int getDigestBits() {
      // Sum of the two component lengths: 160 + 128 = 288 bits.
      return SHA1.getDigestBits() + MD5.getDigestBits();
    }

    public String getName() {
      return "SHAMD5";
    }

    // A null OID makes equals compare this algorithm by name.
    public String getOid() {
      return null;
    }

    public String getUri() {
      return null;
    }

    public long getAlgorithmId() {
      return 0x8008;
    }

    public long getSignatureId() {
      return 0x240;
    }
  };

  /**
   * Maps from lookup string to shared instance, filled once by the static block below and
   * afterwards only read by forName.
   */
  private static Map digestsByName = null;
  private static Map combinedByName = null;

  static {
    // Each of the six predefined algorithms is keyed four ways, by name, hyphenated alias, OID and
    // XML URI; for example both "SHA-256" and "2.16.840.1.101.3.4.2.1" return SHA256.
    digestsByName = new HashMap();
    digestsByName.put(MD5.getName(), MD5);
    digestsByName.put("MD-5", MD5);
    digestsByName.put(MD5.getOid(), MD5);
    digestsByName.put(MD5.getUri(), MD5);
    digestsByName.put(SHA1.getName(), SHA1);
    digestsByName.put("SHA-1", SHA1);
    digestsByName.put(SHA1.getOid(), SHA1);
    digestsByName.put(SHA1.getUri(), SHA1);
    digestsByName.put(SHA256.getName(), SHA256);
    digestsByName.put("SHA-256", SHA256);
    digestsByName.put(SHA256.getOid(), SHA256);
    digestsByName.put(SHA256.getUri(), SHA256);
    digestsByName.put(SHA384.getName(), SHA384);
    digestsByName.put("SHA-384", SHA384);
    digestsByName.put(SHA384.getOid(), SHA384);
    digestsByName.put(SHA384.getUri(), SHA384);
    digestsByName.put(SHA512.getName(), SHA512);
    digestsByName.put("SHA-512", SHA512);
    digestsByName.put(SHA512.getOid(), SHA512);
    digestsByName.put(SHA512.getUri(), SHA512);

    digestsByName.put(RIPEMD160.getName(), RIPEMD160);
    digestsByName.put("RIPEMD-160", RIPEMD160);
    digestsByName.put(RIPEMD160.getOid(), RIPEMD160);
    digestsByName.put(RIPEMD160.getUri(), RIPEMD160);

    // SHAMD5 has no OID or URI and is kept only here, under its exact name.
    combinedByName = new HashMap();
    combinedByName.put("SHAMD5", SHAMD5);
  }

  /**
   * Recupera la descripción de un algoritmo a través de su nombre.
   * 
   * @param shortOrLongName
   *          Nombre, OID o URI del algoritmo
   * @return Descripción del algoritmo
   * @throws CryptoException
   *           Cuando se produce un error durante el proceso.
   */
  public static DigestAlgorithm forName(String shortOrLongName)
      throws CryptoException {
    // A null name is rejected with code 6 and the text null before any lookup or toUpperCase call.
    if (shortOrLongName == null) {
      throw new CryptoException(6, "null");
    }

    DigestAlgorithm da = (DigestAlgorithm) digestsByName.get(shortOrLongName);
    if (da == null) {
      // Second try with the upper-cased string, so "sha-1" becomes "SHA-1" and resolves to SHA1;
      // URIs can only match on the first, exact lookup, because upper-casing changes them.
      da = (DigestAlgorithm) digestsByName.get(shortOrLongName.toUpperCase());
    }

    // Si no es uno de los predefinidos, se busca su OID por el nombre normalizado
    if (da == null) {
      int digestBits = -1;
      String oid = null;
      String uri = null;

      // The upper-cased input goes through the AlgorithmNames2 normalizer, and its result is both
      // the key into namesToOids and the name given to the new instance.
      String normalized = AlgorithmNames2.AlgorithmNameNormalizer.normalize(shortOrLongName.toUpperCase());
      oid = (String) namesToOids.get(normalized);
      // A hit builds a new ConfiguredDigest on every call, with digestBits -1 and a null URI
      // because only the OID is known; two such results are distinct objects that still compare
      // equal through their OID.
      if (oid != null) {
        ConfiguredDigest configured = new ConfiguredDigest();
        configured.digestBits = digestBits;
        configured.name = normalized;
        configured.oid = oid;
        configured.uri = uri;
        da = configured;
      }
    }

    // Combined algorithms are tried last and only with the caller's original string, not the
    // upper-cased or normalized form.
    if (da == null) {
      da = (DigestAlgorithm) combinedByName.get(shortOrLongName);
    }
    // Any string still unresolved ends in CryptoException code 6 carrying that string.
    if (da == null) {
      throw new CryptoException(6, shortOrLongName);
    }
    return da;
  }

  /**
   * Filled by the static block below, after the predefined tables; forName consults it only in its
   * third step.
   */
  private static HashMap namesToOids = new HashMap();
  static {
    namesToOids.put("MD5", "1.2.840.113549.2.5");
    namesToOids.put("MD-5", "1.2.840.113549.2.5");
    namesToOids.put("SHA1", "1.3.14.3.2.26");
    namesToOids.put("SHA-1", "1.3.14.3.2.26");
    namesToOids.put("SHA224", "2.16.840.1.101.3.4.2.4");
    namesToOids.put("SHA-224", "2.16.840.1.101.3.4.2.4");
    namesToOids.put("SHA256", "2.16.840.1.101.3.4.2.1");
    namesToOids.put("SHA-256", "2.16.840.1.101.3.4.2.1");
    namesToOids.put("SHA384", "2.16.840.1.101.3.4.2.2");
    namesToOids.put("SHA-384", "2.16.840.1.101.3.4.2.2");
    namesToOids.put("SHA512", "2.16.840.1.101.3.4.2.3");
    namesToOids.put("SHA-512", "2.16.840.1.101.3.4.2.3");
    namesToOids.put("RIPEMD128", "1.3.36.3.2.2");
    namesToOids.put("RIPEMD-128", "1.3.36.3.2.2");
    namesToOids.put("RIPEMD160", "1.3.36.3.2.1");
    namesToOids.put("RIPEMD-160", "1.3.36.3.2.1");
    namesToOids.put("RIPEMD256", "1.3.36.3.2.3");
    namesToOids.put("RIPEMD-256", "1.3.36.3.2.3");
    namesToOids.put("GOST3411", "1.3.6.1.4.1.5849.1.2.1");
    namesToOids.put("GOST-3411", "1.3.6.1.4.1.5849.1.2.1");
    // Tiger and Whirlpool are stored in both mixed and upper case; since the normalizer receives
    // upper-cased input, which key matches depends on what it returns.
    namesToOids.put("Tiger", "1.3.6.1.4.1.11591.12.2");
    namesToOids.put("TIGER", "1.3.6.1.4.1.11591.12.2");
    namesToOids.put("Whirlpool", "1.0.10118.3.0.55");
    namesToOids.put("WHIRLPOOL", "1.0.10118.3.0.55");
  }

  /**
   * Protected, so instances come only from subclasses such as the anonymous constants and
   * ConfiguredDigest, or from this package.
   */
  protected DigestAlgorithm() {
    // VACIO
  }

  /**
   * Recupera el nombre del algoritmo.
   * 
   * @return Nombre del algoritmo
   */
  public abstract String getName();

  /**
   * Devuelve el n&uacute;mero de bits del algoritmo digest.
   * 
   * @return N&uacute;mero de bits del algoritmo digest.
   */
  public abstract int getDigestBits();

  /**
   * Recupera el OID del algoritmo.
   * 
   * @return OID del algoritmo
   */
  public abstract String getOid();

  /**
   * Recupera la URI del algoritmo.
   * 
   * @return URI del algoritmo
   */
  public abstract String getUri();

  /**
   * Fixed per predefined algorithm; a ConfiguredDigest returns -1 for both ids.
   */
  public abstract long getSignatureId();

  public abstract long getAlgorithmId();

  @Override
  public String toString() {
    return getName();
  }

  @Override
  public boolean equals(Object obj) {
    // Null and any object that is not a DigestAlgorithm are unequal.
    if (!(obj instanceof DigestAlgorithm)) {
      return false;
    }
    DigestAlgorithm digestAlgo = (DigestAlgorithm) obj;

    // Only OIDs are compared here, so a ConfiguredDigest holding OID 2.16.840.1.101.3.4.2.1 equals
    // SHA256 whatever its name.
    if (getOid() != null) {
      return getOid().equals(digestAlgo.getOid());
    }
    // Reached when this instance has no OID, as for SHAMD5; SHAMD5 compared with SHA1 gives false
    // because the names differ.
    return getName().equals(digestAlgo.getName());
  }

  /**
   * With one value for every instance, all of them share a single hash bucket and hash-based
   * collections fall back to equals.
   */
  @Override
  public int hashCode() {
    // Valor constante: la igualdad se decide por OID o, si no lo hay, por nombre
    return 0;
  }

  private static final long ID_3 = 3;
  private static final long ID_4 = 4;
  private static final long ID_7 = 7;
  private static final long ID_8 = 8;
  private static final long ID_12 = 12;
  private static final long ID_13 = 13;
  private static final long ID_14 = 14;
  private static final long ID_32768 = 32768;
  private static final long ID_ZERO = 0;

  private static final long ID_MD5_CODE = 32771;
  private static final long ID_SHA1_CODE = 32772;
  private static final long ID_SHA256_CODE = 32780;
  private static final long ID_SHA384_CODE = 32781;
  private static final long ID_SHAMD5_CODE = 32776;
  private static final long ID_RIPEMD160_CODE = 32775;
  private static final long ID_SHA512_CODE = 32782;

}
