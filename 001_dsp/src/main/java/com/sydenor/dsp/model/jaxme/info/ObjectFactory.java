/*
 * Creates instances of the info model's interfaces through the JaxMe implementation of JAXB. The
 * constructor builds one context for this package. Every create method calls newInstance, which
 * asks that context for the manager bound to the requested interface and casts the object it
 * yields back to that interface. A separate string-keyed property map is created on first write
 * and holds arbitrary values for callers. Construction must succeed before any create call, since
 * every one of them reads the context set there.
 */
package com.sydenor.dsp.model.jaxme.info;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.ws.jaxme.impl.JAXBContextImpl;

public class ObjectFactory {
	/**
	 * Set once in the constructor and read by every creation call. Because of the cast in the
	 * constructor, a JAXB provider other than JaxMe fails with ClassCastException when the factory
	 * is built, not at first use.
	 */
	private JAXBContextImpl jaxbContext;
	/**
	 * Stays null until the first setProperty call, so a factory that never stores a property
	 * carries no map, and getProperty treats null as empty. It is a raw Map; the accessors use
	 * String names, and values may be any Object.
	 */
	private Map properties;
	
	/**
	 * JAXBContext.newInstance resolves the context from the package name given, so the generated
	 * classes and their JAXB configuration must be on the classpath. Otherwise a JAXBException
	 * propagates and no factory is made. Each factory builds its own context, so reusing one
	 * instance avoids repeating that lookup.
	 */
	public ObjectFactory() throws JAXBException {
		jaxbContext = (JAXBContextImpl) JAXBContext.newInstance("com.sydenor.dsp.model.jaxme.info");
	}
	
	/**
	 * Shared step behind every create method: looks up the JaxMe manager registered for pClass and
	 * returns the element object it produces. The typed wrappers below pass their own interface
	 * and cast the result, so an object of the wrong kind surfaces as ClassCastException in the
	 * wrapper.
	 */
	public Object newInstance(Class pClass) throws JAXBException {
		return jaxbContext.getManager(pClass).getElementJ();
	}
	
	/**
	 * Returns null both before any property was set and for a missing name. Since HashMap stores
	 * null values, a property explicitly set to null also reads back as null and cannot be told
	 * apart from an absent one.
	 */
	public Object getProperty(String property) {
		if (properties == null) {
			return null;
		}
		return properties.get(property);
	}
	
	/**
	 * Creates the map on first use, then stores the value. Setting the same name again replaces
	 * the earlier value, and HashMap accepts a null name or value.
	 */
	public void setProperty(String property,
			Object value) {
		if (properties == null) {
			properties = new HashMap();
		}
		
		properties.put(property, value);
	}
	
	/**
	 * First of the typed wrappers. Each calls newInstance with its own interface and casts back,
	 * adding no setup of its own, so the returned object starts with whatever state the JaxMe
	 * manager gives it.
	 */
	public DocumentInfo createDocumentInfo() throws JAXBException {
		return (DocumentInfo) newInstance(DocumentInfo.class);
	}
	
	public DocumentInfoType createDocumentInfoType() throws JAXBException {
		return (DocumentInfoType) newInstance(DocumentInfoType.class);
	}
	
	/**
	 * SignatureInfo extends both javax.xml.bind.Element and SignatureInfoType. So this returns an
	 * object that carries the Element marker, while createSignatureInfoType yields the same fields
	 * without it.
	 */
	public SignatureInfo createSignatureInfo() throws JAXBException {
		return (SignatureInfo) newInstance(SignatureInfo.class);
	}
	
	public SignatureInfoType createSignatureInfoType() throws JAXBException {
		return (SignatureInfoType) newInstance(SignatureInfoType.class);
	}
	
	public InfoCertificate createInfoCertificate() throws JAXBException {
		return (InfoCertificate) newInstance(InfoCertificate.class);
	}
	
	public InfoCertificateType createInfoCertificateType() throws JAXBException {
		return (InfoCertificateType) newInstance(InfoCertificateType.class);
	}
	
	public Certificate createCertificate() throws JAXBException {
		return (Certificate) newInstance(Certificate.class);
	}
	
	public CertificateType createCertificateType() throws JAXBException {
		return (CertificateType) newInstance(CertificateType.class);
	}
	
	public InfoCustody createInfoCustody() throws JAXBException {
		return (InfoCustody) newInstance(InfoCustody.class);
	}
	
	public InfoCustodyType createInfoCustodyType() throws JAXBException {
		return (InfoCustodyType) newInstance(InfoCustodyType.class);
	}
	
	public ArchiveTimeStampType createArchiveTimeStampType() throws JAXBException {
		return (ArchiveTimeStampType) newInstance(ArchiveTimeStampType.class);
	}
	
	public BasicInfoType createBasicInfoType() throws JAXBException {
		return (BasicInfoType) newInstance(BasicInfoType.class);
	}
	
	public CRLType createCRLType() throws JAXBException {
		return (CRLType) newInstance(CRLType.class);
	}
	
	public CRLsType createCRLsType() throws JAXBException {
		return (CRLsType) newInstance(CRLsType.class);
	}
	
	public CertificatesType createCertificatesType() throws JAXBException {
		return (CertificatesType) newInstance(CertificatesType.class);
	}
	
	public CounterSignatureType createCounterSignatureType() throws JAXBException {
		return (CounterSignatureType) newInstance(CounterSignatureType.class);
	}
	
	public SignerRoleType createSignerRoleType() throws JAXBException {
		return (SignerRoleType) newInstance(SignerRoleType.class);
	}
	
	public ClaimedRolesListType createClaimedRolesListType() throws JAXBException {
		return (ClaimedRolesListType) newInstance(ClaimedRolesListType.class);
	}
	
	public CertifiedRolesListType createCertifiedRolesListType() throws JAXBException {
		return (CertifiedRolesListType) newInstance(CertifiedRolesListType.class);
	}
	
	public ClaimedRoleType createClaimedRoleType() throws JAXBException {
		return (ClaimedRoleType) newInstance(ClaimedRoleType.class);
	}
	
	public CertifiedRoleType createCertifiedRoleType() throws JAXBException {
		return (CertifiedRoleType) newInstance(CertifiedRoleType.class);
	}
	
	public ErrorDetailType createErrorDetailType() throws JAXBException {
		return (ErrorDetailType) newInstance(ErrorDetailType.class);
	}
	
	public ErrorsType createErrorsType() throws JAXBException {
		return (ErrorsType) newInstance(ErrorsType.class);
	}
	
	public EsInfoType createEsInfoType() throws JAXBException {
		return (EsInfoType) newInstance(EsInfoType.class);
	}
	
	public ExtendedCertificateInfoType createExtendedCertificateInfoType() throws JAXBException {
		return (ExtendedCertificateInfoType) newInstance(ExtendedCertificateInfoType.class);
	}
	
	public ExtensionsInfoType createExtensionsInfoType() throws JAXBException {
		return (ExtensionsInfoType) newInstance(ExtensionsInfoType.class);
	}
	
	public InfoType createInfoType() throws JAXBException {
		return (InfoType) newInstance(InfoType.class);
	}
	
	public InfoCertType createInfoCertType() throws JAXBException {
		return (InfoCertType) newInstance(InfoCertType.class);
	}
	
	public OCSPType createOCSPType() throws JAXBException {
		return (OCSPType) newInstance(OCSPType.class);
	}
	
	public OCSPsType createOCSPsType() throws JAXBException {
		return (OCSPsType) newInstance(OCSPsType.class);
	}
	
	public ReferenceType createReferenceType() throws JAXBException {
		return (ReferenceType) newInstance(ReferenceType.class);
	}
	
	public DataObjectFormatType createDataObjectFormatType() throws JAXBException {
		return (DataObjectFormatType) newInstance(DataObjectFormatType.class);
	}
	
	public RevocationInfoType createRevocationInfoType() throws JAXBException {
		return (RevocationInfoType) newInstance(RevocationInfoType.class);
	}
	
	public SigAndRefsTimeStampType createSigAndRefsTimeStampType() throws JAXBException {
		return (SigAndRefsTimeStampType) newInstance(SigAndRefsTimeStampType.class);
	}
	
	/**
	 * SignatureTimeStampType and SigAndRefsTimeStampType declare nothing beyond
	 * GenericTimeStampType, yet each has its own creator, because newInstance looks the manager up
	 * by the exact class passed.
	 */
	public SignatureTimeStampType createSignatureTimeStampType() throws JAXBException {
		return (SignatureTimeStampType) newInstance(SignatureTimeStampType.class);
	}
	
	public GenericTimeStampType createGenericTimeStampType() throws JAXBException {
		return (GenericTimeStampType) newInstance(GenericTimeStampType.class);
	}
	
	public SignedReferencesType createSignedReferencesType() throws JAXBException {
		return (SignedReferencesType) newInstance(SignedReferencesType.class);
	}
	
	public TimeStampsType createTimeStampsType() throws JAXBException {
		return (TimeStampsType) newInstance(TimeStampsType.class);
	}
	
	public ValueType createValueType() throws JAXBException {
		return (ValueType) newInstance(ValueType.class);
	}
	
	public VerificationDetailType createVerificationDetailType() throws JAXBException {
		return (VerificationDetailType) newInstance(VerificationDetailType.class);
	}
	
	public VerificationResultType createVerificationResultType() throws JAXBException {
		return (VerificationResultType) newInstance(VerificationResultType.class);
	}
	
	public WarningsType createWarningsType() throws JAXBException {
		return (WarningsType) newInstance(WarningsType.class);
	}
	
	public InfoDocumentType createInfoDocumentType() throws JAXBException {
		return (InfoDocumentType) newInstance(InfoDocumentType.class);
	}
	
	public DocumentType createDocumentType() throws JAXBException {
		return (DocumentType) newInstance(DocumentType.class);
	}
	
	public RepositoryInfoType createRepositoryInfoType() throws JAXBException {
		return (RepositoryInfoType) newInstance(RepositoryInfoType.class);
	}
	
	public CustodyUserType createCustodyUserType() throws JAXBException {
		return (CustodyUserType) newInstance(CustodyUserType.class);
	}
	
	public ResealedPolicyInfoType createResealedPolicyInfoType() throws JAXBException {
		return (ResealedPolicyInfoType) newInstance(ResealedPolicyInfoType.class);
	}
	
	/**
	 * A ResealedRuleType nests periodicity, credential, timestamp policy and other-rules objects.
	 * Each is built by its own creator here and attached through the rule's setters; nothing links
	 * them automatically.
	 */
	public ResealedRuleType createResealedRuleType() throws JAXBException {
		return (ResealedRuleType) newInstance(ResealedRuleType.class);
	}
	
	public TimestampPolicyType createTimestampPolicyType() throws JAXBException {
		return (TimestampPolicyType) newInstance(TimestampPolicyType.class);
	}
	
	/**
	 * The internal and external origin settings are separate types. A TimestampPolicyType holds
	 * one of each through its own setter, so callers create whichever they need and attach it.
	 */
	public TimestampPolicyOriginInternalType createTimestampPolicyOriginInternalType() throws JAXBException {
		return (TimestampPolicyOriginInternalType) newInstance(TimestampPolicyOriginInternalType.class);
	}
	
	public TimestampPolicyOriginExternalType createTimestampPolicyOriginExternalType() throws JAXBException {
		return (TimestampPolicyOriginExternalType) newInstance(TimestampPolicyOriginExternalType.class);
	}
	
	public OtherPolicyRulesType createOtherPolicyRulesType() throws JAXBException {
		return (OtherPolicyRulesType) newInstance(OtherPolicyRulesType.class);
	}
	
	public MetadataConditionValuesType createMetadataConditionValuesType() throws JAXBException {
		return (MetadataConditionValuesType) newInstance(MetadataConditionValuesType.class);
	}
	
	public MetadataType createMetadataType() throws JAXBException {
		return (MetadataType) newInstance(MetadataType.class);
	}
	
	public AccessDocumentPolicyInfoType createAccessDocumentPolicyInfoType() throws JAXBException {
		return (AccessDocumentPolicyInfoType) newInstance(AccessDocumentPolicyInfoType.class);
	}
	
	public AccessPolicyRuleType createAccessPolicyRuleType() throws JAXBException {
		return (AccessPolicyRuleType) newInstance(AccessPolicyRuleType.class);
	}
	
	public AccessPolicyRuleActionType createAccessPolicyRuleActionType() throws JAXBException {
		return (AccessPolicyRuleActionType) newInstance(AccessPolicyRuleActionType.class);
	}
	
	public AccessPolicyConditionsType createAccessPolicyConditionsType() throws JAXBException {
		return (AccessPolicyConditionsType) newInstance(AccessPolicyConditionsType.class);
	}
	
	public EvaluationRulesType createEvaluationRulesType() throws JAXBException {
		return (EvaluationRulesType) newInstance(EvaluationRulesType.class);
	}
	
	public OriginalObjectInfoType createOriginalObjectInfoType() throws JAXBException {
		return (OriginalObjectInfoType) newInstance(OriginalObjectInfoType.class);
	}
	
	public OriginalSignatureInfoType createOriginalSignatureInfoType() throws JAXBException {
		return (OriginalSignatureInfoType) newInstance(OriginalSignatureInfoType.class);
	}
	
	public ResealedPolicyInfoHistoryType createResealedPolicyInfoHistoryType() throws JAXBException {
		return (ResealedPolicyInfoHistoryType) newInstance(ResealedPolicyInfoHistoryType.class);
	}
	
	/**
	 * ResealedType refers to a CertificateType and a ResealedPolicyInfoType, so a complete record
	 * takes three creator calls plus the matching setters.
	 */
	public ResealedType createResealedType() throws JAXBException {
		return (ResealedType) newInstance(ResealedType.class);
	}
	
	public EventListType createEventListType() throws JAXBException {
		return (EventListType) newInstance(EventListType.class);
	}
	
	public EventType createEventType() throws JAXBException {
		return (EventType) newInstance(EventType.class);
	}
	
	public ResealedPeriodicityType createResealedPeriodicityType() throws JAXBException {
		return (ResealedPeriodicityType) newInstance(ResealedPeriodicityType.class);
	}
	
	public CredentialType createCredentialType() throws JAXBException {
		return (CredentialType) newInstance(CredentialType.class);
	}
	
	public MetadataDocumentType createMetadataDocumentType() throws JAXBException {
		return (MetadataDocumentType) newInstance(MetadataDocumentType.class);
	}
	
	public MetadataDocumentValuesType createMetadataDocumentValuesType() throws JAXBException {
		return (MetadataDocumentValuesType) newInstance(MetadataDocumentValuesType.class);
	}
	
	public OriginalAttributesType createOriginalAttributesType() throws JAXBException {
		return (OriginalAttributesType) newInstance(OriginalAttributesType.class);
	}
	
	public DocumentInfoComplexType createDocumentInfoComplexType() throws JAXBException {
		return (DocumentInfoComplexType) newInstance(DocumentInfoComplexType.class);
	}
	
	public UserRequestInfoType createUserRequestInfoType() throws JAXBException {
		return (UserRequestInfoType) newInstance(UserRequestInfoType.class);
	}
	
	public OriginalSignerInfoType createOriginalSignerInfoType() throws JAXBException {
		return (OriginalSignerInfoType) newInstance(OriginalSignerInfoType.class);
	}
	
	public OriginalSignerCertificateType createOriginalSignerCertificateType() throws JAXBException {
		return (OriginalSignerCertificateType) newInstance(OriginalSignerCertificateType.class);
	}

}
