package com.sydenor.rss.multisigns.parser;

import com.sydenor.rss.exception.RSSRemoteException;
import com.sydenor.rss.info.RSSRemoteMultiSignsInfo;
import com.sydenor.rss.remote.operation.operationerror.model.OperationError;
import com.sydenor.rss.remote.operation.operationerror.parser.OperationErrorParser;
import com.sydenor.rss.remote.operation.remotemultisigns.parser.RemoteMultiSignsResponseParser;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsResponse;
import com.sydenor.rss.utils.RSSRemoteUtilsParser;
import com.sydenor.rss.xml.exception.XMLException;

/**
 * Get the result of the multisigns operation invocation.
 */
public class GetMultiSignsParser {


	/**
	 * Get the multisigns result.
	 * 
	 * @param xmlInfo
	 *            the data obtained through the connection.
	 * @return the remote multisigns info requested.
	 * @throws RSSRemoteException
	 *             If there is any error to parse the result.
	 */
	public static RSSRemoteMultiSignsInfo getInfo(byte [] xmlInfo)throws RSSRemoteException {
		if(xmlInfo==null) {
			throw new RSSRemoteException(1);
		}
		
		RSSRemoteMultiSignsInfo remoteSignsInfo=null;
		try {
			RemoteMultiSignsResponse rsr=RemoteMultiSignsResponseParser.XMLToClass(xmlInfo);
			if(rsr!=null) {
				// All four fields are converted by the shared utility, so null handling for owner,
				// signs and SFDA depends on those helpers.
				remoteSignsInfo=new RSSRemoteMultiSignsInfo(RSSRemoteUtilsParser.ownerTypeToString(rsr.getOwner()),
						                                   	RSSRemoteUtilsParser.signsTypeToDataSigned(rsr.getSigns()),
						                                   	RSSRemoteUtilsParser.sfdaDataSignResponseFromType(rsr.getSfda()),
						                                   	rsr.getVersion());
			}
		} catch (XMLException e) {
			// XML errors become code 3, matching the other result parsers.
			throw new RSSRemoteException(3, e.getMessage());
		}
		return remoteSignsInfo;
	}

	
	
	
	/**
	 * Get the error associated to the operation.
	 * 
	 * @param xmlinfo
	 *            the data obtained through the connection.
	 * @return the error.
	 * @throws RSSRemoteException
	 *             If there is any error to parse the result.
	 */
	public static OperationError getError(byte [] xmlinfo)throws RSSRemoteException {
		// Unlike the other getError methods, null input here gives a null error instead of code 1,
		// so callers must check for null.
		if(xmlinfo==null) {
			return null;
		}
		
		OperationError operationError=null;
		try {
			operationError=OperationErrorParser.XMLToClass(xmlinfo);
		} catch (XMLException e) {
			// Any malformed error payload is still reported as code 3.
			throw new RSSRemoteException(3, e.getMessage());
		}
		return operationError;
	}
}
