/*
 * Checks, while a XAdES signature is being generated, that its SignaturePolicyIdentifier matches
 * the configured SignPolicyDetails. validate accepts an implied policy only when the validator is
 * enabled. Otherwise it requires a configured policy and calls checkPolicy, turning a false result
 * or an EncodingException into SignaturePolicyValidatorException. checkPolicy reads the
 * identifier, digest algorithm, digest value and first SPURI qualifier, then compares them through
 * the inherited checkPolicyIdentifier and checkDigest and a local qualifier match. It then runs
 * XadesPolicyValidator2 for every XML extension document that is marked signed and has content.
 */
package com.sydenor.dsp.module.motor.spv.xades;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.spv.PolicyRuleType;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.spv.XadesSignatureAttributes;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignDocument;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignPolicyDetails;
import com.sydenor.dsp.module.motor.xml.xades.SignaturePolicyIdentifier2;
import com.sydenor.dsp.module.motor.xml.xades.SignedProperties;

import java.util.List;

public class XadesGenerationPolicyValidator 
extends AbstractSignPolicyValidationInGenerationXAdES {
	
	/**
	 * Log
	 */
	private final Log log =
		LogFactory.getLog();

	public XadesGenerationPolicyValidator(SignPolicyDetails policy_, boolean enable_) {
		super(policy_, enable_);
	}

	
	/**
	 * Compara la politica de firma obtenida con la firma con la politica permitida
	 * @param policy Objeto con las caracteristicas de la politica de firma
	 * @param signature Objeto con los datos de la firma
	 * @return true o false
	 */
	private boolean checkPolicy(SignPolicyDetails policy, XadesSignatureAttributes signature)
		throws SignaturePolicyValidatorException, EncodingException
		{
			// variable para completar la validacion
			boolean validate = false;
		    // Each flag starts false and is set only by its own check. All three must be true for
		    // validate to become true.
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

				// A missing SignedProperties becomes an exception, not a false result, so the
				// caller sees the specific cause.
				SignedProperties signedProperties = signature.getXadesSignature();
				
				if(signedProperties == null)
				{
					log.error("No se dispone de propiedades firmadas en la firma.");
					throw new SignaturePolicyValidatorException("Error no se disponen de propiedades firmadas en la firma.");
				}

				// A null link while walking the property chains raises NullPointerException, for
				// example a null SignedSignatureProperties here or a null SigPolicyId further on.
				// The outer catch for Exception logs that error and returns false.
				SignaturePolicyIdentifier2 signaturePolicyIdentifier = 
					signedProperties.getSignedSignatureProperties().getSignaturePolicyIdentifier();

				if(signaturePolicyIdentifier == null)
				{
					log.error("No se dispone de SignaturePolicyIdentifier en la firma.");
					throw new SignaturePolicyValidatorException("Error, No se dispone de SignaturePolicyIdentifier en la firma.");
				}

				// Obtenemos el identificador de la politica de firma.
				identifier = signaturePolicyIdentifier.getSignaturePolicyId().getSigPolicyId().getIdentifier().getIdentifierValue();
				
				// This check catches only a missing identifier value itself. Missing intermediate
				// objects end up in the generic catch described above.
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
					hashAlg = signaturePolicyIdentifier.getSignaturePolicyId().getSigPolicyHash().getDigestMethod().getAlgorithm();	
					
					if(hashAlg == null)
					{
						log.error("No se dispone de SignPolicyDigestMethod de la pol\u00EDtica en la firma.");
						throw new SignaturePolicyValidatorException("Error, No se dispone de SignPolicyDigestMethod de la pol\u00EDtica en la firma.");
					}
				}
				catch(SignaturePolicyValidatorException spve_)
				{
					// Rethrown unchanged, so the specific message built above is not wrapped by
					// the catch for Exception that follows.
					throw spve_;
				}
				catch(Exception e_)
				{
					// Any other failure while reading the hash chain, such as a missing
					// SigPolicyHash, becomes a SignaturePolicyValidatorException that keeps the
					// original message.
					throw new SignaturePolicyValidatorException("No se dispone de SignPolicyDigestMethod de la pol\u00EDtica en la firma. Error: " + e_.getMessage());
				}							
				
				try
				{
					// Digest
					digest = signaturePolicyIdentifier.getSignaturePolicyId().getSigPolicyHash().getDigestValue().getValue();
					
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
				qualifier = "";
				
				// Only the first SPURI is used; for example, SPURIs [P, Q] give P. If the
				// qualifiers or their SPURI array are null or empty, the qualifier stays the empty
				// string.
				if(signaturePolicyIdentifier.getSignaturePolicyId().getSigPolicyQualifiers() != null 
				&& signaturePolicyIdentifier.getSignaturePolicyId().getSigPolicyQualifiers().getSPURIs() != null
				&& signaturePolicyIdentifier.getSignaturePolicyId().getSigPolicyQualifiers().getSPURIs().length > 0)
				{
					qualifier = signaturePolicyIdentifier.getSignaturePolicyId().getSigPolicyQualifiers().getSPURIs()[0].getUri();
				}
				
					
					// Obtenemos los identificadores configurados y se contrasta con el obtenido en la firma
					validatedIdentifier = checkPolicyIdentifier(policy.getLists().getIdentifiers(), policy, identifier);
					
					// Obtenemos el hash configurado y se contrasta con el obtenido en la firma
					validatedHash = checkDigest(policy, hashAlg, false, StringEncoding.getBytes(digest));
					
					// Obtenemos los calificadores configurados.
					
					if(policy.getQualifier() != null)
					{
					  // The configured qualifier must equal the first SPURI exactly. Example:
					  // configured Q with SPURIs [P, Q] fails, because only P is compared. With no
					  // SPURIs, a configured empty string still matches.
					  if(policy.getQualifier().equals(qualifier))
					  {
						  validatedQualifier = true;
					  }
					}
					else
					{
						// Si no esta definido, pasamos la comprobacion.
						validatedQualifier = true;	
					}
					
					// Example: the identifier and hash match but the qualifier differs, so
					// validate stays false and the caller throws the "not allowed" policy error.
					if(validatedIdentifier 
					   && validatedHash
					   && validatedQualifier
					  )
					{
						validate = true;
					}	
				
				
			
			/*
			 * Validamos los documentos de extension que lo requieran
			 */	
			
			List l = policy.getExtensions();
			
			if (l != null)
			{
				// A null extension list skips this step. Each element is cast to SignDocument, and
				// any other element type raises ClassCastException, which the outer catch turns
				// into false.
				for (int j=0; j<l.size(); j++)
				{
					SignDocument signDoc = (SignDocument) l.get(j);
					// This test runs whether or not the checks above passed. A null document
					// identifier raises NullPointerException here, which the outer catch also
					// turns into false.
					if 
					(
						(signDoc.getDocumentId().equals(PolicyRuleType.XML.toString())) && 
						(signDoc.isSigned()) &&
						(signDoc.getContent()!=null)
					)
					{
						// Built with the same policy and enabled flag as this validator, once per
						// matching document. Only an exception it throws can change the outcome. A
						// SignaturePolicyValidatorException passes through the rethrow below,
						// while other exceptions become false.
						new com.sydenor.dsp.module.motor.spv.xades.XadesPolicyValidator2(policy, isEnabled()).validate(signature);
					}
				}
			}					
			}
			catch(SignaturePolicyValidatorException spve_)
			{
				throw spve_;
			}
			catch(EncodingException ee_)
			{
				// Checked failures are rethrown as they are. validate turns an EncodingException,
				// which the declared signature lets checkDigest or StringEncoding.getBytes throw,
				// into a generic policy error.
				throw ee_;
			}
			catch(Exception e_)
			{
				validate = false;
				log.error("Error en la validaci\u00F3n de la pol\u00EDtica de firma.", e_);
			}
			
			return validate;
			
		}

	@Override
	public void validate(XadesSignatureAttributes signature) 
		throws SignaturePolicyValidatorException {
		
		log.debug("Comienza validaci\u00F3n de generaci\u00F3n de una firma XAdES con pol\u00EDtica de firma");
		
		// Reads the implied flag directly, so this line needs SignedProperties,
		// SignedSignatureProperties and SignaturePolicyIdentifier to be present. The null checks
		// in checkPolicy apply only to explicit policies.
		if (signature.getXadesSignature().getSignedSignatureProperties().getSignaturePolicyIdentifier().isSignaturePolicyImplied())
		{
			// The enabled flag decides whether an implied policy is allowed: disabled rejects it,
			// enabled accepts it with only a debug log.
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
				throw new SignaturePolicyValidatorException("Error en validaci\u00F3n de pol\u00EDtica de firma, causa: no existen pol\u00EDticas definidas.");
			}
			else
			{	
				boolean check = false;
				

				try					
				{
						// A false result and a thrown SignaturePolicyValidatorException both end
						// this call with an exception; only the message differs.
						if(checkPolicy(getPolicy(), signature) != false)
						{
							check = true;
						}
				}
				catch(EncodingException ee_)
				{
					log.error("Error en validaci\u00F3n de pol\u00EDtica de firma", ee_);
					// The cause is logged above but not attached to the new exception, so the
					// caller gets only the generic message.
					throw new SignaturePolicyValidatorException("Error en validaci\u00F3n de pol\u00EDtica de firma.");
				}

				if(!check)
				{
					throw new SignaturePolicyValidatorException("Error en validaci\u00F3n de pol\u00EDtica de firma, causa: la pol\u00EDtica no est\u00E1 permitida.");
				}
			}
		}
	}
}
