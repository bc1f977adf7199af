/*
 * Builds and edits the CMS signed and unsigned attributes of CAdES signatures. Most public methods
 * hand the work to CAdESAttributes and turn any failure into a CAdESException with code 2 and a
 * short action text. The CompleteCertificateRefs, CompleteRevocationRefs, CertificateValues and
 * RevocationValues attributes are built here, and each of their builders drops repeated inputs by
 * equals before encoding. The table-editing methods copy entries into a new vector and build a new
 * set of the same kind as the input (BERSet or DERSet, with null treated as DER); they do not edit
 * the set they are given.
 */
package com.sydenor.dsp.module.motor.cades;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.asn1.CAdESAttributes;
import com.sydenor.dsp.module.motor.asn1.CommitmentTypeIndication2;
import com.sydenor.dsp.module.motor.asn1.PolicyInfo;
import com.sydenor.dsp.module.motor.asn1.ets.CrlIdentifier;
import com.sydenor.dsp.module.motor.asn1.ets.OcspResponseId;
import com.sydenor.dsp.module.motor.asn1.ets.CrlListId;
import com.sydenor.dsp.module.motor.asn1.ets.RevocationReferences;
import com.sydenor.dsp.module.motor.asn1.ets.CrlIdentifier2;
import com.sydenor.dsp.module.motor.asn1.ets.CrlValidatedId;
import com.sydenor.dsp.module.motor.asn1.ets.OcspListId;
import com.sydenor.dsp.module.motor.asn1.ets.RevocationValuesBundle;
import com.sydenor.dsp.module.motor.certificates.CrlBase;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.exception.CAdESException;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.OCSPException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CRLException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.BERSet;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.ess.ContentHints;
import org.bouncycastle.asn1.ocsp.ResponderID;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.X509Name;

/**
 * Identificadores de objeto (OIDs) de atributos y utilidades para
 * generar y modificar los atributos de firmas CAdES.
 */
public class AttributeNames {

	/**
	 * Shared logger; this class uses it only for debug traces, labelled through oidDisplayName.
	 */
	private static final Log LOG = LogFactory.getLog();
	
	// Attributes
	/** OID del atributo CompleteCertificateRefs. */
	public static final String COMPLETE_CERTIFICATE_REFS_OID = 
			"1.2.840.113549.1.9.16.2.21";
	/** OID del atributo CompleteRevocationRefs. */
	public static final String COMPLETE_REVOCATION_REFS_OID = 
			"1.2.840.113549.1.9.16.2.22";
	/** OID del atributo CertificateValues. */
	public static final String CERTIFICATE_VALUES_OID = 
			"1.2.840.113549.1.9.16.2.23";
	/** OID del atributo RevocationValues. */
	public static final String REVOCATION_VALUES_OID = 
			"1.2.840.113549.1.9.16.2.24";
	public static final String OID_25 = 
			"1.2.840.113549.1.9.16.2.25";
	public static final String OID_26 = 
			"1.2.840.113549.1.9.16.2.26";
	
	public static final String OID_48 = "1.2.840.113549.1.9.16.2.48";
	
    // CAdES atributes 
	public static final String OID_44 = 
			"1.2.840.113549.1.9.16.2.44";
	public static final String OID_45 = 
			"1.2.840.113549.1.9.16.2.45";
	
	/**
	 * Parses a DER-encoded attribute through CAdESAttributes; I/O errors and runtime parse errors
	 * both become CAdESException, so callers handle only one checked type.
	 */
	protected static Attribute attributeFromDer(final byte[] attribute)
		throws CAdESException 		
	{
		try {
			return CAdESAttributes.attributeFromDer(attribute);		
		}catch(IOException e) {
			throw new CAdESException(2, "Get time stamp token attribute", e);
		}catch(RuntimeException re) {
			throw new CAdESException(2, "Get time stamp token attribute", re);
		}
	}
	
	/**
	 * Catches Throwable, so even Errors raised by the delegate reach the caller as CAdESException.
	 */
	public static Attribute signingCertificateAttr(X509Certificate certificate)
		throws CAdESException 
	{
		try {
			return CAdESAttributes.signingCertificateAttr(certificate);
		}catch(Throwable t){
			throw new CAdESException(2, "Create SigningCertificate", t);
		}
	}
	
	/**
	 * Same wrapping as signingCertificateAttr; the digest algorithm is passed through unchanged.
	 */
	public static Attribute signingCertificateV2Attr(X509Certificate certificate, DigestAlgorithm digestAlg)
		throws CAdESException 
	{
		try {
			return CAdESAttributes.signingCertificateV2Attr(certificate, digestAlg);
		}catch(Throwable t){
			throw new CAdESException(2, "Create SigningCertificateV2", t);
		}
	}
	
	/**
	 * Agrega un nuevo atributo la tabla de atributos.
	 *
	 * @param attributes
	 *           Tabla de atributos.
	 * @param newAttribute
	 *           Atributo que ser&aacute; a&ntilde;adido a la tabla.
	 * @return Tabla de atributos con el atributo a&ntilde;adido.
	 * @throws CAdESException
	 *            Cuando no se puede realizar la conversi&oacute;n del
	 *            atributo.
	 */
	public static ASN1Set addAttribute(final ASN1Set attributes,
			final Attribute newAttribute) 
		throws CAdESException {

		try {
			
				// A null newAttribute already fails here; the NullPointerException is caught below
				// and wrapped.
				LOG.debug("A\u00f1adiendo nuevo atributo: " + oidDisplayName(newAttribute.getAttrType().getId()));
				
				final ASN1EncodableVector newAttributes = new ASN1EncodableVector();
				
				// A null table counts as empty, so the result then holds only the new attribute.
				if (attributes != null) {
					for (int i = 0; i < attributes.size(); i++) {
						// Each existing entry is re-parsed into an Attribute, so a malformed entry
						// fails the whole call.
						newAttributes.add(Attribute
								.getInstance(attributes.getObjectAt(i)));
					}
				}
				
				// The new attribute goes through its own DER encoding and is parsed again, so the
				// table holds a parsed copy and not the caller's object.
				final Attribute attr = Attribute
						.getInstance(new ASN1InputStream(newAttribute
								.getDEREncoded()).readObject());
				// The attribute is appended last with no check for the same OID, so calling twice
				// with one attribute leaves two entries of that type.
				newAttributes.add(attr);
	
				// The output keeps the encoding kind of the input set; a null input yields a
				// DERSet.
				if (attributes instanceof BERSet) {
					return new BERSet(newAttributes);
				} else if (attributes instanceof DERSet || attributes == null) {
					// The DERSet constructor is found by reflection on the exact types
					// (DEREncodableVector, boolean), so both the params and the context arrays
					// must keep this shape and order; false is passed as the boolean argument.
					Object[] params = new Object[]{newAttributes, false};
					Class[] context = new Class[]{DEREncodableVector.class, boolean.class};
					
					return (DERSet)BasicUtils.getObjectInstance(DERSet.class.getName(), params, context);
				} else {
					// Any other ASN1Set subclass is rejected; the RuntimeException is wrapped by
					// the catch below.
					throw new RuntimeException(
							"ASN1Set implementation not found: "
									+ attributes.getClass().getName());
				}

		} catch (final RuntimeException re) {
			
			throw new CAdESException(2, "Add attribute in table", re);

		} catch (final Exception ex) {
			
			throw new CAdESException(2, "Add attribute in table", ex);
		}

	}

	/**
	 * Reemplaza un atributo en la tabla de atributos.
	 *
	 * @param as
	 *           Tabla de atributos.
	 * @param a1
	 *           Atributo que se reemplaza.
	 * @param a2
	 *           Nuevo valor del atributo.
	 * @return Tabla de atributos con el atributo reemplazado.
	 * @throws CAdESException
	 *            Cuando no se puede realizar el reemplazo.
	 */
	public static ASN1Set replaceAttribute(final ASN1Set as, final DEREncodable a1,
			final Attribute a2) 
		throws CAdESException {
		try {
			
			LOG.debug("Reemplazando atributo: " + oidDisplayName(a2.getAttrType().getId()));
			
			final int inAttributes;
			int outAttributes;
			boolean toReplace = false;
	
			final ASN1EncodableVector ev = new ASN1EncodableVector();
	
			
			// The replacement is parsed again from its DER encoding, as in addAttribute, and its
			// OID picks the entries that can be replaced.
			final Attribute newA2 = Attribute.getInstance(new ASN1InputStream(a2
					.getDEREncoded()).readObject());
	
			if (as != null) {
				inAttributes = as.size();
				for (int i = 0; i < as.size(); i++) {
					// Only entries with the same OID as a2 are compared with a1; all other entries
					// are copied unchanged and keep their position.
					if (Attribute.getInstance(as.getObjectAt(i)).getAttrType().getId()
							.equals(newA2.getAttrType().getId())) {
						// a1 must equal the raw table element. Every equal occurrence is replaced.
						// Example: table [A(x), B(y), C(x)] with a1 = C and a2 of type x gives [A,
						// B, a2].
						if (a1.equals(as.getObjectAt(i))) {
							ev.add(newA2);
							toReplace = true;
							LOG.debug("Reemplazo de atributo realizado correctamente: " + oidDisplayName(newA2.getAttrType().getId()));
						} else {
							LOG.debug("Encontrada otra ocurrencia del mismo atributo pero no es la buscada: " + oidDisplayName(newA2.getAttrType().getId()));
							ev.add(as.getObjectAt(i));
						}
					}	
					else
						ev.add(as.getObjectAt(i));
				}
			} else {
				// With a null table, toReplace is still false, so the call ends in the not-found
				// exception below.
				inAttributes = 0;
				ev.add(newA2);
			}
	
			// When no entry of a2's type equals a1, nothing is returned and the caller gets a
			// CAdESException.
			if (toReplace == false) {
				throw new RuntimeException("Attribute not found");
			}
	
			LOG.debug("Atributos en el momento de entrar: " + inAttributes);
			// Replacement is one for one, so the out count equals the in count, as the two debug
			// lines show.
			outAttributes = ev.size();
			LOG.debug("Atributos en el momento de salir: " + outAttributes);
	
			// The kind of the rebuilt set follows the input table, with the same reflective DERSet
			// creation as in addAttribute.
			if (as instanceof BERSet) {
				return new BERSet(ev);
			} else if (as instanceof DERSet || as == null) {
				Object[] params = new Object[]{ev, false};
				Class[] context = new Class[]{DEREncodableVector.class, boolean.class};
				
				return (DERSet)BasicUtils.getObjectInstance(DERSet.class.getName(), params, context);
			} else {
				throw new RuntimeException("ASN1Set implementation not found: "
						+ as.getClass().getName());
			}
		} catch (final RuntimeException re) {
			throw new CAdESException(2, "Replace attribute", re);
		}catch (final Exception ex) {
			throw new CAdESException(2, "Replace attribute", ex);
		}

	}

	/**
	 * Reemplaza el valor de un atributo en la tabla de atributos.
	 *
	 * @param as
	 *           Tabla de atributos.
	 * @param a1
	 *           Atributo del que se reemplaza el valor.
	 * @param v
	 *           Antiguo valor del atributo.
	 * @param newValue
	 *           nuevo valor del atributo.
	 * @throws CAdESException
	 *            Cuando no se puede realizar el reemplazo.
	 * @return Atributo con el valor reemplazado.
	 */
	public static Attribute replaceAttributeValue(final ASN1Set as, final DEREncodable a1,
			final DEREncodable v, final DEREncodable newValue) 
		throws CAdESException {

		try {
			boolean toChange = false;
			ASN1EncodableVector ev = null;
			Attribute attribute = null;
			
			ASN1Set newAS = null;
	
			if (as != null) {
				for (int i = 0; i < as.size(); i++) {
					attribute = Attribute.getInstance(as.getObjectAt(i));
					LOG.debug("Atributo encontrado: " + oidDisplayName(attribute.getAttrType().getId()));
					// The table element is compared with a1 in its raw form, and a new value
					// vector is started for each match.
					if (a1.equals(as.getObjectAt(i))) {
							ev = new ASN1EncodableVector();
						LOG.debug("Reemplazando atributo: " + oidDisplayName(attribute.getAttrType().getId()));
						newAS = attribute.getAttrValues();
						// Every value in the matched attribute that equals v is replaced by
						// newValue; the other values keep their order.
						for (int j = 0; j < newAS.size(); j++) {
							final DEREncodable obj = newAS.getObjectAt(j);
							if (obj.equals(v)) {
								toChange = true;
								ev.add(newValue);
							} else {
								ev.add(obj);
							}
	
						}
						// The search stops at the first matching attribute that contained v. If a
						// match lacks v, the loop goes on, and a later match starts a fresh
						// vector.
						if (toChange) {
							break;
						}
					}
				}
			}
	
			// The value was not found in any attribute equal to a1, or the table was null.
			if (toChange == false) {
				throw new RuntimeException("Value not found");
			}
	
			ASN1Set newCertAttribute = null;
	
			// The encoding kind comes from the matched attribute's value set, not from the table.
			if (newAS instanceof BERSet) {
				newCertAttribute = new BERSet(ev);
			} else if (newAS instanceof DERSet || as == null) {
				Object[] params = new Object[]{ev, false};
				Class[] context = new Class[]{DEREncodableVector.class, boolean.class};
				
				newCertAttribute = (DERSet)BasicUtils.getObjectInstance(DERSet.class.getName(), params, context);
				
			} else {
				throw new RuntimeException("ASN1Set implementation not found: "
						+ as.getClass().getName());
			}
	
			if (attribute == null) {
				throw new CAdESException(2, "Attribute is null in replaceAttributeValue");
			}

			// Only the attribute is rebuilt, with its original type; the table itself is
			// unchanged. Callers who want the table updated can pass this result to
			// replaceAttribute with a1 as the entry to replace.
			return new Attribute(attribute.getAttrType(),
					newCertAttribute);
		} catch (final RuntimeException re) {
			throw new CAdESException(2, "Replace attribute value", re);
		} catch (final Exception ex) {
			throw new CAdESException(2, "Replace attribute value", ex);
		}

	}

	/**
	 * Reemplaza el valor de un atributo en la tabla de atributos.
	 *
	 * @param as
	 *           Tabla de atributos.
	 * @param a1
	 *           Atributo del que se reemplaza el valor.
	 * @param v
	 *           Antiguo valor del atributo.
	 * @param ba
	 *           nuevo valor del atributo en formato byte []
	 * @throws CAdESException
	 *            Cuando no se puede realizar el reemplazo.
	 * @return Atributo con el valor reemplazado.
	 */
	public static Attribute replaceAttributeValueFromBytes(final ASN1Set as, final DEREncodable a1,
			final DEREncodable v, final byte[] ba) 
		throws CAdESException {
		try {
			// Only the first DER object in ba is used as the new value. Failures inside
			// replaceAttributeValue already arrive as CAdESException; only the I/O error is
			// wrapped here.
			return replaceAttributeValue(as, a1, v, new ASN1InputStream(ba)
					.readObject().getDERObject());
		}catch(IOException e) {
			throw new CAdESException(2, "Replace attribute value", e);
		}

	}
	
	/**
	 * Unlike the other wrappers, this passes IOException to the caller unwrapped.
	 */
	public static Attribute attributeFromDerWithOid(byte[] attribute, String oid) throws IOException 
	{		
		return CAdESAttributes.attributeFromDerWithOid(attribute, oid);		
	}
	
	protected static Attribute completeCertificateRefsAttr(X509Certificate[] certs, DigestAlgorithm digestAlg) 
		throws CAdESException 
	{
		try {
			LOG.debug("Generando atributo CompleteCertificateRefs.");
				
			// An empty or null array is rejected before any encoding.
			if (null == certs || certs.length < 1)
				throw new CAdESException(2, "Create CompleteCertificateRefs, certs is null" );
			
			final DEREncodableVector v = new ASN1EncodableVector();	
			// Duplicates are found with List.contains, that is by equals, and certificates compare
			// by their encoded form. Example: [c1, c2, c1] gives two references, c1 then c2, in
			// first-seen order.
			List<X509Certificate> know = new ArrayList<X509Certificate>();
			
			for (int i = 0; i < certs.length; i++) {
				if (!know.contains(certs[i])) {
					// Each distinct certificate becomes one reference from
					// CAdESAttributes.otherCertId, hashed with digestAlg.
					v.add(CAdESAttributes.otherCertId(certs[i], digestAlg));
					know.add(certs[i]);
				}
			}
			
			// All references go into one SEQUENCE, which is the single element of the attribute's
			// value SET.
			DERSequence dersq = new DERSequence(v);
			return new Attribute(new DERObjectIdentifier(
					COMPLETE_CERTIFICATE_REFS_OID), new DERSet(dersq));
			
		}catch(CertificateException e) {
			throw new CAdESException(2,"Create CompleteCertificateRefs", e);
		}catch(NoSuchAlgorithmException e) {
			throw new CAdESException(2,"Create CompleteCertificateRefs", e);
		}catch(CryptoException e) {
			throw new CAdESException(2,"Create CompleteCertificateRefs", e);
		}catch(java.security.cert.CertificateException e) {
			throw new CAdESException(2,"Create CompleteCertificateRefs", e);
		}
	}

	protected static Attribute completeRevocationRefsAttr(CrlBase[] crls, 
	    		OcspResponse[] ocsps, DigestAlgorithm digestAlg) 
		throws CAdESException 
	{			
		try {
			LOG.debug("Generando atributo CompleteRevocationRefs.");
			// One AlgorithmIdentifier is shared by every reference, so it must name the same
			// algorithm that digestAlg.getName() selects for the hashes below.
			AlgorithmIdentifier algoId = new AlgorithmIdentifier(digestAlg.getOid());			

			// Build CrlListID
			List<CrlBase> knowCrl = new ArrayList<CrlBase>();
			// Both arrays must be non-null, since their length is read. A NullPointerException is
			// wrapped by the RuntimeException catch. An empty array gives an empty list of that
			// kind.
			for (int i = 0; i < crls.length; i++) {
				if (!knowCrl.contains(crls[i])) {
					knowCrl.add(crls[i]);
				}
			}
			CrlBase[] crls2 = knowCrl.toArray(new CrlBase[0]);
			
			List<OcspResponse> knowOcsp = new ArrayList<OcspResponse>();
			for (int i = 0; i < ocsps.length; i++) {
				if (!knowOcsp.contains(ocsps[i]))
					knowOcsp.add(ocsps[i]);
			}
			OcspResponse[] ocsps2 = knowOcsp.toArray(new OcspResponse[0]);

			CrlValidatedId[] crlIds = new CrlValidatedId[crls2.length];
			OcspResponseId[] ocspIds = new OcspResponseId[ocsps2.length];

			for (int i = 0; i < crls2.length; i++) {
				CrlBase crl = crls2[i];
				// The hash covers the full encoded CRL.
				byte[] hash = CryptoUtils.digestStreamByName(new ByteArrayInputStream(crl.getEncoded()), digestAlg.getName());
					
				byte[] encoded = crl.getIssuerEncoded();
				// The issuer's encoding is read as a SEQUENCE and turned into an X509Name for the
				// identifier and the log line.
				ASN1Sequence seq = ASN1Sequence
						.getInstance((ASN1Sequence) new ASN1InputStream(
								encoded).readObject());

				X509Name name = new X509Name(seq);
				LOG.debug("Generando CrlIdentifier para crl emitida por: " + name.toString());
				DERInteger number = null;
				// The CRL number is optional; without one, the identifier is built with a null
				// number.
				if (null != crl.getCrlNumber())
					number = new DERInteger(crl.getCrlNumber());

				// The identifier pairs the issuer with thisUpdate encoded as UTCTime.
				CrlIdentifier2 ci = new CrlIdentifier2(name,
						new DERUTCTime(crl.getThisUpdate()),
						number);
				crlIds[i] = new CrlValidatedId(algoId, hash, ci);
			}

			for (int i = 0; i < ocsps2.length; i++) {
				OcspResponse ocsp = ocsps2[i];
				// The hash covers the whole encoded OCSP response, not just its responder ID.
				byte[] hash = CryptoUtils.digestStreamByName(new ByteArrayInputStream(ocsp.getResponseEncoded()), digestAlg.getName());
					
				byte[] encoded = ocsp.getResponderIdEncoded();
				ResponderID id = ResponderID
						.getInstance(new ASN1InputStream(encoded).readObject());
				
				LOG.debug("Generando OcspIdentifier para ocsp emitido por: " + ocsp.getResponderName());
				
				// The responder ID is paired with producedAt, encoded as GeneralizedTime.
				CrlIdentifier name = new CrlIdentifier(id,
						new DERGeneralizedTime(ocsp.getProducedAt()));
				ocspIds[i] = new OcspResponseId(name, algoId, hash);
			}

			// CRL and OCSP lists are built even when empty; the third component is left null.
			RevocationReferences revRefs = new RevocationReferences(
					new CrlListId(crlIds), new OcspListId(ocspIds), null);

			// The references object is wrapped in a SEQUENCE and then in a SET, so the attribute
			// value holds one element.
			DERSequence dersq = new DERSequence(revRefs);
			Attribute att = new Attribute(new DERObjectIdentifier(
					COMPLETE_REVOCATION_REFS_OID), new DERSet(dersq));

			return att;
		}catch(NoSuchAlgorithmException e) {
			throw new CAdESException(2,"Create CompleteRevocationRefs", e);
		}catch(CryptoException e) {
			throw new CAdESException(2,"Create CompleteRevocationRefs", e);
		}catch(CRLException e) {
			throw new CAdESException(2,"Create CompleteRevocationRefs", e);
		}catch(OCSPException e) {
			throw new CAdESException(2,"Create CompleteRevocationRefs", e);
		}catch(IOException e) {
			throw new CAdESException(2,"Create CompleteRevocationRefs", e);
		}catch(EncodingException e) {
			throw new CAdESException(2,"Create CompleteRevocationRefs", e);
		}catch(com.sydenor.dsp.module.motor.exception.CRLException e) {
			throw new CAdESException(2,"Create CompleteRevocationRefs", e);
		}catch(RuntimeException e) {
			throw new CAdESException(2,"Create CompleteRevocationRefs", e);
	   }
	}
	
	public static Attribute certificateValuesAttr(X509Certificate[] certs) 
		throws CAdESException
	{
		try {
			LOG.debug("Generando atributo CertificateValues.");
			
			// As in completeCertificateRefsAttr, at least one certificate is required.
			if (null == certs || certs.length < 1)
				throw new CAdESException(2, "Create CertificateValues, certs is null" );
			
			final DEREncodableVector v = new ASN1EncodableVector();	
			List<X509Certificate> todos = new ArrayList<X509Certificate>();
			
			for (int i = 0; i < certs.length; i++) {
				if (!todos.contains(certs[i])){
					// Each distinct certificate's encoding is parsed back into an ASN.1 object, so
					// the attribute carries full certificates in first-seen order.
					v.add(new ASN1InputStream(certs[i].getEncoded()).readObject());
					todos.add(certs[i]);
				}
			}
			DERSequence dersq = new DERSequence(v);
			Attribute att = new Attribute(new DERObjectIdentifier(
					CERTIFICATE_VALUES_OID), new DERSet(dersq));
			return att;
		}catch(java.security.cert.CertificateException e) {
			throw new CAdESException(2,"Create CertificateValues", e);
		}catch(IOException e) {
			throw new CAdESException(2,"Create CertificateValues", e);
		}	
	}
	
	protected static Attribute revocationValuesAttr(CrlBase[] crls, OcspResponse[] ocsps) 
		throws CAdESException 
	{			
		try {
			LOG.debug("Generando atributo RevocationValues.");
			final DEREncodableVector v = new ASN1EncodableVector();
			List<CrlBase> todos = new ArrayList<CrlBase>();
			
			for (int i = 0; i < crls.length; i++) {
				CrlBase crl = crls[i];
				if (!todos.contains(crl)){
					// Full CRL encodings are embedded, one per distinct CRL, in input order.
					v.add(new ASN1InputStream(crl.getEncoded()).readObject());
					todos.add(crl);
				}
			}
			final DEREncodableVector v2 = new ASN1EncodableVector();
			List<OcspResponse> todos2 = new ArrayList<OcspResponse>();
			for (int i = 0; i < ocsps.length; i++) {
				OcspResponse ocsp = ocsps[i];
				if (!todos2.contains(ocsp)){
					// Full OCSP response encodings are embedded, one per distinct response.
					v2.add(new ASN1InputStream(ocsp.getResponseEncoded()).readObject());
					todos2.add(ocsp);
				}
			}

			// The CRL and OCSP values are kept in two separate sequences; the third component is
			// null.
			RevocationValuesBundle revValues = new RevocationValuesBundle(
					new DERSequence(v), new DERSequence(v2),
					null);
			// Unlike CompleteRevocationRefs, the bundle goes straight into the SET with no extra
			// SEQUENCE around it.
			Attribute att = new Attribute(new DERObjectIdentifier(
					REVOCATION_VALUES_OID), new DERSet(revValues));

			return att;
		}catch(CRLException e) {
			throw new CAdESException(2,"Create RevocationValues", e);
		}catch(OCSPException e) {
			throw new CAdESException(2,"Create RevocationValues", e);
		}catch(IOException e) {
			throw new CAdESException(2,"Create RevocationValues", e);
		}
	}
	
	/**
	 * Only runtime failures are wrapped, since the delegate declares no checked exception here.
	 */
	public static Attribute contentHintsAttr(String description, String contentType) 
		throws CAdESException 
	{
		try {
		return CAdESAttributes.contentHintsAttr(description, contentType);
		}catch(RuntimeException re) {
			throw new CAdESException(2, "Create ContentHints.", re);
		}
	}
	

	/**
	 * Builds the attribute from an existing ContentHints object; wrapping is the same as in
	 * contentHintsAttr.
	 */
	public static Attribute contentHintAttr(ContentHints hints) 
		throws CAdESException
	{
		try {
		return CAdESAttributes.contentHintAttr(hints);
		}catch(RuntimeException re) {
			throw new CAdESException(2, "Create ContentHints.", re);
		}

	}	

	/**
	 * The policy OID, URIs, descriptions, digest OID and hash are passed through unchanged; only
	 * runtime failures are wrapped.
	 */
	public static Attribute sigPolicyAttr(String sigPolicyId, String[] uris, byte[][] descriptions, 
    		String digestAlgOid, byte[] sigPolicyHash)
		throws CAdESException
	{		
		try {
			return CAdESAttributes.sigPolicyAttr(sigPolicyId, uris, descriptions, digestAlgOid, sigPolicyHash);
		}catch(RuntimeException re) {
			throw new CAdESException(2, "Create SignaturePolicyIdentifier.", re);
		}
			
	}
	
	/**
	 * Same as sigPolicyAttr but takes ready-made qualifiers, and it wraps any Throwable.
	 */
	public static Attribute sigPolicyAttrFromQualifiers(String sigPolicyId, PolicyInfo[] policyQualifiers,
    		String digestAlgOid, byte[] sigPolicyHash)
		throws CAdESException 
	{
		try {
			return CAdESAttributes.sigPolicyAttrFromQualifiers(sigPolicyId, policyQualifiers, digestAlgOid, sigPolicyHash);
		}catch(Throwable t){
			throw new CAdESException(2, "Create SignaturePolicyIdentifier.", t);
		}
	}
	
	/**
	 * Builds the policy attribute with no explicit policy data; the overload aliases below and
	 * defaultPolicyAttr reach this path.
	 */
	public static Attribute emptySigPolicyAttr()
		throws CAdESException 
	{
		try {
			return CAdESAttributes.emptySigPolicyAttr();
		}catch(Throwable t){
			throw new CAdESException(2, "Create SignaturePolicyIdentifier.", t);
		}
	}
	
	/**
	 * Nombre descriptivo del OID de un atributo (ver oidDisplayName).
	 */
	public static String getName(String oid){
		// Alias kept for callers that use the short name.
		return oidDisplayName(oid);
	}

	/**
	 * Atributo SignaturePolicyIdentifier (ver sigPolicyAttr).
	 */
	public static Attribute policyIdentifierAttr(String sigPolicyId, String[] uris, byte[][] descriptions, 
    		String digestAlgOid, byte[] sigPolicyHash)
		throws CAdESException
	{
		return sigPolicyAttr(sigPolicyId, uris, descriptions, digestAlgOid, sigPolicyHash);
	}

	/**
	 * Atributo SignaturePolicyIdentifier con calificadores (ver sigPolicyAttrFromQualifiers).
	 */
	public static Attribute policyIdentifierAttr(String sigPolicyId, PolicyInfo[] policyQualifiers,
    		String digestAlgOid, byte[] sigPolicyHash)
		throws CAdESException
	{
		return sigPolicyAttrFromQualifiers(sigPolicyId, policyQualifiers, digestAlgOid, sigPolicyHash);
	}

	/**
	 * Atributo SignaturePolicyIdentifier implícito (ver emptySigPolicyAttr).
	 */
	public static Attribute defaultPolicyAttr()
		throws CAdESException
	{
		return emptySigPolicyAttr();
	}

	/**
	 * Readable name for an OID, used in every debug message of this class.
	 */
	public static String oidDisplayName(String oid){
		return CAdESAttributes.oidDisplayName(oid);
	}

	/**
	 * Country, locality and postal lines go to the delegate unchanged; any Throwable becomes
	 * CAdESException.
	 */
	public static Attribute signerLocationAttrFromStrings(String countryName,
    		String localityName, String[] postalAddress)
		throws CAdESException 
	{
		try{
			return CAdESAttributes.signerLocationAttrFromStrings(countryName, localityName, postalAddress);
		}catch(Throwable t){
			throw new CAdESException(2, "Create SignerLocation.", t);
		}
	}
	
	public static Attribute descriptionAttr(String description)
		throws CAdESException 
	{
		try {
		return CAdESAttributes.descriptionAttr(description);
	    }catch(Throwable t){
		throw new CAdESException(2, "Create Description.", t);
	    }
	}

	/**
	 * The types and values arrays are passed as given; the delegate decides how they pair up.
	 */
	public static Attribute signerAttrFromValues(String[] assertedAttributeTypes,
    		String[] assertedAttributeValues)
		throws CAdESException 
	{
		try {
			return CAdESAttributes.signerAttrFromValues(assertedAttributeTypes, assertedAttributeValues);
		}catch(Throwable t){
			throw new CAdESException(2, "Create getSignerAttribute.", t);
		}
	}
	
	/**
	 * Any Throwable from building the reference attribute out of hash and signature bytes is
	 * wrapped.
	 */
	public static Attribute contentReferenceAttrFromBytes(String hashAlgorithm, 
			byte[] hashValues, byte[] derSignature)
		throws CAdESException 
	{
		try{
			return CAdESAttributes.contentReferenceAttrFromBytes(hashAlgorithm, hashValues, derSignature);
		}catch(Throwable t){
			throw new CAdESException(2, "Create getSignerAttribute.", t);
		}
	}
	
	public static Attribute commitmentTypeAttrFromQualifiers(String commitmentTypeOid, 
			CommitmentTypeIndication2[] commitmentTypeQualifier)
		throws CAdESException 
	{
		try{
			return CAdESAttributes.commitmentTypeAttrFromQualifiers(commitmentTypeOid, commitmentTypeQualifier);
		}catch(Throwable t){
			throw new CAdESException(2, "Create CommitmentTypeIndication.", t);
		}
	}
	
	/**
	 * The raw bytes become the identifier value in the delegate; failures are wrapped as for the
	 * other attributes.
	 */
	public static Attribute contentIdentifierAttrFromBytes(byte[] val)
		throws CAdESException 
	{
		try{
			return CAdESAttributes.contentIdentifierAttrFromBytes(val);
		}catch(Throwable t){
			throw new CAdESException(2, "Create ContentIdentifier.", t);
		}
	}
	
	
}
