/*
 * An abstract X509Certificate that adds parsed-structure accessors, a per-validation usage state
 * and static factory methods. The static initializer runs MotorBootstrap.initialize once, before
 * from can ask MotorBootstrap for the configured implementation class name. from returns an
 * existing ExtendedCertificate as it is; otherwise it builds the implementation reflectively
 * through the constructor that matches the argument's kind and registers the result in
 * AlternateStore. The other static factories all delegate to from.
 */
package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.module.motor.MotorBootstrap;
import com.sydenor.dsp.module.motor.asn1.ext.ExtensionValue;
import com.sydenor.dsp.module.motor.util.AlternateStore;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public abstract class ExtendedCertificate extends X509Certificate {

    static {
        // This must run before any lookup through MotorBootstrap.findImplementation, which is why
        // it sits in the class initializer.
        MotorBootstrap.initialize();
    }

    protected ExtendedCertificate() {
    }

    /**
     * Like the two constructors below, this only rejects null and leaves parsing to the subclass,
     * whose constructors take the same argument kinds that from looks up.
     */
    protected ExtendedCertificate(byte[] encoded) throws CertificateException {
        super();
        if (encoded == null) {
            throw new CertificateException("Parameter is null.");
        }
    }

    protected ExtendedCertificate(InputStream inputStream) throws CertificateException {
        super();
        if (inputStream == null) {
            throw new CertificateException("Parameter is null.");
        }
    }

    protected ExtendedCertificate(Certificate anotherCert) throws CertificateException {
        super();
        if (anotherCert == null) {
            throw new CertificateException("Parameter is null.");
        }
    }

    public static ExtendedCertificate
		from(Object o) throws com.sydenor.dsp.module.motor.exception.CertificateException {

        // An existing ExtendedCertificate skips the implementation lookup and is not stored again
        // in AlternateStore.
        if (o instanceof ExtendedCertificate) {
            return (ExtendedCertificate) o;
        }

		// The lookup key is this class's fully qualified name.
		final String implementation = MotorBootstrap.findImplementation(ExtendedCertificate.class.getName());
		// Without a configured implementation, conversion fails with CertificateException code 1.
		if (implementation == null) {
			throw new com.sydenor.dsp.module.motor.exception.CertificateException(1,
					new Exception("Implementation of '"+ExtendedCertificate.class.getName()+ "' not found."));
		}

		return from(o, implementation);
	}

    protected static ExtendedCertificate from( Object o, String implementation)
    	throws com.sydenor.dsp.module.motor.exception.CertificateException {

        try {
            // Null input fails with code 1 before any reflection.
            if (o == null) {
                throw new com.sydenor.dsp.module.motor.exception.CertificateException(1,
                        new java.security.cert.CertificateException(
                                "Parameter is null."));
            }

            Class argClass = null;

            Object bcCert = null;

            if (o instanceof ExtendedCertificate) {
                return (ExtendedCertificate) o;
            }

            // The argument kind picks the constructor parameter type. Any Certificate,
            // X509Certificate included, uses the Certificate constructor, and a byte array of DER
            // data uses the byte[] constructor. Any other object needs a constructor that takes
            // exactly its runtime class.
            if (o instanceof InputStream) {
                argClass = InputStream.class;
            }
            else if (o instanceof java.security.cert.Certificate) {
                argClass = Certificate.class;
            }
            else if (o instanceof byte[]) {
                argClass = byte[].class;
            }
            else
            	argClass = o.getClass();

            // The reflection failures caught below each become CertificateException code 1.
            ExtendedCertificate r = (ExtendedCertificate) BasicUtils.getObjectInstance(implementation,
    				new Object[] {o},
    				new Class[] {argClass});

            // Only newly built certificates reach AlternateStore.
            AlternateStore.storeCertificate(r);
            return r;

        } catch (SecurityException e) {
             throw new com.sydenor.dsp.module.motor.exception.CertificateException(1, e);
        } catch (NoSuchMethodException e) {
            throw new com.sydenor.dsp.module.motor.exception.CertificateException(1, e);
        } catch (ClassNotFoundException e) {
            throw new com.sydenor.dsp.module.motor.exception.CertificateException(1, e);
        } catch (IllegalArgumentException e) {
            throw new com.sydenor.dsp.module.motor.exception.CertificateException(1, e);
        } catch (InstantiationException e) {
            throw new com.sydenor.dsp.module.motor.exception.CertificateException(1, e);
        } catch (IllegalAccessException e) {
            throw new com.sydenor.dsp.module.motor.exception.CertificateException(1, e);
        } catch (InvocationTargetException e) {
            throw new com.sydenor.dsp.module.motor.exception.CertificateException(1, e);
		} catch (GenericException e) {
			if(e instanceof com.sydenor.dsp.module.motor.exception.CertificateException)
				throw (com.sydenor.dsp.module.motor.exception.CertificateException)e;
			else
				throw new com.sydenor.dsp.module.motor.exception.CertificateException(1, e);
		}
    }

    /*
     * Other names the callers use for from(Object): each wraps its argument in the configured
     * implementation the same way.
     */

    public static ExtendedCertificate getInstance(Object o)
    	throws com.sydenor.dsp.module.motor.exception.CertificateException {
        return from(o);
    }

    public static ExtendedCertificate fromEncoded(byte[] encoded)
    	throws com.sydenor.dsp.module.motor.exception.CertificateException {
        return from(encoded);
    }

    public static ExtendedCertificate fromBytes(byte[] encoded)
    	throws com.sydenor.dsp.module.motor.exception.CertificateException {
        return from(encoded);
    }

    public static ExtendedCertificate parse(byte[] encoded)
    	throws com.sydenor.dsp.module.motor.exception.CertificateException {
        return from(encoded);
    }

    public static ExtendedCertificate fromCertificate(Certificate certificate)
    	throws com.sydenor.dsp.module.motor.exception.CertificateException {
        return from(certificate);
    }

    public static ExtendedCertificate of(X509Certificate certificate)
    	throws com.sydenor.dsp.module.motor.exception.CertificateException {
        return from(certificate);
    }

    public static ExtendedCertificate fromObject(Object o)
    	throws com.sydenor.dsp.module.motor.exception.CertificateException {
        return from(o);
    }

    /**
     * The certificate in the configured implementation, which carries the parsed structure
     * (subject and issuer encodings, extensions).
     */
    public static ExtendedCertificate toCertificateStructure(ExtendedCertificate certificate)
    	throws com.sydenor.dsp.module.motor.exception.CertificateException {
        // The argument is already an ExtendedCertificate, so from returns that same object.
        return from(certificate);
    }

    @Override
    public String toString() {
        // Only the subject DN appears in the text.
        return "Subject DN: " + getSubjectDN().getName();
    }

    /**
     * Roles of this certificate in the current validation.
     */
    public CertificateUsage getCertificateType() {
        // Returns the same CertificateUsage object as getState.
        return getState();
    }

    public byte[] getEncodedBytes() throws CertificateEncodingException {
        return getEncoded();
    }

    /**
     * Algorithm of the public key (RSA, DSA...).
     */
    public String getAlgorithm() {
        // Reads the algorithm from the public key, not from the certificate's signature algorithm.
        return getPublicKey().getAlgorithm();
    }

    /**
     * SHA-1 hash of the subject public key bits, as in the issuerKeyHash of an OCSP CertID.
     */
    public byte[] getPublicKeyHash() throws NoSuchAlgorithmException, CertificateException {
        // The encoded public key is a SubjectPublicKeyInfo. Only its BIT STRING content is hashed,
        // leaving out the algorithm identifier, and a decoding IOException becomes a
        // CertificateException.
        try {
            SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo(
                    (ASN1Sequence) ASN1Object.fromByteArray(getPublicKey().getEncoded()));
            // NoSuchAlgorithmException from MessageDigest propagates to the caller.
            return MessageDigest.getInstance("SHA-1").digest(spki.getPublicKeyData().getBytes());
        } catch (IOException e) {
            throw new CertificateException(e.toString());
        }
    }

    /**
     * Transient and created fresh for each instance; setState replaces it, so two certificates can
     * end up sharing one CertificateUsage.
     */
    private transient CertificateUsage state = new CertificateUsage();

    public CertificateUsage getState() {
        return state;
    }

    public void setState(CertificateUsage state) {
        this.state = state;
    }

    public abstract byte[] getSubjectEncoded() throws CertificateException;

    public abstract byte[] getIssuerEncoded() throws CertificateException;

    public abstract Object getSubjectNameObject() throws CertificateException;

    public abstract Object getExtension(String oid)
    	throws CertificateException;

    public abstract Object getIssuerName() throws CertificateException;

    public abstract String[] getCrlDistributionPoints() throws CertificateException;

    public abstract Vector getCrlUrlList() throws CertificateException;

    public abstract boolean isSelfIssued();

    public abstract boolean isSignatureValid();

    public abstract byte[] getAuthorityKeyIdentifier() throws CertificateException;

    public abstract BigInteger getAuthorityCertSerial() throws CertificateException;

    public abstract byte[] getSubjectKeyId() throws CertificateException;

    public abstract String getPublicKeyAlgorithmOid();

    public abstract CertificateExtension[] getExtensionsInfo() throws CertificateException;

    public abstract Hashtable getBasicInfoTable() throws CertificateException;

    public abstract Hashtable getEsInfoTable() throws CertificateException;
  
    public abstract boolean hasExtension(String oid) ;

    
    public abstract ExtensionValue getPrivateKeyUsagePeriod() throws CertificateException;
    
}
