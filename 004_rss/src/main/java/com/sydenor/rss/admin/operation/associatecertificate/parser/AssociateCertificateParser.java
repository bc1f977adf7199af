/*
 * Builds an AssociateCertificate model tree from a CertificateData and converts it to and from XML
 * bytes through JAXB. The constructor copies the owner id and the certificate fields. It then
 * turns each usable SfdaData into an sfda entry holding its SfdaParameter pairs, and finally links
 * the certificate to the owner and the owner to the root. classToXML marshals that held tree,
 * while the static XMLToClass reads bytes back without needing an instance. Both build a
 * JAXBContext from the model package named in ConstantsRSS on every call and wrap any
 * JAXBException in XMLException, passing on its error code.
 */
package com.sydenor.rss.admin.operation.associatecertificate.parser;

import com.sydenor.rss.admin.operation.associatecertificate.model.AssociateCertificate;
import com.sydenor.rss.admin.operation.associatecertificate.model.ParametersType;
import com.sydenor.rss.admin.operation.associatecertificate.model.impl.AssociateCertificateImpl;
import com.sydenor.rss.admin.operation.associatecertificate.model.impl.CertificateTypeImpl;
import com.sydenor.rss.admin.operation.associatecertificate.model.impl.OwnerTypeImpl;
import com.sydenor.rss.admin.operation.associatecertificate.model.impl.ParametersTypeImpl;
import com.sydenor.rss.admin.operation.associatecertificate.model.impl.SfdaTypeImpl;
import com.sydenor.rss.admin.operation.constants.ConstantsRSS;
import com.sydenor.rss.xml.exception.XMLException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * Clase que representa un AssociateCertificate.
 * 
 */
public class AssociateCertificateParser
{

	private AssociateCertificate associateCertificate = null;
	
	public AssociateCertificateParser(String owner, CertificateData cData)
	{
		associateCertificate = new AssociateCertificateImpl();
		// version is static, so it is initialised before any instance exists; the root therefore
		// always carries 1 even though the field is declared further down.
		associateCertificate.setVersion(version);
		
		OwnerTypeImpl pOwner = new OwnerTypeImpl();
		pOwner.setIdOwner(cData.getId_owner());
		
		CertificateTypeImpl pCertificate = new CertificateTypeImpl();
		pCertificate.setContent(cData.getContent());
		
		// id_certificate and module are copied only when non-null, so otherwise the model keeps
		// its own default; content is copied even when it is null.
		if (cData.getId_certificate() != null)
			pCertificate.setIdCertificate(cData.getId_certificate());
		if (cData.getModule() != null)
			pCertificate.setModule(cData.getModule());
		
		List<SfdaData> sfdas = cData.getSfdas();
		if (sfdas != null && sfdas.size() > 0)
		{
			for (int i = 0; i < sfdas.size(); i++)
			{
				SfdaData sfdaData = sfdas.get(i);
				// Null entries, and entries whose id and nombre are both null, are dropped; for
				// example [null, (null, null), ("7", null)] yields a single sfda.
				if (sfdaData != null &&
					(sfdaData.getId_sfda() != null || sfdaData.getNombre_sfda() != null))
				{
					SfdaTypeImpl pSfdaType = new SfdaTypeImpl();
					pSfdaType.setIdSfda(sfdaData.getId_sfda());
					pSfdaType.setNombreSfda(sfdaData.getNombre_sfda());
										
					List<SfdaParameter> sfdaParameters = sfdaData.getSfdaParameters();
					if (sfdaParameters != null && sfdaParameters.size() > 0)
					{
						for (int j = 0; j < sfdaParameters.size(); j++)
						{
							// Elements of the parameter list are not null-checked, so a null
							// element throws NullPointerException at the next line.
							SfdaParameter parameterData = sfdaParameters.get(j);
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
		associateCertificate.setOwner(pOwner);
	}

	public static final short version = 1;

	public byte[] classToXML() throws XMLException
	{
		try
		{
			JAXBContext contextResult  = JAXBContext.newInstance(ConstantsRSS.JAXB_CONTEXT_ASSOCIATE_CERTIFICATE);
			Marshaller marshaller = contextResult.createMarshaller();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Default marshaller properties apply, so the output uses the JAXB default encoding
			// (UTF-8) and is not formatted.
			marshaller.marshal(associateCertificate, baos);
			return baos.toByteArray();
		}
		catch (JAXBException e)
		{
			throw new XMLException(e.getErrorCode(), e);
		}
	}

	public static AssociateCertificate XMLToClass(byte[] xml) throws XMLException
	{
		try
		{
			JAXBContext context = JAXBContext.newInstance(ConstantsRSS.JAXB_CONTEXT_ASSOCIATE_CERTIFICATE);
			Unmarshaller unmarshaller = context.createUnmarshaller();
			// A root element of another type ends in ClassCastException rather than XMLException,
			// and null input throws NullPointerException when the stream is built.
			return (AssociateCertificate) unmarshaller.unmarshal(new ByteArrayInputStream(xml));
		}
		catch (JAXBException e)
		{
			throw new XMLException(e.getErrorCode(), e);
		}
	}

}
