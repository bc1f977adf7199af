/*
 * Defines a fixed set of signature algorithms, each pairing a digest algorithm with a key
 * algorithm, and resolves them from a name, an OID, an XML-DSIG URI or a digest/key pair. Each
 * constant is an anonymous subclass created once, so lookups always hand back one of these shared
 * instances and identity comparison between them works. The static block fills a single lookup map
 * after all the constants exist, and both factory methods read only that map. Unknown or null
 * input ends in a CryptoException rather than a null result.
 */
package com.sydenor.dsp.module.motor.crypto.algs;

import com.sydenor.dsp.module.motor.exception.CryptoException;

import java.util.HashMap;
import java.util.Map;

/**
 * Clase abstracta para usarse como enumerado.
 * Son combinaciones de algoritmo de clave y algoritmo de resumen: SIGALG = <DIGEST>with<KEY>
 *
 */
public abstract class AlgorithmRegistry {

  /**
   * Each constant overrides the five abstract accessors with fixed values; adding an algorithm
   * also needs matching entries in the static block, or forName and forDigestAndKey will not find
   * it.
   */
  public static final AlgorithmRegistry md5WithRsa =
		  new AlgorithmRegistry() {

			  // The key and digest parts are kept as objects so callers can get them without
			  // parsing the name string.
			  private KeyAlgorithm keyAlgorithm = KeyAlgorithm.rsa;
			  private DigestAlgorithm digest = DigestAlgorithm.MD5;

			  public String getName() {
				  return ("MD5WITHRSA");
			  }

			  public String getOid() {
				  return ("1.2.840.113549.1.1.4");
			  }

			  public String getUri() {
				  return ("http://www.w3.org/2001/04/xmldsig-more#rsa-md5");
			  }

			  public DigestAlgorithm getDigest() {
				  return digest;
			  }

			  public KeyAlgorithm getKeyAlgorithm() { return keyAlgorithm; }
		  };

  public static final AlgorithmRegistry sha1WithDsa =
		  new AlgorithmRegistry() {

			  private KeyAlgorithm keyAlgorithm = KeyAlgorithm.dsa;
			  private DigestAlgorithm digest = DigestAlgorithm.SHA1;

			  public String getName() {
				  return ("SHA1WITHDSA");
			  }

			  public String getOid() {
				  return ("1.2.840.10040.4.3");
			  }

			  public String getUri() {
				  return ("http://www.w3.org/2000/09/xmldsig#dsa-sha1");
			  }

			  public DigestAlgorithm getDigest() {
				  return digest;
			  }

			  public KeyAlgorithm getKeyAlgorithm() { return keyAlgorithm; }
		  };

  public static final AlgorithmRegistry sha1WithRsa =
		  new AlgorithmRegistry() {

			  private KeyAlgorithm keyAlgorithm = KeyAlgorithm.rsa;
			  private DigestAlgorithm digest = DigestAlgorithm.SHA1;

			  public String getName() {
				  return ("SHA1WITHRSA");
			  }

			  public String getOid() {
				  return ("1.2.840.113549.1.1.5");
			  }

			  public String getUri() {
				  return ("http://www.w3.org/2000/09/xmldsig#rsa-sha1");
			  }

			  public DigestAlgorithm getDigest() {
				  return digest;
			  }

			  public KeyAlgorithm getKeyAlgorithm() { return keyAlgorithm; }
		  };

  public static final AlgorithmRegistry sha256WithRsa =
		  new AlgorithmRegistry() {

			  private KeyAlgorithm keyAlgorithm = KeyAlgorithm.rsa;
			  private DigestAlgorithm digest = DigestAlgorithm.SHA256;

			  public String getName() {
				  return ("SHA256WITHRSA");
			  }

			  public String getOid() {
				  return ("1.2.840.113549.1.1.11");
			  }

			  public String getUri() {
				  return ("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256");
			  }

			  public DigestAlgorithm getDigest() {
				  return digest;
			  }

			  public KeyAlgorithm getKeyAlgorithm() { return keyAlgorithm; }
		  };

  public static final AlgorithmRegistry sha384WithRsa =
		  new AlgorithmRegistry() {

			  private KeyAlgorithm keyAlgorithm = KeyAlgorithm.rsa;
			  private DigestAlgorithm digest = DigestAlgorithm.SHA384;

			  public String getName() {
				  return ("SHA384WITHRSA");
			  }

			  public String getOid() {
				  return ("1.2.840.113549.1.1.12");
			  }

			  public String getUri() {
				  return ("http://www.w3.org/2001/04/xmldsig-more#rsa-sha384");
			  }

			  public DigestAlgorithm getDigest() {
				  return digest;
			  }

			  public KeyAlgorithm getKeyAlgorithm() { return keyAlgorithm; }
		  };

  public static final AlgorithmRegistry sha512WithRsa =
		  new AlgorithmRegistry() {

			  private KeyAlgorithm keyAlgorithm = KeyAlgorithm.rsa;
			  private DigestAlgorithm digest = DigestAlgorithm.SHA512;

			  public String getName() {
				  return ("SHA512WITHRSA");
			  }

			  public String getOid() {
				  return ("1.2.840.113549.1.1.13");
			  }

			  public String getUri() {
				  return ("http://www.w3.org/2001/04/xmldsig-more#rsa-sha512");
			  }

			  public DigestAlgorithm getDigest() {
				  return digest;
			  }

			  public KeyAlgorithm getKeyAlgorithm() { return keyAlgorithm; }
		  };

  /** Algoritmo de firma por defecto. */
  public static final AlgorithmRegistry DEFAULT = sha256WithRsa;

  public abstract String getName();

  public abstract String getOid();

  public abstract String getUri();

  public abstract DigestAlgorithm getDigest();

  public abstract KeyAlgorithm getKeyAlgorithm();

  /**
   * Raw map from every accepted spelling (name, name with ENCRYPTION suffix, OID, URI) to the
   * constant; it is filled once in the static block and only read afterwards.
   */
  private static Map byName = null;

  static {
    byName = new HashMap();

    // Each algorithm gets four keys; a later put with an identical key would silently replace the
    // earlier mapping.
    byName.put("MD5WITHRSA", md5WithRsa);
    byName.put("MD5WITHRSAENCRYPTION", md5WithRsa);
    byName.put(md5WithRsa.getOid(), md5WithRsa);
    byName.put(md5WithRsa.getUri(), md5WithRsa);

    byName.put("SHA1WITHDSA", sha1WithDsa);
    byName.put("SHA1WITHDSAENCRYPTION", sha1WithDsa);
    byName.put(sha1WithDsa.getOid(), sha1WithDsa);
    byName.put(sha1WithDsa.getUri(), sha1WithDsa);

    byName.put("SHA1WITHRSA", sha1WithRsa);
    byName.put("SHA1WITHRSAENCRYPTION", sha1WithRsa);
    byName.put(sha1WithRsa.getOid(), sha1WithRsa);
    byName.put(sha1WithRsa.getUri(), sha1WithRsa);

    byName.put("SHA256WITHRSA", sha256WithRsa);
    byName.put("SHA256WITHRSAENCRYPTION", sha256WithRsa);
    byName.put(sha256WithRsa.getOid(), sha256WithRsa);
    byName.put(sha256WithRsa.getUri(), sha256WithRsa);

    byName.put("SHA384WITHRSA", sha384WithRsa);
    byName.put("SHA384WITHRSAENCRYPTION", sha384WithRsa);
    byName.put(sha384WithRsa.getOid(), sha384WithRsa);
    byName.put(sha384WithRsa.getUri(), sha384WithRsa);

    byName.put("SHA512WITHRSA", sha512WithRsa);
    byName.put("SHA512WITHRSAENCRYPTION", sha512WithRsa);
    byName.put(sha512WithRsa.getOid(), sha512WithRsa);
    byName.put(sha512WithRsa.getUri(), sha512WithRsa);
  }

  /**
   * Resolves by exact key first, then by the upper-cased string. The exact pass is what lets the
   * lowercase URIs match, since upper-casing them would miss; for example "sha256withrsa" fails
   * the exact lookup and then matches "SHA256WITHRSA".
   */
  public static AlgorithmRegistry forName(String s) throws CryptoException {
    if (s == null)
      throw new CryptoException
              (6, "null");

    AlgorithmRegistry a = (AlgorithmRegistry) byName.get(s);
    if (a != null)
      return a;

    a = (AlgorithmRegistry) byName.get(s.toUpperCase());

    if (a == null)
      throw new CryptoException(6, s);

    return a;
  }

  /**
   * Builds the key as digest name + "WITH" + key name, so a digest named SHA256 with rsa (name
   * RSA) resolves to sha256WithRsa; an unregistered pair throws with that built string as its
   * message.
   */
  public static AlgorithmRegistry forDigestAndKey(DigestAlgorithm digest,
                                                  KeyAlgorithm key) throws CryptoException {
    if (digest == null || key == null)
      throw new CryptoException(6, "null");

    AlgorithmRegistry a =
            (AlgorithmRegistry) byName.get(digest.getName() + "WITH" + key.getName());

    if (a == null)
      throw new CryptoException(6,
              digest.getName() + "WITH" + key.getName());

    return a;
  }

  public String toString() {
    return (getName());
  }
}
