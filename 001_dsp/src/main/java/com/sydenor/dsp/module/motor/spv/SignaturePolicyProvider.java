/*
 * Maps a signature format and a policy identifier to the object that validates or generates
 * signatures under that policy. The accepted policies are SignPolicyDetails objects given at
 * construction. findPolicyHandler scans them in list order and builds a XAdES, PAdES or CAdES
 * validator or generator for the first entry whose value equals the identifier. getValidator and
 * getGenerator only choose the mode and cast the result. Every handler receives the enforce flag
 * through isEnforcePolicy(), so a subclass that overrides that method changes what the handlers
 * get.
 */
package com.sydenor.dsp.module.motor.spv;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.etsi.TimeStampVerifier;
import com.sydenor.dsp.module.motor.spv.cades.CadesGenerationPolicyValidator;
import com.sydenor.dsp.module.motor.spv.cades.CadesSignaturePolicyValidator2;
import com.sydenor.dsp.module.motor.spv.generation.GenerationPolicyBase;
import com.sydenor.dsp.module.motor.spv.pades.PadesGenerationPolicyValidator;
import com.sydenor.dsp.module.motor.spv.pades.PadesVerificationValidator;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.PolicyEntry;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignPolicyDetails;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignPolicyLists;
import com.sydenor.dsp.module.motor.spv.validation.AbstractSignPolicyValidation;
import com.sydenor.dsp.module.motor.spv.xades.XadesGenerationPolicyValidator;
import com.sydenor.dsp.module.motor.spv.xades.XadesVerificationPolicyValidator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SignaturePolicyProvider {
    // Log for this class
    private final Log log = LogFactory.getLog();
	/**
	 * Raw list whose elements are cast to SignPolicyDetails during lookup; a null list makes every
	 * lookup return null.
	 */
	private List acceptedPolicies = new ArrayList();
	private boolean enforcePolicy = false;
	public SignaturePolicyProvider(List aceptedPolicies)
	{
		this.acceptedPolicies = aceptedPolicies;
		// Enforcement here follows TimeStampVerifier.isPolicyImpliedSupported(), read once at
		// construction.
		this.enforcePolicy = TimeStampVerifier.isPolicyImpliedSupported();
	}

	public SignaturePolicyProvider(List aceptedSignaturePolicySubjects, boolean enforcePolicy)
	{
		this.acceptedPolicies = aceptedSignaturePolicySubjects;
		this.enforcePolicy = enforcePolicy;
	}

	public boolean isEnforcePolicy()
	{
		return enforcePolicy;
	}

	public AbstractSignPolicyValidation getValidator(PolicyRuleType type, String desc)
			throws SignaturePolicyValidatorException
	{
		// Returns null when no policy matches, since the cast passes null through.
		return ((AbstractSignPolicyValidation) findPolicyHandler(type, desc, true));
	}

	public GenerationPolicyBase getGenerator(PolicyRuleType type, String desc)
			throws SignaturePolicyValidatorException
	{
		return ((GenerationPolicyBase) findPolicyHandler(type, desc, false));
	}

	@SuppressWarnings("unchecked")
	public SignaturePolicyValidatorBase findPolicyHandler(PolicyRuleType type, String desc, boolean forValidation) throws SignaturePolicyValidatorException
	{
        log.debug("Solicitando validador de políticas para identificador: " + desc);
		SignaturePolicyValidatorBase spvb = null;
		if (this.acceptedPolicies == null)
		{
			log.debug("this.aceptedPolicies=null");
		} else
		{
			log.debug("Se recorren las políticas del dominio para encontrar la que coincide con el "
							+ "identificador.");

			Iterator itPolicies = this.acceptedPolicies.iterator();

			while (itPolicies.hasNext())
			{
				SignPolicyDetails spd = (SignPolicyDetails) itPolicies.next();
				log.debug("Buscando en política " + spd.toString());
				SignPolicyLists spl = spd.getLists();
				List<PolicyEntry> types = spd.getEntries();

				// The list to search starts as the policy's general entries and is replaced by the
				// format-specific list: identifiers for XAdES, references for PAdES and qualifiers
				// for CAdES. Other types keep the general entries.
				if (type.equals(PolicyRuleType.XADES))
					types = spl.getIdentifiers();
				if (type.equals(PolicyRuleType.PADES))
					types = spl.getReferences();
				if (type.equals(PolicyRuleType.CADES))
					types = spl.getQualifiers();

				// Skipping this policy lets a later policy in the list still match.
				if (types == null) // No hay identificadores de este tipo para esta política.
				{
					log.debug("La política " + spd.toString() + " no tiene identificadores de tipo: "
									+ type.toString());
					continue;
				}

				
				log.debug("La política " + spd.toString() + " tiene configurados " + types.size()
						+ " identificadores de tipo " + type.toString());
				Iterator itTypes = types.iterator();
				while (itTypes.hasNext())
				{
					log.debug("Se determina si coincide el identificador de la política");

					PolicyEntry pe = (PolicyEntry) itTypes.next();
					// The first match ends the whole search, including the remaining policies. For
					// example, if policies A and B both list desc, only A's handler is built.
					if (pe.getValue().equals(desc))
					{
						if (type.equals(PolicyRuleType.XADES))
						{
							log.debug("Se localiza la política con identificador: " + desc + " y tipo: " + type);

							if (forValidation)
							{
								spvb = new XadesVerificationPolicyValidator(spd, isEnforcePolicy());
							} else
							{
								spvb = new XadesGenerationPolicyValidator(spd, isEnforcePolicy());
							}
						} else if (type.equals(PolicyRuleType.PADES))
						{
							log.debug("Se localiza la política con identificador: " + desc + " y tipo: " + type);
							if (forValidation)
							{
								spvb = new PadesVerificationValidator(spd, isEnforcePolicy());
							} else
							{
								spvb = new PadesGenerationPolicyValidator(spd, isEnforcePolicy());
							}
						} else if (type.equals(PolicyRuleType.CADES))
						{
							log.debug("Se localiza la política con identificador: " + desc + " y tipo: " + type);
							if (forValidation)
							{
								spvb = new CadesSignaturePolicyValidator2(spd, isEnforcePolicy());
							} else
							{
								spvb = new CadesGenerationPolicyValidator(spd, isEnforcePolicy());
							}
						} else
						{
							log.info("Tipo de firma: " + type
									+ " no está reconocido en la búsqueda de política de firma con identificador: "
									+ desc + " y tipo: " + type);
						}
						return spvb;
					}
				}
			}
		}
		// Reached when the list is null or no entry in any policy matches; spvb is still null
		// here.
		log.debug("No se ha localizado ninguna política con identificador: " + desc + " y tipo: " + type);
		return spvb;
	}
}
