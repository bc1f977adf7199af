/*
 * Wraps an X.509 certificate so that the ExtendedCertificate API is answered from two parsed forms
 * of the same DER bytes. Standard getters, validity checks and signature checks are forwarded to a
 * Bouncy Castle X509CertificateObject. Encoded names, raw extensions, the public key algorithm and
 * CRL distribution points are read from an ASN.1 X509CertificateStructure. Each constructor ends
 * in parseCertificate, which fills both forms plus a CertificateNames helper, and the accessors
 * rely on that having succeeded. Extension values are unwrapped by parseExtensionValue before BC's
 * typed extension classes read them, and the CRL name list is computed once per instance.
 */
package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.module.motor.MotorBootstrap;
import com.sydenor.dsp.module.motor.asn1.ext.ExtensionValue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.TBSCertificateStructure;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.provider.X509CertificateObject;

public class CertificateWrapper extends ExtendedCertificate {

	private static final long serialVersionUID = 2234978190418455110L;

	/**
	 * Every X509Certificate getter below forwards to this object. Like the other three state
	 * fields it is transient, so Java serialization does not write it, and nothing in this class
	 * rebuilds it afterwards.
	 */
	private transient X509CertificateObject certificate = null;
    
    /**
     * ASN.1 view of the certificate's encoding, used where names, extensions or the key algorithm
     * are needed as ASN.1 objects.
     */
    private transient X509CertificateStructure structure = null;
    
    /**
     * Cache for getCrlUrlList; null means not yet computed.
     */
    private transient Vector crlUrls = null;
    
    private transient CertificateNames parsed = null;
	
    static {
        // Runs once when the class is initialised, before any wrapper is constructed.
        MotorBootstrap.init();
    }
    
 	/**
 	 * Re-reads the certificate from its own encoding, so any Certificate implementation works as
 	 * long as getEncoded succeeds; an encoding failure surfaces as CertificateEncodingException,
 	 * which is a CertificateException.
 	 */
 	public CertificateWrapper(Certificate cert) throws CertificateException {
 	    super(cert);
        
        InputStream is = new ByteArrayInputStream(cert.getEncoded());
        parseCertificate(is);
	}
 	
 	/**
 	 * The same stream object is passed to the superclass constructor and then to parseCertificate,
 	 * so what parseCertificate reads depends on how much the superclass consumed.
 	 */
 	public CertificateWrapper(InputStream input) throws CertificateException {
 	    super(input);
        
 	    parseCertificate(input);
 	}
 	
 	/**
 	 * Unlike the stream constructor, parsing here starts from a fresh stream over the whole array,
 	 * whatever the superclass constructor read.
 	 */
 	public CertificateWrapper(byte[] bytes) throws CertificateException {
 	    super(bytes);
        
        InputStream is = new ByteArrayInputStream(bytes);
        parseCertificate(is);
 	}

	/**
	 * Fills certificate, structure and parsed in that order, because structure is derived from
	 * certificate's encoding and parsed from structure. IOException, NoSuchProviderException and
	 * EncodingException are rethrown as CertificateException carrying only the message, without
	 * the cause.
	 */
	private void parseCertificate(InputStream input) 
	throws CertificateException {

	    try {
		    // Buffers the input into an array so the same bytes can be parsed again by the
		    // fallback below, which a stream could not allow.
		    byte[] encoded = BasicUtils.readInputStream(input, 4096);
		    
		    certificate = parseBcCertificate(new ByteArrayInputStream(encoded));
			// The fallback runs only when the factory returns null; a CertificateException thrown
			// by it leaves the constructor at once and no decoding is tried.
			if (certificate == null) {
			    // fall back to decoding the input first and parsing it with the BC provider
			    byte[] der = ByteUtils.decode(encoded);
			    // This second attempt looks up the JCA provider named BC, so if that provider is
			    // not registered a NoSuchProviderException results, converted below.
			    certificate = (X509CertificateObject)createX509Certificate(
			            new ByteArrayInputStream(der));
			    if (certificate == null) {
			        throw new CertificateException("Certificate is null.");
			    }
			}
		
			// Parses the BC object's own DER encoding, so when the fallback ran, structure
			// reflects the decoded bytes rather than the raw input.
			structure = new X509CertificateStructure((ASN1Sequence)parseDer(certificate.getEncoded()));
            
	        parsed = new CertificateNames(structure);
			
	    } catch (IOException e) {
	        throw new CertificateException(e.getMessage());
        } catch (NoSuchProviderException ex) {
            throw new CertificateException(ex.getMessage());
        } catch (EncodingException ex) {
            throw new CertificateException(ex.getMessage());
        }
	}

    /**
     * Uses a new BcCertificateFactory per call; the cast means the factory must produce an
     * X509CertificateObject.
     */
    public static X509CertificateObject parseBcCertificate(
            InputStream is) throws CertificateException {
        
	    CertificateFactory certificateFactory = null;
        try {
            certificateFactory = new BcCertificateFactory("X.509");
            Certificate cert = certificateFactory.generateCertificate(is);
            return (X509CertificateObject)cert;
        } catch (CertificateException ex) {
            throw ex;
        }
    }
    
    /**
     * Standard JCA factory lookup from the BC provider; unlike parseBcCertificate the result is
     * typed only as X509Certificate.
     */
    public static X509Certificate createX509Certificate(InputStream is) 
    throws CertificateException, NoSuchProviderException {
        
        CertificateFactory certificateFactory = null;
        try {
            certificateFactory = CertificateFactory.getInstance("X.509", "BC");
            Certificate cert = certificateFactory.generateCertificate(is);
            return (X509Certificate)cert;
        } catch (CertificateException ex) {
            throw ex;
        } catch (NoSuchProviderException ex) {
            throw ex;
        }
    }

    /**
     * Per the X509Certificate contract: -1 when the certificate is not a CA, otherwise the path
     * length limit, with Integer.MAX_VALUE meaning no limit.
     */
    @Override
    public int getBasicConstraints() {
        return certificate.getBasicConstraints();
    }
    
    @Override
    public int getVersion() {
        return certificate.getVersion();
    }

    /**
     * Checks against the current time; the overload taking a Date checks against that moment
     * instead.
     */
    @Override
    public void checkValidity() 
    throws CertificateExpiredException, CertificateNotYetValidException {
        certificate.checkValidity();
    }

    @Override
    public byte[] getSigAlgParams() {
        return certificate.getSigAlgParams();
    }

    @Override
    public byte[] getSignature() {
        return certificate.getSignature();
    }

    @Override
    public byte[] getTBSCertificate() 
    throws CertificateEncodingException {
        return certificate.getTBSCertificate();
    }

    @Override
    public boolean[] getIssuerUniqueID() {
        return certificate.getIssuerUniqueID();
    }

    @Override
    public boolean[] getKeyUsage() {
        return certificate.getKeyUsage();
    }

    @Override
    public boolean[] getSubjectUniqueID() {
        return certificate.getSubjectUniqueID();
    }

    @Override
    public String getSigAlgName() {
        return certificate.getSigAlgName();
    }

    @Override
    public String getSigAlgOID() {
        return certificate.getSigAlgOID();
    }

    @Override
    public BigInteger getSerialNumber() {
        return certificate.getSerialNumber();
    }

    @Override
    public Principal getIssuerDN() {
        return certificate.getIssuerDN();
    }

    @Override
    public Principal getSubjectDN() {
        return certificate.getSubjectDN();
    }

    @Override
    public Date getNotAfter() {
        return certificate.getNotAfter();
    }

    @Override
    public Date getNotBefore() {
        return certificate.getNotBefore();
    }

    @Override
    public void checkValidity(Date date) 
    throws CertificateExpiredException, CertificateNotYetValidException {
        certificate.checkValidity(date);
    }

    @Override
    public byte[] getEncoded() 
    throws CertificateEncodingException {
        return certificate.getEncoded();
    }

    @Override
    public String toString() {
        return certificate.toString();
    }

    @Override
    public PublicKey getPublicKey() {
        return certificate.getPublicKey();
    }

    @Override
    public void verify(PublicKey key) 
    throws CertificateException, 
    NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException,
    SignatureException {
        certificate.verify(key);
    }

    @Override
    public void verify(PublicKey key, String provider) 
    throws CertificateException, 
    NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException,
    SignatureException {
        certificate.verify(key, provider);
    }

    public boolean hasUnsupportedCriticalExtension() {
        return certificate.hasUnsupportedCriticalExtension();
    }

    public byte[] getExtensionValue(String oid) {
        return certificate.getExtensionValue(oid);
    }

    public Set getCriticalExtensionOIDs() {
        return certificate.getCriticalExtensionOIDs();
    }

    public Set getNonCriticalExtensionOIDs() {
        return certificate.getNonCriticalExtensionOIDs();
    }
    
    @Override
    public boolean equals(Object obj) {
        return certificate.equals(obj);
    }
    
    /**
     * Reads the subject from the ASN.1 structure, so the bytes are the DER name as held in the
     * certificate, not a re-encoding of the Principal.
     */
    @Override
    public byte[] getSubjectEncoded() 
    throws CertificateException {
        try {
            return structure.getSubject().getEncoded();
		} catch (IOException ioex) {
			throw new CertificateException(ioex.toString());
		}
    }

    @Override
    public byte[] getIssuerEncoded() 
    throws CertificateException {
        try {
            return structure.getIssuer().getEncoded();
		} catch (IOException ioex) {
			throw new CertificateException(ioex.toString());
		}
    }
    
    /**
     * Returns the ASN.1 name object itself, whereas getSubjectDN returns the BC Principal.
     */
    @Override
    public Object getSubjectNameObject() 
    throws CertificateException {
        return structure.getSubject();
    }
    
    /**
     * Returns null when an extensions block exists but lacks oid. A malformed OID string, or a
     * certificate with no extensions block at all (a null extensions object), raises a runtime
     * error that is reported as CertificateException.
     */
    @Override
    public Object getExtension(String oid) 
    throws CertificateException {
    	try {
    		return structure.getTBSCertificate().getExtensions().getExtension(
    		        new DERObjectIdentifier(oid));
    	} catch (RuntimeException ex) {
    		throw new CertificateException("Extension not found: " + oid + " Cause: " + ex.getMessage());
    	}
    }

    @Override
    public Object getIssuerName() 
    throws CertificateException {
        return structure.getIssuer();
    }
    
    /**
     * A root whose subject and issuer hold the same DN gives true; a missing name on either side
     * gives false instead of a NullPointerException.
     */
    @Override
    public boolean isSelfIssued() {
        if (getSubjectDN() != null && getIssuerDN() != null) {
            return getSubjectDN().equals(getIssuerDN());
        } else {
            return false;
        }
    }
    
    /**
     * Verifies against the certificate's own public key, so true only for a certificate signed by
     * its own key, such as a self-signed root; one issued under another key gives false. Every
     * exception, including an unsupported algorithm, becomes false.
     */
    @Override
    public boolean isSignatureValid() {
        boolean valid = true;
        try {
            certificate.verify(certificate.getPublicKey());
        } catch (Exception ex) {
            return false;
        }
        return valid;
    }

    /**
     * getCrlUrlList never returns null, so a certificate without distribution points yields an
     * empty array; order follows the extension's encoding.
     */
    @Override
    public String[] getCrlDistributionPoints() 
    throws CertificateException {
        Vector urlList = getCrlUrlList();
        if (urlList == null) {
            return null;
        }
        return (String[])urlList.toArray(new String[urlList.size()]);
    }
    
    /**
     * Collects the names found in the CRL distribution points extension; the result is cached.
     */
    @Override
    public Vector getCrlUrlList() 
    throws CertificateException {
        // The cache is set before parsing, so if parsing throws, the first caller gets the
        // exception but later calls return whatever entries were added before the failure, without
        // parsing again.
        if (crlUrls == null) {
            Vector value = new Vector();
            crlUrls = value;
            try {
                TBSCertificateStructure tbsCertStruct = structure.getTBSCertificate();
                // BC's TBS structure reports the stored version plus one, so 3 means an X.509 v3
                // certificate; other versions yield an empty list.
                if (tbsCertStruct.getVersion() == 3) {
                    X509Extensions extensions = tbsCertStruct.getExtensions();
                    if (extensions != null) {
                        Enumeration e = extensions.oids();
                        while (e.hasMoreElements()) {
                            DERObjectIdentifier oid = (DERObjectIdentifier)e.nextElement();
                            X509Extension ext = extensions.getExtension(oid);
                            // A stream is opened over every extension's content, but only the CRL
                            // distribution points extension is read from it.
                            ASN1OctetString os = ext.getValue();
                            ASN1InputStream dIn = new ASN1InputStream(
                                    new ByteArrayInputStream(os.getOctets())
                            );
                            if (oid.equals(X509Extensions.CRLDistributionPoints)) {
                                CRLDistPoint distPoint = CRLDistPoint.getInstance(dIn.readObject());
                                DistributionPoint[] distributionPoints = distPoint.getDistributionPoints();
                                for (int i = 0; i != distributionPoints.length; i++) {
                                    DistributionPointName distributionPointName = distributionPoints[i].getDistributionPoint();
                                    // A point may carry only a CRL issuer or reasons and no name;
                                    // such points add nothing.
                                    if (distributionPointName == null) {
                                        continue;
                                    }
                                    if (distributionPointName.getType() == DistributionPointName.FULL_NAME ){
                                        GeneralNames generalNames = GeneralNames.getInstance( distributionPointName.getName().getDERObject() );
                                        for (int j = 0; j < generalNames.getNames().length; j++) {
                                            GeneralName name = generalNames.getNames()[j];
                                            switch (name.getTagNo()) {
                                                case GeneralName.directoryName:
                                                    X509Name dname = X509Name.getInstance(name.getName());
                                                    // Passing true writes the RDNs in reverse of their
                                                    // encoded order: a name encoded C, O, CN comes out
                                                    // as CN=..,O=..,C=..
                                                    value.add(dname.toString(true, X509Name.DefaultSymbols));
                                                    break;
                                                case GeneralName.rfc822Name:
                                                case GeneralName.dNSName:
                                                // These three types are IA5 strings, added as text;
                                                // other tags such as IP addresses fall through the
                                                // switch and are skipped.
                                                case GeneralName.uniformResourceIdentifier:
                                                    DERIA5String emStr = DERIA5String.getInstance(name.getName());
                                                    value.add(emStr.getString());
                                                    break;
                                            }
                                        }
                                    } else if (distributionPointName.getType() == DistributionPointName.NAME_RELATIVE_TO_CRL_ISSUER) {
                                        // Rendered with the same reversed-order formatting as a
                                        // directory name.
                                        X509Name dname = X509Name.getInstance(distributionPointName.getName().getDERObject());
                                        value.add(dname.toString(true, X509Name.DefaultSymbols));
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new CertificateException(e.toString());
            }
        }
        return crlUrls;
    }

    /**
     * getExtensionValue returns the extension content wrapped in a DER OCTET STRING, hence the
     * unwrap through parseExtensionValue. Null results both when the extension is absent and when
     * it holds no key identifier.
     */
    @Override
    public byte[] getAuthorityKeyIdentifier() 
    throws CertificateException {
        byte[] extCertValue = certificate.getExtensionValue(X509Extensions.AuthorityKeyIdentifier.getId());
        if (extCertValue == null) {
            return null;
        }
    
        AuthorityKeyIdentifier aki = null;
		try {
			aki = AuthorityKeyIdentifier.getInstance(
			        parseExtensionValue(X509Extensions.AuthorityKeyIdentifier.getId(), extCertValue));
		} catch (CertificateException cex) {
			throw cex;
		}
		
        return aki.getKeyIdentifier();
    }


    
    /**
     * Null when the extension is absent or carries no authority certificate serial.
     */
    @Override
    public BigInteger getAuthorityCertSerial() 
    throws CertificateException {
        byte[] extCertValue = certificate.getExtensionValue(X509Extensions.AuthorityKeyIdentifier.getId());
        if (extCertValue == null) {
            return null;
        }
    
        AuthorityKeyIdentifier aki = null;
        try {
			aki = AuthorityKeyIdentifier.getInstance(
					parseExtensionValue(X509Extensions.AuthorityKeyIdentifier.getId(), extCertValue));
		} catch (CertificateException cex) {
			throw cex;
		}
        return aki.getAuthorityCertSerialNumber();
    }
    
    @Override
    public byte[] getSubjectKeyId() 
    throws CertificateException {
        // Null only when the extension is absent; otherwise the key identifier octets.
        byte[] extCertValue = certificate.getExtensionValue(X509Extensions.SubjectKeyIdentifier.getId());
        if (extCertValue == null) {
            return null;
        }
    
        SubjectKeyIdentifier ski = null;
        try {
			ski = SubjectKeyIdentifier.getInstance(
			        parseExtensionValue(X509Extensions.SubjectKeyIdentifier.getId(), extCertValue));
		} catch (CertificateException cex) {
			throw cex;
		}
        return ski.getKeyIdentifier();
    }
    
    /**
     * Unwraps the octet string of an extension value and parses its content.
     */
    private DERObject parseExtensionValue(String oid, byte[] extValue) 
    throws CertificateException {
        ASN1InputStream aIn = null;
        try {
            aIn = new ASN1InputStream(extValue);
            // For a Subject Key Identifier, this first read gives the outer wrapper and the second
            // read below gives the inner OCTET STRING holding the key identifier.
            ASN1OctetString octString = (ASN1OctetString)aIn.readObject();
            // Closed here because aIn is reassigned next; the finally block closes the second
            // stream, or the first one if its read threw.
            aIn.close();
            aIn = new ASN1InputStream(octString.getOctets());
            return aIn.readObject();
        } catch (IOException ioex) {
            // The IOException is not attached; the message names only the OID.
            throw new CertificateException("Exception processing extension " + oid);
        } finally {
            if (null != aIn) {
                try {
                    aIn.close();
                } catch (IOException ioex) {
                }
            }
        }
    }
    
    /**
     * Reads only the first DER object; any bytes after it are ignored. Null input gives null.
     */
    private DERObject parseDer(byte[] derData) 
    throws IOException {
        if (derData == null) {
            return null;
        }
        InputStream in = new ByteArrayInputStream(derData);
        return new ASN1InputStream(in).readObject();
    }
    
    @Override
    public String getPublicKeyAlgorithmOid() {
        // Dotted OID string, for example 1.2.840.113549.1.1.1 for an RSA key.
        return structure.getSubjectPublicKeyInfo().getAlgorithmId().getObjectId().getId();
    }
    
    @Override
    public Hashtable getBasicInfoTable() {
        return parsed.getCertificateFields();
    }
	
    @Override
    public CertificateExtension[] getExtensionsInfo() {
        return parsed.getExtensions2();
    }
    
    @Override
    public Hashtable getEsInfoTable() 
    throws CertificateException {
    	try {
    		return parsed.getSubjectAttributes();
    	} catch (IOException ex) {
    		throw new CertificateException(ex.toString());
    	}
    }

    /**
     * True for critical and non-critical extensions alike, since getExtensionValue covers both.
     */
    @Override
    public boolean hasExtension(String oid) {
        return certificate.getExtensionValue(oid) != null;
    }
    
    /**
     * Same unwrap pattern as the key identifier getters, handed to ExtensionValue.getInstance;
     * null only when the extension is absent.
     */
    @Override
	public ExtensionValue getPrivateKeyUsagePeriod() 
	throws CertificateException {
        byte[] extCertValue = certificate.getExtensionValue(X509Extensions.PrivateKeyUsagePeriod.getId());
        if (extCertValue == null) {
            return null;
        }
    
        try {
			return ExtensionValue.getInstance(parseExtensionValue(X509Extensions.PrivateKeyUsagePeriod.getId(), extCertValue));
		} catch (CertificateException cex) {
			throw cex;
		}
	}
}
