/*
 * Static helpers that turn response XML bytes into result objects. getImportKeyStoreResult parses
 * an import-key-store response and copies its owner id, result and version into an
 * RSSImportKeyStoreResponse. getError parses an OperationError. Both report an XMLException as an
 * RSSRemoteException with XML_PARSE_ERROR and the parser's message.
 */
package com.sydenor.rss.importKeyStore.parser;

import com.sydenor.rss.exception.RSSRemoteException;
import com.sydenor.rss.info.RSSImportKeyStoreResponse;
import com.sydenor.rss.remote.operation.importkeystore.parser.ImportKeyStoreResponseParser;
import com.sydenor.rss.remote.operation.operationerror.model.OperationError;
import com.sydenor.rss.remote.operation.operationerror.parser.OperationErrorParser;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.ImportKeyStoreResponse;
import com.sydenor.rss.xml.exception.XMLException;

public class GetImportKeyStoreParser {

	/**
	 * Null input throws PARAM_ERROR. If the parser returns null, this method returns null. The
	 * owner id is read through rsr.getOwner().
	 */
	public static RSSImportKeyStoreResponse getImportKeyStoreResult(byte[] xmlData) throws RSSRemoteException {
		if (xmlData == null) {
			throw new RSSRemoteException(RSSRemoteException.PARAM_ERROR);
		}
		RSSImportKeyStoreResponse rssImportKeyStoreResponse = null;

		try {
			ImportKeyStoreResponse rsr = ImportKeyStoreResponseParser.XMLToClass(xmlData);
			if (rsr != null) {
				rssImportKeyStoreResponse = new RSSImportKeyStoreResponse(rsr.getOwner().getIdOwner(), rsr.getResult(),
						rsr.getVersion());
			}

		} catch (XMLException e) {
			throw new RSSRemoteException(RSSRemoteException.XML_PARSE_ERROR, e.getMessage());
		}
		return rssImportKeyStoreResponse;
	}

	/**
	 * Unlike getImportKeyStoreResult, null input returns null here instead of throwing.
	 */
	public static OperationError getError(byte[] xmlInfo) throws RSSRemoteException {
		if (xmlInfo == null) {
			return null;
		}

		OperationError operationError = null;

		try {
			operationError = OperationErrorParser.XMLToClass(xmlInfo);
		} catch (XMLException e) {
			throw new RSSRemoteException(RSSRemoteException.XML_PARSE_ERROR, e.getMessage());
		}

		return operationError;

	}
}
