/*
 * Wraps one CMS SignerInfo as a node in a tree of counter-signatures. Construction finds the
 * signer certificate in the owning message's certificate store, reads the signing time from the
 * signed attributes, and builds a child CmsSignature for every counterSignature value in the
 * unsigned attributes. verify checks the signature value and the signature time stamps, whose date
 * becomes the reference date for the certificate chain checks when they verify without errors,
 * then recurses into each counter-signature. Counter-signatures, time stamps and new signature
 * values can be added after parsing; each addition sets the modified flag on this node and every
 * ancestor through the parent links. toSignerInfo2 then rebuilds the counterSignature attributes
 * on modified nodes, so encoding the root picks up changes made anywhere below it.
 */
package com.sydenor.dsp.module.motor.cms;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.asn1.CAdESAttributes;
import com.sydenor.dsp.module.motor.cades.TimeStampTokenData;
import com.sydenor.dsp.module.motor.certificates.CertificateResult;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.CertificateValidator;
import com.sydenor.dsp.module.motor.certificates.CrlOptions;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.pkcs7.Pkcs7Signer;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.AlgorithmNames2;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CmsSignedData;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CmsSignerInfo;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.cms.ts.data.TimeStampResponse;
import com.sydenor.dsp.module.motor.common.ValidationChecks;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.SoftwareCredential;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.etsi.TimeStampType;
import com.sydenor.dsp.module.motor.exception.CAdESException;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.PKCS7Exception;
import com.sydenor.dsp.module.motor.exception.TimeStampException;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.util.RevocationDates;
import com.sydenor.dsp.module.motor.util.Validators;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessable;

public class CmsSignature extends CmsSignerInfo
{
	private final Log logger = LogFactory.getLog();
	
	/**
	 * Signature value as read from the SignerInfo; setSignatureValue replaces it, and
	 * toSignerInfo2 writes it back into the rebuilt SignerInfo.
	 */
	private ASN1OctetString encryptedDigest = null;
    /**
     * Signer identifier kept from the parsed SignerInfo and reused unchanged when toSignerInfo2
     * builds the new SignerInfo.
     */
    private SignerIdentifier signerId = null;

    /**
     * List of lists. Parsing adds one inner list per non-empty counterSignature attribute, holding
     * one CmsSignature per value. addCounterSignature appends a one-element list. toSignerInfo2
     * turns each inner list back into one attribute.
     */
    private List counterSignatures = new ArrayList();
    
    /**
     * Path-like name: a child's identifier is the parent's identifier followed by "." and then
     * "i-j", for example "S.0-1".
     */
    private String identifier = null;
    
    /**
     * First certificate in the context store that matches the SID. It is flagged as the signer,
     * and verify uses it for both the key and the chain checks.
     */
    private ExtendedCertificate signerCertificate = null;

    /**
     * Owning message. Its certificate store is shared by every node of the tree, and
     * addCounterSignature adds new counter-signers' certificates to it.
     */
    private CmsMessage signatureContext = null;
    
    /**
     * Null for a top-level signature. markModified and addTimeStampToken follow these links up to
     * the root.
     */
    private CmsSignature parent = null;
    
    /**
     * Date from the signingTime signed attribute, or null when that attribute is absent.
     */
    private Date signingTime = null;
    
    /**
     * Set once this node or any node below it gains a counter-signature, a time stamp or a new
     * signature value. Only when it is set does toSignerInfo2 rebuild the counterSignature
     * attributes.
     */
    private boolean modified = false;
    
    /**
     * Result object from an earlier run, or null. It is reused by verify and is searched in
     * parseUnsignedAttributes to give each child its earlier result. The ValidationChecks calls
     * also read this field rather than the local variable in verify.
     */
    protected SignatureInfo verificationInfo = null;
        
    /**
     * sCont is the precomputed digest of the signed content. For a counter-signature it is the
     * digest of the parent's signature value, which verifySignatureValue compares with the
     * messageDigest attribute.
     */
    CmsSignature(SignatureInfo verificationInfo, SignerInfo signerInfo,
    		     DERObjectIdentifier contentType, CMSProcessable content, byte[] sCont, 
    		     CmsMessage signatureContext, String signatureId) throws PKCS7Exception
    {
    	super(signerInfo, contentType, content, sCont);
		
    	this.verificationInfo = verificationInfo;
    	this.encryptedDigest = signerInfo.getEncryptedDigest();
        this.signerId = signerInfo.getSID();
        
        this.signatureContext = signatureContext;
        this.identifier = signatureId;
        
        try {
        	// Only the first matching certificate is used. If none matches, next() throws
        	// NoSuchElementException, and that exception, like any other failure here, becomes
        	// PKCS7Exception 17 tagged with the identifier.
        	this.signerCertificate = ExtendedCertificate.fromCertificate(this.signatureContext.getCertificateStore().getCertificates(getSID()).iterator().next());
        	this.signerCertificate.getState().setSigner(true);
        } catch(Exception e) {
        	throw new PKCS7Exception(17, "SignerInfo: "+identifier);
        }
        
        // Must run last, because building the children reads identifier, signatureContext and
        // verificationInfo, which are assigned above.
        parseAttributes();
    }

	/**
	 * Unwraps an already parsed CmsSignerInfo, reusing its content type, content and digest.
	 */
	public CmsSignature(SignatureInfo verificationInfo, CmsSignerInfo signerInfo, CmsMessage signatureContext, String signatureId) throws PKCS7Exception
    {
        this(verificationInfo, signerInfo.getSignerInfo(), signerInfo.getContentType(), signerInfo.getContent(), signerInfo.getDigest(), signatureContext, signatureId);
    }

	@Override
	public SignerInfo toSignerInfo2()
	{
		// Rebuilds the counterSignature attributes only when modified is set and unsigned
		// attributes exist; otherwise the stored attribute sets are returned as they are.
		logger.debug("Inicio toSignerInfo() firma: "+getIdentifier());
		if(modified) {
			logger.debug("En esta firma se han añadido nuevas firmas hijas:"+getIdentifier()+ " NumCounterSingnatures: "+counterSignatures.size());
			if(getUnsignedAttributes() != null) {
				// All counterSignature attributes are removed first, so the rebuilt ones are not
				// added next to the old encodings.
				Hashtable hashAttributes = getUnsignedAttributes().toHashtable();
				hashAttributes.remove(CMSAttributes.counterSignature);
				
				ASN1EncodableVector attributeList = new AttributeTable(hashAttributes).toASN1EncodableVector();
				// Each inner list becomes one counterSignature attribute. It is appended after the
				// remaining unsigned attributes, in counterSignatures order, and its values are
				// the children's own toSignerInfo2 output. Because of that recursion, changes deep
				// in the tree reach the root.
				for(Iterator it = counterSignatures.iterator(); it.hasNext();) {
					Attribute eNewAttribute = null; 
					List level = (List)it.next();
					
					ASN1EncodableVector vPar = new ASN1EncodableVector();
					for(Iterator itSingers = level.iterator(); itSingers.hasNext();) {
						CmsSignature signature = (CmsSignature)itSingers.next();
						vPar.add(signature.toSignerInfo2());
					}
					DERSet dersignerInfos = new DERSet(vPar);
					eNewAttribute = new Attribute(CMSAttributes.counterSignature, dersignerInfos);

					attributeList.add(eNewAttribute);
				}
				// Replaces the inherited unsignedAttributes, which the constructor call below
				// reads.
				setUnsignedAttributes(new DERSet(attributeList));
			}
		}
		logger.debug("Fin toSignerInfo() firma: "+getIdentifier());
        return new SignerInfo(signerId,
                              digestAlgorithm,
                              signedAttributes,
                              encryptionAlgorithm,
                              encryptedDigest,
                              unsignedAttributes);
    }

	/**
	 * Builds or reuses a SignatureInfo and collects every problem in it as an error instead of
	 * throwing. The steps are: check the signature value, verify the time stamps, validate the
	 * signer certificate at the reference date, then verify each counter-signature with the
	 * original rDates. The result always has this signature's identifier, and its
	 * counter-signature results are nested inside it or merged into it.
	 */
	public SignatureInfo verify(CertificateSearchEngine cseng, TimeStampManager timeStampManager, RevocationDates rDates, CrlOptions crlOptions) throws XMLException
	{
		logger.debug("Comienzo de verificación de firma: "+identifier);
		
		SignatureInfo verificationInfo = null;
		// Reusing the earlier SignatureInfo lets results from a distributed run go into the same
		// object. A new one starts at rDates' certificate current date.
		if (this.verificationInfo == null) {
			verificationInfo = new SignatureInfo(identifier, rDates.getCertCurrentDate());
		}
		else {
			verificationInfo = this.verificationInfo;
		}
		if (ValidationChecks.isMissingInfo(crlOptions, this.verificationInfo)) {
			verificationInfo.setStatus("Incomplete");
		}
		verificationInfo.setCacheEnabled(crlOptions.getCacheEnabled());
		verificationInfo.setDownloadEnabled(crlOptions.getDownloadEnabled());

		Validators.validatePkcs7(this, verificationInfo);

		try {
			
			if(signerCertificate != null) {
				logger.debug("Firmante: "+signerCertificate.getSubjectDN().getName());
				logger.debug("Algoritmo 'Digest': "+AlgorithmNames2.AlgorithmNameNormalizer.getDigestAlgName(getDigestAlgOID()));
				logger.debug("Algoritmo 'Encryption': "+AlgorithmNames2.AlgorithmNameNormalizer.getEncryptionAlgName(getEncryptionAlgOID()));
				verificationInfo.setSignerCertificate(signerCertificate);
				
				// Default mode checks both the signature and the hash. Missing-info mode checks
				// only the hash, while has-info mode checks only the signature.
				boolean validateSignature = true, validateHash = true;
				if (ValidationChecks.isMissingInfo(crlOptions, this.verificationInfo)) {
					validateSignature = false;
					validateHash = true;
				}
				else if(ValidationChecks.hasInfo(crlOptions, this.verificationInfo)) {
					validateSignature = true;
					validateHash = false;
				}
				
				// Exceptions collected during validation are each wrapped as a PKCS7Exception 2
				// error, while a false result is reported as "Signature not verified".
				SignatureValidationResult result = validate(signerCertificate.getPublicKey(), validateSignature, validateHash);
				List exceptionList = result.getExceptions();
				for(int i = 0; i<exceptionList.size(); i++) {
					verificationInfo.addError(new PKCS7Exception(2, (Exception)exceptionList.get(i)));
				}
				// A null result counts as an error only if signature checking was requested. In
				// missing-info mode, where only the hash is checked, it is ignored.
				if(result.getResult() == null) {
					if (validateSignature) {
						verificationInfo.addError(new PKCS7Exception(2, "Signature verification problem."));
					}
				}else {
					logger.debug("Resultado validación de firma: "+result.getResult());
					if(!result.getResult()) {
						verificationInfo.addError(new PKCS7Exception(2, "Signature not verified."));
					}
				}
				
			}else {
				verificationInfo.addError(new PKCS7Exception(2, "Can not verify signature without certificate."));
				
			}
			
			verificationInfo.setSigningTime(this.signingTime);

			finishVerification();
			prepareVerification();
			
			List verificationMsgs = new ArrayList();
						
			// Verificamos el/los TS asociados a esta firma para obtener la fecha donde realizar
			// las comprobaciones de revocación y de certificado vigente en el momento de la firma
			Date tsRefDate = verifyTimeStamps(verificationInfo, cseng, timeStampManager, rDates, crlOptions);
			// Works on a copy, so rDates itself stays unchanged for the counter-signatures
			// verified later.
			RevocationDates rServerDatesTemp = rDates.copy();
			if (tsRefDate != null) {
				rServerDatesTemp.setCertCurrentDate(tsRefDate);
				rServerDatesTemp.setRevocInitDate(tsRefDate);
			}

			// Missing-info mode skips chain validation. It stores the encoded signature value
			// instead, which parseUnsignedAttributes on a later run decodes and compares with a
			// child's encrypted digest to find this result again.
			if (ValidationChecks.isMissingInfo(crlOptions, this.verificationInfo)) {
				verificationInfo.setDistributed(true);
				verificationInfo.setEncodedSignature(ByteUtils.encodeToString(getSignature()));				
			}
			else if(ValidationChecks.hasInfo(crlOptions, this.verificationInfo)) {
				verificationInfo.setDistributed(true);
				new CertificateValidator(cseng, verificationInfo).validateAtDate(signerCertificate, rServerDatesTemp, verificationMsgs, 
								   signingTime);
			}
			else {
				// Verificamos la cadena de certificados del certificado firmante.
				new CertificateValidator(cseng, verificationInfo).validateAtDate(signerCertificate, rServerDatesTemp, verificationMsgs, 
								   signingTime);
			}
		
			// Verificamos las countersignatures
			for(Iterator it0 = counterSignatures.iterator(); it0.hasNext();) {
				// Each counter-signature is verified with the original rDates, not with the time
				// stamp date found for this node.
				List counCSSig = (List)it0.next();
				for(Iterator it = counCSSig.iterator(); it.hasNext();) {
					CmsSignature signature = (CmsSignature)it.next();
					logger.debug("Encontrado un CounterSignature.");
					
					SignatureInfo counterSingaturesvp = signature.verify(cseng, timeStampManager, rDates, crlOptions);
					logger.debug("Fin del CounterSignature.");
					
					// Outside has-info mode, each child result is nested as a counter-signature
					// entry. In has-info mode, its messages and distributed flag are copied into
					// this node's result instead.
					if(!ValidationChecks.hasInfo(crlOptions, this.verificationInfo)) {
						verificationInfo.addCounterSignatureInfo(counterSingaturesvp);						
					}
					else {
						verificationInfo.addMessages(counterSingaturesvp.getMessages());
						verificationInfo.setDistributed(counterSingaturesvp.isDistributed());	
					}
					
					if(ValidationChecks.hasInfo(crlOptions, this.verificationInfo)) {
						// In has-info mode, a child left as "Incomplete" is marked "OK" after its
						// data has been merged.
						if ("Incomplete".equals(counterSingaturesvp.getStatus())) {
							counterSingaturesvp.setStatus("OK");	
						}			
					}
				}
			}
		
		} catch (EncodingException e) {
			verificationInfo.addError(new PKCS7Exception(2, e));
		}
		catch(RuntimeException re) {
			verificationInfo.addError(new PKCS7Exception(2, re));
		}
		
		return verificationInfo;
	}
	
	private void parseSignedAttributes() throws PKCS7Exception
	{		
        try {
        	AttributeTable attTable = getSignedAttributes();
        	if(attTable != null) {
        		// The attribute listing only feeds debug logging and changes no state.
        		if(logger.isDebugEnabled()) {
        			logger.debug("Listado de atributos firmados");
        			Hashtable ht = attTable.toHashtable();
		        	Enumeration ec = ht.keys();
		        	while(ec.hasMoreElements()) {
		            		String et = (ec.nextElement()).toString();
		            		et = CAdESAttributes.oidDisplayName(et);
		            		logger.debug("Tipo atributo: "+et);
		            }
		            
		            logger.debug("Fin listado de atributos firmados");
        		}
                Attribute att = attTable.get(CMSAttributes.signingTime);
                if(att != null) {
	                // Only the first value is read. Time accepts either time encoding allowed in
	                // CMS and turns it into a Date.
	                Time t = Time.getInstance(att.getAttrValues().getObjectAt(0).getDERObject());
	                signingTime = t.getDate();
                }
                
        	}else {
        		logger.debug("No tenemos atributos autenticados");
        	}
        	
        } catch (RuntimeException re) {
            // A malformed signingTime value shows up as a RuntimeException and is reported as
            // PKCS7Exception 1.
            throw new PKCS7Exception(1, re);
        }
	}

	
	private void parseUnsignedAttributes() throws PKCS7Exception
    {
        try {
            AttributeTable attTable = getUnsignedAttributes();
            
            if(attTable != null) {
            	if(logger.isDebugEnabled()) {
            		logger.debug("Listado de atributos no firmados");
		        	Hashtable ht = attTable.toHashtable();
		        	Enumeration ec = ht.keys();
		        	while(ec.hasMoreElements()) {
		            		String et = (ec.nextElement()).toString();
		            		et = CAdESAttributes.oidDisplayName(et);
		            		logger.debug("Tipo atributo: "+et);
		            }
		            
		            logger.debug("Fin listado de atributos no firmados");
            	}
                
	            // get only tests whether the attribute is present; getAll then returns every
	            // counterSignature attribute, since a SignerInfo may carry more than one.
	            Attribute att = attTable.get(CMSAttributes.counterSignature);
	            if(att != null) {
	                ASN1EncodableVector at = attTable.getAll(CMSAttributes.counterSignature);
	                logger.debug("Número de atributos CounterSignature: "+at.size());
	                
					// i is the attribute's position and j the value's position. For example, the
					// second value of the first attribute under "S" gets the identifier "S.0-1".
					// Attributes with no values add no inner list.
					for(int i = 0; i<at.size(); i++) {
	                    Attribute attt = Attribute.getInstance(at.get(i));
	                    if(attt != null) {
	                        ASN1Set v = attt.getAttrValues();
	                        if(v.size() > 0) {
	                        	logger.debug("Número de valores en atributo CounterSignature: "+v.size());
	                            
								List mcinfo = new ArrayList();
								for(int j = 0; j<v.size(); j++) {
									SignerInfo signerInfo = SignerInfo.getInstance(v.getObjectAt(j));
									String digestAlg = AlgorithmNames2.AlgorithmNameNormalizer.getDigestAlgName(signerInfo.getDigestAlgorithm().getObjectId().getId());
	                                // The counter-signature covers this signature's value, so that
	                                // value is hashed with the child's own digest algorithm. The
	                                // result is passed as the child's precomputed digest.
	                                byte[] sCont = CryptoUtils.digestStreamByName(new ByteArrayInputStream(getSignature()), digestAlg);
	                                String k = identifier+"."+i+"-"+j;
	                                logger.debug("Añadiendo firma: "+k+" como CounterSignature");
	                                SignatureInfo svp = null;
	                                // When an earlier result exists, each child must be paired
	                                // with an earlier counter-signature result whose encoded
	                                // signature decodes to the child's encrypted digest bytes. If
	                                // no entry matches, parsing fails with PKCS7Exception 15.
	                                if (verificationInfo != null) 
	                                {
	                                	byte[] encDigest = signerInfo.getEncryptedDigest().getOctets();
	                                	
	                                	// buscamos la firma asociado al countersignature
	                                	for (Iterator iterator = verificationInfo.getCounterSignatureInfos().iterator(); iterator.hasNext();) {
	                                		SignatureInfo signatureInfoAux = (SignatureInfo) iterator.next();
	                                		if (signatureInfoAux.getEncodedSignature() != null) {
	                                    		if (Arrays.equals(encDigest, ByteUtils.decode(signatureInfoAux.getEncodedSignature()))) {
	                                    			svp = signatureInfoAux;
	                                    			break;
	                                    		}                                    			
	                                    	}
	                                	}

	                                	if (svp == null) {
	                                		throw new PKCS7Exception(15, "Distributed validation");
	        	                        }
	                                	else {
		                                	// The matched entry loses its validation data and
		                                	// encoded signature before being handed to the child,
		                                	// which reuses it in verify.
		                                	svp.setValidationData(null);
		                                	svp.setEncodedSignature((String)null);
	                                	}
	                                }
	                                
	                                // Content is null and the content type is counterSignature. So
	                                // verifySignatureValue checks the messageDigest attribute
	                                // against sCont and accepts a missing contentType attribute.
	                                CmsSignature counterSignature = new CmsSignature(svp, signerInfo, CMSAttributes.counterSignature, null, sCont, signatureContext, k);
	                                counterSignature.setParent(this);
									mcinfo.add(counterSignature);
	                            }
	                            counterSignatures.add(mcinfo);
	                        }
	                    }
	                }
	            }
        	}else {
        		logger.debug("No tenemos atributos no firmados");
        	}
        } catch (IllegalArgumentException iae) {
            throw new PKCS7Exception(1, iae);
        } catch (NoSuchAlgorithmException nsae) {
            throw new PKCS7Exception(13, nsae);
        } catch (CryptoException ce) {
        	throw new PKCS7Exception(13, ce);
        } catch (EncodingException ee) {
        	throw new PKCS7Exception(1, ee);
        }
	}
	
	private void prepareVerification()
	{
	}

	/**
	 * Parses each token in the signature time stamp attributes without verifying it, and keeps the
	 * latest notAfter of the tokens' verifier certificates in latestTimeStamp. Only DERSequence
	 * values are read. A token that fails to parse is skipped and leaves latestTimeStamp as it
	 * was.
	 */
	public void collectTimeStampDates()
	{
		// Si la firma tiene atributo SignatureTimeStamp
		if (null != getUnsignedAttributes()) {
			// Same attribute identifier that verifyTimeStamps and getTimeStampCount read as
			// signature time stamps.
			ASN1EncodableVector attr = getUnsignedAttributes().getAll(new DERObjectIdentifier("1.2.840.113549.1.9.16.2.14"));

			if(attr != null) {
				for(int i = 0; i<attr.size(); i++) {
					Attribute att = Attribute.getInstance(attr.get(i));

					if(att != null) {
						ASN1Set v = att.getAttrValues();
						logger.debug("Atributo TimeStamp con num valores: "+v.size());
						for(int j = 0; j<v.size(); j++) {
							DERObject derValue = v.getObjectAt(j).getDERObject();

							if (derValue instanceof DERSequence) {
								try {
									byte[] content = ((DERSequence)derValue).getDEREncoded();
									TimeStampTokenData dataTs = null;					
									dataTs = new TimeStampTokenData(TimeStampType.signatureTimeStampType, "SignerInfo("+identifier+")", content);								
									// Calculamos la fecha de "vigencia" del TS a partir del certificado inicial
									updateLatestTimeStamp(dataTs.getVerifier().getCertificate().getNotAfter());
								} catch (TimeStampException e) {
									
								} catch (CAdESException e) {
									
								}
							}
						}
					}
				}
			}
		}
	}	
			
	/**
	 * Verifies every signature time stamp token on this signature and records each failure in
	 * sigInfoVP. It returns the time of the last token processed while no token had yet added
	 * errors, or null when there are no tokens or when the caller is in missing-info mode.
	 */
	private Date verifyTimeStamps(SignatureInfo sigInfoVP, CertificateSearchEngine cseng, 
								  TimeStampManager timeStampManager, RevocationDates rDates, CrlOptions crlOptions)
	{
		Date tsRefDate = null;
		
		// Si la firma tiene atributo SignatureTimeStamp
		if (null != getUnsignedAttributes()) {
			ASN1EncodableVector attr = getUnsignedAttributes().getAll(new DERObjectIdentifier("1.2.840.113549.1.9.16.2.14"));
			
			if(attr != null) {
				// Shared by all tokens: once one token adds errors, no later token can set
				// tsRefDate. A token that throws leaves the flag as it was, but sets no date
				// either.
				boolean ok = true;
				logger.debug("Firma "+identifier+" con num TimeStamps: "+attr.size());
				
				for(int i = 0; i<attr.size(); i++) {
					Attribute att = Attribute.getInstance(attr.get(i));
					
					if(att != null) {
						// A time stamp attribute with no values is reported as an error and adds
						// no date.
						if(att.getAttrValues().size() == 0) {
							sigInfoVP.addError(new TimeStampException(5, "Empty SignatureTimeStamp attribute"));
						} else {
							ASN1Set v = att.getAttrValues();
							logger.debug("Atributo TimeStamp con num valores: "+v.size());
							
							for(int j = 0; j<v.size(); j++) {
								DERObject derValue = v.getObjectAt(j).getDERObject();
	
								if (derValue instanceof DERSequence) {
									try {
										
										// In missing-info mode the tokens are not verified at all,
										// so no date is returned.
										if (!ValidationChecks.isMissingInfo(crlOptions, this.verificationInfo))
										{
											if(timeStampManager == null)
											{
												throw new TimeStampException(5, "Cannot verify timestamp. TimeStampManager is null.");
											}
											byte[] content = ((DERSequence)derValue).getDEREncoded();
				
											// Error count before verification. Any growth
											// afterwards means this token failed, even if nothing
											// was thrown.
											int numErrors = sigInfoVP.getErrors().length;
											TimeStampTokenData dataTs = null;					
											dataTs = new TimeStampTokenData(TimeStampType.signatureTimeStampType, "SignerInfo("+identifier+")", content);		
											// The token's message imprint must match the digest of
											// this signature's value, computed with the token's
											// own imprint algorithm.
											dataTs.setData(CryptoUtils.digestStreamByName(new ByteArrayInputStream(getSignature()), dataTs.getMessageImprintAlgorithm()));
											
											ExtendedCertificate verifier = dataTs.getTokenInfo().getSignerCertificate();
											Date timeStampDateAux = dataTs.getTimeStampTime();
											
											// The token is checked as of its own time. The
											// revocation window runs from the time stamp to the
											// original certificate current date.
											RevocationDates rServerDatesTemp = rDates.copy();		
											rServerDatesTemp.setCertCurrentDate(timeStampDateAux);
											rServerDatesTemp.setRevocInitDate(timeStampDateAux);
											rServerDatesTemp.setRevocEndDate(rDates.getCertCurrentDate());

											CertificateResult options = new CertificateResult();
											
											options.setCacheEnabled(crlOptions.getCacheEnabled());
											options.setDownloadEnabled(crlOptions.getDownloadEnabled());
											
											// Si nos han establecido que no hay que realizar comprobaciones de revocación
											if (ValidationChecks.isMissingInfo(crlOptions, this.verificationInfo))
											{
												options.setCheckValidity(false);
												options.setCheckChain(false);
												options.setCheckRevocation(false);
											}
											else
											{
												// Full validity, chain and revocation checks; the
												// time stamp is also listed in sigInfoVP before it
												// is verified.
												options.setCheckValidity(true);
												options.setCheckChain(true);
												options.setCheckRevocation(true);
												
												sigInfoVP.addTimeStamp(dataTs.getVerifier(), "SignatureTimeStamp", 
														timeStampDateAux, null);
											}
											
											// Verifies the token with these dates and flags, also
											// passing the certificate of the signer being
											// time-stamped.
											dataTs.getTokenInfo().verifyWithFlagsAndCertificate(sigInfoVP, cseng, timeStampManager, rServerDatesTemp, 
													options, getSignerCertificate());
											
											if (numErrors != sigInfoVP.getErrors().length)
											{
												ok = false;
											}
											// Si el TimeStamp es correcto, lo utilizamos para establecer la fecha que se va a uilitizar 
											// para comprobaciones de revocación
											if(ok) {										
												tsRefDate = timeStampDateAux;
												logger.info("Cambio de fecha de referencia de verificación: " +
														    "Fecha de TS: " + tsRefDate);
											} else {
												logger.info("No se actualiza la fecha de referencia, " +
														    "la verificación del time stamp contiene errores. " +
														    "TimeStamp: " + ((timeStampDateAux != null)?timeStampDateAux.toString():"No tenemos fecha del TimeStamp") + 
														    " Emisor TimeStamp: " + verifier.getSubjectDN().getName());
											}
		
											logger.debug("Fechas referencia validacion timestamp: "+rDates.toString());
										}
									} catch (TimeStampException e) {
									    sigInfoVP.addError(e);
									} catch (CAdESException e) {
										sigInfoVP.addError(e);	
									} catch (XMLException e) {
										sigInfoVP.addError(e);
									} catch (NoSuchAlgorithmException e) {
										sigInfoVP.addError(new PKCS7Exception(2, e));
									} catch (CryptoException e) {
									    sigInfoVP.addError(e);
									}
								} else {
									// A value that is not a DER sequence cannot be read as a token
									// and is reported as an error.
									sigInfoVP.addError(new TimeStampException(5, "Unknow TimeStampToken object: " + derValue.getClass().getName()));
								}
							}
						}
					}else {
						logger.debug("La firma no tiene atributo de TimeStamp");
					}
				}
			}
		}
		
		if(tsRefDate != null) {
			logger.debug("Cambio de fecha de referencia de verificación: Fecha de TS: " + tsRefDate);
		}
		
		return tsRefDate;
	}
	
	private void finishVerification()
	{
	}
	
	@Override
	public boolean verifyWithKey(PublicKey pub, String digestProvider) throws NoSuchAlgorithmException, NoSuchProviderException, CMSException
	{
        // Always verifies against this node's own signed attributes.
        return verifySignatureValue(pub, getSignedAttributes(), digestProvider);
	}

	/**
	 * Without signed attributes, the signature covers the content, or the precomputed digest when
	 * there is no content. With signed attributes, the content digest must match the messageDigest
	 * attribute, and the signature covers the DER encoding of the signed attributes. Each path
	 * stores the digest it used in resultDigest.
	 */
	private boolean verifySignatureValue(PublicKey pub, AttributeTable at, String digestProvider) throws CMSException, NoSuchAlgorithmException, NoSuchProviderException
	{
        String digestName = AlgorithmNames2.AlgorithmNameNormalizer.getDigestAlgName(getDigestAlgOID());
        String encName = AlgorithmNames2.AlgorithmNameNormalizer.getEncryptionAlgName(getEncryptionAlgOID());
        // For example, if the normalizer gives SHA256 and RSA, the signature algorithm name is
        // SHA256withRSA.
        String sigName = digestName + "with" + encName;

        Signature sig = AlgorithmNames2.AlgorithmNameNormalizer.getSignatureInstance(sigName, digestProvider);
        
    	// Preparamos el 'digest'
        final MessageDigest dig = AlgorithmNames2.AlgorithmNameNormalizer.getDigestInstance(digestName, digestProvider);
    	
        try {
	        sig.initVerify(pub);
	        
	        if (signedAttributes == null) {
	            // With no content and no signed attributes, the precomputed digest is checked
	            // directly against the signature value, and the Signature object is not used.
	            if (content == null) {
	            	resultDigest = digest;
	            	try {
	            		return CryptoUtils.verifySignature(resultDigest, getSignature(), pub, DigestAlgorithm.forName(this.getDigestAlgOID()));
	            	} catch(CryptoException e) {
	            		throw new CMSException("signature verification error.", e);
	            	}
	            }
	
	            // The content is written twice, first into the Signature and then into the digest,
	            // so it must be readable more than once.
	            content.write(
	                new OutputStream() {
	                    Signature sigg;
	                    {
	                        this.sigg = sig;
	                    }
	
	                    @Override
	                    public void write(byte[] bytes, int off, int len) throws IOException {
	                        try {
	                            sigg.update(bytes, off, len);
	                        }
	                        catch (SignatureException e) {
	                            throw new IOException("signature problem: " + e);
	                        }
	                    }
	
	                    @Override
	                    public void write(int b) throws IOException {
	                        try {
	                            sigg.update((byte)b);
	                        }
	                        catch (SignatureException e) {
	                            throw new IOException("signature problem: " + e);
	                        }
	                    }
	                });
	
	            content.write(
	                new OutputStream() {
	                    MessageDigest diggg;
	                    
	                    {
	                        this.diggg = dig;
	                    }
	
	                    @Override
	                    public void write(byte[] bytes, int off, int len) throws IOException {
	                        diggg.update(bytes, off, len);
	                    }
	
	                    @Override
	                    public void write(int b) throws IOException {
	                        diggg.update((byte)b);
	                    }
	                });
	            resultDigest = dig.digest();
	        } else {
	            byte[] bytesToVerify = null;
	            
	            // Digest source: the content when present, otherwise the precomputed digest. If
	            // both are null, bytesToVerify stays null, which only a NULL messageDigest value
	            // accepts.
	            if (content != null) {
		            content.write(
		                new OutputStream() {
		                	MessageDigest diggg;
		                    
		                    {
		                        this.diggg = dig;
		                    }
		
		                    @Override
		                    public void write(byte[] bytes, int off, int len) throws IOException {
		                        diggg.update(bytes, off, len);
		                    }
		
		                    @Override
		                    public void write(int b) throws IOException {
		                        diggg.update((byte)b);
		                    }
		                });
		            	
		            bytesToVerify = dig.digest();
	            } else if (digest != null) {
	            	bytesToVerify = digest;
	            } 
	            
	            resultDigest = bytesToVerify;

	            Attribute messageDigest = at.get(CMSAttributes.messageDigest);
	            Attribute contentType = at.get(CMSAttributes.contentType);
	
	            if (messageDigest == null) {
	                throw new SignatureException("no hash for content found in signed attributes");
	            }
	
	            // contentType will be null if the source content was <em>data</em>
	            if (contentType == null && !this.contentType.equals(CMSAttributes.counterSignature)) {
	                throw new SignatureException("no content type id found in signed attributes");
	            }
	
	            // Only the first messageDigest value is compared, using a constant-time
	            // comparison.
	            DERObject hash = messageDigest.getAttrValues().getObjectAt(0).getDERObject();
	
	            if (hash instanceof ASN1OctetString) {
	            	if (!MessageDigest.isEqual(bytesToVerify, ((ASN1OctetString)hash).getOctets())) {
	                    throw new SignatureException("content hash found in signed attributes different");
	            	}
	            } else if (hash instanceof DERNull) {
	            	if (bytesToVerify != null) {
	                    throw new SignatureException("NULL hash found in signed attributes when one expected");
	            	}
	            }

	            if (contentType != null) {
		            if (!((DERObjectIdentifier)((contentType.getAttrValues()).getObjectAt(0))).equals(this.contentType)) {
		                throw new SignatureException("contentType in signed attributes different");
		            }
	            }
	        	// The signature covers the DER encoding of the signed attributes, not the content
	        	// itself.
	        	sig.update(getEncodedSignedAttributes());
	        }
	
	        return sig.verify(getSignature());
        } catch (InvalidKeyException e) {
        	throw new CMSException("key not appropriate to signature in message.", e);
        } catch (IOException e) {
        	throw new CMSException("can't process mime object to create signature.", e);
        } catch (SignatureException e) {
        	throw new CMSException("invalid signature format in message: " + e.getMessage(), e);
        }
	}
	
	private void parseAttributes() throws PKCS7Exception
	{
		logger.debug(" -- Analizando firma: "+getIdentifier());
		
		parseSignedAttributes();	
		parseUnsignedAttributes();	
		
		logger.debug(" -- Firma analizada: "+getIdentifier());
	}
	
	/**
	 * Builds a counter-signature over this signature's value: hash the value, sign that hash as a
	 * counterSignature, parse the output back, then wrap its first signer as a child node. The
	 * child is attached to the unsigned attributes and the whole chain of ancestors is marked
	 * modified. Every failure becomes PKCS7Exception 5.
	 */
	public CmsSignature addCounterSignature(Credential counterSignerCredential, DigestAlgorithm digestAlgorithm, SignatureOptions signatureOptions) throws PKCS7Exception
	{
		try {
			logger.debug("Añadimos firma de: "+counterSignerCredential.getCertificate().getSubjectDN());
			
			byte[] csValue = null;
	    	Pkcs7Signer cms = null;
	    	DigestAlgorithm digestAlg = digestAlgorithm;
	    	
	    	cms = new Pkcs7Signer(counterSignerCredential, digestAlg);
	    	ExtendedCertificate signerCert = counterSignerCredential.getCertificate();
						
			// digest
			MessageDigest digest = MessageDigest.getInstance(digestAlg.getName(), CryptoUtils.getProvider());
			
			// calculamos el digest
			digest.update(getSignature());
			// This hash of this signature's value is the content the counter-signer signs, and it
			// becomes the child's precomputed digest.
			byte[] dig = digest.digest();
			logger.debug("Hash precalculado: "+StringEncoding.getString(ByteUtils.encode(dig)));
			
			try {
				// Signs the precomputed hash with the counterSignature content type and returns an
				// encoded SignedData, which is parsed below.
				csValue = cms.signWithAlgorithm(dig, digestAlg, CMSAttributes.counterSignature.getId(), signatureOptions); 
			} catch (PKCS7Exception e) {
				throw new PKCS7Exception(5, e);									
			} catch (SignaturePolicyValidatorException e) {
				throw new PKCS7Exception(5, e);
			}

			CmsSignedData cSigData = new CmsSignedData(csValue);
			// The counter-signer's certificate is added to the shared store before the child is
			// built, because the child's constructor looks its certificate up there by SID.
			signatureContext.getCertificateStore().addCertificate(signerCert);
			
			// Only the first signer of the new SignedData is used.
			CmsSignerInfo csInfo = (CmsSignerInfo)cSigData.getSignerInfos().getSigners().iterator().next();
			csInfo.setDigest(dig);
					
			// The index is the number of existing lists: for example, "S" with two lists gives
			// "S.2-0".
			String k = identifier+"."+counterSignatures.size()+"-0";
			logger.debug("Nuevo identificador generado: "+k);
			// Built with no earlier result, so parsing its attributes does not search for a
			// matching entry.
			CmsSignature countersSgnature = new CmsSignature(null, csInfo, signatureContext, k);
			countersSgnature.setParent(this);
			attachCounterSignature(countersSgnature);
			
			return countersSgnature;
		
		} catch (CryptoException e) {
		throw new PKCS7Exception(5, e);
		} catch (CMSException e) {
		throw new PKCS7Exception(5, e);
		} catch (NoSuchAlgorithmException e) {
		throw new PKCS7Exception(5, e);							
		} catch (NoSuchProviderException e) {
		throw new PKCS7Exception(5, e);							
		} catch (EncodingException e) {
			throw new PKCS7Exception(5, e);									
		} catch(RuntimeException re) {
			throw new PKCS7Exception(5, re);		
		}
	}
	
	/**
	 * Counter-signs this signature (same as addCounterSignature).
	 */
	public CmsSignature sign(Credential counterSignerCredential, DigestAlgorithm digestAlgorithm, SignatureOptions signatureOptions) throws PKCS7Exception
	{
		return addCounterSignature(counterSignerCredential, digestAlgorithm, signatureOptions);
	}
	
	/**
	 * The signature value (encrypted digest) of this signer.
	 */
	public byte[] getSignatureValue()
	{
		return getSignature();
	}
	
	/**
	 * Time-stamps the whole subtree depth first: every counter-signature, and its own
	 * counter-signatures, gets a token before this node requests its own.
	 */
	public void addTimeStamps(TimeStampManager timeStampManager) throws TimeStampException, PKCS7Exception, ConnectionException
	{
		for(Iterator it = counterSignatures.iterator(); it.hasNext();) {
			List au = (List)it.next();
			for(Iterator itli = au.iterator(); itli.hasNext();) {
				CmsSignature s = (CmsSignature)itli.next();
				s.addTimeStamps(timeStampManager);
			}
		}
		generateTimeStamp(timeStampManager);
	}
	
	/**
	 * Latest notAfter of a time stamp signer certificate seen by generateTimeStamp or
	 * collectTimeStampDates. It is null until one is seen.
	 */
	private Date latestTimeStamp;

	/**
	 * Requests a token over this signature's value, records its signer certificate's notAfter, and
	 * adds the token as an unsigned attribute. Crypto failures become TimeStampException 2.
	 */
	public void generateTimeStamp(TimeStampManager timeStampManager) throws TimeStampException, PKCS7Exception, ConnectionException
	{
		logger.debug("Generando TimeStamp para firma: "+identifier);
		TimeStampResponse response;
		try {
			response = timeStampManager.requestFromStream(new ByteArrayInputStream(getSignature()));
		
			// Actualizamos el último TS generado (si posee).
			updateLatestTimeStamp(response.getSignerCertificate().getNotAfter());
			
			addTimeStampToken(response.getTimeStampToken());
		} catch (CryptoException e) {
			throw new TimeStampException(2, e);
		}
	}
	
	public Date getLatestTimeStamp()
	{
		return latestTimeStamp;
	}
	
	/**
	 * Keeps the later of the stored date and newValue; a stored date later than newValue is left
	 * unchanged.
	 */
	private void updateLatestTimeStamp(Date newValue)
	{
		if (latestTimeStamp == null) {
			latestTimeStamp = newValue;
		}
		else if (latestTimeStamp.before(newValue)) {
			latestTimeStamp = newValue;
		}
	}
	
	/**
	 * Turns the DER token into a time stamp attribute and appends it to the unsigned attributes.
	 * It then sets modified on this node and every ancestor, so that toSignerInfo2 on the root
	 * rebuilds the path down to this node.
	 */
	public void addTimeStampToken(byte[] timeStampToken) throws PKCS7Exception
	{
		Attribute timeStamp = null;

		try {

			timeStamp = CAdESAttributes.attributeFromDer(timeStampToken);

		} catch (IOException e) {
			throw new PKCS7Exception(13, "Get time stamp token attribute", e);
		} catch (RuntimeException re) {
		      throw new PKCS7Exception(13, "Get time stamp token attribute", re);			
		}

		setUnsignedAttributes(CAdESAttributes.addAttribute(getUnsignedAttributes(), timeStamp));		  
		this.modified = true;
		logger.debug("Establecemos que en esta firma hay nuevos TS: "+identifier);
		CmsSignature parent = this.parent;
		while (parent!=null){
			logger.debug("Establecemos que en esta firma hay nuevos TS: "+parent.identifier);
			parent.modified = true;
			parent = parent.getParent();
		}
	}
    
    /**
     * Installs a signature value produced elsewhere. An intermediate value must first pass the
     * check against signedData and the signer certificate. Given tokens are added before the value
     * is replaced, and null entries are skipped.
     */
    public void setSignatureValue(byte[] signEncryptedDigest, boolean isIntermediate,
			byte[] signedData, byte[][] timestamps)
            throws PKCS7Exception 
    {
    	if (isIntermediate) {
	    	// Comprobar que la firma es correcta y es igual al digest que hemos firmado.
	    	if (!SoftwareCredential.verifyIntermediateSignature(signEncryptedDigest, signedData, signerCertificate)) {
	    		throw new PKCS7Exception(19, "Wrong signature pattern found");
	    	}
    	}
		
    	// Añadimos los sellos de tiempo recibidos
	    if (timestamps != null) {
	    	for(int i=0; i< timestamps.length; i++) {
	    		byte[] tsrValue = timestamps[i];
	    		if (tsrValue != null) {
	    			this.addTimeStampToken(tsrValue);
	    		}
	    	}
	    }
	    
		// Añadimos la firma al objeto
		signature = signEncryptedDigest.clone();
        DEROctetString encDig = new DEROctetString(signature);
        encryptedDigest = encDig;
        info = new SignerInfo(info.getSID(),info.getDigestAlgorithm(),info.getAuthenticatedAttributes(),info.getDigestEncryptionAlgorithm(),encDig,info.getUnauthenticatedAttributes());
		markModified();
    }	
    
    /**
     * Adds the child's encoded SignerInfo as a counterSignature value and records the child in its
     * own one-element list. A runtime failure becomes PKCS7Exception 16.
     */
    void attachCounterSignature(CmsSignature counterSignature) throws PKCS7Exception
    {
        try {
            setUnsignedAttributes(CAdESAttributes.addAttributeValue(getUnsignedAttributes(), CMSAttributes.counterSignature, counterSignature.toSignerInfo2()));
	        List l = new ArrayList();
            l.add(counterSignature);
	        counterSignatures.add(l);
			markModified();			  
        } catch (RuntimeException re) {
		      throw new PKCS7Exception(16, "add CounterSignature", re);			
        }
    }
     
	/**
	 * Walks the parent links up to the root, setting modified on every node along the way.
	 */
	private void markModified()
	{
		this.modified = true;
		logger.debug("Establecemos que en esta firma hay nuevos CS: "+identifier);
		CmsSignature parent = this.parent;
		while (parent!=null){
			logger.debug("Establecemos que en esta firma hay nuevos CS: "+parent.identifier);
			parent.modified = true;
			parent = parent.getParent();
		}	
	}
	
	public CmsMessage getSignatureContext()
    {
        return signatureContext;
    }

	@Override
	public String toString()
	{
		return identifier;
	}

    /**
     * Returns the live list, so changes made through it affect later encoding and verification.
     */
    public List getCounterSignatures()
    {
        return counterSignatures;
    }
    
    public String getIdentifier()
    {
    	return identifier;
	}
    
    public String getSignerName()
    {
        return signerCertificate.getSubjectDN().getName();   	
    }

	public Date getSigningTime() {
		return signingTime;
	}

	/**
	 * Returns the first value of the signed attribute with this identifier, read as an octet
	 * string and converted to a String. A missing attribute, an absent signed attribute table or a
	 * value of another type all end in a caught exception and return null.
	 */
	public String getOcspValue() {

		try {

		  ASN1Set v = getSignedAttributes().get(new DERObjectIdentifier("1.3.6.1.5.5.7.48.1.2")).getAttrValues();

		  return StringEncoding.getString(
				  ((DEROctetString)v.getObjectAt(0)).getOctets());
		} catch (Exception e){
		}

		return null;
	}

	public CmsSignature getParent() {
		return parent;
	}
	void setParent(CmsSignature parent) {
		this.parent = parent;
	}
	
	public ExtendedCertificate getSignerCertificate() {
		return signerCertificate;
	}
	
	/**
	 * Counts time stamp attributes, not tokens: an attribute holding two token values counts as
	 * one.
	 */
	public int getTimeStampCount() {
		AttributeTable att = getUnsignedAttributes();
		if (att == null)
			return 0;

		ASN1EncodableVector at = att.getAll(
				new DERObjectIdentifier("1.2.840.113549.1.9.16.2.14"));
		
		if (at == null)
			return 0;
		
		return at.size();
	}
}
