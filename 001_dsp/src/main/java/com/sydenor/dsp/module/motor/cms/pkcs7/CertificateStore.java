/*
 * Holds certificates, attribute certificates, CRLs and OCSP OID/value pairs in plain lists, and
 * converts between those lists and the ASN.1 sets of a CMS SignedData. build re-encodes each
 * element of the certificate and CRL sets, parses it with an X.509 CertificateFactory from the
 * named provider, and adds it to a new store. The static get*Structures methods go the other way,
 * turning the store's entries back into ASN.1 structures. getMatchingCertificates and
 * getMatchingCRLs filter the lists, and a null selector returns every entry. The collection
 * getters return the internal lists themselves, so adding to them changes the store.
 */
package com.sydenor.dsp.module.motor.cms.pkcs7;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.asn1.CAdESAttributes;
import com.sydenor.dsp.module.motor.asn1.ets.OidValuePair;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CertificateSelector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.NoSuchProviderException;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.CRLSelector;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.ocsp.OCSPResponse;
import org.bouncycastle.asn1.x509.AttributeCertificate;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.cms.CMSException;

public class CertificateStore {
    private static final Log log = LogFactory.getLog();
    
    /**
     * Create a certificate store using the provided ASN1Sets.
     * 
     * As these are ASN1Sets containing encoding for the underlying types, any 
     * possible errors in parsing the certificates or crls will be thrown 
     * in an CMSException.
     *
     * @param certificateSet Set of X.509 certificates.
     * @param crlSet Set of X.509 certificate revocation lists.
     * @param provider Name of the provider of X.509 implementation.
     * @return the store holding the parsed certificates and crls
     * @exception CMSException if any errors occur parsing the certificates 
     *                          or crls, or should something go wrong
     */
    public static CertificateStore build(ASN1Set certificateSet, ASN1Set crlSet, String provider) 
        throws CMSException {
        
        CertificateStore store = new CertificateStore();
        // One buffer and one ASN1OutputStream serve every element: each iteration writes one
        // element, reads the bytes, then resets the buffer so the next encoding does not append to
        // the previous one.
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        ASN1OutputStream aOut = new ASN1OutputStream(bOut);
        CertificateFactory factory = null;
        try {
            // The provider must be installed; a missing provider or factory aborts the build as a
            // CMSException before any element is read.
            factory = CertificateFactory.getInstance("X.509", provider);
        } catch (CertificateException e) {
            throw new CMSException("can't get certificate factory.", e);
        } catch (NoSuchProviderException e) {
            throw new CMSException("can't get certificate factory.", e);
        }
        
        // A null set is skipped, leaving the store without certificates rather than failing.
        if (certificateSet != null) {
            Enumeration e = certificateSet.getObjects();
            while (e.hasMoreElements()) {
                try {
                    Object obj = e.nextElement();
                    aOut.writeObject(obj);
                    byte[] encoded = bOut.toByteArray();
                    // A bare SEQUENCE is taken as an encoded X.509 certificate and parsed by the
                    // factory.
                    if (obj instanceof ASN1Sequence) {
                        store.addCertificate(factory.generateCertificate(new ByteArrayInputStream(encoded)));
                    } else if (obj instanceof ASN1TaggedObject) {
                        // A tagged element is parsed again from its bytes. Tag [1] is kept as an
                        // attribute certificate, tag [0] is logged and dropped, and any other tag
                        // number is passed over without a message.
                        ASN1TaggedObject t = (ASN1TaggedObject) ASN1Object.fromByteArray(encoded);
                        if (t.getTagNo() == 1) {
                            store.addCertificate(AttributeCertificate.getInstance(t.getObject()));
                        } else if (t.getTagNo() == 0) {
                            log.info("ExtendedCertificate not supported in certificateSet");
                        }
                    } else if (obj instanceof X509CertificateStructure) {
                        store.addCertificate(factory.generateCertificate(new ByteArrayInputStream(encoded)));
                    } else{
                        // Any other element type aborts the whole build, so no partial store is
                        // returned.
                        throw new CMSException("Unknow object certificate: " + obj.getClass().getName());
                    }
                } catch (IOException ex) {
                    throw new CMSException("can't re-encode certificate!", ex);
                } catch (CertificateException ex) {
                    throw new CMSException("can't re-encode certificate!", ex);
                }
                
                // The reset is outside the try block, so it also runs after the dropped [0] case.
                // An exception leaves the method, so no reset is needed on that path.
                bOut.reset();
            }
        }
        
        if (crlSet != null) {
            Enumeration e = crlSet.getObjects();
            while (e.hasMoreElements()) {
                try {
                    aOut.writeObject(e.nextElement());
                    // Each CRL is re-encoded and parsed with the same factory. One bad CRL fails
                    // the whole build.
                    store.addCRL(factory.generateCRL(new ByteArrayInputStream(bOut.toByteArray())));
                } catch (IOException ex) {
                    throw new CMSException("can't re-encode CRL!", ex);
                } catch (CRLException ex) {
                    throw new CMSException("can't re-encode CRL!", ex);
                }
                
                bOut.reset();
            }
        }
        
        return store;
    }
    
    /**
     * Retorna una lista de estructuras de certificado (X509CertificateStructure, AttributeCertificate etiquetado) 
     */
    public static List getCertificateStructures(CertificateStore certStore) throws CMSException {
        // The order follows the HashSet that getMatchingCertificates returns, not insertion order,
        // and equal entries appear once.
        List l = new ArrayList();
        try {
            // A null selector returns every entry and throws on any type other than Certificate,
            // AttributeCertificate or ASN1TaggedObject.
            Iterator it = certStore.getMatchingCertificates(null).iterator();
            while (it.hasNext()) {
                Object o = it.next();
                if (o instanceof X509Certificate) {
                    // The certificate's DER bytes are parsed back into a Bouncy Castle
                    // X509CertificateStructure.
                    l.add(X509CertificateStructure.getInstance(
                            ASN1Object.fromByteArray(
                                    ((X509Certificate)o).getEncoded())));
                } else if (o instanceof AttributeCertificate) {
                    // Written back as the [1] CertificateChoices entry it was read from.
                    l.add(new DERTaggedObject(false, 1, (AttributeCertificate)o));
                } else if (o instanceof ASN1TaggedObject) {
                    // Tagged entries, such as attribute certificates given to the three-argument
                    // constructor, are already in CertificateChoices form and are added unchanged.
                    l.add(o);
                } else {
                    // Any other entry type is not a known certificate structure.
                    throw new CMSException("Unknow object in certificate list: " 
                            + o.getClass().getName());
                }
            }
        } catch (IllegalArgumentException e) {
            // The RuntimeException that getMatchingCertificates throws for unsupported entries is
            // not an IllegalArgumentException, so it propagates unwrapped.
            throw new CMSException("error processing certs", e);
        } catch (IOException e) {
            throw new CMSException("error processing certs", e);
        } catch (CertificateEncodingException e) {
            throw new CMSException("error encoding certs", e);
        }
        return l;
    }
    
    /**
     * Retorna una lista de estructuras de CRL 
     */
    public static List getCrlStructures(CertificateStore certStore) throws CMSException {
        List l = new ArrayList();
        try {
            // Unlike certificates, CRLs come back in insertion order with duplicates kept.
            Iterator it = certStore.getMatchingCRLs(null).iterator();
            while (it.hasNext()) {
                // Every CRL in the store must be an X509CRL. A different CRL type makes this cast
                // throw ClassCastException, which is not wrapped.
                X509CRL o = (X509CRL)it.next();
                l.add(CertificateList.getInstance(ASN1Object.fromByteArray(o.getEncoded())));
            }
        } catch (IllegalArgumentException e) {
            throw new CMSException("error processing crls", e);
        } catch (IOException e) {
            throw new CMSException("error processing crls", e);
        } catch (CRLException e) {
            throw new CMSException("error encoding crls", e);
        }
        return l;
    }
    
    /**
     * Retorna una lista de respuestas OCSP de certStore
     */
    public static List getOcspResponses(CertificateStore certStore) {
        List l = new ArrayList();
        Iterator it = certStore.getOcspResponseList().iterator();
        while (it.hasNext()) {
            // Every entry of the OCSP list must be an OidValuePair, or this cast fails. Pairs with
            // other OIDs are skipped below.
            OidValuePair pair = (OidValuePair)it.next();
            if (CAdESAttributes.ocspResponseOid.equals(pair.getOid())) {
                OCSPResponse ocspResponse = OCSPResponse.getInstance(pair.getValue());
                // solo se aceptan respuestas con estado "successful" (0)
                if (ocspResponse.getResponseStatus().getValue().intValue() != 0) {
                    // One unsuccessful response aborts the whole call, so callers never get a
                    // partial list.
                    throw new IllegalArgumentException("cannot add unsuccessful OCSP response to CMS SignedData");
                }
             
                l.add(ocspResponse);
            }
        }
        return l;
    }
    
    /**
     * Holds java.security.cert.Certificate, Bouncy Castle AttributeCertificate and
     * ASN1TaggedObject entries side by side. getMatchingCertificates rejects any other type when
     * called with a null selector.
     */
    List certificates = new ArrayList();
    List crls = new ArrayList();
    /**
     * Holds OidValuePair entries. No method of this class adds to it; entries arrive through the
     * collection that getOcspResponseList returns.
     */
    List ocspResponses = new ArrayList();
    
    public CertificateStore() {
    }
    
    public CertificateStore(X509Certificate[] certificates, X509CRL[] crls) {
        this(certificates, null, crls);
    }
    
    /**
     * Null arrays are skipped. Attribute certificates given here stay tagged objects, whereas
     * addCertificate(AttributeCertificate) stores them untagged.
     */
    public CertificateStore(X509Certificate[] certificates, ASN1TaggedObject[] attributeCertificates, X509CRL[] crls) {
        if (certificates != null) {
            for (int i = 0; i < certificates.length; i++) {
                this.certificates.add(certificates[i]);
            }
        }
        
        if (attributeCertificates != null) {
            for (int i = 0; i < attributeCertificates.length; i++) {
                this.certificates.add(attributeCertificates[i]);
            }
        }
        
        if (crls != null) {
            for (int i = 0; i < crls.length; i++) {
                this.crls.add(crls[i]);
            }
        }
    }
    
    public void addCertificate(Certificate certificate) {
        // Appends without checking, so the same certificate can be stored twice. The matching
        // methods then collapse it through their HashSet.
        this.certificates.add(certificate);
    }
    
    public void addCertificate(AttributeCertificate attributeCertificate) {
        this.certificates.add(attributeCertificate);
    }
    
    public void addCRL(CRL crl) {
        this.crls.add(crl);
    }
    
    /**
     * The list of X.509 certificates added.
     */
    public final Collection getCertificates() {
        // Besides X.509 certificates, the list holds any attribute certificates and tagged
        // entries, and it is returned live.
        return certificates;
    }
    
    /**
     * Returns a list of the CRLs added.
     */
    public final Collection getCRLs() {
        return crls;
    }
    
    /**
     * The CRLs added (see getCRLs).
     */
    public final Collection getCrls() {
        return getCRLs();
    }
    
    /**
     * The successful OCSP responses (OCSPResponse) of the store.
     */
    public List getOcspResponses() {
        // Throws IllegalArgumentException if any stored OCSP pair holds an unsuccessful response.
        return getOcspResponses(this);
    }
    
    /**
     * Returns the list of OID/value pairs that may hold OCSP responses.
     */
    public final Collection getOcspResponseList() {
        return ocspResponses;
    }
    
    public Collection getMatchingCertificates(CertificateSelector selector) {
        // A HashSet removes entries that are equal to one another and gives no fixed order.
        Set ret = new HashSet();
        Iterator it = this.certificates.listIterator();
        if (selector == null) {
            while (it.hasNext()) {
                Object o = it.next();
                if (o instanceof Certificate) {
                    ret.add(o);
                } else if (o instanceof AttributeCertificate) {
                    ret.add(o);
                } else if (o instanceof ASN1TaggedObject) {
                    ret.add(o);
                } else {
                    // An unchecked exception, so callers that only catch CMSException do not stop
                    // it.
                    throw new RuntimeException("Not supported object in certificateSet: "
                            + o.getClass().getName());
                }
            }
        } else {
            while (it.hasNext()) {
                Object o = it.next(); 
                // With a selector, only java.security.cert.Certificate entries are tested, so
                // attribute certificates and tagged entries are never returned.
                if (o instanceof Certificate && selector.match((Certificate)o) ) {
                    ret.add(o);
                }
            }
        }
        return ret;
    }
    
    /**
     * The certificates the selector (a signer identifier) matches.
     */
    public Collection<Certificate> getCertificates(CertificateSelector selector) {
        // The cast is unchecked. With a null selector the result can also contain
        // AttributeCertificate and ASN1TaggedObject entries.
        return (Collection<Certificate>) getMatchingCertificates(selector);
    }
    
    public Collection getMatchingCRLs(CRLSelector crlSelector) {
        List ret = new ArrayList();
        Iterator it = this.crls.listIterator();
        if (crlSelector == null) {
            while (it.hasNext()) {
                Object o = it.next();
                // Non-CRL entries are skipped silently here, while the certificate matcher throws
                // on unsupported entries.
                if (o instanceof CRL) {
                    ret.add(o);
                }
            }
        } else {
            while (it.hasNext()) {
                Object o = it.next();
                if (o instanceof CRL && crlSelector.match((CRL)o)) {
                    ret.add(o);
                }
            }
        }
        
        return ret;
    }
}
