/*
 * Builds an AddOwnerCertificate object tree in the constructor from an owner, a unit, personal
 * data and a CertificateData, stamped with version 1. classToXML then marshals that tree to XML
 * bytes through a JAXB context for the model package. The static XMLToClass performs the reverse
 * step on bytes without needing an instance. Both methods wrap JAXB failures in XMLException.
 */
package com.sydenor.rss.admin.operation.addownercertificate.parser;

import com.sydenor.rss.admin.operation.addownercertificate.model.AddOwnerCertificate;
import com.sydenor.rss.admin.operation.addownercertificate.model.ParametersType;
import com.sydenor.rss.admin.operation.addownercertificate.model.impl.AddOwnerCertificateImpl;
import com.sydenor.rss.admin.operation.addownercertificate.model.impl.CertificateTypeImpl;
import com.sydenor.rss.admin.operation.addownercertificate.model.impl.KeyTypeImpl;
import com.sydenor.rss.admin.operation.addownercertificate.model.impl.OwnerTypeImpl;
import com.sydenor.rss.admin.operation.addownercertificate.model.impl.ParametersTypeImpl;
import com.sydenor.rss.admin.operation.addownercertificate.model.impl.PersonalDataTypeImpl;
import com.sydenor.rss.admin.operation.addownercertificate.model.impl.SfdaTypeImpl;
import com.sydenor.rss.xml.exception.XMLException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * Genera un xml con los datos de un certificado.
 * 
 */
public class AddOwnerCertificateParser {
	/**
	 * Built once in the constructor and only read afterwards by classToXML.
	 */
	private AddOwnerCertificate addOwnerCertificate = null;
	public  static final short version = 1;
	/**
	 * pdata and cData are dereferenced directly, so passing null for either throws
	 * NullPointerException.
	 */
	public AddOwnerCertificateParser(String owner, String unit, com.sydenor.rss.admin.operation.addownercertificate.parser.PersonalData pdata, CertificateData cData) {
		addOwnerCertificate = new AddOwnerCertificateImpl();
		addOwnerCertificate.setVersion(version);
		OwnerTypeImpl pOwner = new OwnerTypeImpl();
		pOwner.setIdOwner(owner); // titular
		pOwner.setUnit(unit);
		PersonalDataTypeImpl pPersonalData = new PersonalDataTypeImpl();
		pPersonalData.setEmail(pdata.getEmail());
		pPersonalData.setName(pdata.getName());
		pPersonalData.setName1(pdata.getName1());
		pPersonalData.setName2(pdata.getName2());
		pPersonalData.setNif(pdata.getNif());
		pPersonalData.setTelephone(pdata.getTelephone());
		pOwner.setPersonalData(pPersonalData);
		CertificateTypeImpl pCertificate = new CertificateTypeImpl();
		pCertificate.setContent(cData.getContent());
		// Only id and module are guarded. Every other field, including content, pin and key
		// fields, is copied as given, null included.
		if(cData.getId_certificate()!=null)
			pCertificate.setIdCertificate(cData.getId_certificate());
		if(cData.getModule()!=null)
			pCertificate.setModule(cData.getModule());
		// set key
		KeyTypeImpl pKey= new KeyTypeImpl();
		pKey.setIdClave(cData.getId_clave());
		pKey.setIdStore(cData.getId_store());
		pKey.setLabel(cData.getLabel_clave());
		pKey.setPin(cData.getPin());
		pKey.setBlobClave(cData.getBlob_clave());
		pCertificate.setKey(pKey);
		// add sfda data if exist
		List<SfdaData> sfdas=cData.getSfdas();
		// A null or empty sfdas list simply leaves the certificate with no sfda entries.
		if(sfdas!=null && sfdas.size()>0){
			for (int i=0;i<sfdas.size();i++){
				SfdaData sfdaData=sfdas.get(i);
				// Null entries and entries with neither id nor name are skipped. For example, a
				// list of three whose second entry has both fields null yields two sfda elements,
				// in their original order.
				if(sfdaData!=null && (sfdaData.getId_sfda() !=null || sfdaData.getNombre_sfda()!=null)){
					// add sfda
					SfdaTypeImpl pSfdaType = new SfdaTypeImpl();
					pSfdaType.setIdSfda(sfdaData.getId_sfda());
					pSfdaType.setNombreSfda(sfdaData.getNombre_sfda());
					// add sfda parameters if exist
					List<SfdaParameter> sfdaParameters=sfdaData.getSfdaParameters();
					// Each parameter becomes a ParametersType whose key is nombre_dato and whose
					// value is valor_dato, kept in list order.
					if(sfdaParameters!=null && sfdaParameters.size()>0){
						for(int j=0;j<sfdaParameters.size();j++){
							SfdaParameter parameterData=sfdaParameters.get(j);
							// save sfda data
							ParametersType pType = new ParametersTypeImpl();					
							pType.setKey(parameterData.getNombre_dato());
							pType.setValue(parameterData.getValor_dato());
							pSfdaType.getSfdaData().add(pType);
						}
					}
					pCertificate.getSfda().add(pSfdaType);
				}
			}
		}
		pOwner.setCertificate(pCertificate);
		addOwnerCertificate.setOwner(pOwner);
	}

    public byte[] classToXML()throws XMLException {
 		try {
 			// A new context is created on every call. The package name must match the model
 			// package, or newInstance fails with JAXBException.
 			javax.xml.bind.JAXBContext contextResult = javax.xml.bind.JAXBContext.newInstance("com.sydenor.rss.admin.operation.addownercertificate.model");
 			javax.xml.bind.Marshaller marshaller = contextResult.createMarshaller();
 			ByteArrayOutputStream baos = new ByteArrayOutputStream();
 			marshaller.marshal(addOwnerCertificate, baos);
 			return baos.toByteArray();
 		} catch (JAXBException e) {
 			// The JAXB error code is passed on together with the original exception as cause.
 			throw new XMLException(e.getErrorCode(), e);
 		}  		
    }

  public static AddOwnerCertificate XMLToClass(byte[] xml) throws XMLException{
  	try {
  		JAXBContext context = JAXBContext.newInstance("com.sydenor.rss.admin.operation.addownercertificate.model");
  		Unmarshaller unmarshaller = context.createUnmarshaller();
  		// The cast assumes the root element maps to AddOwnerCertificate; any other root type
  		// throws ClassCastException rather than XMLException.
  		return (AddOwnerCertificate) unmarshaller.unmarshal(new ByteArrayInputStream(xml));
  	} catch (JAXBException e) {
  		throw new XMLException(e.getErrorCode(), e);
  	}
  }
 }
