/*
 * Static hooks taking an XML, CMS signer or PDF signature with its SignatureInfo; every method
 * body is empty, so each call returns at once without reading or changing its arguments.
 */
package com.sydenor.dsp.module.motor.util;

import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CmsSignerInfo;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.pdf.PDFContentInfo;
import com.sydenor.dsp.module.motor.xml.XmlSignature;

public class Validators {
	
	public static void validateXml(XmlSignature xmlsig, SignatureInfo sigInfo){
	}
	
	public static void validatePkcs7(CmsSignerInfo sigInfo, SignatureInfo sigInfoParams){
	}
	
	public static void checkPkcs7(CmsSignerInfo sigInfo, SignatureInfo sigInfoParams){
	}
	
	public static void validatePdf(PDFContentInfo pdfContentInfo, SignatureInfo sigInfo){
	}

}
