package com.sydenor.dsp.module.motor.highlevel;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.MotorBootstrap;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.XAdESException;
import com.sydenor.dsp.module.motor.xml.SignatureParameters;
import com.sydenor.dsp.module.motor.xml.XAdESDocument;
import com.sydenor.dsp.module.motor.xml.XmlSignature;
import com.sydenor.dsp.module.motor.xml.utils.StreamStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase que agrupa los métodos estáticos necesarios para realizar las operaciones habituales con firmas XAdES:
 * fechado de documentos, firma de documentos, etc.
 * Todas las operaciones se realizan en memoria, de modo que no son adecuadas si se quiere trabajar con documentos extensos.
 */
public class XadesSigner {

	private static final Log log = LogFactory.getLog();
	static {MotorBootstrap.init();}	

	
	/**
	 * Refresca las firmas que existan en un documento mediante los parámetros que se indiquen.
	 */
	public static byte[] sign(byte [] doc, CertificateSearchEngine cer, TimeStampManager tsm, SignatureParameters options) throws XAdESException, ConnectionException{
		XAdESDocument signature = new XAdESDocument(doc, cer, tsm);
		signature.applySignatures(true, options);
		return signature.getBytes(); 
	}

	/**
	 * Refresca las firmas que existan en un documento mediante los parámetros que se indiquen.
	 * 
	 * Este método ya recibe el StreamStore directamente, por lo que no es necesario darle una ruta al documento.
	 * 
	 * */
	public static byte[] sign(byte[] doc, CertificateSearchEngine cer,
			TimeStampManager tsm, SignatureParameters options,
			StreamStore store) throws ConnectionException, XAdESException {
		// The empty string is passed as the document path because the StreamStore supplies the
		// referenced content.
		XAdESDocument signatures=new XAdESDocument(doc, cer, tsm, "", store);
		signatures.applySignatures(true, options);
		
		return signatures.getBytes();
	}
	
	/**
	 * Refresca las firmas que existan en un documento.
	 * Permite especificar los parámetros opcionales de firma, y tambien si se generan antes las firmas.
	 */
	public static byte[] signWithOptions(byte[] doc, CertificateSearchEngine cer, TimeStampManager tsm, boolean sign, boolean create, SignatureParameters  optionalParameters) throws XAdESException, ConnectionException{
		XAdESDocument signatures = new XAdESDocument(doc, cer, tsm);
		// When sign is true, signatures are generated first with complete set to false, and only
		// then refreshed with the create flag.
		if(sign)	
			signatures.refreshSignatures(optionalParameters, false);
		signatures.applySignatures(create, optionalParameters);
		return signatures.getBytes();	
	}
	
	/**
	 * Timestamps the existing signatures of the document in memory and returns the serialized
	 * result.
	 */
	public static byte[] timestamp(byte[] data, CertificateSearchEngine cer, TimeStampManager tsm, SignatureParameters optionalParameters) throws XAdESException, ConnectionException{
		
		XAdESDocument xades = new XAdESDocument(data, cer, tsm);
		xades.timestampSignatures(optionalParameters);
		return xades.getBytes();
	}
	
	public static byte[] timestampOptional(byte[] data, CertificateSearchEngine cer, TimeStampManager tsm, boolean complete, SignatureParameters optionalParameters) throws XAdESException, ConnectionException{
		XAdESDocument xades = new XAdESDocument(data, cer, tsm);
		// When complete is true, signatures are generated before timestamping so the new ones are
		// timestamped too.
		if(complete)	
			xades.refreshSignatures(optionalParameters, false);
		xades.timestampSignatures(optionalParameters);
		return xades.getBytes();
	}
	
	/**
	 * Genera todas las firmas de un documento y las añade a este.
	 * */
	public static byte[] sign(byte[] doc, TimeStampManager tsm, SignatureParameters options) throws XAdESException, ConnectionException{
		return sign(doc, tsm, options, true);
	}
	
	/**
	 * Genera las firmas de un documento y las añade a este.
	 * El parámetro complete se pasa a la generación de las firmas.
	 */
	public static byte[] sign(byte[] doc, TimeStampManager tsm, SignatureParameters options, boolean complete) throws XAdESException, ConnectionException{
		
		try{
			// No certificate search engine is given, so only the TimeStampManager and the options
			// drive signature generation.
			XAdESDocument signature = new XAdESDocument(doc, null, tsm);
			signature.refreshSignatures(options, complete);
			return signature.getBytes();
		}catch(XAdESException e){
			// The error is logged and rethrown unchanged, so callers still receive the original
			// exception type.
			log.error("Problema al fechar. " + e.getMessage());
			throw e;
		}
		catch(ConnectionException c){
			log.error("Problema al fechar. " + c.getMessage());
			throw c;
		}
	}
	
	
	/**
	 * Refresca las firmas indicadas por id, o todas las de grado 0 si complete es true.
	 * */
	public static byte[] signByIds(byte[] doc, TimeStampManager tsm, String[] ids, boolean complete, SignatureParameters params) throws XAdESException, ConnectionException{
		
		try{
			XAdESDocument signature = new XAdESDocument(doc, null, tsm);
			List sigs = new ArrayList();
			// With complete set, ids is ignored and every level-0 signature in the whole tree is
			// refreshed instead.
			if (complete){
				collectSignatures(signature, sigs);	
			}else{
				if (ids ==null || ids.length == 0){
					// An empty or null list is rejected up front, because with nothing to refresh
					// the method would otherwise return the document unchanged.
					throw new XAdESException(14,"Empty id list");
				}
				for (int i=0; i<ids.length; i++){
					XmlSignature sig = signature.getSignatureById(ids[i]);
					if(sig == null){
						// The first unknown id aborts the operation before any signature has been
						// refreshed.
						throw new XAdESException(14, "Signature ids not found: " + ids[i]);
					}
					sigs.add(sig);
				}
			}
			for(int i = 0; i < sigs.size(); i++){
				XmlSignature sig = (XmlSignature)sigs.get(i);
				// Refresh is called with false, so no new signatures are created here, even when
				// complete is true.
				sig.refresh(false, params);
			}	
			
			return signature.getBytes();	
		}catch(XAdESException e){
			log.error("Problema al fechar. " + e.getMessage());
			throw e;
		}
		catch(ConnectionException c){
			log.error("Problema al fechar. " + c.getMessage());
			throw c;
		}
	}
	
	
	/**
	 * Walks every top-level signature and gathers the level-0 ones from each subtree into sigls; a
	 * null array adds nothing.
	 */
	private static void collectSignatures(XAdESDocument xml, List sigls) {
		XmlSignature[] sigs = xml.getSignatures();
		if (sigs == null)
			return;
		for (int i=0; i<sigs.length; i++){
			XmlSignature sig = sigs[i];
			collectSignatures(sig, sigls);
			
		}
	}
	
	private static void collectSignatures(XmlSignature sig, List sigls) {
		// The level-0 check runs before descending, so a parent comes before its children in the
		// list.
		if (sig.getLevel() == 0)
			sigls.add(sig);
			
		XmlSignature[] elements = sig.getChildren();
		if (elements == null)
			return;
		for (int i=0; i<elements.length; i++){
			collectSignatures(elements[i], sigls);
			
		}
	}

}
