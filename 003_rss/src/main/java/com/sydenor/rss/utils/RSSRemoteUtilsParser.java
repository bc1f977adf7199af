/*
 * Converts parsed sfdataprotocol model types into the common model and info classes. Each
 * converter returns null for a null argument and otherwise builds new objects field by field,
 * handing nested parts to the other converters. sfdaTypeToSfdaDataInfo combines the identifier,
 * prepare-operation and error converters, and the prepare-operation converter reaches the
 * parameter lists through dataExchangeTypeToDataExchangeInfo. All methods are static and share no
 * state.
 */
package com.sydenor.rss.utils;

import com.sydenor.rss.info.SfdaDataInfo;
import com.sydenor.rss.remote.operation.common.model.DataExchangeInfo;
import com.sydenor.rss.remote.operation.common.model.DataPrepareOperationInfo;
import com.sydenor.rss.remote.operation.common.model.DataSigned;
import com.sydenor.rss.remote.operation.common.model.SfdaDataSignResponse;
import com.sydenor.rss.remote.operation.common.model.SfdaErrorInfo;
import com.sydenor.rss.remote.operation.common.model.SfdaIdentifier;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataExchangeType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataPrepareOperationType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.ParametersType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaErrorType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaIdentifierType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignResponseType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SignsType;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class RSSRemoteUtilsParser {

	public RSSRemoteUtilsParser() {
	}
	
	public static String ownerTypeToString(OwnerType ownerType)
	{
		return (ownerType == null)? null : ownerType.getIdOwner();
	}

	/**
	 * Each ParametersType becomes one key/value property, and a repeated key keeps the last value.
	 * An empty list gives an empty Properties. Elements, keys and values must be non-null: a null
	 * element fails on getKey, and Properties, being a Hashtable, rejects a null key or value with
	 * NullPointerException.
	 */
	public static Properties parametersTypeToProperties(
			List<ParametersType> parametersTypeList) {
		if (parametersTypeList == null)
			return null;

		Properties properties = new Properties();
		ParametersType parameterType;
		for (int i = 0; i < parametersTypeList.size(); i++) {
			parameterType = parametersTypeList.get(i);
			properties.setProperty(parameterType.getKey(), parameterType
					.getValue());
		}
		return properties;
	}

	public static List<SfdaDataInfo> sfdaTypeToSfdaDataInfo(
			List<SfdaType> lista) {
		if (lista == null)
			return null;

		List<SfdaDataInfo> listaSfda = null;

		// An empty input list yields null rather than an empty list, while
		// sfdaDataSignResponseFromType and signsTypeToDataSigned return an empty list. For
		// example, an empty list returns null, and three entries of which one is null return a
		// two-element list.
		if (lista.size() > 0) {
			listaSfda = new ArrayList<SfdaDataInfo>();
			SfdaType sfdaType;
			for (int i = 0; i < lista.size(); i++) {
				sfdaType = lista.get(i);
				// Null entries are skipped, so the result can be shorter than the input, but it
				// keeps the input order.
				if (sfdaType != null) {
					listaSfda.add(new SfdaDataInfo(
							sfdaIdentifierFromSfdaIdentifierType(sfdaType
									.getSfdaIdentifier()),
							dataPrepareOperationTypeToDataPrepareOperationInfo(sfdaType
									.getDataPrepareOperation()),
							sfdaErrorTypeToSfdaErrorInfo(sfdaType.getSfdaError())));
				}
			}
		}
		return listaSfda;
	}

	public static SfdaErrorInfo sfdaErrorTypeToSfdaErrorInfo(
			SfdaErrorType sfdaErrorType) {
		if (sfdaErrorType == null)
			return null;

		return new SfdaErrorInfo(sfdaErrorType.getSfdaErrorCode(),
				sfdaErrorType.getSfdaErrorMessage());
	}

	public static DataPrepareOperationInfo dataPrepareOperationTypeToDataPrepareOperationInfo(
			DataPrepareOperationType dpoType) {
		if (dpoType == null)
			return null;

		// The nested data exchange becomes a DataExchangeInfo holding the app and user parameters
		// as Properties, or null when it is absent.
		return new DataPrepareOperationInfo(dpoType.isAuthValueSingleUse(),
				dpoType.getDateStartAuthValue(), dpoType.getDateEndAuthValue(),
				dpoType.getCertificateInfo(),
				dataExchangeTypeToDataExchangeInfo(dpoType.getDataExchange()));

	}

	private static DataExchangeInfo dataExchangeTypeToDataExchangeInfo(
			DataExchangeType dataExchangeType) {
		if (dataExchangeType == null)
			return null;

		return new DataExchangeInfo(dataExchangeType.isCallPrepareOperation(),
				parametersTypeToProperties(dataExchangeType.getParametersApp()),
				parametersTypeToProperties(dataExchangeType.getParametersUser()));

	}

	public static SfdaIdentifier sfdaIdentifierFromSfdaIdentifierType(
			SfdaIdentifierType sfdaIdentifierType) {
		if (sfdaIdentifierType == null)
			return null;

		return new SfdaIdentifier(sfdaIdentifierType.getIdSfda(),
				sfdaIdentifierType.getNombreSfda());
	}

	public static List<SfdaDataSignResponse> sfdaDataSignResponseFromType(
			List<SfdaSignResponseType> sfdaSignRespTypeList) {
		if (sfdaSignRespTypeList == null)
			return null;

		SfdaSignResponseType ssrType = null;
		List<SfdaDataSignResponse> sfdaDataSignResponseList = new ArrayList<SfdaDataSignResponse>();
		// Each element is dereferenced, so all must be non-null. The result has exactly one entry
		// per input element in the same order, and an empty input gives an empty list.
		for (int i = 0; i < sfdaSignRespTypeList.size(); i++) {
			ssrType = sfdaSignRespTypeList.get(i);
			sfdaDataSignResponseList.add(new SfdaDataSignResponse(
					sfdaIdentifierFromSfdaIdentifierType(ssrType
							.getSfdaIdentifier()),
					sfdaErrorTypeToSfdaErrorInfo(ssrType.getSfdaError())));
		}
		return sfdaDataSignResponseList;
	}

	public static List<DataSigned> signsTypeToDataSigned(
			List<SignsType> signTypeList) {
		if (signTypeList == null)
			return null;

		SignsType signsType = null;
		List<DataSigned> dataSignedList = new ArrayList<DataSigned>();
		// Each SignsType maps to a DataSigned with its id, signed data and sign, one per element
		// in input order. Elements must be non-null.
		for (int i = 0; i < signTypeList.size(); i++) {
			signsType = signTypeList.get(i);
			dataSignedList.add(new DataSigned(signsType.getIdData(), signsType
					.getDatasigned(), signsType.getSign()));
		}
		return dataSignedList;
	}

}
