/*
 * Converts the request models of the common package into the JAXB-backed sfdataprotocol types. It
 * creates an Impl instance for each node and copies the fields across. The conversions nest: a
 * sign-request list is mapped entry by entry through the identifier and signature-operation
 * converters. The signature-operation converter goes through the data-exchange converter, which
 * turns each Properties into a key/value parameter list. All methods are static and share no
 * state, and each returns null for a null argument, so a missing nested part becomes a null field
 * rather than an error.
 */
package com.sydenor.rss.remote.operation.common.utils;

import com.sydenor.rss.remote.operation.common.model.DataExchangeInfo;
import com.sydenor.rss.remote.operation.common.model.DataSignatureOperationInfo;
import com.sydenor.rss.remote.operation.common.model.DataToSign;
import com.sydenor.rss.remote.operation.common.model.SfdaDataSignRequest;
import com.sydenor.rss.remote.operation.common.model.SfdaIdentifier;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataExchangeType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataSignatureOperationType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.Datatosign;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.ParametersType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaIdentifierType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignRequestType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.DataExchangeTypeImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.DataSignatureOperationTypeImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.DatatosignImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.OwnerTypeImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.ParametersTypeImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.SfdaIdentifierTypeImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.SfdaSignRequestTypeImpl;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * Utilidades para realizar las conversiones necesarias 
 * en el parseo de las operaciones
 *
 */
public class OperationParserUtil {

	/**
	 * Crea un OwnerType a partir de una cadena
	 */
	public static OwnerType stringToOwnerType(String owner) {
		// A null owner yields null instead of an owner object holding a null id.
		if(owner == null) // Si el owner es nulo no se a√±ade
			return null;
		OwnerType ownerType = new OwnerTypeImpl();
	
		ownerType.setIdOwner(owner);
	
		return ownerType;
	}

	/**
	 * Crea un SfdaIdentifierType a partir de un SfdaIdentifier
	 */
	public static SfdaIdentifierType sfdaIdentifierTypeFromSfdaIdentifier(SfdaIdentifier sfdaIdentifier) {
		// A null identifier yields null, which the sign-request conversion stores as a null
		// identifier field.
		if(sfdaIdentifier == null)
			return null;
		SfdaIdentifierType sfdaIdType = new SfdaIdentifierTypeImpl();

		sfdaIdType.setIdSfda(sfdaIdentifier.getIdSfda());
		sfdaIdType.setNombreSfda(sfdaIdentifier.getNombreSfda());

		return sfdaIdType;
	}

	/**
	 * Convierte el Objeto DataExchangeInfo a DataExchangeType
	 */
	private static DataExchangeType dataExchangeInfoToDataExchangeType(DataExchangeInfo dexInfo) {
		if(dexInfo == null)
			return null;

		DataExchangeType dexType = new DataExchangeTypeImpl();

		dexType.setCallPrepareOperation(dexInfo.isCallPrepareOperation());
		// Both parameter sets must be non-null Properties here: for null the converter returns
		// null, and addAll of null throws NullPointerException.
		dexType.getParametersApp().addAll(propertiesToParametersType(dexInfo.getParametersApp()));
		dexType.getParametersUser().addAll(propertiesToParametersType(dexInfo.getParametersUser()));
	
		return dexType;
	}

	/**
	 * Convierte un objeto properties a una lista de parametros
	 */
	public static List<ParametersType> propertiesToParametersType(Properties properties) {
		if(properties == null)
			return null;

		Enumeration<Object> keys = properties.keys();
		
		if(keys == null)
			return null;

		// For properties {a=1, b=2} the loop yields two entries, key a with value 1 and key b with
		// value 2; an empty Properties yields an empty list, not null.
		List<ParametersType> parametersType = new ArrayList<ParametersType>();
	
		while (keys.hasMoreElements()){
			// Keys are cast to String, so a non-String key throws ClassCastException; entries held
			// only as defaults are not enumerated, and the list follows the hash table's
			// enumeration order, not insertion order.
			String key = (String) keys.nextElement();
			// getProperty returns null when the stored value is not a String, so such a parameter
			// gets a null value.
			String value = properties.getProperty(key);

			ParametersType paramType = new ParametersTypeImpl();
																									
			paramType.setKey(key);
			paramType.setValue(value);

			parametersType.add(paramType);
		}

		return parametersType;
	}

	/**
	 * Convierte la lista de objetos SfdaDataSignRequest a la lista
	 * de objetos SfdaSignRequestType
	 */
	public static List<SfdaSignRequestType> sfdaDataSignRequestToType(List<SfdaDataSignRequest> sfdaDataSignRequestList) {
		if(sfdaDataSignRequestList == null)
			return null;

		List<SfdaSignRequestType> signRequestSfda = new ArrayList<SfdaSignRequestType>();

		// Output keeps the input order, one entry per element; elements must be non-null as each
		// is dereferenced, while a null identifier or operation inside an element just leaves that
		// field null.
		for(int i=0; i < sfdaDataSignRequestList.size(); i++) {
			SfdaDataSignRequest sfdaRequest = sfdaDataSignRequestList.get(i);

			SfdaSignRequestType signReqSfda = new SfdaSignRequestTypeImpl();
		
			signReqSfda.setSfdaIdentifier(sfdaIdentifierTypeFromSfdaIdentifier(sfdaRequest.getSfdaIdentifier()));
			signReqSfda.setDataSignatureOperation(dataSignatureInfoToDataSignatureOperationType(sfdaRequest.getDataSignatureOperationInfo()));

			signRequestSfda.add(signReqSfda);
		}

		return signRequestSfda;
	}

	/**
	 * Obtiene un DataSignatureOperationType a partir de un
	 * objeto DataSignatureOperationInfo
	 */
	public static DataSignatureOperationType dataSignatureInfoToDataSignatureOperationType(DataSignatureOperationInfo dso) {
		if(dso == null)
			return null;
		DataSignatureOperationType dsoType = new DataSignatureOperationTypeImpl();
	
		dsoType.setAuthValue(dso.getAuthValue());
		// A missing exchange info gives a null exchange, so an operation can carry only its auth
		// value.
		dsoType.setDataExchange(dataExchangeInfoToDataExchangeType(dso.getDataExchangeInfo()));
	
		return dsoType;
	}
	
	/**
	 * Obtiene la lista de Datatosign a partir de la lista de
	 * objetos DataToSign
	 */
	public static List<Datatosign> dataToSignToDataToSignType(List<DataToSign> dataToSignList) {
		if(dataToSignList == null)
			return null;	
		List<Datatosign> datatoSignTypeList = new ArrayList<Datatosign>();
	
		// One Datatosign is produced per input element, in the same order; a null element throws
		// NullPointerException when its id is read.
		for(int i=0; i < dataToSignList.size(); i++) {
			DataToSign dataToSign = dataToSignList.get(i);

			Datatosign datatoSignType = new DatatosignImpl();

			datatoSignType.setIdData(dataToSign.getIdData());
			datatoSignType.setData(dataToSign.getData());
		
			datatoSignTypeList.add(datatoSignType);
		}

		return datatoSignTypeList;
	}
}
