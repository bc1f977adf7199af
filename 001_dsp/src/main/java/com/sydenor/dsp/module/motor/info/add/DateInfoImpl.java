/*
 * Implements DateInfo, and through it CertificateInfo, InfoSink and InfoSink2, while keeping no
 * state: every void method ignores its arguments and every method that returns a value returns
 * null. Callers holding this object get null from getSignatures, getErrors, getExceptions,
 * getWarnings, getWarnings3, getReferences, the DOM accessors and toBytes. They must therefore
 * handle null instead of expecting empty lists.
 */
package com.sydenor.dsp.module.motor.info.add;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.certificates.AttributeCertificate2;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.certificates.CrlBase;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampVerifier2;

import java.util.Date;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Versión vacia del autoinfo que no está activado
 */
public class DateInfoImpl implements DateInfo
{

    /**
     * The signing time is discarded, so both constructors leave an object with no state.
     */
    public DateInfoImpl(Date signingTime)
    {
    }

    public DateInfoImpl()
    {
    }

    public void setSignatureValue(String signatureValue)
    {
    }

    /**
     * Declares DOMException and EncodingException to match the interface, but never throws either.
     */
    public void setSignedContent(AttributeCertificate2 attr)
            throws DOMException, EncodingException
    {
    }

    /**
     * Both addChild overloads, for DateInfo and for CertificateInfo, ignore the child, so no
     * nesting is built.
     */
    public void addChild(DateInfo params)
    {
    }


    public void setContentType(String contentType)
    {
    }


    public void setCertificateUrl(String uri)
    {
    }


    public void setCrlUrl(String uri)
    {
    }


    public void setSignatureFormat(String signatureFormat)
    {
    }


    public void setSignatureType(String signatureType)
    {
    }


    public void setOcspUrl(String uri)
    {
    }


    /**
     * All ten policy arguments are dropped, so nothing records whether a policy was present,
     * approved or raised a problem.
     */
    public void setPolicy(String OID, boolean fix, String hash, String hashAlgo,
            String certUri, String pException, boolean isPresent, boolean warning,
            boolean oasis, boolean approved)
    {
    }


    public void setPolicyId(String policyOID)
    {
    }


    /**
     * The time stamp verifier, hash, date and algorithm are all discarded.
     */
    public void addTimestamp(TimeStampVerifier2 ver, String hash, Date date,
            String algo)
    {
    }


    public void setSignatureTimestamp(String genTime)
    {
    }


    public void setSigningCertificate(String digestValue)
    {
    }


    public List getSignatures()
    {
        // Returns null, not an empty list, so callers must check for null before iterating.
        return null;
    }


    public void setUrls(String[] uris)
    {
    }


    public void addAttribute(String oid, String value)
    {
    }


    public void setHashAlgorithm(String hashAlgorithm)
    {
    }


    public void setSignatureDigest(String signatureDigest)
    {
    }


    public void setSignerName(String signerName)
    {
    }


    public void setSignatureAlgorithm(String signatureAlgorithm)
    {
    }


    public void setSigningTime(Date signingTime)
    {
    }


    public void addCertificateChain(CrlBase crl, ExtendedCertificate cer,
            ExtendedCertificate cer2, Date date)
    {
    }


    public void addCertificate(ExtendedCertificate cer)
    {
    }


    public void setValid(boolean valid)
    {
    }


    public void setCertificates(ExtendedCertificate[] certs)
    {
    }


    public void addOcspResponse(OcspResponse ocspResp,
            ExtendedCertificate cert, ExtendedCertificate issuer,
            Date producedAt)
    {
    }


    public void setDetached(boolean detached)
    {
    }


    public void addRevocation(ExtendedCertificate cert, String reason,
            String status, Date revocationTime)
    {
    }

    public List getErrors()
    {
        // Errors, references and the getWarnings3 list are all null, because nothing is ever
        // recorded.
        return null;
    }

    public List getReferences()
    {
        return null;
    }


    public List getWarnings3()
    {
        return null;
    }


    public Document getDocument()
    {
        // No DOM document exists, so this method and the three Element getters return null.
        return null;
    }


    public Element getRootElement()
    {
        return null;
    }


    public Element getSignatureElement()
    {
        return null;
    }


    public Element getSignatureValueElement()
    {
        return null;
    }

    public void addChild(CertificateInfo info)
    {
    }
    
	/**
	 * The lifecycle calls start, finish and reset do nothing, so they can be called in any order
	 * or repeatedly.
	 */
	public void	startVerification (){
	}

	public void finishVerification (){
	}
	
	public void reset(){
	}

	/**
	 * Nothing is kept, so there is no certificate information to fill.
	 */
	public void fillBasicInfo() {
	}

	/**
	 * Unlike the InfoSink declarations, these fill methods do not declare CertificateException, so
	 * code that holds this class directly needs no handler.
	 */
	public void fillExtensionsInfo() {
	}

	public void fillEsInfo() {
	}
	
	public void setSigner (ExtendedCertificate signer){		
	}
    
	/**
	 * Exceptions and warnings are discarded, so getException and getExceptions never report them.
	 */
	public void addException (GenericException ext){
	}
	
	
	/**
	 * Agrega una lista de excepciones a información de documento(certs/crls)
	 */
	public void addExceptions(List exceptions){
	}
	
	public void addWarnings (List warnings){			
	}
	
	/**
	 * Agrega un warning a información de documento(certs/crls)
	 * @param warning
	 */
	public void addWarning(String warning){
	}
	
	/**
	 * @return
	 */
	public List getExceptions (){
		return null;
	}
	
	/**
	 * Devuelve la última excepción
	 * @return
	 */
	public GenericException getException  (){		
		return null;
	}
	
	/**
	 * Devuelve la coleccion completa de warnings disponible
	 * @return
	 */
	public List getWarnings (){		
		return null;
	}
	
	public void setDate (Date date){
	}
	

	/**
	 * @param b
	 */
	public void setDistributed (boolean b){
	}
	
	/**
	 * @param status
	 */
	public void setDistributedStatus (String status){
	}

	/**
	 * @param status
	 */
	public void setVerificationStatus (String status){
	}
	
	
	/**
	 * Devuelve el autoinfo en bytes
	 * @return
	 */
	public byte[] toBytes () throws XMLException{
		// Returns null, so no report bytes are produced.
		return null;
	}
		
}
