/*
 * Shared constants for the remote signing service: JAXB context paths, operation names, request
 * type codes, protocol version, request size limit, content types and result strings.
 */
package com.sydenor.rss.remote.operation.constants;

public interface ConstantsRSS {

	public static final String JAXB_CONTEXT_OPERATION_ERROR = "com.sydenor.rss.remote.operation.operationerror.model";
	/**
	 * Package path passed to JAXBContext.newInstance by the import key store parsers; the package
	 * needs an ObjectFactory or jaxb.index for the context to build.
	 */
	public static final String JAXB_CONTEXT_SFDATA_PROTOCOL = "com.sydenor.rss.remote.operation.sfdataprotocol.model";

	public static final String OPERATION_QUERY_CERTIFICATES = "QueryCertificates";
	
	public static final String OPERATION_REMOTE_SIGN = "RemoteSign";
	public static final String OPERATION_REMOTE_MULTI_SIGNS = "RemoteMultiSigns";
	
	public static final String OPERATION_PREPARE_CERT = "PrepareCert";
	
	public static final String OPERATION_IMPORT_KEYSTORE = "ImportKeyStore";
	
	public static final String OPERATION_CHANGE_PIN = "ChangePin";

	public static final int USERNAMETOKEN = 0;
	
	public static final int SIGN = 1;
	
	// Version para todas las peticiones de la RSS
	public static final int VERSION_RSS_REQUEST = 1;
	
	// Tamaño máximo de la petición a procesar
	public static final int MAX_LENGTH_REQUEST = 256 * 1024;
		
	public final static String CONTENT_TYPE_REQUEST = "text/xml; charset=utf-8";
	public final static String CONTENT_TYPE_RESPONSE = "text/xml; charset=utf-8";

	public final static String OPERATION_OK = "OK";
	public final static String OPERATION_ERROR = "ERROR";
}
