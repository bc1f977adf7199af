/*
 * Wraps a parsed Bouncy Castle ASN.1 attribute certificate and exposes it through the
 * ExtendedCertificate and X509AttributeCertificate interfaces. The constructors read DER input,
 * cache the validity dates and build holder and issuer wrappers, then log holder and issuer
 * details, turning any parse failure into an IOException. Most accessors read the stored structure
 * again on each call. getExtensionValue returns an extension still wrapped in an OCTET STRING,
 * which parseExtension strips before the typed readers decode it. Many public-key certificate
 * operations throw UnsupportedOperationException or AttributeCertificateException. Calling
 * setHolderCertificate changes what getSubjectDN and getSubjectName return afterwards.
 */
package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.AttCertIssuer;
import org.bouncycastle.asn1.x509.AttributeCertificate;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.Holder;
import org.bouncycastle.asn1.x509.V2Form;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.x509.AttributeCertificateHolder;
import org.bouncycastle.x509.AttributeCertificateIssuer;
import org.bouncycastle.x509.X509Attribute;
import org.bouncycastle.x509.X509AttributeCertificate;

import com.sydenor.dsp.module.motor.asn1.ext.ExtensionValue;
import com.sydenor.dsp.module.motor.asn1.x509.bc1_38adapted.C509Name;

/**
 * The X.509 Attribute Certificate is a binding of the principal <i>identity</i>
 * (e.g. the holder of a public key) to an object. The Attribute Certificate differ
 * form the Public Key Certificate in that they do not bind cryptographic key to 
 * the <i>identity</i> of the holder, but they bind <i>attributes</i> that are 
 * inherently transitory (permissions, roles, etc...).
 */
public class AttributeCertificate2 extends ExtendedCertificate implements X509AttributeCertificate {
    
    /**
	 * id-pkix  OBJECT IDENTIFIER ::=
         { iso(1) identified-organization(3) dod(6) internet(1)
                security(5) mechanisms(5) pkix(7)}
     *
     * id-pe OBJECT IDENTIFIER ::= {id-pkix 1} (Private Certificate extensions)
	 */
	public static final DERObjectIdentifier idPkix = new DERObjectIdentifier("1.3.6.1.5.5.7");
	/**
	 * Child OIDs are built by appending to the parent's dotted string form, so idPe is
	 * 1.3.6.1.5.5.7.1.
	 */
	public static final DERObjectIdentifier idPe = new DERObjectIdentifier(idPkix + ".1");

    /**
	 * id-ce  OBJECT IDENTIFIER ::= {joint-iso-ccitt(2) ds(5) 29}
	 */
	public static final DERObjectIdentifier idCe = new DERObjectIdentifier("2.5.29");

    /**
	 *      id-pkix-attribute OBJECT IDENTIFIER ::= {id-pkix 10}
	 */ 
	public static final DERObjectIdentifier idPkixAttribute = 
		new DERObjectIdentifier(idPkix + ".10");
	
	/**
	 * The targeting extension OID below is derived from this one by appending .72, giving
	 * 2.5.24.72.
	 */
	public static final DERObjectIdentifier idCeTargeting =
		new DERObjectIdentifier("2.5.24");
	
	public static final DERObjectIdentifier idCeTargetingExt =
		new DERObjectIdentifier(idCeTargeting + ".72");
	
	/**
	 * The access-method OIDs below append to this one: caIssuers becomes 1.3.6.1.5.5.7.48.2 and
	 * ocsp becomes 1.3.6.1.5.5.7.48.1.
	 */
	static final DERObjectIdentifier idAd = new DERObjectIdentifier(idPkix + ".48");

	/**
	 * OID for id-ad-caIssuers
	 */
	static final DERObjectIdentifier idAdCaIssuers= new DERObjectIdentifier(idAd + ".2");

	/**
	 * OID for id-ad-ocsp as OID DERObjectIdentifier instance
	 */
	static final DERObjectIdentifier idAdOcsp = new DERObjectIdentifier(idAd + ".1");
	
	
	/**
	 * The aliases hold the very same instances, so both identity and equals comparisons match the
	 * originals.
	 */
	static final DERObjectIdentifier idAdOcspAlias = idAdOcsp;
	static final DERObjectIdentifier idAdCaIssuersAlias = idAdCaIssuers;
    
    /**
     * id-ce-noRevAvail OBJECT IDENTIFIER ::=  {id-ce 56}
     */
	public static final DERObjectIdentifier idCeNoRevAvail = new DERObjectIdentifier(idCe + ".56");
	
    /**
     * Set once by the constructor. Every accessor that is not cached reads from this structure.
     */
    private AttributeCertificate attributeCertificate = null;
    /**
     * The dates are cached at construction, so checkValidity does no ASN.1 work and cannot hit a
     * date parse error later.
     */
    private Date notBefore = null;
    private Date notAfter = null;
    
    /**
     * The holder and issuer wrappers are built from the ASN.1 holder and issuer during
     * construction and are never reassigned.
     */
    private AttributeCertificateHolder holder = null;
    private AttributeCertificateIssuer issuer = null;
    
    /**
     * Both stay null until the matching setter is called, because the constructor does not fill
     * them.
     */
    private ExtendedCertificate holderCertificate = null;
    private ExtendedCertificate issuerCertificate = null;
    /**
     * Non-null only after setHolderCertificate. When set, getSubjectDN returns it before any
     * holder field is consulted.
     */
    private HolderPrincipal subjectPrincipal = null;

    private final Log log = LogFactory.getLog();
	
	/**
	 * Only the first ASN.1 object in the stream is read, so any bytes after it are left unread.
	 */
	public AttributeCertificate2(InputStream in) throws IOException {
	    this(AttributeCertificate.getInstance(new ASN1InputStream(in).readObject()));
		
	}

    /**
     * Delegates to the stream constructor, so byte input goes through the same parsing and error
     * mapping.
     */
    public AttributeCertificate2(byte[] encodedCertificate) throws IOException {
        this(new ByteArrayInputStream(encodedCertificate));
    }

    /**
     * Steps run in this order: validity dates, holder wrapper, issuer wrapper, then debug logging.
     * A failure in any of the first three aborts construction.
     */
    public AttributeCertificate2(AttributeCertificate attributeCertificate) throws IOException {
        this.attributeCertificate = attributeCertificate; 
        try{
        	// getDate can throw ParseException on a malformed time. That case gets the fixed
        	// message at the end of this constructor, while other exceptions keep their own
        	// message.
        	this.notAfter = this.attributeCertificate.getAcinfo()
        		.getAttrCertValidityPeriod().getNotAfterTime().getDate();
        	this.notBefore = this.attributeCertificate.getAcinfo()
        		.getAttrCertValidityPeriod().getNotBeforeTime().getDate();
        	// The holder sequence is handed to BasicUtils.getObjectInstance with the class name
        	// and an ASN1Sequence parameter type. A non-sequence holder fails this cast and
        	// surfaces as an IOException.
        	ASN1Sequence s = (ASN1Sequence)this.attributeCertificate.getAcinfo().getHolder().toASN1Object();
			this.holder = (AttributeCertificateHolder) BasicUtils.getObjectInstance(
					AttributeCertificateHolder.class.getName(), 
					new Object[]{s}, 
					new Class[]{ASN1Sequence.class});
        	// The issuer goes through the same BasicUtils.getObjectInstance call, this time with
        	// AttCertIssuer as the declared parameter type.
        	AttCertIssuer aci = this.attributeCertificate.getAcinfo().getIssuer();
			this.issuer = (AttributeCertificateIssuer) BasicUtils.getObjectInstance(
					AttributeCertificateIssuer.class.getName(), 
					new Object[]{aci}, 
					new Class[]{AttCertIssuer.class});

	  		// Debugging
			try{
				// Reads the wrapper's field named "holder" through BasicUtils.getPrivateField for
				// logging only. Any Throwable from this block is swallowed, so inspection can
				// never fail construction.
				Holder h = ((Holder)BasicUtils.getPrivateField(this.holder, "holder"));
				// Only the first non-null holder form is logged, checked in this order: base
				// certificate ID, then entity name, then object digest info.
				if(h.getBaseCertificateID()!=null){
					log.debug("Holder.Issuer: " + h.getBaseCertificateID().getIssuer().toString());
					log.debug("Holder.Serial: " + h.getBaseCertificateID().getSerial().getValue().toString());
				}else if(h.getEntityName()!=null){
					log.debug("Holder.EntityName: " + h.getEntityName().toString());
				}else if(h.getObjectDigestInfo()!=null){
					log.debug("Holder.DigestAlgorithm: " + h.getObjectDigestInfo().getDigestAlgorithm().getObjectId().getId());
					// Digested object types 0 and 1 get a label. Any other value logs no type
					// line, but the digest value below is still logged.
					switch(h.getObjectDigestInfo().getDigestedObjectType().getValue().intValue()){
					case 0:
						log.debug("Holder.DigestedObject: PublicKey");
						break;
					case 1:
						log.debug("Holder.DigestedObject: Certificate");
						break;
					}
					log.debug("Holder.DigestValue: " 
						+ ByteUtils.toHexString(h.getObjectDigestInfo().getObjectDigest().getBytes()));
				}

			}catch(Throwable ex){
				// Do nothing here as we are only wanting to inspect the data
			}
			try{
				// The issuer form is treated as V2Form or else cast to GeneralNames. Any other
				// type raises ClassCastException, which the catch below ignores.
				Object toplevel = BasicUtils.getPrivateField(this.issuer, "form");
				if(toplevel instanceof V2Form){
					V2Form v2 = (V2Form) toplevel;
					if(v2.getBaseCertificateID()!= null){
						log.debug("Issuer.Issuer: " + v2.getBaseCertificateID().getIssuer().toString());
						log.debug("Issuer.Serial: " + v2.getBaseCertificateID().getSerial().getValue().toString());
					}else{
						GeneralNames g = v2.getIssuerName();
						log.debug("Issuer.IssuerName: " + g.toString());
					}
				}else{
					GeneralNames g = (GeneralNames) toplevel;
					log.debug("Issuer.GeneralNames: " + g.toString());
				}
			}catch(Throwable ex){
				// Do nothing here as we are only wanting to inspect the data
			}
	        
        }catch(ParseException ex){
        	// The IOException carries only a message, so callers do not see the original
        	// ParseException as its cause.
        	throw new IOException("invalid data structure in certificate!");
        }catch(Exception ex){
        	throw new IOException("invalid data structure in certificate: " + ex.getMessage());
        }
    }
    
    @Override
    public int getVersion() {
        return attributeCertificate.getAcinfo().getVersion().getValue().intValue();
    }

    @Override
    public BigInteger getSerialNumber() {
        return attributeCertificate.getAcinfo().getSerialNumber().getValue();
    }

    public AttributeCertificateHolder getHolder() {
        return holder;
    }

    public AttributeCertificateIssuer getIssuer() {
        return issuer;
    }

    @Override
    public Date getNotBefore() {
        return notBefore;
    }

    @Override
    public Date getNotAfter() {
        return notAfter;
    }

    @Override
    public boolean[] getIssuerUniqueID() {
        // Absent issuer unique IDs yield null rather than an empty array.
        DERBitString   id = attributeCertificate.getAcinfo().getIssuerUniqueID();

        if (id != null)
        {
            byte[]      bytes = id.getBytes();
            // The array length is the bit count minus the pad bits. Two bytes with 3 pad bits give
            // 16 - 3 = 13 flags.
            boolean[]   boolId = new boolean[bytes.length * 8 - id.getPadBits()];

            for (int i = 0; i != boolId.length; i++)
            {
                // Bits are read most significant first. For i = 9 the loop tests bytes[1] & (0x80
                // >>> 1), which is bytes[1] & 0x40.
                boolId[i] = (bytes[i / 8] & (0x80 >>> (i % 8))) != 0;
            }

            return boolId;
        }

        return null;
    }

    @Override
    public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
        // Checks against the current system time.
        checkValidity(new Date());
    }

    @Override
    public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
        // Both bounds are inclusive, because after and before are strict: a date equal to notAfter
        // or notBefore passes. Expiry is tested first, so it wins when notBefore lies after
        // notAfter.
        if (date.after(getNotAfter()))
        {
            throw new CertificateExpiredException("certificate expired on " + getNotAfter());
        }

        if (date.before(getNotBefore()))
        {
            throw new CertificateNotYetValidException("certificate not valid till " + getNotBefore());
        }
    }

    @Override
    public byte[] getSignature() {
        // Returns the raw bit string bytes. Any pad bits are not reported here.
        return attributeCertificate.getSignatureValue().getBytes();
    }

    @Override
    public final void verify(PublicKey key, String sigProvider) throws CertificateException, NoSuchAlgorithmException,
        InvalidKeyException, NoSuchProviderException, SignatureException
    {
        Signature   signature;

        // The outer and inner algorithm identifiers must match before any cryptography runs. A
        // mismatch throws CertificateException.
        if (!attributeCertificate.getSignatureAlgorithm().equals(attributeCertificate.getAcinfo().getSignature()))
        {
            throw new CertificateException("Signature algorithm in certificate info not same as outer certificate");
        }

        // The JCA algorithm is looked up by its dotted OID string in the named provider, so that
        // provider must map the OID to a signature algorithm.
        signature = Signature.getInstance(attributeCertificate.getSignatureAlgorithm().getObjectId().getId(), sigProvider);

        signature.initVerify(key);

        try
        {
            // The signature covers the DER encoding of the attribute certificate info, not the
            // whole certificate.
            signature.update(attributeCertificate.getAcinfo().getEncoded());
        }
        catch (IOException e)
        {
            throw new SignatureException("Exception encoding certificate info object");
        }

        // A failed check is reported as InvalidKeyException, so a caller catching only
        // SignatureException will not see a mismatch.
        if (!signature.verify(getSignature()))
        {
            throw new InvalidKeyException("Public key presented not for certificate signature");
        }
    }

    @Override
    public byte[] getEncoded() {
    	try{
    		// An IOException is rethrown unchecked, so this method never throws IOException to
    		// equals or hashCode.
    		return this.attributeCertificate.getEncoded();
        }catch(IOException ex){
        	throw new RuntimeException(ex);
        }
    }

    /**
     * Returns the DER encoding of the extension's OCTET STRING, so the value still carries that
     * wrapper. Returns null when there is no extensions block or the OID is absent.
     */
    public byte[] getExtensionValue(String id) {
        X509Extensions exts = attributeCertificate.getAcinfo().getExtensions();

        if (exts != null)
        {
            X509Extension    ext = exts.getExtension(new DERObjectIdentifier(id));

            if (ext != null)
            {
                ByteArrayOutputStream   bOut = new ByteArrayOutputStream();
                DEROutputStream         dOut = new DEROutputStream(bOut);

                try
                {
                    dOut.writeObject(ext.getValue());

                    return bOut.toByteArray();
                }
                catch (Exception e)
                {
                    throw new RuntimeException("error encoding " + e.toString());
                }
            }
        }

        return null;
    }

    /**
     * Returns null, not an empty set, when the certificate has no extensions block. Otherwise it
     * returns the dotted IDs whose critical flag equals the argument, which may be an empty set.
     */
    private Set collectExtensionOids(boolean critical) {
        X509Extensions exts = attributeCertificate.getAcinfo().getExtensions();

        if (exts != null)
        {
            Set             set = new HashSet();
            Enumeration     e = exts.oids();

            while (e.hasMoreElements())
            {
                DERObjectIdentifier     oid = (DERObjectIdentifier)e.nextElement();
                X509Extension           ext = exts.getExtension(oid);

                if (critical == ext.isCritical())
                {
                    set.add(oid.getId());
                }
            }

            return set;
        }

        return null;
    }

    public Set getNonCriticalExtensionOIDs() {
        return collectExtensionOids(false);
    }

    public Set getCriticalExtensionOIDs() {
        return collectExtensionOids(true);
    }

    /**
     * Every critical extension counts as unsupported, whatever its OID. Any critical extension
     * makes this true, while none, or no extensions block, makes it false.
     */
    public boolean hasUnsupportedCriticalExtension() {
        Set extensions = getCriticalExtensionOIDs();

        return extensions != null && !extensions.isEmpty();
    }

    /**
     * return an array of all attributes contained in the ASN.1 Attributes structure.
     * 
     * @return an array of attributes.
     */
    public X509Attribute[] getAttributes() {
        // Each sequence element is wrapped through BasicUtils.getObjectInstance with ASN1Encodable
        // as the parameter type. An empty attribute sequence gives an empty array, and any failure
        // becomes a RuntimeException.
        try{
            ASN1Sequence  seq = attributeCertificate.getAcinfo().getAttributes();
            X509Attribute []arr = new X509Attribute[seq.size()];
    
            for (int i = 0; i != seq.size(); i++)
            {
                ASN1Encodable o = (ASN1Encodable)seq.getObjectAt(i);
				arr[i] = (X509Attribute) BasicUtils.getObjectInstance(
						X509Attribute.class.getName(), 
						new Object[]{o}, 
						new Class[]{ASN1Encodable.class});
            }
    
            return arr;
        }catch(Exception ex){
        	throw new RuntimeException("invalid data structure in certificate! ", ex);
        }
    }

    /**
     * return an array of attributes matching the passed in OID
     * 
     * @return an array of attributes matching oid, null if there are none.
     */
    public X509Attribute[] getAttributes(String oid) {
        // Builds every attribute just like the unfiltered version, then keeps those whose OID
        // string equals the argument exactly. It returns null, not an empty array, when nothing
        // matches.
        try{
            ASN1Sequence  seq = attributeCertificate.getAcinfo().getAttributes();
            List list = new ArrayList();
    
            for (int i = 0; i != seq.size(); i++)
            {
                ASN1Encodable o = (ASN1Encodable)seq.getObjectAt(i);
				X509Attribute attr = (X509Attribute) BasicUtils.getObjectInstance(
						X509Attribute.class.getName(), 
						new Object[]{o}, 
						new Class[]{ASN1Encodable.class});
                if (attr.getOID().equals(oid))
                {
                    list.add(attr);
                }
            }
    
            if (list.size() == 0)
            {
                return null;
            }

            return (X509Attribute[])list.toArray(new X509Attribute[list.size()]);
        }catch(Exception ex){
        	throw new RuntimeException("invalid data structure in certificate! ", ex);
        }
    }

    /**
     * return true if the passed in object is a X509AttributeCertificate
     * with the same encoding.
	 * 
     * @return true if the encodings match, false otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        // Equality is byte equality of the full DER encodings, so it also holds against other
        // X509AttributeCertificate implementations with identical bytes.
        if (obj == this)
        {
            return true;
        }

        if (!(obj instanceof X509AttributeCertificate))
        {
            return false;
        }
        
        X509AttributeCertificate other = (X509AttributeCertificate)obj;
        
        try
        {
            // This object's getEncoded throws only unchecked exceptions, so the catch below
            // handles an IOException from the other object alone.
            byte[] b1 = this.getEncoded();
            byte[] b2 = other.getEncoded();
            
            return Arrays.areEqual(b1, b2);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * return the hashcode for this certificate.
     * 
     * @return hash
     */
    @Override
    public int hashCode()
    {
        // XORs each unsigned byte shifted left by i % 4 bits. Bytes 0x01, 0x01 give 1 ^ 2 = 3. The
        // largest term is 0xFF << 3 = 0x7F8, so results stay within 0 to 2047, and equal encodings
        // always give equal hashes.
        int hashCodeValue= 0;
        try{
            byte[] b = this.getEncoded();
            for (int i = 0; i != b.length; i++)
            {
                hashCodeValue ^= ((b[i] & 0xff) << (i % 4));
            }
        }catch(Exception ex){
        	// hash stays 0 when the certificate cannot be encoded
        }
        return hashCodeValue;
    }
	@Override
	public String getPublicKeyAlgorithmOid() {
		throw null;
	}
	
	/**
	 * Passes the extension through parseExtension before decoding AuthorityKeyIdentifier. Returns
	 * null both when the extension is absent and when it carries no key identifier.
	 */
	@Override
	public byte[] getAuthorityKeyIdentifier() throws CertificateException {
		// key identifier of the AuthorityKeyIdentifier extension, null if absent
		byte[] auth = this.getExtensionValue(X509Extensions.AuthorityKeyIdentifier.getId());
		if (auth == null)
		{
			return null;
		}
		
		Object keyb = parseExtension(X509Extensions.AuthorityKeyIdentifier.getId(), auth) ;
		byte[] keyIdentifier = AuthorityKeyIdentifier.getInstance(keyb).getKeyIdentifier();
		
		return keyIdentifier;
	}
	
	
	
	/**
	 * Follows the same path as getAuthorityKeyIdentifier. The serial is null when the extension
	 * lacks an authority certificate serial number.
	 */
	@Override
	public BigInteger getAuthorityCertSerial() throws CertificateException {
		// authority certificate serial number of the AuthorityKeyIdentifier extension, null if absent
		byte[] auth = this.getExtensionValue(X509Extensions.AuthorityKeyIdentifier.getId());
		if (auth == null)
		{
			return null;
		}
		
		Object keyb = parseExtension(X509Extensions.AuthorityKeyIdentifier.getId(), auth) ;
		BigInteger authCertSerialNumber = AuthorityKeyIdentifier.getInstance(keyb).getAuthorityCertSerialNumber();
		
		return authCertSerialNumber;
	}
	
	
	@Override
	public Vector getCrlUrlList() throws CertificateException {
		try{
		
			// Stays null when the certificate has no CRL distribution points extension. An
			// extension with no usable names yields an empty Vector instead.
			Vector cRLDistributionPointsURIs = null;
			
			X509Extension cRLDistPointsExt =
				(X509Extension) 
				getExtension(X509Extensions.CRLDistributionPoints.getId());
			
			if (cRLDistPointsExt != null) {
				// parse out DP names
				cRLDistributionPointsURIs = new Vector();
				// This path starts from the X509Extension object, so only the extnValue octets
				// need decoding, unlike the double unwrap in parseExtension.
				ASN1OctetString val = cRLDistPointsExt.getValue(); 
				
				ASN1Encodable seq = new ASN1InputStream(
						new ByteArrayInputStream(val.getOctets())).readObject()
						;
				CRLDistPoint cdp = CRLDistPoint.getInstance(seq);
				
				DistributionPoint[] sequence = cdp.getDistributionPoints();
				// For each distribution points sequence element..
				for (int i = 0; i != sequence.length; i++) {
					DistributionPointName dpn = sequence[i].getDistributionPoint();
					// Distribution points without a name are skipped.
					if (dpn == null) {
						continue;
					}
					// For full names, directory names are rendered through C509Name, while rfc822,
					// DNS and URI names are added as their IA5 text. Every other tag is dropped.
					if (dpn.getType() == DistributionPointName.FULL_NAME) {
						GeneralNames generalNames = GeneralNames.getInstance(dpn.getName().getDERObject());
	
						for (int j = 0; j < generalNames.getNames().length; j++) {
							GeneralName generalName = generalNames.getNames()[j];
							switch (generalName.getTagNo()) {
							case GeneralName.directoryName:
								cRLDistributionPointsURIs.add(
									C509Name.getInstance((Object) generalName.getName()).toString(true, C509Name.DEFAULT_SYMBOLS));
								break;
							
							case GeneralName.rfc822Name:
							case GeneralName.dNSName:
							case GeneralName.uniformResourceIdentifier:
								DERIA5String ia5String = DERIA5String.getInstance(generalName.getName());
								cRLDistributionPointsURIs.add(ia5String.getString());
								break;
							
							default:
								break;
							}
						}
					} else if (dpn.getType() == DistributionPointName.NAME_RELATIVE_TO_CRL_ISSUER) {
						// name relative to the CRL issuer
						cRLDistributionPointsURIs.add(
								C509Name.getInstance(dpn.getName().getDERObject()).toString(true, C509Name.DEFAULT_SYMBOLS));
					}
				}
	
			}
			return cRLDistributionPointsURIs;
		

		}catch(CertificateException ex){
			// CertificateExceptions, including those getExtension already wrapped, pass through
			// unchanged. Anything else is wrapped in an AttributeCertificateException, which keeps
			// only the message.
			throw ex;
		}catch(Exception ex){
			throw new AttributeCertificateException(ex);
		}
	}
	@Override
    public String[] getCrlDistributionPoints() throws CertificateException {
    	// A null Vector, meaning no extension, stays null instead of becoming an empty array.
    	Vector v = getCrlUrlList();
    	if(v==null){ return null;}
    	return (String[])v.toArray(new String[v.size()]);
    }
	@Override
	public Hashtable getBasicInfoTable() throws CertificateException {
		// Always throws, with the UnsupportedOperationException message as the
		// CertificateException text.
		throw new AttributeCertificateException(new UnsupportedOperationException("X509AttrCertificate"));
	}
	@Override
	public Hashtable getEsInfoTable() throws CertificateException {
		throw new AttributeCertificateException(new UnsupportedOperationException("X509AttrCertificate"));
	}
	@Override
	public Object getExtension(String oid) throws CertificateException {
    	try{
			// Returns the X509Extension object itself, or null when there is no extensions block
			// or the OID is absent.
			X509Extensions exts = attributeCertificate.getAcinfo().getExtensions();
			if (exts == null) { return null; }
			return exts.getExtension(new DERObjectIdentifier(oid));
    	}catch(Exception ex){
    		throw new AttributeCertificateException(ex);
    	}
	}
	@Override
	public CertificateExtension[] getExtensionsInfo() throws CertificateException {
		throw new AttributeCertificateException(new UnsupportedOperationException("X509AttrCertificate"));
	}
	@Override
	public byte[] getIssuerEncoded() throws CertificateException {
		// Only the first issuer principal is used, re-parsed from its string name into C509Name
		// and DER encoded. With no principals it throws a checked AttributeCertificateException.
		if (this.issuer.getPrincipals() != null && this.issuer.getPrincipals().length > 0)
        {
			try{
				return new C509Name(this.issuer.getPrincipals()[0].getName()).getEncoded();
			}catch(IOException ex){
				throw new AttributeCertificateException(ex);
			}
        }
		throw new AttributeCertificateException(new UnsupportedOperationException("X509AttrCertificate"));
	}
	@Override
    @SuppressWarnings("deprecation")
	public Principal getIssuerDN() {
		// Unlike getIssuerEncoded, this throws an unchecked UnsupportedOperationException when the
		// issuer has no principals.
		if (this.issuer.getPrincipals() != null && this.issuer.getPrincipals().length > 0)
        {
        	return this.issuer.getPrincipals()[0];
        }
		 
    	throw new UnsupportedOperationException("X509AttrCertificate");
    }
	@Override
	public Object getIssuerName() throws CertificateException {
		if (this.issuer.getPrincipals() != null && this.issuer.getPrincipals().length > 0)
        {
			// Returns a new C509Name built from the first principal's string name on every call.
			return new C509Name(this.issuer.getPrincipals()[0].getName());
        }
		 
    	throw new AttributeCertificateException(new UnsupportedOperationException("X509AttrCertificate"));
	}
	@Override
	public byte[] getSubjectEncoded() throws CertificateException {
		throw new AttributeCertificateException(new UnsupportedOperationException("X509AttrCertificate"));
	}
	@Override
	public Object getSubjectNameObject() throws CertificateException {
		throw new AttributeCertificateException(new UnsupportedOperationException("X509AttrCertificate"));
	}
	@Override
	public boolean isSignatureValid() {
		// Returns a constant false without inspecting the signature. verify is where the signature
		// is actually checked.
		return false;
	}
	@Override
	public boolean isSelfIssued() {
		return false;
	}
	@Override
	public int getBasicConstraints() {
		// -1 is the X509Certificate convention for a certificate that is not a CA.
		return -1;	
	 }
	@Override
	public boolean[] getKeyUsage(){
		 return null;
	 }
	@Override
	public String getSigAlgName() {
		throw new UnsupportedOperationException("X509AttrCertificate");
	}
	@Override
	public String getSigAlgOID() {
		throw new UnsupportedOperationException("X509AttrCertificate");
	}
	@Override
	public byte[] getSigAlgParams() {
		throw new UnsupportedOperationException("X509AttrCertificate");
	}


	@Override
    public Principal getSubjectDN() {
            // Candidates are tried in this order: the principal from setHolderCertificate, the
            // first holder entity name, then a HolderPrincipal built from the holder serial and
            // first issuer. Null is returned when none applies.
            if(this.subjectPrincipal != null){ return this.subjectPrincipal;}
        	 if(holder.getEntityNames() != null && holder.getEntityNames().length > 0){
        		 return this.holder.getEntityNames()[0];
        	 }
        	 if(this.holder.getIssuer() != null && this.holder.getIssuer().length > 0){
        		 return new HolderPrincipal("AttributeCertificate.Holder SerialNumber: " 
        				 + holder.getSerialNumber() + ", Holder Issuer: " + this.holder.getIssuer()[0]);
        	 }
			
	    return null;
	 }
	@Override
	public byte[] getSubjectKeyId() throws CertificateException {
		throw new AttributeCertificateException(new UnsupportedOperationException("X509AttrCertificate"));
	}
	@Override
	public byte[] getTBSCertificate() throws CertificateEncodingException {
		throw new AttributeCertificateEncodingException(new UnsupportedOperationException("X509AttrCertificate"));
	}
	
	@Override
	public boolean[] getSubjectUniqueID() {
		throw new UnsupportedOperationException("X509AttrCertificate");
	}
	@Override
	public PublicKey getPublicKey() {
		 return null;
	 }
	
	@Override
	public void verify(PublicKey key) throws CertificateException, 
		NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException,
        SignatureException {
		// Pinned to the provider named "BC", so that provider must be registered or JCA throws
		// NoSuchProviderException.
		this.verify(key, "BC");
    }
	
	public ExtendedCertificate getHolderCertificate() {
		return holderCertificate;
	}

	/**
	 * The holder certificate's subject name is read at once, so later changes to that certificate
	 * are not reflected. A null argument throws NullPointerException after the field has already
	 * been assigned.
	 */
	public void setHolderCertificate(ExtendedCertificate holderCertificate) {
		this.holderCertificate = holderCertificate;
		this.subjectPrincipal = new HolderPrincipal("AttributeCertificate.Holder: " 
				+ this.holderCertificate.getSubjectDN().getName());
	}

    /**
     * Same as getSubjectName: the holder's name.
     */
    public String getHolderName(){
    	// Delegates to getSubjectName, so the same holder-certificate preference applies.
    	return getSubjectName();
    }

    public String getSubjectName(){
    	// The holder certificate's subject takes precedence. Otherwise getSubjectDN is used, and
    	// if that yields null, the getName call throws NullPointerException.
    	if(this.holderCertificate != null){ 
    		return this.holderCertificate.getSubjectDN().getName(); 
    	}
    	return getSubjectDN().getName();
    }
	/**
	 * method to parse an extension and return underlying DERObject
	 * 
	 * @param oid X.509 extension OID
	 * @param value Extension encoded value in octet string
	 * @return parsed DERObject (Primitive/Complex)
	 * @throws CertificateException
	 */
	private DERObject parseExtension(String oid, byte[] value) throws CertificateException
	{
		// The input is a DER OCTET STRING from getExtensionValue. The first read yields the
		// extension's own OCTET STRING, and the second parses the contents. Only IOException is
		// mapped to CertificateException, so a ClassCastException from the casts propagates
		// unchanged.
		ASN1InputStream aIn = null;
		try
		{
			
			aIn = new ASN1InputStream(value);
			DERObject oct = ((ASN1OctetString)aIn.readObject()).getDERObject() ;
			// The first stream is closed here because aIn is reassigned next, and the finally
			// block can only close the second stream.
			aIn.close();
			aIn = new ASN1InputStream(((ASN1OctetString)oct).getOctets());
			
			DERObject retVal = aIn.readObject();
			return retVal;
		}
		catch (IOException ex)
		{
			throw new CertificateException("Exception processing extension " + oid);
		}
		finally
		{
			if (null != aIn)
			{
				// An IOException on close is ignored so that it cannot replace the parsed value or
				// the CertificateException already thrown.
				try { aIn.close(); } catch (IOException ignore) {} // ignore exception on close
			}
		}
	}	

    /**
     * Builds a CertificateExtension node labelled with the GeneralName type and holding its text
     * value. Every branch except directory names reads the name as an IA5 string.
     */
    public static void describeName(GeneralName n){
    	CertificateExtension nodeSAN = new CertificateExtension();
    	switch(n.getTagNo()){
	    	case GeneralName.rfc822Name:
	    		nodeSAN.setName("RFC822NAME");
	    		nodeSAN.setValue(DERIA5String.getInstance(n.getName()).getString());
	    		break;
	    	case GeneralName.dNSName:
	    		nodeSAN.setName("DNSNAME");
	    		nodeSAN.setValue(DERIA5String.getInstance(n.getName()).getString());
	    		break;
	    	case GeneralName.directoryName:
	    		C509Name name = 
					C509Name.getInstance((Object) n.getName());
	    		nodeSAN.setName("DIRECTORY_NAME");
	    		
	    		nodeSAN.setValue(
	    				name.toString(true, CertificateNames.OID_NAMES));
	    					
	    		// Directory names also get one child node per name entry, taken from
	    		// CertificateNames.toNameEntries.
	    		nodeSAN.addChildren(CertificateNames.toNameEntries(name));
	
	    		break;
	    	case GeneralName.uniformResourceIdentifier:
	    		nodeSAN.setName("UNIFORM_RESOURCE_IDENTIFIER");
	    		nodeSAN.setValue(DERIA5String.getInstance(n.getName()).getString());
	    		break;
	    	case GeneralName.iPAddress:
	    		nodeSAN.setName("IPADDRESS");
	    		
	    		byte[] raw = org.bouncycastle.asn1.ASN1OctetString.getInstance(n.getName()).getOctets();
	    		StringBuffer sb = new StringBuffer();
	    		for(int i = 0; i < raw.length; i++){
	    			sb.append("" + (raw[i] & 0xFF));
	    			if(i < (raw.length -1)){
	    				sb.append(".");
	    			}
	    		}
	    		nodeSAN.setValue(sb.toString());
   			break;
	    	case GeneralName.otherName:
	    		nodeSAN.setName("OTHERNAME");
	    		// An otherName is treated as a sequence whose first element is a type OID. For
	    		// NT_PRINCIPAL_NAME, the second element is read as a tagged UTF8String. Any other
	    		// case falls back to reading the whole name as IA5.
	    		DERSequence s = (DERSequence)n.getName();
	    		DEREncodable obj = s.getObjectAt(0);
	    		if(obj instanceof DERObjectIdentifier){
	    			DERObjectIdentifier oid = (DERObjectIdentifier)s.getObjectAt(0);
	    			if(CertificateNames.NT_PRINCIPAL_NAME.equals(oid)){
	    				DERTaggedObject t = (DERTaggedObject)s.getObjectAt(1);
	    				nodeSAN.setValue(((DERUTF8String)t.getObject()).getString());
	    			}else{
	    				nodeSAN.setValue(DERIA5String.getInstance(n.getName()).getString());
	    			}
	    		}else{
	    			nodeSAN.setValue(DERIA5String.getInstance(n.getName()).getString());
	    		}
	    		break;
	    	default:
	    		// Unknown tags are labelled with their number, so tag 3 gives "Other(tag 3)".
	    		nodeSAN.setName("Other(tag " + n.getTagNo() + ")");
	    		nodeSAN.setValue(DERIA5String.getInstance(n.getName()).getString());
	    		break;
	    }
    }

	/**
	 * Set independently of holderCertificate. Setting it does not change any subject or issuer
	 * accessor in this class.
	 */
	public ExtendedCertificate getIssuerCertificate() {
		return issuerCertificate;
	}


	public void setIssuerCertificate(ExtendedCertificate issuerCertificate) {
		this.issuerCertificate = issuerCertificate;
	}
	
	
	@Override
	public boolean hasExtension(String oid) {
		// True for any present extension, critical or not, because it only checks whether
		// getExtensionValue found the OID.
		return getExtensionValue(oid) != null;
	}
	
	/**
	 * Uses the same two-step unwrap as the authority key readers, then hands the inner object to
	 * ExtensionValue.getInstance.
	 */
	@Override
	public ExtensionValue getPrivateKeyUsagePeriod() throws CertificateException {
		// value of the PrivateKeyUsagePeriod extension, null if absent
		byte[] data = getExtensionValue(X509Extensions.PrivateKeyUsagePeriod.getId());
		if (data == null){
			return null;
		}
		DERObject obj = parseExtension(X509Extensions.PrivateKeyUsagePeriod.getId(), data);
		
		return ExtensionValue.getInstance(obj);

	}
}
