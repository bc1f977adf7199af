/*
 * Turns the XML bytes of a remote sign operation into result objects. getInfo parses the response
 * with RemoteSignResponseParser and copies its owner id, signed data, sign, per-sfda results and
 * version into an RSSRemoteSignInfo, using RSSRemoteUtilsParser for the nested conversions.
 * getError parses an error payload into an OperationError. Both methods are static and stateless,
 * and each rethrows an XMLException as an RSSRemoteException with code 3 and the parser's message.
 */
package com.sydenor.rss.sign.parser;

import com.sydenor.rss.exception.RSSRemoteException;
import com.sydenor.rss.info.RSSRemoteSignInfo;
import com.sydenor.rss.remote.operation.operationerror.model.OperationError;
import com.sydenor.rss.remote.operation.operationerror.parser.OperationErrorParser;
import com.sydenor.rss.remote.operation.remotesign.parser.RemoteSignResponseParser;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteSignResponse;
import com.sydenor.rss.utils.RSSRemoteUtilsParser;
import com.sydenor.rss.xml.exception.XMLException;

public class GetSignParser {

	public GetSignParser() {
	}

	public static RSSRemoteSignInfo getInfo(byte[] xmlData)
			throws RSSRemoteException {
		RSSRemoteSignInfo rssRemoteSignInfo = null;
		RemoteSignResponse rsr = null;

		// A null payload is rejected here with code 1, whereas getError returns null for the same
		// input.
		if (xmlData == null)
			throw new RSSRemoteException(1);
		else {
			try {
				rsr = RemoteSignResponseParser.XMLToClass(xmlData);
				// When the parser yields null, no exception is raised and the method returns null.
				if (rsr != null) {
					rssRemoteSignInfo = new RSSRemoteSignInfo(
							RSSRemoteUtilsParser.ownerTypeToString(rsr.getOwner()),
							rsr.getDatasigned(), rsr.getSign(), RSSRemoteUtilsParser
									.sfdaDataSignResponseFromType(rsr.getSfda()),
							rsr.getVersion());
				}
			} catch (XMLException e) {
				throw new RSSRemoteException(3,
						e.getMessage());
			}
			return (rssRemoteSignInfo);
		}

	}
	
	public static OperationError getError(byte[] xmlInfo) throws RSSRemoteException
	{
		OperationError operationError = null;
		if (xmlInfo == null)
			return null;
		else {
			try {
				operationError = OperationErrorParser.XMLToClass(xmlInfo);
			} catch (XMLException e) {
				throw new RSSRemoteException(3,
						e.getMessage());
			}
		}
		return operationError;
	}

}
