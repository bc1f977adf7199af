/*
 * Turns an OCSP request into a string key for looking it up, and holds the settings of one such
 * key: an enabled flag, a label and a CacheConfig delegate. The key joins, in order, the signed
 * flag, the encoded signature if present, the DER encoding of each CertID, and the encoded request
 * extensions. Because extensions are included, two requests that differ only in their nonce get
 * different keys.
 */
package com.sydenor.dsp.module.motor.cms.ocsp;

import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.module.motor.delegate.CacheConfig;
import com.sydenor.dsp.module.motor.exception.OCSPException;

import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.ocsp.OCSPReq;
import org.bouncycastle.ocsp.Req;

public class OcspRequestKey {
	
	public static String toKeyString(OCSPReq ocspReq)throws OCSPException {
        StringBuffer retorno = new StringBuffer();		
		try {
			boolean firmado=ocspReq.isSigned();
			retorno.append(firmado);
			if(firmado){
				// Each byte block is converted with ByteUtils.encode and then
				// StringEncoding.getString before it is appended.
				retorno.append(StringEncoding.getString(ByteUtils.encode(ocspReq.getSignature())));
			}
			Req peticionesUnicas[]=ocspReq.getRequestList();
			for(int i=0;i<peticionesUnicas.length;i++){
				retorno.append(StringEncoding.getString(ByteUtils.encode(peticionesUnicas[i].getCertID().toASN1Object().getEncoded())));
			}	
			X509Extensions extensiones= ocspReq.getRequestExtensions();
			if(extensiones!=null){
				retorno.append(StringEncoding.getString(ByteUtils.encode(extensiones.toASN1Object().getEncoded())));	
			}
		} catch (Exception e) {
			// Any failure while reading or encoding the request is wrapped as OCSPException code
			// 2.
			throw new OCSPException(2, e);
		}
		return retorno.toString();
	}
	
	private boolean enabled = false;
	private String label = null;
	private CacheConfig delegate = null;
	
	public OcspRequestKey(String label) {
		this.label = label;
	}
	public boolean getEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public CacheConfig getDelegate() {
		return delegate;
	}
	public void setDelegate(CacheConfig delegate) {
		this.delegate = delegate;
	}
	
}
