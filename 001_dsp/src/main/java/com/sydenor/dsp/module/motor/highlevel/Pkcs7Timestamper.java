/*
 * Adds timestamps to the signatures in a PKCS#7 message through CmsMessage and a TimeStampManager.
 * Each stream method first parses the input while writing the content into an in-memory buffer. It
 * then calls process, which reads that buffer back and writes the result to output, so the message
 * must be built before process runs. The byte-array method simply wraps the stream method. The
 * static initializer runs MotorBootstrap.init when the class loads.
 */
package com.sydenor.dsp.module.motor.highlevel;

import com.sydenor.dsp.module.motor.MotorBootstrap;
import com.sydenor.dsp.module.motor.cms.CmsMessage;
import com.sydenor.dsp.module.motor.cms.CmsSignature;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.PKCS7Exception;
import com.sydenor.dsp.module.motor.exception.TimeStampException;
import com.sydenor.dsp.module.motor.util.content.ContentBuffer;
import com.sydenor.dsp.module.motor.util.content.MemoryContentBuffer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Ayudas estáticas para el fechado de documentos PKCS#7.
 * 
 */
public class Pkcs7Timestamper {
	
	static {MotorBootstrap.init();}

	/**
	 * Fecha todas las firmas de un documento PKCS#7.
	 */
	public static byte [] timestamp(byte[] doc, TimeStampManager tsm)
		throws PKCS7Exception, TimeStampException, ConnectionException{
		// The whole result is collected in memory and returned as one array.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		timestamp(new ByteArrayInputStream(doc), output, tsm);
		return output.toByteArray();
	}
	
	/**
	 * Fecha todas las firmas de un documento PKCS#7.
	 */
	public static OutputStream timestamp(InputStream doc, OutputStream output, TimeStampManager tsm)
		throws PKCS7Exception, TimeStampException, ConnectionException{
		try{
			ContentBuffer contentBuffer = new MemoryContentBuffer();
			// Building the message fills the buffer's output; process later reads it through
			// openInput, so this order is required.
			CmsMessage message = new CmsMessage(doc, null, contentBuffer.openOutput(), false);
			// The manager is attached to the message for process to use. timestampByIds instead
			// calls generateTimeStamp on selected signatures.
			message.setTimeStampManager(tsm);
	        message.process(contentBuffer.openInput(), output);
	        return output;
		}catch(IOException io){
			// I/O and runtime failures become code 1 with an empty detail. TimeStampException and
			// ConnectionException pass through unchanged.
			throw new PKCS7Exception(1, "", io);
		}catch(RuntimeException rt){
			throw new PKCS7Exception(1, "", rt);
		}
	}
	
	/**
	 * Fecha las firmas de un documento PKCS#7 indicadas por id, o todas si all es true.
	 */
	public static OutputStream timestampByIds(InputStream doc, OutputStream output, TimeStampManager tsm, String[] ids, boolean all)
		throws PKCS7Exception, TimeStampException, ConnectionException{
		try{
			ContentBuffer contentBuffer = new MemoryContentBuffer();
			CmsMessage message = new CmsMessage(doc, null, contentBuffer.openOutput(), false);
			List sigs = null;
			// When all is true, ids is ignored completely, even if it is null.
			if(all){
				sigs = getSignerInfos(message);
			}else{
				// With all false, a null or empty ids array fails with code 18 before any search.
				if (ids == null || ids.length == 0){
					throw new PKCS7Exception(18, "Empty id list");
				}
				List idls = new ArrayList();
				for (int i=0; i<ids.length; i++){
					idls.add(ids[i]);
				}
				// los ids encontrados se retiran de idls
				sigs = Pkcs7Operations.findSignaturesById(message, idls);
				// For example, ids {"a","b"} where only "a" exists leaves ["b"], which fails with
				// code 18.
				if(idls.size() != 0){
					throw new PKCS7Exception(18, "Signature ids not found: " + idls);
				}
			}
			for(int i = 0; i < sigs.size(); i++){
				CmsSignature signerInfo = (CmsSignature) sigs.get(i);
				// Stamps are generated on the chosen signers before process writes the message
				// out.
				signerInfo.generateTimeStamp(tsm);
			}
			
	        message.process(contentBuffer.openInput(), output);
	        return output;
		}catch(IOException io){
			throw new PKCS7Exception(1, "", io);
		}catch(RuntimeException rt){
			throw new PKCS7Exception(1, "", rt);
		}
	}

	/**
	 * Supplies the signature list used when all is true.
	 */
	private static List getSignerInfos(CmsMessage message){		
		return Pkcs7Operations.searchSignatures(message, 3, 
				null);
	}
}
