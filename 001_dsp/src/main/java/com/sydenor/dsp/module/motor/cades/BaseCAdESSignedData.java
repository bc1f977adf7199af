/*
 * Reads a CMS SignedData ContentInfo as a stream and writes a new one, keeping the BER or DER form
 * of each part so that the rewritten structure mirrors the input encoding. parseSignedData reads
 * the outer sequence and hands it to parseContentInfo. That method walks SignedData in order:
 * version, digestAlgorithms, encapContentInfo, optional [0] certificates, optional [1] CRLs, then
 * signerInfos. As the content passes it is digested and copied into the content buffers. The
 * recorded generator and tag classes, buffers and flags are then read by openSignedStream and
 * writeSignedData to emit SignedData for the current signer list. When CAdES defaults are
 * supplied, archive digests are also computed over the re-encoded encapContentInfo or the detached
 * content.
 */
package com.sydenor.dsp.module.motor.cades;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.NullOutputStream;
import com.sydenor.dsp.base.utils.TeeOutputStream;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.base.utils.TeeInputStream;
import com.sydenor.dsp.module.motor.certificates.CrlBase;
import com.sydenor.dsp.module.motor.certificates.CrlOptions;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.CmsSigner;
import com.sydenor.dsp.module.motor.cms.pkcs7.CertificateStore;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.AlgorithmNames;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.AlgorithmNames2;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CmsSignerInfo;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.crypto.util.DigestCollector;
import com.sydenor.dsp.module.motor.crypto.util.DigestOutputStream;
import com.sydenor.dsp.module.motor.crypto.util.LoggingMessageDigest;
import com.sydenor.dsp.module.motor.exception.CAdESException;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.info.VerificationResult;
import com.sydenor.dsp.module.motor.util.content.ContentBuffer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CRLException;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Generator;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1SequenceParser;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1SetParser;
import org.bouncycastle.asn1.ASN1StreamParser;
import org.bouncycastle.asn1.ASN1TaggedObjectParser;
import org.bouncycastle.asn1.BEROctetStringGenerator;
import org.bouncycastle.asn1.BEROctetStringParser;
import org.bouncycastle.asn1.BERSequenceGenerator;
import org.bouncycastle.asn1.BERSequenceParser;
import org.bouncycastle.asn1.BERSet;
import org.bouncycastle.asn1.BERSetParser;
import org.bouncycastle.asn1.BERTaggedObject;
import org.bouncycastle.asn1.BERTaggedObjectParser;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DEROctetStringParser;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSequenceGenerator;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERTags;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cms.CMSException;

public abstract class BaseCAdESSignedData {
    
    /**
     * Label handed to DigestOutputStream when the archive digests are fed detached content in
     * parseContentInfo.
     */
    public static final String DETACHED_CONTENT_TAG = "CONTENIDO_DETACHED_CADES_A";
        
    private Log log = LogFactory.getLog();
    /**
     * Starts at the CryptoUtils default; in this class it is only read and written through its
     * getter and setter.
     */
    private DigestAlgorithm digestAlgorithm = CryptoUtils.DEFAULT_DIGEST_ALGORITHM;
    
    /**
     * Read from the parsed SignedData and only logged; openSignedStream computes a fresh version
     * rather than reusing this value.
     */
    protected DERInteger version = null;
    
    /**
     * Stays null until a structure is parsed; openSignedStream then writes the signedData OID
     * itself.
     */
    private DERObjectIdentifier contentType = null;
    
    /**
     * Defaults to the data OID and is replaced by the parsed eContentType; writeSignedData writes
     * it back, and openSignedStream passes it to CmsSigner.computeVersion.
     */
    protected DERObjectIdentifier eContentType = new DERObjectIdentifier(AlgorithmNames.DATA_OID);
        
    /**
     * Parsed digestAlgorithms set, used only to seed contentDigestTable; the output set is rebuilt
     * from the signer list instead.
     */
    private ASN1Set digestAlgorithms = null;
    
    /**
     * Contents of the [0] IMPLICIT certificates field, or null when the field is absent;
     * addCertificate replaces it with an extended copy, and it is written only when non-empty.
     */
    protected ASN1Set certificates = null;
    
    /**
     * Contents of the [1] IMPLICIT CRL field, or null when absent; buildCertStore and
     * openSignedStream both read it.
     */
    private ASN1Set crls = null;
    
    /**
     * This and the following Class fields record whether each part was read in indefinite (BER) or
     * definite (DER) form, and the defaults apply when nothing was parsed. The writers compare
     * them by identity to pick a generator, and any other class makes them throw.
     */
    private Class contentInfoGenClass = BERSequenceGenerator.class;
    
    private Class signedDataGenClass = BERSequenceGenerator.class;
    
    /**
     * Chooses BER or DER for the [0] certificates tag on output, mirroring what parseContentInfo
     * found.
     */
    protected Class certificatesTagClass = BERTaggedObject.class;
    
    
    private Class encapContentGenClass = BERSequenceGenerator.class;
        
    private Class digestAlgorithmsSetClass = DERSet.class;
    
    /**
     * Chooses BER or DER for the [1] CRLs tag on output, mirroring the parsed field.
     */
    protected Class crlsTagClass = BERTaggedObject.class;
    
    /**
     * Combined with signedDataGenClass in openSignedStream: BER with BER streams directly, BER
     * with DER is buffered and wrapped, and DER streams under a DER tag.
     */
    private Class signedDataTagClass = BERTaggedObject.class;
    
    /**
     * True when the parsed encapContentInfo carried a [0] eContent; openSignedStream then takes
     * re-embedded content from contentManager.
     */
    protected boolean hasEContent = false;
    
    /**
     * Set only on the detached, non-PDF path when a content stream was actually supplied; without
     * it, openSignedStream cannot re-embed detached content and throws code 10.
     */
    protected boolean hasExternalContent = false;
    
    /**
     * Cleared when no separate content stream is given or the content was embedded, and set again
     * on the plain detached path.
     */
    private boolean hasContentStream = true;
    
    /**
     * Receives the exact encoded [0] eContent of embedded content and is marked complete by
     * writeEmbeddedContent.
     */
    protected ContentBuffer contentManager = null;
    
    /**
     * Receives the raw bytes of detached content on the non-PDF path; openSignedStream wraps them
     * into an octet string when re-embedding.
     */
    protected ContentBuffer secondaryContentManager = null;
    
    /**
     * Filled once all content has passed through contentDigestTable, mapping each DigestAlgorithm
     * to its finished digest bytes.
     */
    protected Hashtable contentDigests = null;
    
    /**
     * Holds one MessageDigest per normalized algorithm name; parsing feeds it through a
     * DigestOutputStream over the signed content bytes.
     */
    protected DigestCollector contentDigestTable = new DigestCollector("Content");
    
    /**
     * Null unless parseSignedData received CAdES defaults; it then collects digests over the
     * encapContentInfo encoding and the detached content.
     */
    protected ArchiveDigests archiveDigests = null;
    
    /**
     * CmsSignerInfo entries; openSignedStream derives both the digestAlgorithms set and the
     * signerInfos set from this list.
     */
    protected List signers = new ArrayList<CmsSignerInfo>();
    
    /**
     * Holds a code-10 exception when content is detached, no content stream was given and there is
     * no verification result; it is recorded, not thrown, and parsing continues.
     */
    protected CAdESException exception = null;
    
    /**
     * Names for which archive digests are computed; stays null unless the upgrade path ran in
     * parseContentInfo.
     */
    private String[] digestAlgorithmNames;
    
    /**
     * Parsed SignerInfos, fully materialised as ASN.1 objects once the content has been consumed.
     */
    protected ASN1Set signerInfos = null;
    
    protected ContentInfo contentInfo = null;
    
    /**
     * Set to true by parseSignedData when non-null options arrive; it adds the fixed SHA family to
     * the archive digest names and enables archive digesting.
     */
    protected boolean upgradeToCAdESA = false;
    
    /**
     * Read only when there is no eContent: if true, the content stream is written into the
     * encapContentInfo encoding rather than treated as detached content.
     */
    protected boolean contentStreamPending = false;
    
    /**
     * With contentStreamPending, says whether the content stream holds an encoded [0] eContent
     * object (parsed and re-emitted) or bytes copied unchanged into the raw output.
     */
    protected boolean contentIsParsed = false;
    
    /**
     * When false, parseContentInfo skips the detached content entirely, and openSignedStream
     * writes a supplied input stream directly.
     */
    protected boolean shouldProcessContent = true;
    
    /**
     * Set by initFromVerificationInfo; when non-null it suppresses the missing-content exception
     * and selects canVerifyOnline over canVerifyOffline.
     */
    protected VerificationResult verificationInfo = null;

    private CadesDefaults options = null;

    /**
     * The same string is passed as both sources, and each one is resolved separately by
     * toContentManager.
     */
    protected BaseCAdESSignedData(String contentStream) throws CAdESException {
        super();
        setContentManagers(contentStream, contentStream);        
    }
    
    /**
     * Only assigns the buffers (a null buffer becomes an in-memory one) and parses nothing, so the
     * structure starts from its field defaults.
     */
    protected BaseCAdESSignedData(ContentBuffer content, ContentBuffer secondaryContent) throws CAdESException {
        super();      
        setContentManagers(content, secondaryContent);
    }
    
    /**
     * Parses at once, so every field is set from the input before the constructor returns.
     */
    protected BaseCAdESSignedData(InputStream is, InputStream contentStream, OutputStream contentOutputStream, CadesDefaults cboptions, Object contentManager, Object secondaryContentManager, boolean isPdf, DigestAlgorithm[] addDigests) throws CAdESException {
        super();
        parseSignedData(is, contentStream, contentOutputStream, cboptions, contentManager, secondaryContentManager, isPdf, addDigests);
    }
    
    /**
     * Parses the document carried by a distributed verification result instead of a caller stream.
     */
    protected BaseCAdESSignedData(VerificationResult verificationInfo, CadesDefaults cboptions, Object contentManager, Object secondaryContentManager, boolean isPdf, DigestAlgorithm[] addDigests) throws CAdESException {
        super();
        initFromVerificationInfo(verificationInfo, cboptions, contentManager, secondaryContentManager, isPdf, addDigests);
    }
    
    /**
     * Checks that the result describes a CAdES document and has a document base, then calls
     * prepareDocument before decoding that base into bytes. The bytes are parsed with no separate
     * content stream and no content output. Because verificationInfo is already set,
     * parseContentInfo does not record the missing-content exception for detached content.
     * Decoding failures are wrapped as code 1.
     */
    protected void initFromVerificationInfo(VerificationResult verificationInfo, CadesDefaults cboptions, Object contentManager, Object secondaryContentManager, boolean isPdf, DigestAlgorithm[] addDigests) throws CAdESException {
        InputStream inputStream;
        InputStream contentInputStream;
        byte[] bytes = null;
        try {
            this.verificationInfo = verificationInfo;
            String documentType = this.verificationInfo.getDistributedInfo().getVerificationResult().getDocumentType();
            // Substring test: any type name containing CAdES passes, for example CAdES-BES, while
            // a name without it is rejected with code 1.
            if (documentType.indexOf("CAdES") == -1) {
                throw new CAdESException(1, "Document type not supported: " + documentType);
            }

            String documentbase = this.verificationInfo.getDocumentBase();
            if (documentbase == null) {
                throw new CAdESException(1, "Distributed validation first process document base is null");
            } 
            this.verificationInfo.prepareDocument();
            bytes = ByteUtils.decode(documentbase);
            inputStream = new ByteArrayInputStream(bytes);
            
            // With no content stream, only the encoded document itself is parsed and digested.
            contentInputStream = null;
            this.parseSignedData(inputStream, contentInputStream, null, cboptions, contentManager, secondaryContentManager ,isPdf, addDigests);

        } catch (EncodingException e) {
            throw new CAdESException(1, e);
        }
    }
    
    /**
     * Sets the content buffers first, because writeEmbeddedContent and the detached path open them
     * during parsing. Non-null options switch on the archive-digest upgrade before any content is
     * read. IOException and RuntimeException are wrapped as code 1, and the input stream is closed
     * in every case.
     */
    protected void parseSignedData(InputStream ais, InputStream contentInputStream, OutputStream contentOutputStream, CadesDefaults cboptions, Object contentManager, Object secondaryContentManager, boolean isPdf, DigestAlgorithm[] addDigests) throws CAdESException {
        log.debug("Nuevo BaseCMSSignedData a partir de ASN.1.");
        
        this.setContentManagers(contentManager, secondaryContentManager);
        
        try {
            
            if (cboptions != null) {        
                this.upgradeToCAdESA = true;
                // The options list is turned into an array so that ArchiveDigests can be built
                // before parsing starts.
                this.archiveDigests = new ArchiveDigests(
                        (CadesOptions[] )cboptions.getOptions().toArray(new CadesOptions[0]));
            }
            log.debug("ManageUpgradeCAdES_A: " + this.upgradeToCAdESA);
            
            // Reads only the first top-level object; anything after it in the stream is ignored.
            DEREncodable contentInfoObject = new ASN1StreamParser(ais).readObject();
            
            // A NullOutputStream stands in for a missing output, because parseContentInfo rejects
            // a null output stream.
            OutputStream docOutputStream;
            if (contentOutputStream != null) {
                docOutputStream = contentOutputStream;
            } else {
                docOutputStream = new NullOutputStream();
            }
            // A fully built sequence is turned back into a parser, so both forms take the same
            // path through parseContentInfo.
            if (contentInfoObject instanceof ASN1Sequence) {
                ASN1Sequence signedDataObject = (ASN1Sequence) contentInfoObject;
                this.parseContentInfo(signedDataObject.parser(), contentInputStream, docOutputStream, isPdf, addDigests);
            } else if (contentInfoObject instanceof ASN1SequenceParser) {
                ASN1SequenceParser contentInfoParser = (ASN1SequenceParser) contentInfoObject;
                this.parseContentInfo(contentInfoParser, contentInputStream, docOutputStream, isPdf, addDigests);
            } else {
                if (contentInfoObject != null) {
                    throw new CAdESException(1, "ASN.1 is not Sequence: " + contentInfoObject.getClass().getName());
                } else {
                    throw new CAdESException(1, "ASN.1 is not Sequence: null");
                }
            }
            
            log.debug("Versión de documento: " + this.version);
            
        } catch (IOException e) {
            throw new CAdESException(1, e);
        } catch(RuntimeException e) {
            throw new CAdESException(1, e);
        } finally {
            BasicUtils.close(ais);
        }
    }
    
    /**
     * Walks SignedData in encoding order and records the encoding form of each part. It sets up
     * the content digests, pushes the content through them, and reads the optional certificates
     * and CRLs and then the signerInfos. Content must be consumed before the trailing fields can
     * be read, because the parser is sequential. Checked exceptions are wrapped as code 1, and
     * both content streams are closed on exit, including the caller's output stream.
     */
    protected void parseContentInfo(ASN1SequenceParser contentInfoParser, InputStream contentInputStream, OutputStream contentOutputStream, boolean isPdf, DigestAlgorithm[] addDigests) throws CAdESException {
        ASN1SequenceParser signedDataParser;
        ASN1SetParser digestAlgorithmsParser;
        try {

                if (null == contentInfoParser) {
                    throw new CAdESException(1, "ContentInfo is null");
                }

                if (null == contentOutputStream) {
                    throw new CAdESException(1, "ContentOutputStream is null");
                }

                // A null content stream means the content is embedded, or that no detached data
                // was supplied.
                if (contentInputStream == null) {
                    this.hasContentStream = false;
                }
                

                // BER is tested first because BERSequenceParser is also an ASN1SequenceParser; any
                // other sequence parser counts as definite length and selects the DER generator.
                if (contentInfoParser instanceof BERSequenceParser)
                {
                    contentInfoGenClass = BERSequenceGenerator.class;
                } else if ((contentInfoParser instanceof ASN1SequenceParser))
                {
                 contentInfoGenClass = DERSequenceGenerator.class;
                }
                else
                {
                    throw new CAdESException(1, "Unknow ContentInfo parser: " + contentInfoParser.getClass().getName());
                }
                // The first element must be the signedData OID; any other content type is rejected
                // with code 1.
                this.contentType = (DERObjectIdentifier) contentInfoParser.readObject();
            
                if (!contentType.getId().equals(CMSObjectIdentifiers.signedData.getId())) {
                    throw new CAdESException(1, "ContentType is not SignedData. OID: " + contentType.getId());
                }

                ASN1TaggedObjectParser signedDataTaggedParser = (ASN1TaggedObjectParser) contentInfoParser.readObject();
                if (signedDataTaggedParser instanceof BERTaggedObjectParser) {
                    // The parser does not expose the length form, so it is read from its private state
                    boolean indefiniteLength = ((Boolean) BasicUtils.getPrivateField(signedDataTaggedParser, "_indefiniteLength")).booleanValue();
                    if (indefiniteLength) {
                        this.signedDataTagClass = BERTaggedObject.class;
                    } else {
                        this.signedDataTagClass = DERTaggedObject.class;
                    }
                } else if (signedDataTaggedParser instanceof DERTaggedObject) {
                    this.signedDataTagClass = DERTaggedObject.class;
                } else {
                    throw new CAdESException(1, "Unknow Tagged SignedData Content parser: " + signedDataTaggedParser.getClass().getName());
                }
                // The [0] tag is explicit, so the SignedData sequence is read from inside it.
                signedDataParser = (ASN1SequenceParser) signedDataTaggedParser.getObjectParser(DERTags.SEQUENCE, true);
                if (signedDataParser instanceof BERSequenceParser) {
                    this.signedDataGenClass = BERSequenceGenerator.class;
                } else if (signedDataParser instanceof ASN1SequenceParser) {
                    this.signedDataGenClass = DERSequenceGenerator.class;
                } else {
                    throw new CAdESException(1, "Unknow SignedData Content parser: " + signedDataParser.getClass().getName());
                }
                // The version is read only to advance the parser; it is not checked here.
                this.version = (DERInteger) signedDataParser.readObject();
                
                digestAlgorithmsParser = (ASN1SetParser) signedDataParser.readObject();
                if (digestAlgorithmsParser instanceof BERSetParser) {
                    this.digestAlgorithmsSetClass = BERSet.class;
                } else if (digestAlgorithmsParser instanceof ASN1SetParser) {
                    this.digestAlgorithmsSetClass = DERSet.class;
                } else {
                    throw new CAdESException(1, "Unknow DigestAlgorithms parser in: " + digestAlgorithmsParser.getClass().getName());
                }
                // The set is fully built here so that its algorithm identifiers can be walked by
                // index.
                this.digestAlgorithms = ASN1Set.getInstance(digestAlgorithmsParser.getDERObject());
                List list = new ArrayList();
                
                // SHA-1, SHA-256 and SHA-512 always head the archive list. Declared and extra
                // algorithms are appended only when not already present. For example, if the
                // document declares only SHA-256 and its normalized name equals
                // DigestAlgorithm.SHA256.getName(), the list stays at three names.
                if (this.upgradeToCAdESA) {
                    list.add(DigestAlgorithm.SHA1.getName());
                    list.add(DigestAlgorithm.SHA256.getName());
                    list.add(DigestAlgorithm.SHA512.getName());
                }
                
                try {

                    // Each declared OID is normalized to a name, and at most one digest is created
                    // per name, so a repeated algorithm is digested once.
                    for (int i = 0; i < digestAlgorithms.size(); i++) {
                        AlgorithmIdentifier algId = AlgorithmIdentifier.getInstance(digestAlgorithms.getObjectAt(i).getDERObject());
                        String digestAlgorithmName = AlgorithmNames2.AlgorithmNameNormalizer.normalize(algId.getObjectId().toString());
                        if (!contentDigestTable.contains(digestAlgorithmName)) {
                            MessageDigest md = AlgorithmNames2.AlgorithmNameNormalizer.getDigest(digestAlgorithmName, CryptoUtils.getProvider());
                            contentDigestTable.add(wrapDigest(md));
                        } 
                        
                        if (this.upgradeToCAdESA) {
                            if (!list.contains(digestAlgorithmName)) {
                                list.add(digestAlgorithmName);
                            }
                        }
                    }
                    // Extra algorithms requested by the caller, possibly null, are added the same
                    // way so their digests come out of the same pass over the content.
                    if (addDigests != null) {
                        DigestAlgorithm[] arrayOfDigestAlgorithm;
                        int j = (arrayOfDigestAlgorithm = addDigests).length; for (int i = 0; i < j; i++) {
                            DigestAlgorithm id = arrayOfDigestAlgorithm[i];

                            String digestAlgorithmName = AlgorithmNames2.AlgorithmNameNormalizer.normalize(id.getOid());

                            if (!contentDigestTable.contains(digestAlgorithmName)) {
                                MessageDigest md = AlgorithmNames2.AlgorithmNameNormalizer.getDigest(digestAlgorithmName, CryptoUtils.getProvider());
                                contentDigestTable.add(wrapDigest(md));
                            } 
                            if (this.upgradeToCAdESA) {
                                if (!list.contains(digestAlgorithmName)) {
                                    list.add(digestAlgorithmName);
                                }
                            }
                        }
                    }

                    log.debug("Calculando resumenes sobre contenido: " + contentDigestTable.toString());

                    // Archive digests are created by name through the configured provider, one per
                    // list entry, in list order.
                    if (this.upgradeToCAdESA) {
                        this.digestAlgorithmNames = (String[]) list.toArray(new String[0]);
                        if (this.digestAlgorithmNames != null && this.digestAlgorithmNames.length > 0) {
                            for (int i = 0; i < this.digestAlgorithmNames.length; i++) {
                                MessageDigest md = MessageDigest.getInstance(this.digestAlgorithmNames[i], CryptoUtils.getProvider());
                                this.archiveDigests.setDigest(wrapDigest(md));
                            }
                        }
                    }

                    // Every content byte written here updates all content digests and is passed on
                    // to the caller's output stream.
                    OutputStream docDigestOut = new DigestOutputStream(contentDigestTable, contentOutputStream, "ContenidoFirmado");
                    ASN1SequenceParser encapContentInfoParser = (ASN1SequenceParser) signedDataParser.readObject();

                    if (encapContentInfoParser instanceof BERSequenceParser) {
                        this.encapContentGenClass = BERSequenceGenerator.class;
                    } else if (encapContentInfoParser instanceof ASN1SequenceParser) {
                        this.encapContentGenClass = DERSequenceGenerator.class;
                    } else {
                        throw new CAdESException(1, "Unknow EncapsulatedContentInfo parser: " + signedDataParser.getClass().getName());
                    }
                    this.eContentType = (DERObjectIdentifier) encapContentInfoParser.readObject();
                    log.debug("eContentInfo->ContentType: " + this.eContentType.getId());
                    // A null result means there is no [0] eContent, so the content is detached.
                    ASN1TaggedObjectParser taggedObjectParser = (ASN1TaggedObjectParser) encapContentInfoParser.readObject();
                    if (null != taggedObjectParser) {
                        this.hasEContent = true;
                    } else {
                        this.hasEContent = false;
                    }

                    // The encapContentInfo is re-encoded into a sink only so it can be digested:
                    // when archive digests exist it passes through them under a fixed label,
                    // otherwise the bytes are discarded.
                    OutputStream hackedEContentOut = new NullOutputStream();
                    if (this.upgradeToCAdESA) {
                        if (this.archiveDigests.getLength() > 0) {
                            hackedEContentOut = new DigestOutputStream(this.archiveDigests, hackedEContentOut, "eContentInfoParaCAdES_A");
                        }
                    }
                    ASN1Generator encapGenerator = null;
                    if (this.encapContentGenClass == BERSequenceGenerator.class) {
                        encapGenerator = new BERSequenceGenerator(hackedEContentOut);
                    } else if (this.encapContentGenClass == DERSequenceGenerator.class) {
                        encapGenerator = new DERSequenceGenerator(hackedEContentOut);
                    } else {
                        throw new CAdESException(1, "Unknow EncapsulatedContentInfo parser: " + this.encapContentGenClass.getClass().getName());
                    }
                    // The eContentType is written first, so the archive digest covers the whole
                    // encapContentInfo encoding in order.
                    encapGenerator.getRawOutputStream().write(this.eContentType.getEncoded());
                    if (this.hasEContent) {
                        // Embedded content together with an external stream is rejected with code
                        // 11, since the data to verify would be ambiguous.
                        if (contentInputStream != null) {
                            throw new CAdESException(11, new CMSException("Document contains data and there are additional data to verify signature."));
                        }
                        this.hasContentStream = false;
                        this.writeEmbeddedContent(docDigestOut, taggedObjectParser, encapGenerator);
                    } else {
                        // Detached content with no stream and no verification result is recorded
                        // in exception rather than thrown, so parsing still reaches the
                        // certificates and signer infos.
                        if ((contentInputStream == null) && (this.verificationInfo == null)) {
                            this.exception = new CAdESException(10);
                        }
                        
                        
                        
                        if (this.shouldProcessContent) {
                            if (this.contentStreamPending) {

                                if (this.contentIsParsed) {

                                    // The stream holds an encoded [0] eContent object, which is
                                    // parsed and handled exactly like embedded content.
                                    ASN1StreamParser contentParser = new ASN1StreamParser(contentInputStream);
                                    ASN1TaggedObjectParser eContentObject = (ASN1TaggedObjectParser) contentParser.readObject();
                                    this.writeEmbeddedContent(docDigestOut, eContentObject, encapGenerator);
                                } else {
                                    // The stream bytes are digested and written unchanged into the
                                    // encapContentInfo encoding, followed by the generator's
                                    // closing bytes.
                                    BasicUtils.copy(new TeeInputStream(contentInputStream, docDigestOut), encapGenerator.getRawOutputStream(), 4096);
                                    if (encapGenerator instanceof DERSequenceGenerator) {
                                        DERSequenceGenerator seq = (DERSequenceGenerator) encapGenerator;
                                        seq.close();
                                    } else if (encapGenerator instanceof BERSequenceGenerator) {
                                        BERSequenceGenerator seq = (BERSequenceGenerator) encapGenerator;
                                        seq.close();
                                    } else {
                                        throw new CAdESException(1, "Unknow EncapContentInfo Impl: " + encapGenerator.getClass().getName());
                                    }
                                }

                            } else {
                                // On the plain detached path the generator is closed first, so the
                                // archive digest over the encapContentInfo (eContentType only) is
                                // complete before any content flows.
                                this.hasContentStream = true;

                                if (encapGenerator instanceof DERSequenceGenerator) {
                                    DERSequenceGenerator seq = (DERSequenceGenerator) encapGenerator;
                                    seq.close();
                                } else if (encapGenerator instanceof BERSequenceGenerator) {
                                    BERSequenceGenerator seq = (BERSequenceGenerator) encapGenerator;
                                    seq.close();
                                } else {
                                    throw new CAdESException(1, "Unknow EncapContentInfo Impl: " + encapGenerator.getClass().getName());
                                }

                                encapGenerator.getRawOutputStream().close();
                                // For non-PDF input the detached bytes are also teed into
                                // secondaryContentManager, which lets openSignedStream re-embed
                                // them later; PDF content is digested but not stored.
                                if (!isPdf) {
                                if (contentInputStream != null) {
                                    this.hasExternalContent = true;
                                }
                                OutputStream contentManagerOut = this.secondaryContentManager.openOutput();
                                docDigestOut = new TeeOutputStream(docDigestOut, contentManagerOut);
                                }
                                // The archive digests are wrapped outermost, so they see exactly
                                // the same detached bytes as the content digests.
                                if (this.upgradeToCAdESA) {
                                    if (this.archiveDigests.getLength() > 0) {
                                        docDigestOut = new DigestOutputStream(this.archiveDigests, docDigestOut, DETACHED_CONTENT_TAG);
                                    }
                                }
                                if (contentInputStream != null) {
                                    BasicUtils.copy(contentInputStream, docDigestOut, 4096);
                                }
                                // Close runs even when no stream was supplied, finishing the chain
                                // of wrapping streams.
                                docDigestOut.close();
                            }
                        } else {
                            log.debug("No se procesa el contenido. Solamente se puede realizar la funcionalidad de fusionar.");
                        }
                    }
                    
                    // Each digest() call finishes its digest after all content has flowed; on the
                    // skipped or streamless detached paths the values are digests of zero bytes.
                    this.contentDigests = new Hashtable();
                    Enumeration enu = contentDigestTable.getAlgorithms();
                    while (enu.hasMoreElements()) {
                        DigestAlgorithm algorithm = (DigestAlgorithm) enu.nextElement();
                        this.contentDigests.put(algorithm, contentDigestTable.getDigest(algorithm).digest());
                    }
                    // What follows is, in order, an optional [0] certificates field, an optional
                    // [1] CRLs field, and then the SignerInfos set.
                    DEREncodable nextParsedObject = signedDataParser.readObject();
                    if ((nextParsedObject instanceof ASN1TaggedObjectParser) && (((ASN1TaggedObjectParser) nextParsedObject).getTagNo() == 0)) {
                        if (nextParsedObject instanceof BERTaggedObjectParser) {
                            // Indefinite-length certificates are read element by element from the
                            // parser's private content stream. They are built into a DERSet
                            // through reflection with false as the flag, so they are not re-sorted
                            // and keep their input order.
                            if (((Boolean) BasicUtils.getPrivateField(nextParsedObject, "_indefiniteLength")).booleanValue()) {
                                this.certificatesTagClass = BERTaggedObject.class;
                                InputStream certDataStream = (InputStream) BasicUtils.getPrivateField(nextParsedObject, "_contentStream");
                                ASN1StreamParser contentParser = new ASN1StreamParser(certDataStream);
                                DEREncodableVector certVector = new ASN1EncodableVector();
                                for (DEREncodable cert = contentParser.readObject(); cert != null; cert = contentParser.readObject()) {
                                    certVector.add(cert);
                                }
                                Object[] initArgs = new Object[]{certVector, Boolean.FALSE};
                                Class[] initArgsClass = new Class[]{DEREncodableVector.class, boolean.class};
                                this.certificates = (DERSet) createInstance(DERSet.class.getName(), initArgs, initArgsClass);
                            } else {
                                // Under a definite-length tag the inner object may come back as a
                                // set or as a sequence. A sequence that parses as one certificate
                                // becomes a one-element set; otherwise its elements are taken as
                                // the certificate list.
                                this.certificatesTagClass = DERTaggedObject.class;
                                DERObject certificateSetObject = ((DERTaggedObject) ((BERTaggedObjectParser) nextParsedObject).getDERObject()).getObject();
                                if (certificateSetObject instanceof ASN1Set) {
                                    ASN1Set certificateSet = ASN1Set.getInstance(certificateSetObject);
                                    this.certificates = certificateSet;
                                } else if (certificateSetObject instanceof DERSequence) {
                                    try {
                                        ExtendedCertificate.parse(certificateSetObject.getEncoded());

                                        this.certificates = new DERSet(certificateSetObject);

                                    } catch (com.sydenor.dsp.module.motor.exception.CertificateException ce) {
                                        log.debug("No se ha instanciado un certificado, intentando instancia una lista de certificados");
                                        DERSequence sequenceOfCerts = (DERSequence) certificateSetObject;
                                        DEREncodableVector certVector = new ASN1EncodableVector();

                                        for (int i = 0; i < sequenceOfCerts.size(); i++) {
                                            certVector.add(sequenceOfCerts.getObjectAt(i));
                                        }

                                        Object[] initArgs = new Object[]{certVector, Boolean.FALSE};
                                        Class[] initArgsClass = new Class[]{DEREncodableVector.class, boolean.class};
                                        this.certificates = (DERSet) createInstance(DERSet.class.getName(), initArgs, initArgsClass);
                                    }

                                } else {
                                    throw new CAdESException(1, "Unknow certificate parser: " + certificateSetObject.getClass().getName());
                                }

                            }
                        } else if (nextParsedObject instanceof DERTaggedObject) {
                            this.certificatesTagClass = DERTaggedObject.class;
                            // The [0] field uses implicit tagging, hence false for the explicit
                            // flag.
                            this.certificates = ASN1Set.getInstance((DERTaggedObject) nextParsedObject, false);
                        } else {
                            throw new CAdESException(1, "Unknow Certificate parser: " + signedDataParser.getClass().getName());
                        }
                        nextParsedObject = signedDataParser.readObject();
                    }
                    if ((nextParsedObject instanceof ASN1TaggedObjectParser) && (((ASN1TaggedObjectParser) nextParsedObject).getTagNo() == 1)) {
                        if (nextParsedObject instanceof BERTaggedObjectParser) {
                            // Only the length form decides the output tag class; the CRLs are
                            // always read element by element and kept unsorted in a DERSet.
                            if (((Boolean) BasicUtils.getPrivateField(nextParsedObject, "_indefiniteLength")).booleanValue()) {
                                this.crlsTagClass = BERTaggedObject.class;
                            } else {
                                this.crlsTagClass = DERTaggedObject.class;
                            }
                            InputStream crlDataStream = (InputStream) BasicUtils.getPrivateField(nextParsedObject, "_contentStream");
                            ASN1StreamParser contentParser = new ASN1StreamParser(crlDataStream);
                            DEREncodableVector crlVector = new ASN1EncodableVector();
                            for (DEREncodable crl = contentParser.readObject(); crl != null; crl = contentParser.readObject()) {
                                crlVector.add(crl);
                            }
                            Object[] initArgs = new Object[]{crlVector, Boolean.FALSE};
                            Class[] initArgsClass = new Class[]{DEREncodableVector.class, boolean.class};
                            this.crls = (DERSet) createInstance(DERSet.class.getName(), initArgs, initArgsClass);
                        } else if (nextParsedObject instanceof DERTaggedObject) {
                            this.crlsTagClass = DERTaggedObject.class;
                            this.crls = ASN1Set.getInstance((DERTaggedObject) nextParsedObject, false);
                        } else {
                            throw new CAdESException(1, "Unknow CRL parser: " + signedDataParser.getClass().getName());
                        }
                        nextParsedObject = signedDataParser.readObject();
                    }

                    // The returned store is discarded: the call is made so that any malformed
                    // embedded certificate or CRL fails parsing here.
                    buildCertStore();

                    log.debug("Obteniendo SignerInfos.");
                    // Whatever remains is expected to be the SignerInfos set parser; any other
                    // object makes the cast throw, which surfaces as a wrapped runtime failure.
                    this.signerInfos = ASN1Set.getInstance(((ASN1SetParser) nextParsedObject).getDERObject());
                } catch (NoSuchAlgorithmException e) {

                    throw new CAdESException(1, e);
                } catch (NoSuchProviderException e) {
                    throw new CAdESException(1, e);
                }
            } catch (SecurityException e) {

                throw new CAdESException(1, e);
            } catch (IllegalArgumentException e) {
                throw new CAdESException(1, e);
            } catch (IOException e) {

                throw new CAdESException(1, e);
            } catch (NoSuchFieldException e) {

                throw new CAdESException(1, e);
            } catch (IllegalAccessException e) {

                throw new CAdESException(1, e);
            } catch (CryptoException e) {

                throw new CAdESException(1, e);
            } finally {
                BasicUtils.close(contentInputStream);
                BasicUtils.close(contentOutputStream);
            }
    }
    
    /**
     * Copies an embedded [0] eContent into the encapContentInfo generator and into contentManager
     * at once, through a tee. The buffer therefore holds the exact tagged encoding and is marked
     * complete, while digestOut receives only the octet contents. The generator is closed before
     * the tee, and an unknown content form closes the tee and throws code 1.
     */
    @SuppressWarnings("deprecation")
	private void writeEmbeddedContent(OutputStream digestOut, ASN1TaggedObjectParser eContentObject, ASN1Generator encapGenerator) throws IOException, NoSuchFieldException, IllegalAccessException, CAdESException {
        DEROctetString contentOctetString = null;
        
        OutputStream localOut = this.contentManager.openOutput();
        this.contentManager.setComplete(true);
        
        OutputStream tmpOut = new TeeOutputStream(encapGenerator.getRawOutputStream(), localOut);
        
        if (eContentObject instanceof BERTaggedObjectParser) {
            // The first object inside the [0] tag is the eContent octet string, in either its
            // chunked or its definite form.
            DEREncodable eContentABER = ((ASN1SetParser) ((BERTaggedObjectParser) eContentObject).getObjectParser(DERTags.SET, false)).readObject();
            // A definite octet string parser is built into a DEROctetString so that the definite
            // branch below handles it.
            if (eContentABER instanceof DEROctetStringParser) {
                eContentABER = eContentABER.getDERObject();
            }
            if (eContentABER instanceof BEROctetStringParser) {
                // The octet string chunks are read through the parser's private stream
                BEROctetStringParser eContentOctetString = (BEROctetStringParser) eContentABER;
                Object stream = BasicUtils.getPrivateField(eContentOctetString, "_parser");
                ASN1StreamParser asn1Parser = (ASN1StreamParser) stream;
                // Writes an explicit [0] BER octet string: each chunk's octets are digested while
                // its encoding is copied unchanged. For example, three 1000-byte chunks feed 3000
                // bytes to the digests, and the output keeps the three segments.
                BEROctetStringGenerator octetStringGenerator = new BEROctetStringGenerator(tmpOut, 0, true);
                DEREncodable derObjectSection;
                while ((derObjectSection = asn1Parser.readObject()) != null) {
                    DEROctetString octectStringSection = (DEROctetString) derObjectSection.getDERObject();
                    digestOut.write(octectStringSection.getOctets());
                    octetStringGenerator.getRawOutputStream().write(octectStringSection.getEncoded());
                }
                // Closing the octet stream writes the end-of-contents markers of the indefinite
                // encoding.
                octetStringGenerator.getOctetOutputStream().close();
            } else if (eContentABER instanceof DEROctetString) {
                DEROctetString octstring = (DEROctetString) eContentABER;
                digestOut.write(octstring.getOctets());
                // A definite octet string is re-wrapped in an explicit [0] tag, and only its
                // octets are digested.
                DERTaggedObject derTaggedObject = new BERTaggedObject(0, octstring);
                tmpOut.write(derTaggedObject.getEncoded());
            } else {
                tmpOut.close();
                throw new CAdESException(1, "Unknow EncapContentInfoContent parser: " + eContentABER.getClass().getName());
            }
        }
        else if (eContentObject instanceof DERTaggedObject) {
            DERTaggedObject derTaggedObject = (DERTaggedObject) eContentObject;
            contentOctetString = (DEROctetString) derTaggedObject.getObject();
            digestOut.write(contentOctetString.getOctets());
            
            tmpOut.write(derTaggedObject.getEncoded());
        } else {
            tmpOut.close();
            throw new CAdESException(1, "Unknow EncapsulatedContent parser: " + eContentObject);
        }
        if (encapGenerator instanceof DERSequenceGenerator) {

            DERSequenceGenerator seq = (DERSequenceGenerator) encapGenerator;
            seq.close();
        } else if (encapGenerator instanceof BERSequenceGenerator) {
            BERSequenceGenerator seq = (BERSequenceGenerator) encapGenerator;
            seq.close();
        } else {
            throw new CAdESException(1, "Unknow EncapContentInfo Impl: " + encapGenerator.getClass().getName());
        }
        
        // The tee is closed after the generator, finishing contentManager's copy of the tagged
        // eContent.
        tmpOut.close();
    }
    
	private void setContentManagers(Object contentManagerSource, Object secondarySource) throws CAdESException {
		this.contentManager = toContentManager(contentManagerSource);
		this.secondaryContentManager = toContentManager(secondarySource);
	}
	
	/**
	 * Null yields a fresh in-memory buffer, a ContentBuffer is used as is, and a String is handed
	 * to ContentBuffer.instantiate; any failure or other type throws code 1.
	 */
	private ContentBuffer toContentManager(Object source) throws CAdESException {
		ContentBuffer manager = null;
		if (source == null) {
		    manager = ContentBuffer.createMemory();
		} else if (source instanceof ContentBuffer) {
		    manager = (ContentBuffer) source;
		} else if (source instanceof String) {
		    try {
		        manager = ContentBuffer.instantiate((String) source);
		    } catch (Exception e) {
		        throw new CAdESException(1, "Unknow ContentManagerImpl: " + source, e);
		    }
		} else {
		    throw new CAdESException(1, "Unknow ContentManagerImpl: " + source);
		}
		return manager;
	}
    
    /**
     * Writes the structure for the signers held by this object.
     */
    protected OutputStream openSignedStream(OutputStream outputStream, boolean contentPlacement, boolean contentPlacementDetached) throws CAdESException {
        return openSignedStream(this.signers, outputStream, contentPlacement, contentPlacementDetached);
    }
    
    /**
     * No input stream, no pre-encoded content and no forced DER.
     */
    protected OutputStream openSignedStream(List signers, OutputStream outputStream, boolean contentPlacement, boolean contentPlacementDetached) throws CAdESException {
    	return openSignedStream(signers, outputStream, contentPlacement, contentPlacementDetached, null, false, false);
    }
    
    /**
     * Keeps the parsed encoding choices by passing false for forced DER.
     */
    protected OutputStream openSignedStream(List signers, OutputStream outputStream, boolean contentPlacement, boolean contentPlacementDetached, InputStream inputStream, boolean contentBase64) throws CAdESException {
        return openSignedStream(signers, outputStream, contentPlacement, contentPlacementDetached, inputStream, contentBase64, false);
    }
    
    /**
     * Emits the ContentInfo and SignedData with the current signers, reusing the recorded encoding
     * forms unless derEncoded forces DER throughout. The content source depends on the placement
     * flags and the parsing state. Failures are wrapped as code 5, and outputStream is closed on
     * success and again in finally. The return value is the stream that was passed in, already
     * closed.
     */
    private OutputStream openSignedStream(List signers, OutputStream outputStream, boolean contentPlacement, boolean contentPlacementDetached, InputStream inputStream, boolean contentBase64, boolean derEncoded) throws CAdESException {
        try {
            ASN1Generator contentInfoGenerator = null;
            if (derEncoded) {
                contentInfoGenerator = new DERSequenceGenerator(outputStream);
            } else if (this.contentInfoGenClass == BERSequenceGenerator.class) {
                contentInfoGenerator = new BERSequenceGenerator(outputStream);
            } else if (this.contentInfoGenClass == DERSequenceGenerator.class) {
                contentInfoGenerator = new DERSequenceGenerator(outputStream);
            } else {
                throw new CAdESException(5, "Unknow ContentInfo generator: " + contentInfoGenClass.getName());
            }
            // A null contentType means nothing was parsed, so the signedData OID is written
            // directly.
            if (this.contentType == null) {
                contentInfoGenerator.getRawOutputStream().write(CMSObjectIdentifiers.signedData.getEncoded());
            } else {
                contentInfoGenerator.getRawOutputStream().write(this.contentType.getEncoded());
            }

            ASN1Generator signedDataGenerator = null;
            OutputStream signeddata_bytes = null;
            if (derEncoded) {
                // A DER SignedData needs its length up front, so it is built in memory and later
                // wrapped in an explicit [0] tag.
                signeddata_bytes = new ByteArrayOutputStream();
                signedDataGenerator = new DERSequenceGenerator(signeddata_bytes);
            } else if (this.signedDataTagClass == BERTaggedObject.class) {
                if (this.signedDataGenClass == BERSequenceGenerator.class) {
                    // An indefinite tag with an indefinite sequence streams straight into the
                    // ContentInfo as explicit [0].
                    signedDataGenerator = new BERSequenceGenerator(contentInfoGenerator.getRawOutputStream(), 0, true);
                } else if (this.signedDataGenClass == DERSequenceGenerator.class) {
                    signeddata_bytes = new ByteArrayOutputStream();
                    signedDataGenerator = new DERSequenceGenerator(signeddata_bytes);
                } else {
                    throw new CAdESException(5, "Unknow SignedData generator: " + contentInfoGenClass.getName());
                }
            } else if (this.signedDataTagClass == DERTaggedObject.class) {
                // A definite tag uses a DER sequence tagged explicit [0] that writes directly into
                // the ContentInfo.
                signedDataGenerator = new DERSequenceGenerator(contentInfoGenerator.getRawOutputStream(), 0, true);
            } else {
                throw new CAdESException(5, "Unknow SignedData generator: " + this.signedDataTagClass.getName());
            }

            CertificateStore certStore = buildCertStore();
            // The version is computed from the eContentType, the certificate store and the signers
            // rather than copied from the parsed value.
            signedDataGenerator.getRawOutputStream().write(CmsSigner.computeVersion(eContentType.getId(), certStore, signers).getEncoded());
            Vector digestAlgorithmVector = new Vector();
            // One identifier per distinct signer digest, in order of first appearance and compared
            // with equals. For example, signers using SHA-256, SHA-1 and SHA-256 give two
            // identifiers.
            for (int i = 0; i < signers.size(); i++) {
                CmsSignerInfo signerInformation = (CmsSignerInfo) signers.get(i);
                AlgorithmIdentifier signerDigest = CmsSigner.buildAlgorithmIdentifier(signerInformation.getDigestOid(), signerInformation.getDigestParameters());
                if (!digestAlgorithmVector.contains(signerDigest)) {
                    digestAlgorithmVector.add(signerDigest);
                }
            }
            ASN1EncodableVector digestAlgorithmEncVector = new ASN1EncodableVector();
            for (int i = 0; i < digestAlgorithmVector.size(); i++) {
                digestAlgorithmEncVector.add((DEREncodable) digestAlgorithmVector.get(i));
            }
            ASN1Set digestAlgorithmSet = null;
            if (derEncoded) {
                digestAlgorithmSet = new DERSet(digestAlgorithmEncVector);
            } else if (this.digestAlgorithmsSetClass == BERSet.class) {
                digestAlgorithmSet = new BERSet(digestAlgorithmEncVector);
            } else if (this.digestAlgorithmsSetClass == DERSet.class) {
                digestAlgorithmSet = new DERSet(digestAlgorithmEncVector);
            } else {
                throw new CAdESException(1, "Unknow DigestAlgorithms parser out: " + this.digestAlgorithmsSetClass.getName());
            }

            signedDataGenerator.getRawOutputStream().write(digestAlgorithmSet.getEncoded());
            
            // Placement rules: contentPlacement embeds from contentManager, and
            // contentPlacementDetached re-embeds the stored embedded or external content.
            // Otherwise no eContent is written. A supplied input stream is used only when
            // shouldProcessContent is false.
            if (this.shouldProcessContent || inputStream == null) {
                if (contentPlacement) {
                    ContentBuffer tmpcontentManager = this.contentManager;
                    InputStream tmpstream = tmpcontentManager.openInput();
                    // The caller's flag is overwritten: a complete buffer holds an already encoded
                    // [0] eContent, which writeSignedData copies raw instead of wrapping.
                    contentBase64 = tmpcontentManager.isComplete();

                    writeSignedData(signedDataGenerator.getRawOutputStream(), tmpstream, contentBase64);
                } else {
                    if (contentPlacementDetached) {
                        if (this.hasEContent) {

                            ContentBuffer tmpcontentManager = this.contentManager;
                            InputStream tmpstream = tmpcontentManager.openInput();
                            contentBase64 = tmpcontentManager.isComplete();

                            writeSignedData(signedDataGenerator.getRawOutputStream(), tmpstream, contentBase64);
                        } else {
                            // Detached content can be re-embedded only if parsing stored it in
                            // secondaryContentManager; its raw bytes are wrapped in a fresh octet
                            // string.
                            if (this.hasExternalContent) {
                                ContentBuffer tmpsecondaryContentManager = this.secondaryContentManager;
                                InputStream tmpstream2 = tmpsecondaryContentManager.openInput();

                                writeSignedData(signedDataGenerator.getRawOutputStream(), tmpstream2, false);
                            } else {
                                throw new CAdESException(10);
                            }
                        }
                    } else {
                        // No stream means the encapContentInfo carries only the eContentType, so
                        // the signature is detached.
                        writeSignedData(signedDataGenerator.getRawOutputStream(), null, false);
                    }
                }
            } else {
                writeSignedData(signedDataGenerator.getRawOutputStream(), inputStream, contentBase64);
            }

            // Certificates and CRLs are written with implicit tags [0] and [1], and only when
            // their sets are non-empty.
            if (this.certificates != null && this.certificates.size() > 0) {
                if (derEncoded) {
                    signedDataGenerator.getRawOutputStream().write(new DERTaggedObject(false, 0, this.certificates).getEncoded());
                } else if (this.certificatesTagClass == BERTaggedObject.class) {
                    signedDataGenerator.getRawOutputStream().write(new BERTaggedObject(false, 0, this.certificates).getEncoded());
                } else if (this.certificatesTagClass == DERTaggedObject.class) {
                    signedDataGenerator.getRawOutputStream().write(new DERTaggedObject(false, 0, this.certificates).getEncoded());
                } else {
                    throw new CAdESException(5, "Unknow Certificate generator: " + this.certificatesTagClass.getName());
                }
            }
            if (this.crls != null && this.crls.size() > 0) {
                if (derEncoded) {
                    signedDataGenerator.getRawOutputStream().write(new DERTaggedObject(false, 1, this.crls).getEncoded());
                } else if (this.crlsTagClass == BERTaggedObject.class) {
                    signedDataGenerator.getRawOutputStream().write(new BERTaggedObject(false, 1, this.crls).getEncoded());
                } else if (this.crlsTagClass == DERTaggedObject.class) {
                    signedDataGenerator.getRawOutputStream().write(new DERTaggedObject(false, 1, this.crls).getEncoded());
                } else {
                    throw new CAdESException(5, "Unknow CRL generator: " + this.crlsTagClass.getName());
                }
            }
            
            // Each signer contributes its encoded SignerInfo, and CmsSigner.toDerSet builds the
            // set that is written.
            ASN1EncodableVector signerInfoVector = new ASN1EncodableVector();
            for (int i = 0; i < signers.size(); i++) {
                signerInfoVector.add(((CmsSignerInfo) signers.get(i)).getEncodedAttributes());
            }
            DERSet signerInfoSet = CmsSigner.toDerSet(signerInfoVector);
            signedDataGenerator.getRawOutputStream().write(signerInfoSet.getEncoded());

            // Close order matters: the SignedData is closed first, then wrapped if it was
            // buffered, and then the ContentInfo is closed.
            if (signedDataGenerator instanceof BERSequenceGenerator) {
                BERSequenceGenerator seq = (BERSequenceGenerator) signedDataGenerator;
                seq.close();
            }
            if (signedDataGenerator instanceof DERSequenceGenerator) {
                DERSequenceGenerator seq = (DERSequenceGenerator) signedDataGenerator;
                seq.close();
            }
            if (signeddata_bytes != null) {
                // The buffered DER SignedData is parsed back and written inside an explicit [0]
                // BER tag within the ContentInfo.
                ASN1Object signeddata_obj = ASN1Object.fromByteArray(((ByteArrayOutputStream) signeddata_bytes).toByteArray());
                BERTaggedObject signeddata_tag = new BERTaggedObject(true, 0, signeddata_obj);
                contentInfoGenerator.getRawOutputStream().write(signeddata_tag.getEncoded());
            }
            if (contentInfoGenerator instanceof BERSequenceGenerator) {
                BERSequenceGenerator seq = (BERSequenceGenerator) contentInfoGenerator;
                seq.close();
            }
            if (contentInfoGenerator instanceof DERSequenceGenerator) {
                DERSequenceGenerator seq = (DERSequenceGenerator) contentInfoGenerator;
                seq.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (CRLException e) {
            throw new CAdESException(5, e);
        } catch (IOException e) {
            throw new CAdESException(5, e);
        } catch(RuntimeException e) {
            throw new CAdESException(5, e);
        } finally {
            BasicUtils.close(outputStream);
        }
        return outputStream;
    }
    
    /**
     * Writes one encapContentInfo in the recorded encoding: the eContentType followed by the
     * content, if any. With contentBase64 true the stream is copied raw as an already encoded [0]
     * eContent. Otherwise its bytes are wrapped in an explicit [0] BER octet string.
     */
    protected void writeSignedData(OutputStream encapContentInfoOutputStream, InputStream inputStream, boolean contentBase64) throws CAdESException, IOException {
        ASN1Generator encapsulatedContentInfoGenerator = null;
        if (this.encapContentGenClass == BERSequenceGenerator.class) {
            encapsulatedContentInfoGenerator = new BERSequenceGenerator(encapContentInfoOutputStream);
        } else if (this.encapContentGenClass == DERSequenceGenerator.class) {
            encapsulatedContentInfoGenerator = new DERSequenceGenerator(encapContentInfoOutputStream);
        } else {
            throw new CAdESException(1, "Unknow EncapsulatedContentInfo parser: " + encapContentGenClass.getClass().getName());
        }
        // A new identifier is built from the stored OID string, and its encoding is what gets
        // written.
        DERObjectIdentifier eContentTypeObjectIdentifier = new DERObjectIdentifier(this.eContentType.getId());
        encapsulatedContentInfoGenerator.getRawOutputStream().write(eContentTypeObjectIdentifier.getEncoded());
        if (inputStream != null) {
            if (contentBase64) {
                BasicUtils.copy(inputStream, encapsulatedContentInfoGenerator.getRawOutputStream(), 4096);
            } else {
                InputStream hackedContentStream = inputStream;
                BEROctetStringGenerator berOctetStringGen = new BEROctetStringGenerator(encapsulatedContentInfoGenerator.getRawOutputStream(), 0, true);
                byte[] buffer = new byte[4096];
                int len;
                // The 1000-byte buffer sets the chunk size, so 2500 content bytes come out as
                // chunks of 1000, 1000 and 500.
                OutputStream octetStringGenerator = berOctetStringGen.getOctetOutputStream(new byte[1000]);
                // Reads until end of stream (-1); a zero-length read writes nothing.
                while ((len = hackedContentStream.read(buffer, 0, buffer.length)) >= 0) {
                    octetStringGenerator.write(buffer, 0, len);
                }
                octetStringGenerator.close();
            }
        }
        
        if (encapsulatedContentInfoGenerator instanceof DERSequenceGenerator) {
            DERSequenceGenerator seq = (DERSequenceGenerator) encapsulatedContentInfoGenerator;
            seq.close();
        } else if (encapsulatedContentInfoGenerator instanceof BERSequenceGenerator) {
            BERSequenceGenerator seq = (BERSequenceGenerator) encapsulatedContentInfoGenerator;
            seq.close();
        } else {
            throw new CAdESException(1, "Unknow EncapContentInfo Impl: " + encapsulatedContentInfoGenerator.getClass().getName());
        }

    }
    
    /**
     * Builds a new store on each call from the current certificates and CRLs. Set elements that
     * are not sequences are logged and skipped. Re-encoding failures become CMSException, and
     * parse failures of certificates, CRLs or CMS are wrapped as code 1.
     */
    public CertificateStore buildCertStore() throws CAdESException {
        CertificateStore store;
        try {
            store = new CertificateStore();
            if (this.certificates != null) {
                for (int i = 0; i < certificates.size(); i++) {
                    try {
                        DEREncodable obj = certificates.getObjectAt(i);
                        if (obj instanceof ASN1SequenceParser || obj instanceof ASN1Sequence) {
                            store.addCertificate(ExtendedCertificate.parse(obj.getDERObject().getEncoded()));
                        } else {
                            log.debug("Encontrado objeto no sequence en certificateSet: " + obj.getClass().getName());
                        }
                    } catch (IOException ex) {
                        throw new CMSException("can't re-encode certificate!", ex);
                    }
                }
            }

            if (this.crls != null) {
                for (int i = 0; i < crls.size(); i++) {
                    try {
                        // Each CRL is created from its re-encoding and labelled as embedded
                        // revocation information.
                        store.addCRL(CrlBase.create(crls.getObjectAt(i).getDERObject().getEncoded(), "DocumentEmbedded.OtherRevocationInfo"));
                    } catch (IOException ex) {
                        throw new CMSException("can't re-encode CRL!", ex);
                    }
                }
            }
        } catch (CertificateException e) {
            throw new CAdESException(1, e);
        } catch (com.sydenor.dsp.module.motor.exception.CRLException e) {
            throw new CAdESException(1, e);
        } catch (CMSException e) {
            throw new CAdESException(1, e);
        }
        return store;

    }
    
    /**
     * Opciones de esta estructura (se crean al pedirlas).
     */
    public CadesDefaults getOptions() {
        if (this.options == null) {
            this.options = new CadesDefaults();
        }
        return this.options;
    }
    
    /**
     * Returns the live list itself, so callers' changes affect the signers written by
     * openSignedStream.
     */
    public List getSigners() {
        return this.signers;
    }

	public DigestAlgorithm getDigestAlgorithm() {
		return digestAlgorithm;
	}

	public void setDigestAlgorithm(DigestAlgorithm digestAlgorithm) {
		this.digestAlgorithm = digestAlgorithm;
	}
	
	/**
	 * Appends the certificate encoding; the set keeps its BER or DER kind, and a null set becomes
	 * a BERSet.
	 */
	public void addCertificate(ExtendedCertificate certificate) throws CertificateEncodingException, CAdESException {
		this.certificates = appendToSet(this.certificates, certificate.getEncoded());
	}

	protected ASN1Set getCertificates() {
		return certificates;
	}

	protected ASN1Set getCrls() {
		return crls;
	}
	
	/**
	 * Copies the existing elements, appends the parsed bytes and returns a new set of the same
	 * kind. A null or BER set yields a BERSet. A DERSet is rebuilt through reflection with false
	 * as its flag, so the elements are not re-sorted and the new element stays last. Parse
	 * failures of the bytes are wrapped as code 5.
	 */
	protected static ASN1Set appendToSet(ASN1Set set, byte[] objectBytes) throws CAdESException {
		try {
			ASN1Set retset = null;
			DEREncodableVector v = new ASN1EncodableVector();
			if (set != null) for (int i = 0; i < set.size(); i++) v.add(set.getObjectAt(i));
			v.add(ASN1Object.fromByteArray(objectBytes));
			if (set == null || set instanceof BERSet) {
				retset = new BERSet(v);
			} else if (set instanceof DERSet) {
				Object[] initArgs = new Object[] {v, Boolean.valueOf(false)};
				Class[] initArgsClass = new Class[] {DEREncodableVector.class, boolean.class};
				retset = (DERSet)createInstance(DERSet.class.getName(), initArgs, initArgsClass);
			} else {
				throw new CAdESException(5, "Unknow Set Impl: " + (set == null ? "null" : set.getClass().getName()));
			}		
			return retset;
		} catch (IOException e) {
			throw new CAdESException(5, e);
		}
	}
	
	/**
	 * Calls BasicUtils.getObjectInstance with explicit parameter types so that a constructor with
	 * a primitive boolean can be matched; every reflective failure is wrapped as code 1.
	 */
	protected static Object createInstance(String className, Object[] initArgs, Class[] initArgsClass) throws CAdESException {
		Object obj;
		try {
			obj = BasicUtils.getObjectInstance(className, initArgs, initArgsClass);
		} catch (GenericException e) {
		    throw new CAdESException(1, e);
        } catch (NoSuchMethodException e) {
            throw new CAdESException(1, e);
        } catch (ClassNotFoundException e) {
            throw new CAdESException(1, e);
        } catch (InstantiationException e) {
            throw new CAdESException(1, e);
        } catch (IllegalAccessException e) {
            throw new CAdESException(1, e);
        } catch (InvocationTargetException e) {
            throw new CAdESException(1, e);
        }
        return obj;
	}

	/**
	 * Null unless the archive-digest upgrade ran during parsing.
	 */
	public String[] getDigestAlgorithmNames() {
		return this.digestAlgorithmNames;
	}
	
	/**
	 * Boolean.getBoolean is true only when the system property equals "true", ignoring case; the
	 * digest is then wrapped in a LoggingMessageDigest, otherwise it is returned unchanged.
	 */
	protected MessageDigest wrapDigest(MessageDigest md) {
	    if (Boolean.getBoolean("MessageDigestEAS_Activated")) {
	        log.debug("MessageDigestEAS activado");
	        return new LoggingMessageDigest(md);
	    }
	    return md;
	}
	
	/**
	 * Null unless parseSignedData received CAdES defaults.
	 */
	public ArchiveDigests getArchiveDigests() {
        return this.archiveDigests;
    }
	
    /**
     * True only when errors are ignored and no distributed verification result is attached; it is
     * false whenever ignoreErrors is false.
     */
    protected boolean canVerifyOffline(CrlOptions options) {
    	if (options.getIgnoreErrors() && this.verificationInfo == null) {
    		return true;
    	}
    	return false;
	}
    
    /**
     * Mirrors canVerifyOffline but requires an attached verification result, so at most one of the
     * two returns true for given options.
     */
    protected boolean canVerifyOnline(CrlOptions options) {
    	if (options.getIgnoreErrors() && this.verificationInfo != null) {
    		return true;
    	}
    	return false;
	}
}
