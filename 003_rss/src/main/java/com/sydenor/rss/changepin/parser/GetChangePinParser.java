package com.sydenor.rss.changepin.parser;

import com.sydenor.rss.exception.RSSRemoteException;
import com.sydenor.rss.info.RSSChangePinInfo;
import com.sydenor.rss.remote.operation.changepin.parser.ChangePinResponseParser;
import com.sydenor.rss.remote.operation.operationerror.model.OperationError;
import com.sydenor.rss.remote.operation.operationerror.parser.OperationErrorParser;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinResponse;
import com.sydenor.rss.utils.RSSRemoteUtilsParser;
import com.sydenor.rss.xml.exception.XMLException;

/**
 * Encapsula el conocimiento para el análisis de los datos XML de una respuesta de cambio de PIN.
 *
 */
public class GetChangePinParser {

	/**
	 * Retorna un elemento RSSChangePinInfo desde su representación XML
	 * 
	 * @param xmlData: XML conteniendo la respuesta de la operación de cambio de PIN
	 * @return Información del cambio de PIN, o null si no se ha podido obtener la respuesta
	 * @throws RSSRemoteException si los datos son nulos o el XML no es válido
	 */
	public static RSSChangePinInfo getInfo(byte[] xmlData)
	throws RSSRemoteException{
		// A null payload is an error here (code 1). getError, by contrast, treats null as "no
		// data" and returns null.
		if (xmlData == null) {
			throw new RSSRemoteException(1);
		}
		RSSChangePinInfo rssInfo = null;
		try {
			ChangePinResponse chpr = ChangePinResponseParser.XMLToClass(xmlData);
			// XMLToClass may yield null. In that case this method returns null instead of
			// throwing, so callers must check the result.
			if (chpr != null) {
				rssInfo = new RSSChangePinInfo(RSSRemoteUtilsParser.ownerTypeToString(chpr.getOwner()), 
					 					  	   chpr.getResult(),
					 					  	   RSSRemoteUtilsParser.sfdaDataSignResponseFromType(chpr.getSfda()),
					 					  	   chpr.getVersion());
			}
		} catch (XMLException e) {
			 // Any XML parsing failure is reported as code 3 and keeps the parser's message.
			 throw new RSSRemoteException(3,e.getMessage());
		}

		return rssInfo;
	}
	
	/**
	 * Retorna un elemento OperationError desde el flujo de información enviado por el servidor
	 * 
	 * @param xmlInfo: xml del elemento OperationError
	 * @return OperationError recuperado, o null si no hay datos
	 * @throws RSSRemoteException si el XML no es válido
	 */
	public static OperationError getError(byte[] xmlInfo) throws RSSRemoteException{
		if (xmlInfo == null) {
			return null;
		}
		OperationError operationError = null;
		try {
			operationError = OperationErrorParser.XMLToClass(xmlInfo);
		} catch (XMLException e) {
			 throw new RSSRemoteException(3,e.getMessage());
		}
		return operationError;
	}
}
