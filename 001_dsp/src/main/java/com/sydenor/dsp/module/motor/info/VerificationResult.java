/*
 * Builds and maintains a verification report held as a JAXB DocumentInfo tree, either parsed from
 * XML bytes, wrapped around an existing tree, or started empty with type, date and status OK.
 * Exceptions, warnings, signatures, certificates, revocations and time stamps go into that tree
 * through getOrCreate helpers that add missing nodes on first use. When isEnabled() is true, most
 * mutators also forward the same data to a NamedInfo delegate. The lists signatures, exceptions
 * and details and the field lastException mirror what was added. toBytes serialises only the tree,
 * and getSignatureData serialises only the delegate.
 */
package com.sydenor.dsp.module.motor.info;

import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.CommonUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.model.jaxme.info.ArchiveTimeStampType;
import com.sydenor.dsp.model.jaxme.info.CRLType;
import com.sydenor.dsp.model.jaxme.info.CRLsType;
import com.sydenor.dsp.model.jaxme.info.CertificateType;
import com.sydenor.dsp.model.jaxme.info.DocumentInfo;
import com.sydenor.dsp.model.jaxme.info.GenericTimeStampType;
import com.sydenor.dsp.model.jaxme.info.OCSPType;
import com.sydenor.dsp.model.jaxme.info.OCSPsType;
import com.sydenor.dsp.model.jaxme.info.RevocationInfoType;
import com.sydenor.dsp.model.jaxme.info.SigAndRefsTimeStampType;
import com.sydenor.dsp.model.jaxme.info.SignatureTimeStampType;
import com.sydenor.dsp.model.jaxme.info.ErrorDetailType;
import com.sydenor.dsp.model.jaxme.info.ErrorsType;
import com.sydenor.dsp.model.jaxme.info.SignatureInfoType;
import com.sydenor.dsp.model.jaxme.info.VerificationDetailType;
import com.sydenor.dsp.model.jaxme.info.VerificationResultType;
import com.sydenor.dsp.model.jaxme.info.WarningsType;
import com.sydenor.dsp.model.jaxme.info.impl.CRLsTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.CertificatesTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.DocumentInfoImpl;
import com.sydenor.dsp.model.jaxme.info.impl.OCSPsTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.RevocationInfoTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.TimeStampsTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.ErrorDetailTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.ErrorsTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.VerificationDetailTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.VerificationResultTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.WarningsTypeImpl;
import com.sydenor.dsp.module.motor.info.add.NamedInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Fachada par crear el autoinfo pudiendo activar y desactivar dependiendo de la configuración.
 */
public class VerificationResult extends VerificationInfoBase{

	/**
	 * Per-instance logger that records load problems and each exception added to the result.
	 */
	private Log log = LogFactory.getLog();
	/**
	 * Lista de información de firmas.
	 */
	private List signatures = new ArrayList();
	
	
	/**
	 * DocumentInfo
	 */
	private DocumentInfo documentInfo = null;
	
	/**
	 * Delegado del anterior sistema de informe de resultados.
	 */
	private NamedInfo delegate = InfoFactory.createBlankInfo(); 

	

	/**
	 * Carga la información de documento a partir de su XML.
	 * @param inputBytes
	 * @throws XMLException 
	 */
	public VerificationResult (byte[] inputBytes) throws XMLException {
		try {

			Unmarshaller unmarshaller = JAXBContext.newInstance("com.sydenor.dsp.model.jaxme.info").createUnmarshaller();

			// se registran los problemas de carga sin interrumpirla
			ValidationEventHandler veh = new ValidationEventHandler () {
			    
				 // Returning true tells JAXB to keep unmarshalling after each event, so problems
				 // in the input are logged at info level instead of aborting the load, and the
				 // resulting tree can be partial.
				 public boolean handleEvent (ValidationEvent event) {
					 log.info("Problema en carga DocumentInfo: " + event.getMessage());
					 return true;
				 }
			};
			
				unmarshaller.setEventHandler(veh);

			// se desactivan las entidades externas del XML
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			// Namespace awareness is needed because JAXB binds elements by their
			// namespace-qualified names.
			parserFactory.setNamespaceAware(true);
			// External general and parameter entities are switched off so entity references in the
			// input do not make the parser read outside resources.
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			XMLReader reader = parserFactory.newSAXParser().getXMLReader();
			// The SAXSource hands JAXB this configured reader instead of letting it build its own
			// parser, which is what makes the two feature settings apply.
			SAXSource source = new SAXSource(reader, new InputSource(new ByteArrayInputStream(inputBytes)));

			// The cast throws ClassCastException if the root maps to another type; the catch below
			// turns that into an XMLException.
			DocumentInfo doc = (DocumentInfo)unmarshaller.unmarshal(source);

			loadDocumentInfo (doc);

		} catch (Exception e) {
			// Every failure in the block is rewrapped with code 5, including an XMLException from
			// loadDocumentInfo, so callers cannot tell parse errors from load errors by type.
			throw new XMLException (5, e);
		}
	}
	/**
	 * Carga la información de un DocumentInfo existente.
	 * @param doc
	 * @throws XMLException 
	 */
	public VerificationResult (DocumentInfo doc) throws XMLException {
			// The given tree is kept by reference, not copied, so later changes through this
			// object alter the caller's DocumentInfo. The delegate stays the blank info set at
			// field initialisation, as in the byte-array constructor.
			loadDocumentInfo (doc);
	}
	
	/**
	 * Crea una información de documento nueva.
	 * @param docType 
	 * @param date 
	 * @param distributed 
	 */
	public VerificationResult (String docType, Date date, boolean distributed) throws XMLException {
		// documentInfo must exist before the setters below, since each getOrCreate helper
		// dereferences it.
		documentInfo = new DocumentInfoImpl();
		// Only when enabled is the blank delegate replaced with a named info; otherwise the
		// setters below skip the delegate through their own isEnabled checks.
		if (isEnabled()) {
			delegate = InfoFactory.createNamedInfo(docType, date);
			delegate.setDistributed(distributed);
		}
		// With distributed false, no distributedVerification value is written, so that element
		// stays unset instead of holding false.
		if (distributed){
			setDistributedVerification2(distributed);
		}
		setDocumentType2(docType);
		// Status starts as OK, and the first exception added later overwrites it with Invalid.
		setVerificationStatus3("OK");
		setVerificationDate3(date);
		// Only newly created reports get this version string; reports loaded from bytes or from an
		// existing tree keep whatever version they carry.
		documentInfo.setVersion("1.16.0");
		
	}
	
	/**
	 * Returns the live tree that toBytes serialises, not a copy.
	 */
	public DocumentInfo getDocumentInfo(){
		return this.documentInfo;
	}
	
	/**
	 * Agrega una firma a la información de el documento.
	 * @param sInfo
	 */
	public void addSignature (SignatureInfo sInfo) {
		if (isEnabled()){
			delegate.addSignature(sInfo.dateInfo);
		}
		// Passing false only stops the list-level delegate call. Each element still reaches
		// addException(ext) or addWarning, which check isEnabled() themselves, so any exception
		// here still marks the whole result Invalid.
		addExceptions(sInfo.getExceptions(), false);
		addExceptions(sInfo.getSignatureExceptions(), false);
		addWarnings(sInfo.getWarnings(), false);
		
		// The signatures list and VerificationDetail.signatureInfo each gain one entry per call,
		// with no duplicate check, so adding the same SignatureInfo twice lists it twice.
		signatures.add (sInfo);
		SignatureInfoType signatureInfo = sInfo.getSignatureInfoType();
		getOrCreateVerificationDetail().getSignatureInfo().add(signatureInfo);		
	}
	/**
	 * devuelve lista de información de firma
	 * @return
	 */
	public List getSignatures () {
		// Returns the internal list itself; entries a caller adds to it do not reach the document
		// tree.
		return signatures;
	}
	/**
	 * Agrega una excepcion a información de documento(certs/crls)
	 * @param ext
	 */
	@Override
	public void addException(GenericException ext){
		addException(ext, isEnabled());
	}
	
	public void addException(GenericException ext, boolean enabled){
		// The flag only governs forwarding to the delegate; the document tree is updated
		// regardless.
		if (enabled){
			delegate.addException(ext);
		}
		// A null exception is forwarded to the delegate when enabled, but is otherwise ignored.
		if (null != ext){
			log.info("Incluyendo excepción en resultado de validación: " + ext.getDisplayMessage());

			exceptions.add(ext);
			// lastException keeps the first exception ever added, not the most recent one.
			if (lastException == null)
				lastException = ext;
			// A single exception is enough to make the whole result Invalid, overriding an earlier
			// OK.
			getOrCreateVerificationResult().setVerificationStatus("Invalid");
			String code = "";
			String info = ext.getMessage();

			ErrorDetailType errorDetail = new ErrorDetailTypeImpl();
			errorDetail.setErrorType(ext.getClass().getName());
			// For example, an exception whose getCode() returns 12 yields errorCode "12", and the
			// unique code is derived from the class name together with that code.
			errorDetail.setErrorCode(Integer.toString(ext.getCode()));
			errorDetail.setErrorUniqueCode(BasicUtils.getExceptionUniqueCode(ext.getClass().getName(), ext.getCode()));
			errorDetail.setValue(info);
			errorDetail.setErrorMessage(ext.getDescription());
			// The exception is still counted in exceptions and logged even when a matching
			// ErrorDetail is already present; only the XML entry is deduplicated.
			if (!containsErrorDetail(getOrCreateErrors().getErrorDetail(),errorDetail)){
				getOrCreateErrors().getErrorDetail().add(errorDetail);
			}
		}
	}
	/*
	 * Agrega una lista de excepciones a información de documento(certs/crls)
	 */
	@Override
	public void addExceptions(List exceptions){
		addExceptions(exceptions, isEnabled());
	}
	
	public void addExceptions(List exceptions, boolean enabled){
		if (enabled){
			delegate.addExceptions(exceptions);
		}
		// Si la lista de excepciones es nula, se ignora
		if (exceptions != null){
			// Each element is cast to GenericException and passed to addException(ext), which
			// reads isEnabled() itself.
			for (int i = 0; i < exceptions.size(); i++) {
				addException((GenericException)exceptions.get(i));
			}
		}
	}
	
	@Override
	public void addWarnings (List warnings) {
		addWarnings(warnings, isEnabled());
	}
	
	public void addWarnings (List warnings, boolean enabled) {
		if (enabled){		
			delegate.addWarnings(warnings);
		}
		
		// Precondition: warnings must not be null, since unlike addExceptions there is no null
		// check here.
		for (int i = 0; i < warnings.size(); i++) {
			addWarning ((String)warnings.get(i));
		}
	}
	
	
	@Override
	public void addWarning (String warning) {
		if (isEnabled()){
			delegate.addWarning(warning);
		}
		
		// details doubles as the duplicate filter. A warning already recorded, including one
		// loaded from XML, is neither stored nor written again, although the delegate still
		// receives it.
		if (null != warning && !details.contains(warning)){
			details.add(warning);
			getOrCreateWarnings().getWarning().add(warning);
		}
	}
	
	/**
	 * Devuelve los datos de firma guardados hasta el momento.
	 * Si el autoinfo  está deshabilitado devolverá null.
	 */

	public byte[] getSignatureData () throws XMLException {
		// Returns the delegate's own serialisation when enabled and null otherwise; it does not
		// depend on toBytes.
		if (isEnabled())
			return delegate.toBytes();
		return null;
	}
	/**
	 * @return
	 * @throws XMLException
	 */
	@Override
	public byte[] toBytes() throws XMLException {
		try{
			Marshaller marshaller = JAXBContext.newInstance("com.sydenor.dsp.model.jaxme.info").createMarshaller();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Only documentInfo is marshalled, so the in-memory messages list never appears in the
			// output.
			marshaller.marshal(this.documentInfo, baos);
			
			return baos.toByteArray();
		}catch (Exception e) {
			// Any marshalling failure, including a failure to create the context, becomes an
			// XMLException with code 4.
			throw new XMLException(4, e);
		}
	}
	
	/**
	 * @param b
	 */
	public void setDistributedVerification2(boolean b) {
		if (isEnabled())
			delegate.setDistributed(b);
		getOrCreateVerificationResult().setDistributedVerification(b);
	}
	
	/**
	 * @param status
	 */
	public void setVerificationStatus3(String status) {
		if (isEnabled())
			delegate.setVerificationStatus(status);
		getOrCreateVerificationResult().setVerificationStatus(status);
	}
	
	
	public void setDistributedVerificationStatus2(String status){
		if (isEnabled())
			delegate.setDistributedStatus(status);
		getOrCreateVerificationResult().setDistributedVerificationStatus(status);
	}
	
	public String getVerificationStatus2(){
		return getOrCreateVerificationResult().getVerificationStatus();
	}

	/**
	 * @param date
	 */
	public void setVerificationDate3(Date date) {
		if (isEnabled())
			delegate.setDate(date);
		// A null date is still passed to the delegate but leaves any stored verificationDate
		// unchanged; otherwise the date is stored as the string from CommonUtils.getDateString.
		if (null != date)
			getOrCreateVerificationResult().setVerificationDate(CommonUtils.getDateString(date));
	}
	
	/**
	 * @param docType
	 */
	public void setDocumentType2(String docType) {
		if (isEnabled())
			delegate.setDocumentType(docType);
		getOrCreateVerificationResult().setDocumentType(docType);
	}
	
	/**
	 * @param docB64
	 */
	public void setDocumentBase(String docB64) {
		if (isEnabled())
			delegate.setDocumentBase(docB64);
		documentInfo.setDocumentBase(docB64);
	}
	public String getDocumentBase() {
		return documentInfo.getDocumentBase();
	}
	
	public void clearDocumentBase () {
		if (isEnabled())
			delegate.clearDocumentBase();
		// Setting null removes the document from the tree, so toBytes no longer includes it.
		documentInfo.setDocumentBase(null);
	}

	/**
	 * Mensajes informativos del proceso de verificación.
	 */
	private List messages = new ArrayList();

	public void addMessage(String message) {
		if (message != null) {
			// Messages are kept only in memory. Null entries are dropped and duplicates are kept.
			messages.add(message);
		}
	}

	public List getMessages() {
		return messages;
	}

	/**
	 * Resultado de la verificación: OK, Invalid o Incomplete (primera fase de una validación
	 * distribuida).
	 */
	public void setResult(String status) {
		// Goes through setVerificationStatus3, so the status also reaches the delegate when
		// enabled.
		setVerificationStatus3(status);
	}

	public String getResult() {
		return getVerificationStatus2();
	}

	/**
	 * Estado de la validación distribuida (DistributedVerificationNotFinished,
	 * DistributedVerificationFinished).
	 */
	public void setStatus(String status) {
		setDistributedVerificationStatus2(status);
	}

	/**
	 * Información de la primera fase de una validación distribuida.
	 */
	public DocumentInfo getDistributedInfo() {
		// Same object as getDocumentInfo, so changes made through either reference are shared.
		return documentInfo;
	}

	/**
	 * @return documento base (en base64) guardado en la primera fase.
	 */
	public String getBase() {
		return getDocumentBase();
	}

	/**
	 * @param docB64 documento base codificado en base64.
	 */
	public void setDocument(byte[] docB64) {
		// The bytes are turned into a String with StringEncoding.getString and are not
		// base64-encoded here. A null array clears the stored base.
		setDocumentBase(docB64 == null ? null : StringEncoding.getString(docB64));
	}

	/**
	 * La segunda fase ya ha tomado el documento base: se quita del resultado para que el informe
	 * final no lo lleve.
	 */
	public void markFirstProcessed() {
		clearDocumentBase();
	}

	public void prepareDocument() {
		// Same effect as markFirstProcessed.
		markFirstProcessed();
	}

	public List getSignatureInfos() {
		return getSignatures();
	}

	/**
	 * Añade al detalle del documento los certificados (CertificateType) y revocaciones (CRLType,
	 * OCSPType) dados, sin repetir; con base false se quitan sus datos en base64.
	 */
	public void addValidationData(List validationData, boolean base) {
		// A null list is a no-op.
		if (validationData == null) {
			return;
		}
		VerificationDetailType detail = getOrCreateVerificationDetail();
		for (int i = 0; i < validationData.size(); i++) {
			Object o = validationData.get(i);
			// Entries of any type other than the three handled here are skipped without notice.
			if (o instanceof CertificateType) {
				CertificateType ct = (CertificateType) o;
				// When base is false, the base64 data is cleared on the caller's own object before
				// it is stored, so the caller's list sees that change too.
				if (!base) ct.setBase64BinaryData(null);
				if (detail.getCertificates() == null) {
					detail.setCertificates(new CertificatesTypeImpl());
				}
				// Skipped when containsCertificate finds a match in the existing list, so repeated
				// calls do not add it again.
				if (!containsCertificate(detail.getCertificates().getCertificate(), ct)) {
					detail.getCertificates().getCertificate().add(ct);
				}
			} else if (o instanceof CRLType) {
				CRLType crl = (CRLType) o;
				if (!base) crl.setBase64BinaryData(null);
				// CRLs and OCSP responses go under VerificationDetail.RevocationInfo, which is
				// created on demand; certificates sit directly in the detail.
				if (!containsCRL(getOrCreateCRLs().getCRL(), crl)) {
					getOrCreateCRLs().getCRL().add(crl);
				}
			} else if (o instanceof OCSPType) {
				OCSPType ocsp = (OCSPType) o;
				if (!base) ocsp.setBase64BinaryData(null);
				if (!containsOCSP(getOrCreateOCSPs().getOCSP(), ocsp)) {
					getOrCreateOCSPs().getOCSP().add(ocsp);
				}
			}
		}
	}

	/**
	 * Añade al detalle del documento los sellos de tiempo (GenericTimeStampType) dados; con base
	 * false se quita el sello codificado.
	 */
	public void addTimeStamps(List timeStamps, boolean base) {
		if (timeStamps == null) {
			return;
		}
		VerificationDetailType detail = getOrCreateVerificationDetail();
		// The TimeStamps container is created even when the list is empty, so an empty call still
		// leaves an empty TimeStamps element.
		if (detail.getTimeStamps() == null) {
			detail.setTimeStamps(new TimeStampsTypeImpl());
		}
		for (int i = 0; i < timeStamps.size(); i++) {
			// Every entry must be a GenericTimeStampType; anything else throws ClassCastException.
			GenericTimeStampType tst = (GenericTimeStampType) timeStamps.get(i);
			// As in addValidationData, base false clears the signature value on the caller's own
			// object.
			if (!base) tst.setSignatureValue(null);
			// A SignatureTimeStampType goes to signatureTimeStamp, a SigAndRefsTimeStampType to
			// sigAndRefsTimeStamp, and an ArchiveTimeStampType to archiveTimeStamp. Any other
			// subtype stays in the generic timeStamp list.
			List list = detail.getTimeStamps().getTimeStamp();
			if (tst instanceof SignatureTimeStampType) {
				list = detail.getTimeStamps().getSignatureTimeStamp();
			} else if (tst instanceof SigAndRefsTimeStampType) {
				list = detail.getTimeStamps().getSigAndRefsTimeStamp();
			} else if (tst instanceof ArchiveTimeStampType) {
				list = detail.getTimeStamps().getArchiveTimeStamp();
			}
			// Duplicates are detected with List.contains, which compares the time stamp objects
			// with equals.
			if (!list.contains(tst)) {
				list.add(tst);
			}
		}
	}

	/**
	 * Creates VerificationDetail and then RevocationInfo as needed; the CRL and OCSP helpers build
	 * on it.
	 */
	private RevocationInfoType getOrCreateRevocationInfo() {
		VerificationDetailType detail = getOrCreateVerificationDetail();
		if (detail.getRevocationInfo() == null) {
			detail.setRevocationInfo(new RevocationInfoTypeImpl());
		}
		return detail.getRevocationInfo();
	}

	private CRLsType getOrCreateCRLs() {
		if (getOrCreateRevocationInfo().getCRLs() == null) {
			getOrCreateRevocationInfo().setCRLs(new CRLsTypeImpl());
		}
		return getOrCreateRevocationInfo().getCRLs();
	}

	private OCSPsType getOrCreateOCSPs() {
		if (getOrCreateRevocationInfo().getOCSPs() == null) {
			getOrCreateRevocationInfo().setOCSPs(new OCSPsTypeImpl());
		}
		return getOrCreateRevocationInfo().getOCSPs();
	}

	private void loadDocumentInfo(DocumentInfo doc) throws XMLException{
		this.documentInfo = doc;
		
		// Each SignatureInfoType already in the tree gets a SignatureInfo wrapper, so
		// getSignatures reflects the loaded signatures without changing the tree.
		if (documentInfo.getVerificationDetail() != null){
			List signatureInfos = documentInfo.getVerificationDetail().getSignatureInfo();
			
			for (int i = 0; i < signatureInfos.size(); i++) {
				
				SignatureInfoType signatureInfo = (SignatureInfoType)signatureInfos.get(i);
				SignatureInfo sInfo = new SignatureInfo(signatureInfo);
				
				signatures.add(sInfo);			
			}
		}
		
		VerificationResultType verificationResult = doc.getVerificationResult();

		if (null != verificationResult){
			// Se cargan los warnings
			WarningsType wrn = verificationResult.getWarnings();
			
			if (null != wrn){
				List warnings = wrn.getWarning();
				for (int i = 0; i < warnings.size(); i++) {
					String w = (String)warnings.get(i);
					// Warnings go only into details, which later lets addWarning skip them as
					// duplicates; the Warnings element already holds them.
					details.add(w);
				}
			}
			if (verificationResult.getErrors() != null){
				List errorDetails = verificationResult.getErrors().getErrorDetail();
				if (null != errorDetails){
					for (int i = 0; i < errorDetails.size(); i++) {
						ErrorDetailType errorDetail = (ErrorDetailType)errorDetails.get(i);
						// Each stored ErrorDetail is turned back into an exception. A null result
						// is left out of exceptions, but its detail still marks the result
						// Invalid.
						GenericException ext = toGenericException(errorDetail);
						if (null != ext){
							log.info("Incluyendo excepción en resultado de validación: " + ext.getDisplayMessage());
				
							exceptions.add(ext);
							log.info("Incluyendo excepción en resultado de validación: " + ext.getDisplayMessage());
							if (lastException == null)
								lastException = ext;
						}
						// Runs once per error detail, so a loaded report with any errors ends as
						// Invalid whatever status it was saved with. The status also reaches the
						// delegate when enabled.
						setVerificationStatus3("Invalid");
					}
				}
			}
		}		
	}
	/**
	 * @return
	 */
	private ErrorsType getOrCreateErrors(){
		// Creates VerificationResult first if it is missing, then Errors.
		if (getOrCreateVerificationResult().getErrors() == null){
			ErrorsType ty = new ErrorsTypeImpl();
			getOrCreateVerificationResult().setErrors(ty);
		}

		return getOrCreateVerificationResult().getErrors();
	}

	/**
	 * @return
	 */
	private VerificationDetailType getOrCreateVerificationDetail(){
		if (documentInfo.getVerificationDetail() == null){
			VerificationDetailType ty = new VerificationDetailTypeImpl();
			documentInfo.setVerificationDetail(ty);
		}
		return documentInfo.getVerificationDetail();
	}
	
	/**
	 * @return
	 */
	private VerificationResultType getOrCreateVerificationResult(){
		// All status, date, type and distributed setters go through here, so whichever setter runs
		// first creates the node.
		if (documentInfo.getVerificationResult() == null){
			VerificationResultType ty = new VerificationResultTypeImpl();
			documentInfo.setVerificationResult(ty);
		}
		return documentInfo.getVerificationResult();
	}

	/**
	 * @return
	 */
	private WarningsType getOrCreateWarnings () {
		if (getOrCreateVerificationResult().getWarnings() == null){
			WarningsType wt = new WarningsTypeImpl ();
			getOrCreateVerificationResult().setWarnings(wt);
		}
		
		return getOrCreateVerificationResult().getWarnings();
	}
}
