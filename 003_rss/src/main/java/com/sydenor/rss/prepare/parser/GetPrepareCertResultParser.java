package com.sydenor.rss.prepare.parser;

import com.sydenor.rss.exception.RSSRemoteException;
import com.sydenor.rss.info.RSSPrepareCertInfoResult;
import com.sydenor.rss.info.SfdaDataInfo;
import com.sydenor.rss.remote.operation.operationerror.model.OperationError;
import com.sydenor.rss.remote.operation.operationerror.parser.OperationErrorParser;
import com.sydenor.rss.remote.operation.preparecert.parser.PrepareCertResponseParser;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.PrepareCertResponse;
import com.sydenor.rss.utils.RSSRemoteUtilsParser;
import com.sydenor.rss.xml.exception.XMLException;

import java.util.List;

/**
 * Get the result of the prepare operation invocation.
 */
public class GetPrepareCertResultParser {
	/**
	 * Get the prepare cert result.
	 * 
	 * @param xmlinfo
	 *            the data obtained through the connection.
	 * @return the prepare cert requested.
	 * @throws RSSRemoteException
	 *             If there is any error to parse the result.
	 */
	public static RSSPrepareCertInfoResult getInfo(byte [] xmlinfo)throws RSSRemoteException {		
		if(xmlinfo==null) {
			throw new RSSRemoteException(1);
		}
		
		RSSPrepareCertInfoResult rssprepareInfo=null;
		try {
			PrepareCertResponse prepareCertResult=PrepareCertResponseParser.XMLToClass(xmlinfo);
			List<SfdaDataInfo> sfdaList=null;
			byte [] certConent= null;
			// A null parse result leaves the method returning null.
			if(prepareCertResult!=null) {
				// The certificate is optional: without it, content and SFDA list stay null while
				// owner and version are still returned.
				if(prepareCertResult.getCertificate()!=null) {
					sfdaList=RSSRemoteUtilsParser.sfdaTypeToSfdaDataInfo(prepareCertResult.getCertificate().getSfda());
					certConent= prepareCertResult.getCertificate().getContent();
				}
				// Owner conversion goes through the shared helper, so a missing owner is handled
				// there, not by a direct dereference.
				rssprepareInfo=new RSSPrepareCertInfoResult(RSSRemoteUtilsParser.ownerTypeToString(prepareCertResult.getOwner()),certConent,sfdaList,prepareCertResult.getVersion());
			}
		} catch (XMLException e) {
			// XML errors are reported as code 3 with only the message, as in the other parsers.
			throw new RSSRemoteException(3, e.getMessage());
		}
		return rssprepareInfo;
	}
	
	
	/**
	 * Get the operation error associated to the prepare operation.
	 * 
	 * @param xmlinfo
	 *            the data obtained through the connection.
	 * @return the error.
	 * @throws RSSRemoteException
	 *             If there is any error to parse the result.
	 */
	public static OperationError getError(byte [] xmlinfo)throws RSSRemoteException {
		// Null input is rejected with code 1, as in getInfo.
		if(xmlinfo==null) {
			throw new RSSRemoteException(1);
		}
		
		OperationError operationError=null;
		try {
			operationError=OperationErrorParser.XMLToClass(xmlinfo);
		} catch (XMLException e) {
			throw new RSSRemoteException(3, e.getMessage());
		}
		return operationError;
	}
}
