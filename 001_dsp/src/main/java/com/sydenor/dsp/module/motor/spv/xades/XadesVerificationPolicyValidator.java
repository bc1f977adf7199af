package com.sydenor.dsp.module.motor.spv.xades;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.spv.PolicyRuleType;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.spv.XadesSignatureAttributes;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignDocument;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignPolicyDetails;
import com.sydenor.dsp.module.motor.xml.xades.SignaturePolicyId2;
import com.sydenor.dsp.module.motor.xml.xades.SignaturePolicyIdentifier2;
import com.sydenor.dsp.module.motor.xml.xades.SignaturePolicyUri;
import com.sydenor.dsp.module.motor.xml.xades.SignedProperties;

import java.util.List;

/**
 * Verification-time check of a XAdES signature against the configured policy; any failure is
 * reported as SignaturePolicyValidatorException.
 */
public class XadesVerificationPolicyValidator 
extends AbstractSignPolicyValidationInVerificationXAdES {
	
	/**
	 * Log
	 */
	private final Log log =
		LogFactory.getLog();

	public XadesVerificationPolicyValidator(SignPolicyDetails policy, boolean enabled) {
		super(policy, enabled);
	}


	/**
	 * Realiza la validacion de la firma XAdES con la politica de firma
	 * @param signature Objeto para XADES con los datos de la firma
	 * @param info datos de la firma
	 */
	@Override
	public void validate(XadesSignatureAttributes signature, SignatureInfo info) 
		throws SignaturePolicyValidatorException
		{
			
			log.debug("Comienza validaci\u00F3n de una firma XAdES con pol\u00EDtica de firma");
			// An implied policy is accepted only when the validator is enabled; in that case the
			// explicit policy data is not compared at all.
			if (signature.getXadesSignature().getSignedSignatureProperties().getSignaturePolicyIdentifier().isSignaturePolicyImplied())
			{
				if ( !isEnabled() )
				{
					throw new SignaturePolicyValidatorException("Error en validaci\u00F3n de pol\u00EDtica de firma, causa: SignaturePolicyImplied no est\u00E1 permitida.");
				}
				else
				{
					log.debug("Documento con SignaturePolicyImplied soportado");
				}
			}
			else
			{
				// Validamos la politica de firma

				if (getPolicy() == null)
				{
					// Without a configured policy there is nothing to compare the explicit
					// identifier with, so it is rejected.
					throw new SignaturePolicyValidatorException("Error en validaci\u00F3n de pol\u00EDtica de firma, causa: no existen pol\u00EDticas definidas.");
				}
				else
				{	
					boolean check = false;
					
						try					
						{

							
							// checkPolicy returns false instead of throwing for unexpected runtime
							// errors, which end up in the rejection below.
							if(checkPolicy(getPolicy(), signature, info) != false)
							{
								check = true;
							}
						}
						catch(EncodingException ee_)
						{
							// Encoding errors are logged with their cause but rethrown with a
							// generic message only.
							log.error("Error en validaci\u00F3n de pol\u00EDtica de firma", ee_);
							throw new SignaturePolicyValidatorException("Error en validaci\u00F3n de pol\u00EDtica de firma.");
						}

					if(!check)
					{
						throw new SignaturePolicyValidatorException("Error en validaci\u00F3n de pol\u00EDtica de firma, causa: la pol\u00EDtica no es correcta.");
					}
				}
			}
		}
	
	/**
	 * Compara la politica de firma obtenida con la firma con la politica permitida
	 * @param policy Objeto con las caracteristicas de la politica de firma
	 * @param signature Objeto con los datos de la firma
	 * @param info 
	 * @return true o false
	 */
	private boolean checkPolicy(SignPolicyDetails policy, 
							    XadesSignatureAttributes signature, 
								SignatureInfo info)
		throws SignaturePolicyValidatorException, EncodingException
		{
			// variable para completar la validacion
			boolean validate = false;
		    // All three checks must pass; each starts false so any skipped step fails the
		    // validation.
		    boolean validatedIdentifier = false;
		    boolean validatedHash = false;
		    boolean validatedQualifier = false;
		    
			try
			{
				
				// Variables que contendran los datos de la firma a contrastar
				String identifier = "";
				String hashAlg = "";
				String digest = "";
				String qualifier = "";

				SignedProperties signedProperties = signature.getXadesSignature();
				
				if(signedProperties == null)
				{
					log.error("No se dispone de propiedades firmadas en la firma.");
					throw new SignaturePolicyValidatorException("Error no se disponen de propiedades firmadas en la firma.");
				}

				SignaturePolicyIdentifier2 signaturePolicyIdentifier = 
					signedProperties.getSignedSignatureProperties().getSignaturePolicyIdentifier();

				if(signaturePolicyIdentifier == null)
				{
					log.error("No se dispone de SignaturePolicyIdentifier en la firma.");
					throw new SignaturePolicyValidatorException("Error, No se dispone de SignaturePolicyIdentifier en la firma.");
				}

				// From here on, a missing SignaturePolicyId or SigPolicyId causes a runtime
				// exception that the final catch turns into a false result.
				SignaturePolicyId2 signaturePolicyId_ =
					signaturePolicyIdentifier.getSignaturePolicyId();
				
				// Obtenemos el identificador de la politica de firma.
				identifier = signaturePolicyId_.getSigPolicyId().getIdentifier().getIdentifierValue();
				
				// A null identifier fails with an explicit message instead of reaching the
				// configured comparison.
				if(identifier == null)
				{
					log.error("No se dispone de Identificador de la pol\u00EDtica en la firma.");
					throw new SignaturePolicyValidatorException("Error, No se dispone de Identificador de la pol\u00EDtica en la firma.");
				}
				
				/*
				 * Obtenemos los datos de validacion del Hash de la politica de firma.
				 */ 
				try
				{
					// Algoritmo
					hashAlg = signaturePolicyId_.getSigPolicyHash().getDigestMethod().getAlgorithm();	
					
					if(hashAlg == null)
					{
						log.error("No se dispone de SignPolicyDigestMethod de la pol\u00EDtica en la firma.");
						throw new SignaturePolicyValidatorException("Error, No se dispone de SignPolicyDigestMethod de la pol\u00EDtica en la firma.");
					}
				}
				catch(SignaturePolicyValidatorException spve_)
				{
					// Rethrown as is so the specific message is not wrapped by the generic catch
					// below.
					throw spve_;
				}
				catch(Exception e_)
				{
					// Any other error, such as a missing SigPolicyHash, is turned into a validator
					// exception carrying the original message.
					throw new SignaturePolicyValidatorException("No se dispone de SignPolicyDigestMethod de la pol\u00EDtica en la firma. Error: " + e_.getMessage());
				}
				
				try
				{
					// Digest
					digest = signaturePolicyId_.getSigPolicyHash().getDigestValue().getValue();
					
					if(digest == null)
					{
						log.error("No se dispone de SignPolicyDigestValue de la pol\u00EDtica en la firma.");
						throw new SignaturePolicyValidatorException("Error, No se dispone de SignPolicyDigestValue de la pol\u00EDtica en la firma.");
					}
				}
				catch(SignaturePolicyValidatorException spve_)
				{
					throw spve_;
				}
				catch(Exception e_)
				{
					throw new SignaturePolicyValidatorException("No se dispone de SignPolicyDigestValue de la pol\u00EDtica en la firma. Error: " + e_.getMessage());
				}
				
				/*
				 * Suponemos que el calificador es una URI.
				 */
				String[] qualifiers = null;	
				
				// Qualifiers are optional; when absent, qualifiers stays null and the match below
				// only succeeds if no value is configured.
				if (signaturePolicyId_.getSigPolicyQualifiers() != null)
					{
					SignaturePolicyUri[] qualifierUris =
						signaturePolicyId_.getSigPolicyQualifiers().getSPURIs();
				
					if(qualifierUris != null && qualifierUris.length > 0)
					{

						// Keeps every URI in order; a null URI entry is stored as null and never
						// matches.
						qualifiers = new String[qualifierUris.length];
						
						for(int i = 0; i < qualifierUris.length; i++)
						{
							qualifiers[i] = qualifierUris[i].getUri();
						}						
					}
				}
				
				
					
					// Obtenemos los identificadores configurados y se contrasta con el obtenido en la firma
					
					validatedIdentifier = checkPolicyIdentifier(policy.getLists().getIdentifiers(), policy, identifier);
					
					/* 
					 * Metodo que retorna true o false, si posee un algoritmo y digest soportado.
					 */		
					validatedHash = checkDigest(policy, hashAlg, false, StringEncoding.getBytes(digest));
				

					// Obtenemos los calificadores configurados y se contrasta con el obtenido en la firma
					
					if(policy.getQualifier() != null && !policy.getQualifier().equals(""))
					{
					  // An empty configured value counts as not defined, so the check passes
					  // regardless of the signature.
					  if(qualifiers != null)
					  {
						  for(int i = 0; i < qualifiers.length; i++)
						  {
							  // One matching URI is enough; the rest are not examined.
							  if(policy.getQualifier().equals(qualifiers[i]))
							  {
								  validatedQualifier = true;
								  break;
							  }
						  }
					  }
					}
					else
					{
						// Si no esta definido, pasamos la comprobacion.
						validatedQualifier = true;	
					}
					
					// Extensions are processed below even when this result is false.
					if(validatedIdentifier && validatedHash
						&& validatedQualifier)
					{
						validate = true;
					}						

					/*
					 * Validamos los documentos de extension que lo requieran
					 */	
					
					List l = policy.getExtensions();
					
					// Each element must be a SignDocument; a null document id throws and is caught
					// below as a false result.
					if (l != null)
					{
						for (int j=0; j<l.size(); j++)
						{
							SignDocument signDoc = (SignDocument) l.get(j);
							if 
							(
								(signDoc.getDocumentId().equals(PolicyRuleType.XML.toString())) && 
								(signDoc.isEnveloping()) &&
								(signDoc.getContent()!=null)
							)
							{
								// Only enveloping documents with content are passed to the extra
								// validator, which throws on failure.
								new com.sydenor.dsp.module.motor.spv.xades.XadesPolicyValidator(policy, isEnabled()).validate(signature, info);
							}
						}
					}
			}
			catch(SignaturePolicyValidatorException spve_)
			{
				// Validator and encoding exceptions propagate unchanged; only other exceptions are
				// swallowed into false.
				throw spve_;
			}
			catch(EncodingException ee_)
			{
				throw ee_;
			}
			catch(Exception e_)
			{
				// Logged and reported as a plain false so validate raises its generic rejection.
				validate = false;
				log.error("Error en la validaci\u00F3n de la pol\u00EDtica de firma.", e_);
			}
			
			// True only when identifier, hash and qualifier all matched and no extension validator
			// threw.
			return validate;
			
		}   
}
