package com.sydenor.rss.info.parser;

import com.sydenor.rss.exception.RSSRemoteException;
import com.sydenor.rss.info.CertificateDataInfo;
import com.sydenor.rss.info.CertificateInfo;
import com.sydenor.rss.info.RSSQueryCertificatesInfoResult;
import com.sydenor.rss.info.SfdaDataInfo;
import com.sydenor.rss.remote.operation.operationerror.model.OperationError;
import com.sydenor.rss.remote.operation.operationerror.parser.OperationErrorParser;
import com.sydenor.rss.remote.operation.querycertificates.parser.QueryCertificatesResponseParser;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.CertificateDataType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.CertificateType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.QueryCertificatesResponse;
import com.sydenor.rss.utils.RSSRemoteUtilsParser;
import com.sydenor.rss.xml.exception.XMLException;

import java.util.List;

/**
 * Get the result of the info operation invocation.
 */
public class GetInfoParser {
	/**
	 * Get the info result.
	 * 
	 * @param xmlinfo
	 *            the data obtained through the connection.
	 * @return the info requested.
	 * @throws RSSRemoteException
	 *             If there is any error to parse the result.
	 */
	public static RSSQueryCertificatesInfoResult getInfo(byte [] xmlinfo)throws RSSRemoteException {		
		// A null payload is rejected with code 1 before parsing, so the parser never sees null
		// input.
		if(xmlinfo==null) {
			throw new RSSRemoteException(1);
		}
		
		RSSQueryCertificatesInfoResult rssOwnerInfo=null;
		try {
			QueryCertificatesResponse queryCertsResult=QueryCertificatesResponseParser.XMLToClass(xmlinfo);
			// A null parse result is not an error here; the method then returns null instead of a
			// result object.
			if(queryCertsResult!=null) {
				CertificateInfo[] certificateInfoList=null;				
				List listCerts=queryCertsResult.getCertificates();
				// With no certificates the array stays null rather than empty, so callers must
				// handle a null certificate list.
				if(listCerts!=null && listCerts.size()>0) {
					certificateInfoList=new CertificateInfo[listCerts.size()];
					for(int index=0;index<listCerts.size();index++) {
						// The list is raw, so each element is cast; an element of another type
						// throws ClassCastException, which is not wrapped.
						CertificateType certificateType=(CertificateType)listCerts.get(index);
						CertificateDataType certDataType=certificateType.getCertificateData();
						List<SfdaDataInfo> sfdaList=RSSRemoteUtilsParser.sfdaTypeToSfdaDataInfo(certificateType.getSfda());
						// Each certificate is expected to carry certificate data; a missing one
						// fails here with a NullPointerException.
						CertificateDataInfo certDataInfo=new CertificateDataInfo(certDataType.getIdCertificate(), certDataType.getContent(), certDataType.getInfoCertificate());
						certificateInfoList[index]=new CertificateInfo(certDataInfo, certificateType.getDateStart(), certificateType.getDateEnd(), certificateType.isPinRequired(), certificateType.isSfdaRequired(), certificateType.getGenerated(), certificateType.getCertificateState(), sfdaList);
					}					
				}
				// The owner element is dereferenced without a check, so a response without an
				// owner fails here instead of returning null.
				rssOwnerInfo=new RSSQueryCertificatesInfoResult(queryCertsResult.getOwner().getIdOwner(), certificateInfoList, queryCertsResult.getVersion());
			}
		} catch (XMLException e) {
			// Parse failures are reported as code 3 with the parser message; the original cause is
			// not kept.
			throw new RSSRemoteException(3, e.getMessage());
		}
		return rssOwnerInfo;
	}
	
		
	/**
	 * Get the operation error associated to the information.
	 * 
	 * @param xmlinfo
	 *            the data obtained through the connection.
	 * @return the error.
	 * @throws RSSRemoteException
	 *             If there is any error to parse the result.
	 */
	public static OperationError getError(byte [] xmlinfo)throws RSSRemoteException {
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
