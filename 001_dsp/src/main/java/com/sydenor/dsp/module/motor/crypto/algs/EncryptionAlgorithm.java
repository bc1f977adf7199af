/*
 * Describes the supported symmetric ciphers as shared instances of anonymous subclasses, each
 * reporting a name, an XML encryption URI, an OID and a key size. A static table maps aliases and
 * OIDs to those instances; forName looks a string up there exactly, and forKey turns a SecretKey's
 * algorithm name and encoded length into an instance or an alias before falling back to forName.
 */
package com.sydenor.dsp.module.motor.crypto.algs;

import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.XMLEncException;

import java.util.HashMap;

import javax.crypto.SecretKey;

/**
 * Definiciones de los algoritmos de cifrado simétrico soportados.
 */
public abstract class EncryptionAlgorithm
{

  /**
   * Implementación de AES128.
   */
  public static final EncryptionAlgorithm AES128_CBC_ALGORITHM =
    new AesAlgorithmBase()
    {
      // The AES variants differ only in these four return values; AesAlgorithmBase adds no
      // behaviour of its own.
      @Override
      public String getName()
      {
        return "AES128_CBC";
      }
      
      @Override
      public String getXmlUri()
      {
        return "http://www.w3.org/2001/04/xmlenc#aes128-cbc";
      }

      @Override
      public String getOid()
      {
        return "2.16.840.1.101.3.4.1.2";
      }

      @Override
      public int getKeySizeBits()
      {
        return 128;
      }
    };

  /**
   * Implementación de AES192.
   */
  public static final EncryptionAlgorithm AES192_CBC_ALGORITHM =
    new AesAlgorithmBase()
    {
      @Override
      public String getName()
      {
        return "AES192_CBC";
      }
      
      @Override
      public String getXmlUri()
      {
        return "http://www.w3.org/2001/04/xmlenc#aes192-cbc";
      }

      @Override
      public String getOid()
      {
        return "2.16.840.1.101.3.4.1.22";
      }

      @Override
      public int getKeySizeBits()
      {
        return 192;
      }
    };

  /**
   * Implementación de AES256.
   */
  public static final EncryptionAlgorithm AES256_CBC_ALGORITHM =
    new AesAlgorithmBase()
    {
      @Override
      public String getName()
      {
        return "AES256_CBC";
      }
      
      @Override
      public String getXmlUri()
      {
        return "http://www.w3.org/2001/04/xmlenc#aes256-cbc";
      }

      @Override
      public String getOid()
      {
        return "2.16.840.1.101.3.4.1.42";
      }

      @Override
      public int getKeySizeBits()
      {
        return 256;
      }
    };

  /**
   * Implementación de 3DES_EDE.
   */
  public static final EncryptionAlgorithm TRIPLE_DES_128 =
    new DesEde3Algorithm()
    {
      // Name, URI and OID come from DesEde3Algorithm, so this constant and TRIPLE_DES_192 differ
      // only in the key size they report.
      @Override
      public int getKeySizeBits()
      {
        return 128;
      }
    };

  /**
   * Implementación de 3DES_EDE.
   */
  public static final EncryptionAlgorithm TRIPLE_DES_192 =
    new DesEde3Algorithm()
    {
      @Override
      public int getKeySizeBits()
      {
        return 192;
      }
    };

  /**
   * An alias, not a new object: TRIPLE_DES_CBC == TRIPLE_DES_128 holds, and map entries using
   * either name point to one instance.
   */
  public static final EncryptionAlgorithm TRIPLE_DES_CBC = TRIPLE_DES_128;

  /**
   * Implementación de CAST5.
   */
  public static final EncryptionAlgorithm CAST5_CBC_ALGORITHM =
    new EncryptionAlgorithm()
    {
      @Override
      public String getName()
      {
        return "CAST5_CBC";
      }

      // CAST5 has no XML encryption identifier here; asking for one throws XMLEncException code 3,
      // while name, OID and key size still work.
      @Override
      public String getXmlUri() throws XMLEncException
      {
        throw new XMLEncException(3,"No soportado en cifrado xml");
      }

      @Override
      public String getOid()
      {
        return "1.2.840.113533.7.66.10";
      }

      @Override
      public int getKeySizeBits()
      {
        return 128;
      }
    };

  /**
   * Keys are exact, case-sensitive strings, several spellings per cipher plus each OID; the map is
   * public and mutable, so entries put in from elsewhere are also seen by forName.
   */
  public static final java.util.HashMap algorithmsByName =
    new java.util.HashMap();
  static {
    {
      // Plain "AES" with no size resolves to the 128-bit variant.
      algorithmsByName.put("AES", AES128_CBC_ALGORITHM);
      algorithmsByName.put("AES128_CBC", AES128_CBC_ALGORITHM);
      algorithmsByName.put("AES_128_CBC", AES128_CBC_ALGORITHM);
      // The OID entry lets forName take the dotted text too, e.g. "2.16.840.1.101.3.4.1.42" gives
      // AES256_CBC_ALGORITHM.
      algorithmsByName.put(AES128_CBC_ALGORITHM.getOid(), AES128_CBC_ALGORITHM);
      algorithmsByName.put("AES128", AES128_CBC_ALGORITHM);
      algorithmsByName.put("AES_128", AES128_CBC_ALGORITHM);
      algorithmsByName.put("AES-128", AES128_CBC_ALGORITHM);
      algorithmsByName.put("AES192_CBC", AES192_CBC_ALGORITHM);
      algorithmsByName.put("AES_192_CBC", AES192_CBC_ALGORITHM);
      algorithmsByName.put(AES192_CBC_ALGORITHM.getOid(), AES192_CBC_ALGORITHM);
      algorithmsByName.put("AES192", AES192_CBC_ALGORITHM);
      algorithmsByName.put("AES_192", AES192_CBC_ALGORITHM);
      algorithmsByName.put("AES-192", AES192_CBC_ALGORITHM);
      algorithmsByName.put("AES256_CBC", AES256_CBC_ALGORITHM);
      algorithmsByName.put("AES_256_CBC", AES256_CBC_ALGORITHM);
      algorithmsByName.put(AES256_CBC_ALGORITHM.getOid(), AES256_CBC_ALGORITHM);
      algorithmsByName.put("AES256", AES256_CBC_ALGORITHM);
      algorithmsByName.put("AES_256", AES256_CBC_ALGORITHM);
      algorithmsByName.put("AES-256", AES256_CBC_ALGORITHM);
    }
    {
      algorithmsByName.put("TRIPLE-DES", TRIPLE_DES_128);
      // The generic names and the shared OID resolve to the 128-bit variant; the names ending in
      // 192 give the 192-bit one.
      algorithmsByName.put("DES_EDE3_CBC", TRIPLE_DES_CBC);
      algorithmsByName.put(TRIPLE_DES_CBC.getOid(), TRIPLE_DES_CBC);
      algorithmsByName.put("DES_EDE3", TRIPLE_DES_CBC);
      algorithmsByName.put("DES-EDE3", TRIPLE_DES_CBC);
      algorithmsByName.put("DES_EDE3_CBC_128", TRIPLE_DES_CBC);
      algorithmsByName.put("DES_EDE3_128", TRIPLE_DES_128);
      algorithmsByName.put("DES-EDE3-128", TRIPLE_DES_128);
      algorithmsByName.put("DES_EDE3_CBC_192", TRIPLE_DES_192);
      algorithmsByName.put("DES_EDE3_192", TRIPLE_DES_192);
      algorithmsByName.put("DES-EDE3-192", TRIPLE_DES_192);
    }
    {
      // CAST5 has a single 128-bit instance, so every alias and its OID point to it.
      algorithmsByName.put("CAST5_CBC", CAST5_CBC_ALGORITHM);
      algorithmsByName.put(CAST5_CBC_ALGORITHM.getOid(), CAST5_CBC_ALGORITHM);
      algorithmsByName.put("CAST5", CAST5_CBC_ALGORITHM);
      algorithmsByName.put("CAST_5", CAST5_CBC_ALGORITHM);
      algorithmsByName.put("CAST-5", CAST5_CBC_ALGORITHM);
    };
  }

  public abstract String getName();

  public abstract String getXmlUri() throws XMLEncException;

  public abstract String getOid();

  public abstract int getKeySizeBits();

  /**
   * Plain lookup with no case folding or normalization, unlike DigestAlgorithm.forName: lower-case
   * "aes128" is not found.
   */
  public static EncryptionAlgorithm forName(String oidOrName)
    throws CryptoException
  {
    // null gets CryptoException code 8 with the text null; a miss gets the same code with the
    // requested string.
    if (oidOrName == null)
    {
      throw new CryptoException(8, "null");
    } 
    final EncryptionAlgorithm tmp = (EncryptionAlgorithm) algorithmsByName.get(oidOrName);
    if (tmp == null)
    {
      throw new CryptoException(8, oidOrName);
    } 
    return tmp;
  }

  @Override
  public String toString()
  {
    return getName();
  }

  /**
   * Chooses an algorithm from the key's algorithm name and encoded length in bits, either
   * returning a constant directly or building an alias for forName.
   */
  public static EncryptionAlgorithm forKey(final SecretKey key)
    throws CryptoException
  {
    String algorithm = key.getAlgorithm();
    // For AES the bit length is appended to the name: a 24-byte key named "AES" becomes
    // "AES192_CBC" and resolves to AES192_CBC_ALGORITHM.
    if (algorithm.equalsIgnoreCase("AES"))
    {
      // Se asume el modo CBC
      algorithm = algorithm + key.getEncoded().length * 8 + "_CBC";
    }
    else if (algorithm.equalsIgnoreCase("DESede3") || algorithm.equalsIgnoreCase("DESede"))
    {
      // 3DES is recognised only as "DESede" or "DESede3" with a 192 or 128 bit key. Any other length falls
      // through to forName with the original algorithm name.
      if (key.getEncoded().length * 8 == 192) {
        // 24 bytes * 8 = 192 bits selects the 192-bit constant; 16 bytes select the 128-bit one.
        return TRIPLE_DES_192;
      } else if (key.getEncoded().length * 8 == 128) {
        return TRIPLE_DES_128;
      }
    }
    else if (algorithm.equalsIgnoreCase("CAST5"))
    {
      // A 16-byte CAST5 key returns the constant at once; for other lengths, a key named exactly
      // "CAST5" still reaches the same constant through forName.
      if (key.getEncoded().length * 8 == 128) {
        return CAST5_CBC_ALGORITHM;
      }
    }
    // Reached for AES, for unmatched 3DES or CAST5 lengths and for every other name; "DESede" and
    // "DESede3" are not map keys, so those 3DES keys end in CryptoException code 8.
    return forName(algorithm);
  }
}
