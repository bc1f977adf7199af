/*
 * Holds a parsed CMS SignedData inside its ContentInfo and produces modified copies of it.
 * Instances are built from encoded bytes, streams or a ContentInfo. The signed content comes from
 * the encapsulated octets, is supplied separately, or is replaced by a map of precomputed digests.
 * Signer infos and the certificate, attribute and CRL stores are derived from signedData on first
 * request and cached. The static with* methods copy an instance, rebuild its SignedData with new
 * signers, certificates or CRLs, and wrap that in a new ContentInfo, which is what getEncoded
 * serializes.
 */
package com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted;

import com.sydenor.dsp.module.motor.cms.pkcs7.CertificateStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchProviderException;
import java.security.cert.CRLException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.BERSequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.x509.NoSuchStoreException;
import org.bouncycastle.x509.X509Store;

/**
 * CMS SignedData object whose signer infos, certificates and CRLs
 * can be replaced, producing new instances.
 */
public class CmsContent
{
    /**
     * Shared helper that builds the X509 stores from the certificate and CRL sets of signedData.
     */
    private static SignedDataHelper    helper = SignedDataHelper.INSTANCE;
    
	/**
	 * Must stay in step with contentInfo. Every with* method rebuilds both, because getEncoded
	 * writes only contentInfo.
	 */
	SignedData signedData;
    protected ContentInfo contentInfo;
    /**
     * Null for a detached signature with no content passed in, and on the digests path.
     */
    CMSProcessable content;
	CertificateStore certStore;
	/**
	 * Cache filled by getSignerInfos or assigned directly by withSignerInfos.
	 */
	MultiValueIndex signerInfos;
    X509Store certificateStore;
    X509Store attributeCertificateStore;
    X509Store crlStore;
    /**
     * Keyed by digest algorithm OID string. When non-null, getSignerInfos gives each signer a
     * precomputed digest instead of the content.
     */
    private Map digests;
    
    /**
     * Copies fields by reference, so the copy shares signedData and the signer list. The lazily
     * built X509 stores are not copied. The copy rebuilds its stores on demand and shares the
     * digests map.
     */
    private CmsContent(
		CmsContent that)
	{
		this.signedData = that.signedData;
		this.contentInfo = that.contentInfo;
		this.content = that.content;
		this.certStore = that.certStore;
		this.signerInfos = that.signerInfos;
		this.digests = that.digests;
	}
    
    public CmsContent(
        byte[] sigBlock)
        throws CMSException
    {
        // The one-argument ContentInfo constructor takes the signed content from the encapsulated
        // octets when they are present.
        this(Asn1SetUtils.readContentInfo(sigBlock));
    }
    
    public CmsContent(
            CMSProcessable signedContent,
            byte[] sigBlock)
            throws CMSException
    {
        // The supplied content is used even if the block also encapsulates content of its own.
        this(signedContent, Asn1SetUtils.readContentInfo(sigBlock));
    }
    
    public CmsContent(Map digests,byte[] sigBlock)
    throws CMSException
    {
    	// On this path content stays null, so signers are checked against the map's digests.
    	this(digests, Asn1SetUtils.readContentInfo(sigBlock));
    }
    
    public CmsContent(
            CMSProcessable signedContent,
            InputStream sigData)
            throws CMSException
    {
        // The raw stream is wrapped in an ASN1InputStream before decoding.
        this(signedContent, Asn1SetUtils.readContentInfo(new ASN1InputStream(sigData)));
    }
    
    public CmsContent(
            InputStream sigData)
            throws CMSException
    {
        this(Asn1SetUtils.readContentInfo(sigData));
    }
    
    /**
     * Content with detached signature, digests precomputed
     * 
     * @param digests a map of precomputed digests for content, indexed by the OID of the digest algorithm
     * @param sigData the signature object.
     */
    public CmsContent(
    	Map		digests,
        ContentInfo    sigData)
    {
		// Content is never set here, so getSignerInfos takes the digest branch for every signer.
		this.digests = digests;
        this.contentInfo = sigData;
        this.signedData = SignedData.getInstance(this.contentInfo.getContent());
    }
    
    /**
     * base constructor - content with detached signature.
     * 
     * @param signedContent the content that was signed.
     * @param sigData the signature object.
     */
    public CmsContent(
            CMSProcessable signedContent,
            ContentInfo    sigData)
    {
        this.content = signedContent;
        this.contentInfo = sigData;
        this.signedData = SignedData.getInstance(this.contentInfo.getContent());
    }
    
    /**
     * base constructor
     * 
     * @param sigData the signature object.
     */
    public CmsContent(
            ContentInfo sigData)
    {
        this.contentInfo = sigData;
        this.signedData = SignedData.getInstance(this.contentInfo.getContent());

        // A detached signature has no encapsulated content and yields null. The cast assumes any
        // content present is an octet string.
        if (signedData.getEncapContentInfo().getContent() != null)
        {
            this.content = new CMSProcessableByteArray(
				((ASN1OctetString)
				signedData.getEncapContentInfo().getContent()).getOctets());
        }
        else
        {
            this.content = null;
        }
    }
    
    /**
     * Return the version number for this object
     */
    public int getVersion()
    {
        return signedData.getVersion().getValue().intValue();
    }
    
    /**
     * return the collection of signers that are associated with the
     * signatures for the message.
     */
    public MultiValueIndex getSignerInfos()
    {
        // Built once from the signedData of that moment. Later calls return the same index.
        if (signerInfos == null)
        {
            ASN1Set      s = signedData.getSignerInfos();
            List          signerInfos = new ArrayList();
            
            for (int i = 0; i != s.size(); i++)
            {
            	// Without digests, each signer gets the content type and the content. With
            	// digests, each signer gets the entry stored under its own digest OID. For
            	// example, a SHA-256 signer gets the value at the SHA-256 OID string, and a
            	// missing entry gives it a null digest.
            	if ( digests == null)
                signerInfos.add(new CmsSignerInfo(
                        SignerInfo.getInstance(s.getObjectAt(i)), signedData.getEncapContentInfo().getContentType(), content, null));
                else
                {
            	    SignerInfo info = SignerInfo.getInstance(s.getObjectAt(i));
            	    byte[] digest = (byte[])digests.get(info.getDigestAlgorithm().getObjectId().getId());
                    
                    signerInfos.add(new CmsSignerInfo(
	                        info, signedData.getEncapContentInfo().getContentType(), null, digest));
                }
            }
            
            this.signerInfos = new MultiValueIndex(signerInfos);
        }
        
        return signerInfos;
    }

    public X509Store getCertificateStore(String type, String provider)
    	throws NoSuchStoreException, NoSuchProviderException, CMSException
    {
            // Cached on first call, so type and provider only matter the first time.
            if (certificateStore == null)
            {
                    certificateStore = helper.createCertificateStore(type, provider, signedData.getCertificates());
            }

            return certificateStore;
    }

    public X509Store getAttributeCertificateStore(String type, String provider)
    	throws NoSuchStoreException, NoSuchProviderException, CMSException
    {
            if (attributeCertificateStore == null)
            {
                    attributeCertificateStore = helper.createAttributeStore(type, provider, signedData.getCertificates());
            }

            return attributeCertificateStore;
    }

    public X509Store getCrlStore(String type, String provider)
    throws NoSuchStoreException, NoSuchProviderException, CMSException
{
        if (crlStore == null)
        {
                crlStore = helper.createCrlStore(type, provider, signedData.getCRLs());
        }

        return crlStore;

    }
    
    /**
     * return the certificates and CRLs of this object as a store.
     */
    public com.sydenor.dsp.module.motor.cms.pkcs7.CertificateStore getCertStore(String providerName)
    	throws CMSException
    {
    	// Like the X509 stores, this is built once and providerName is ignored afterwards.
    	if (certStore == null) {
    		certStore = CertificateStore.build(signedData.getCertificates(), signedData.getCRLs(), providerName);
    	}
    	
        return certStore;
    }
    
    /**
     * return the OID of the encapsulated content type.
     */
    public String getContentTypeOid() {
    	return signedData.getEncapContentInfo().getContentType().getId();
    }
    
    /**
     * return the signed content, or null if it is not present.
     */
    public CMSProcessable getSignedContent()
    {
        return content;
    }

    public byte[] getEncoded()
    	throws IOException
    {
        ByteArrayOutputStream   bOut = new ByteArrayOutputStream();
        
        ASN1OutputStream aOut = new ASN1OutputStream(bOut);
        
        // Writes contentInfo, so a copy returned by a with* method encodes its replacements.
        aOut.writeObject(contentInfo);
        
        return bOut.toByteArray();
    }

    public static CmsContent withSignerInfos(CmsContent cms, MultiValueIndex signerInfos)
	{
		// The copy shares fields with cms. Only the copy's signerInfos, signedData and contentInfo
		// are reassigned, so the source object keeps its own values.
		CmsContent sgd = new CmsContent(cms);
		
		sgd.signerInfos = signerInfos;
		
		// add the digestAlgorithms
		ASN1EncodableVector digestAlgs = new ASN1EncodableVector();
		ASN1EncodableVector signerInfosV = new ASN1EncodableVector();
		// One digest AlgorithmIdentifier per signer, in signer order. Two signers using the same
		// algorithm each add an entry.
		for (Iterator it = signerInfos.getAll().iterator(); it.hasNext();)
		{
			CmsSignerInfo   signer = (CmsSignerInfo)it.next();

			AlgorithmIdentifier alg;
			try
			{
				alg = algorithmIdentifier(
					signer.getDigestAlgOid(),
					signer.getDigestAlgParams());
			}
			catch (IOException e)
			{
				// A parameter encoding failure surfaces unchecked because this method declares no
				// checked exception.
				throw new RuntimeException("encoding error.", e);
			}
			digestAlgs.add(alg);
			
			signerInfosV.add(signer.toSignerInfo());
		}

		ASN1Set digestAlgorithms = new DERSet(digestAlgs);
		ASN1Set signers = new DERSet(signerInfosV);
		
		// replace the appropriate SignerInfos
		ASN1Sequence oldSeq = (ASN1Sequence)cms.signedData.getDERObject();
		ASN1EncodableVector newSeq = new ASN1EncodableVector();
		// The rebuild is positional. Element 0 (version) is kept, element 1 is replaced, the
		// middle is copied, and the last element is replaced with the new signers. With six
		// elements (version, algorithms, encapsulated content, certificates, CRLs, signers) the
		// loop copies indexes 2 to 4. With four elements it copies only index 2. This relies on
		// signerInfos being the last element.
		newSeq.add(oldSeq.getObjectAt(0));
		newSeq.add(digestAlgorithms);
		for (int i = 2; i != oldSeq.size() - 1; ++i)
		{
			newSeq.add(oldSeq.getObjectAt(i));
		}
		newSeq.add(signers);
		
		// The version element is carried over from the source unchanged, whatever the new signers
		// are.
		sgd.signedData = SignedData.getInstance(new BERSequence(newSeq));
		sgd.contentInfo = new ContentInfo(
            cms.contentInfo.getContentType(), sgd.signedData);
		
		return sgd;
	}
    
    public static CmsContent withCertificates(CmsContent cms, com.sydenor.dsp.module.motor.cms.pkcs7.CertificateStore certStore)
		throws CMSException
	{
		// The copy keeps the source's cached signerInfos and signedData's signer set. Only
		// certificates and CRLs change.
		CmsContent sgd = new CmsContent(cms);
		
		sgd.certStore = certStore;
		
		ASN1Set certs = null;
		ASN1Set crls = null;
		
		ASN1Set certSet = Asn1SetUtils.createSet(com.sydenor.dsp.module.motor.cms.pkcs7.CertificateStore.getCertificateStructures(certStore));
		// An empty certificate or CRL set becomes null, so that optional field is left out of the
		// new SignedData.
		if (certSet.size() != 0)
			certs = certSet;
		
		ASN1Set crlSet = Asn1SetUtils.createSet(com.sydenor.dsp.module.motor.cms.pkcs7.CertificateStore.getCrlStructures(certStore));
		if (crlSet.size() != 0)
			crls = crlSet;
		
		// add the certificates and/or crls			
		sgd.signedData = new SignedData(cms.signedData.getDigestAlgorithms(),
			cms.signedData.getEncapContentInfo(),
			certs, 
			crls,
			cms.signedData.getSignerInfos());
			
		// Wrapped under the source's content type, as in withSignerInfos.
		sgd.contentInfo = new ContentInfo(
            cms.contentInfo.getContentType(), sgd.signedData);
		
		return sgd;
	}
    
    private static DERObject toDerObject(byte[] data) throws IOException {
		if (data == null)
			return null;
		
		// Parses only the first object in the bytes. Null input gives null.
		ASN1InputStream aIn = new ASN1InputStream(data);	
		return aIn.readObject();
	}
    
    private static AlgorithmIdentifier algorithmIdentifier(
    		String oid,
    		byte[] params)
    		throws IOException
    	{
    		// Without parameters, the identifier carries an explicit ASN.1 NULL rather than
    		// omitting them.
    		if (params != null)
    		{
    			return new AlgorithmIdentifier(
    					new DERObjectIdentifier(oid),
    					toDerObject(params));
    		}
    		else
    		{
    			return new AlgorithmIdentifier(new DERObjectIdentifier(oid), new DERNull());
    		}
    	}
    
    public static CmsContent withCertificatesAndCrls(CmsContent cms, com.sydenor.dsp.module.motor.cms.pkcs7.CertificateStore certStore, String hashTmp)
			throws CMSException
		{
			// Like withCertificates, but it also makes sure the digestAlgorithms set lists
			// hashTmp.
			CmsContent sgd = new CmsContent(cms);
			
			sgd.certStore = certStore;
			
			ASN1EncodableVector certs = new ASN1EncodableVector();
			try
			{
				// Takes the certificates the store returns for a null selector. Each is re-parsed
				// from its encoding, and encoding or parsing errors become CMSException.
				for (Iterator<X509Certificate> it = 
						certStore.getMatchingCertificates(null).iterator(); it.hasNext();)
				{
					X509Certificate cert = it.next();
					
					certs.add(new X509CertificateStructure(
							(ASN1Sequence)toDerObject(cert.getEncoded())));
				}
			}
			catch (IOException e)
			{
				throw new CMSException("error processing certs", e);
			}
			catch (CertificateEncodingException e)
			{
				throw new CMSException("error encoding certs", e);
			}
			
			ASN1Set certSet = null;
			
			// As with CRLs below, an empty collection leaves the optional field out.
			if (certs.size() > 0)
			{
				certSet = new DERSet(certs);
			}
			
			ASN1EncodableVector crls = new ASN1EncodableVector();
			try
			{
				for (Iterator<X509CRL> it = certStore.getCRLs().iterator(); it.hasNext();)
				{
					X509CRL crl = it.next();
					crls.add(new CertificateList((ASN1Sequence)toDerObject(crl.getEncoded())));
				}
			}
			catch (IOException e)
			{
				throw new CMSException("error processing crls", e);
			}
			catch (CRLException e)
			{
				throw new CMSException("error encoding crls", e);
			}
			
			ASN1Set crlSet = null;

			if (crls.size() > 0)
			{
				crlSet = new DERSet(crls);
			}
			
			// hashTmp is used as an OID string.
			AlgorithmIdentifier algID = new AlgorithmIdentifier(hashTmp);

			ASN1Set digestAlgs = cms.signedData.getDigestAlgorithms();
			HashSet algoritmos = new HashSet();
			Enumeration alogEnum = digestAlgs.getObjects();
			boolean bFound = false;
			
			// Estudiar si ya está incluido el algoritmo en la lista de
			// digestAlgs.
			while (alogEnum.hasMoreElements()){
				AlgorithmIdentifier alg = AlgorithmIdentifier.getInstance(alogEnum.nextElement());
				if (alg.getObjectId().getId().equals(algID.getObjectId().getId())){
					bFound = true;
				}
				algoritmos.add(alg);
			}
			
			// The set is rebuilt only when the OID is missing. For example, existing {SHA-1} with
			// SHA-256 requested becomes {SHA-1, SHA-256}. The entries are read back from a
			// HashSet, so their order is not preserved. When the OID is found, the original set is
			// reused as it stands.
			if (bFound == false){
				algoritmos.add(algID);
	
				ASN1EncodableVector algoritmos2 = new ASN1EncodableVector();
				Iterator it = algoritmos.iterator();
				while (it.hasNext()){
					AlgorithmIdentifier t = (AlgorithmIdentifier)it.next();
					
					algoritmos2.add(t);
				}
				
				digestAlgs = new DERSet(algoritmos2);
			}
			
				
			// add the certificates and/or crls			
			sgd.signedData = new SignedData(digestAlgs,
				cms.signedData.getEncapContentInfo(),
				certSet, 
				crlSet,
				cms.signedData.getSignerInfos());
				
			// Signer infos and encapsulated content come from the source unchanged.
			sgd.contentInfo = new ContentInfo(
	            cms.contentInfo.getContentType(), sgd.signedData);
			
			return sgd;
		}
    
}
