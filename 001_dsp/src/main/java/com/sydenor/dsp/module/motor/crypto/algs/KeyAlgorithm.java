/*
 * Defines the two key algorithms, DSA and RSA, as singleton anonymous subclasses and resolves them
 * by name or OID through a map filled once in a static block. DSA has no URI, so only names and
 * OIDs are indexed.
 */
package com.sydenor.dsp.module.motor.crypto.algs;

import com.sydenor.dsp.module.motor.exception.CryptoException;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeración de algoritmos de clave
 *
 */
public abstract class KeyAlgorithm {

    public static final KeyAlgorithm dsa =
            new KeyAlgorithm() {
                public String getName() {
                    return ("DSA");
                }

                public String getOid() {
                    return ("1.2.840.10040.4.1");
                }

                public String getUri() {
                    // Returns null; callers reading the URI must handle that for DSA.
                    return (null);
                }
            };

    public static final KeyAlgorithm rsa =
            new KeyAlgorithm() {
                public String getName() {
                    return ("RSA");
                }

                public String getOid() {
                    return ("1.2.840.113549.1.1.1");
                }

                public String getUri() {
                    return ("http://www.w3.org/2001/04/xmlenc#rsa-1_5");
                }
            };

    public abstract String getName();

    public abstract String getOid();

    public abstract String getUri();

    private static Map byName = null;

    static {
        byName = new HashMap();

        byName.put(dsa.getName(), dsa);
        byName.put(rsa.getName(), rsa);

        byName.put(dsa.getOid(), dsa);
        byName.put(rsa.getOid(), rsa);
    }

    /**
     * Always upper-cases before the lookup, so "rsa" and "RSA" both resolve, and OIDs are
     * unaffected because they contain only digits and dots.
     */
    public static KeyAlgorithm forName(String s) throws CryptoException {
        if (s == null)
            throw new CryptoException
                    (6, "null");

        KeyAlgorithm ka = (KeyAlgorithm) byName.get(s.toUpperCase());

        if (ka == null)
            throw new CryptoException(6, s);

        return ka;
    }

    public String toString() {
        return (getName());
    }
}
