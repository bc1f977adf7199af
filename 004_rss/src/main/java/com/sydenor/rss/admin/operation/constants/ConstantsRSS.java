/*
 * Shared constants for the RSS admin operations: JAXB context paths, SOAP operation names,
 * security token type codes, request limits, content types and result strings. Interface fields
 * are implicitly public static final, and these are compile-time constants inlined into the
 * classes that use them. A changed value therefore reaches a user only after that user is
 * recompiled.
 */
package com.sydenor.rss.admin.operation.constants;

public interface ConstantsRSS {

	/**
	 * Each JAXB_CONTEXT value names the Java package of a generated model, because
	 * JAXBContext.newInstance loads its classes from that package; AssociateCertificateParser, for
	 * example, passes JAXB_CONTEXT_ASSOCIATE_CERTIFICATE. A value that no longer matches the
	 * package makes context creation fail.
	 */
	public static final String JAXB_CONTEXT_OPERATION_ERROR = "com.sydenor.rss.admin.operation.operationerror.model";
	public static final String JAXB_CONTEXT_ADD_OWNER_CERTIFICATE = "com.sydenor.rss.admin.operation.addownercertificate.model";
	public static final String JAXB_CONTEXT_DELETE_OWNER = "com.sydenor.rss.admin.operation.deleteowner.model";
	public static final String JAXB_CONTEXT_DELETE_OWNER_CERTIFICATE = "com.sydenor.rss.admin.operation.deleteownercertificate.model";
	public static final String JAXB_CONTEXT_MODIFY_OWNER = "com.sydenor.rss.admin.operation.modifyowner.model";
	public static final String JAXB_CONTEXT_OPERATION_RESULT = "com.sydenor.rss.admin.operation.operationresult.model";
	public static final String JAXB_CONTEXT_MONITORRSS = "com.sydenor.rss.admin.operation.monitorrss.model";
	public static final String JAXB_CONTEXT_MONITORRSS_RESULT = "com.sydenor.rss.admin.operation.monitorrssresult.model";
	public static final String JAXB_CONTEXT_CREATE_KEY = "com.sydenor.rss.admin.operation.createkey.model";
	public static final String JAXB_CONTEXT_ASSOCIATE_CERTIFICATE = "com.sydenor.rss.admin.operation.associatecertificate.model";

	/* Peticiones SOAP que se admiten en el RSS */
	public static final String OPERATION_ADD_OWNER_CERTIFICATE = "AddOwnerCertificate";
	public static final String OPERATION_DELETE_OWNER = "DeleteOwner";
	public static final String OPERATION_DELETE_OWNER_CERTIFICATE = "DeleteOwnerCertificate";
	public static final String OPERATION_MODIFY_OWNER = "ModifyOwner";
	public static final String OPERATION_MONITOR_RSS = "MonitorRSS";
	public static final String OPERATION_CREATE_KEY = "CreateKey";
	public static final String OPERATION_ADD_OWNER = "AddOwner";
	public static final String OPERATION_ASSOCIATE_CERTIFICATE = "AssociateCertificate";

	/**
	 * Same kind of context path as those above, declared apart from them; it must likewise match
	 * its model package.
	 */
	public static final String JAXB_CONTEXT_ADD_OWNER = "com.sydenor.rss.admin.operation.addowner.model";

	/*
	Tipos de token de seguridad que se admiten en las peticiones SOAP.
	 */
	public static final int USERNAMETOKEN = 0;
	/**
	 * USERNAMETOKEN and SIGN must stay distinct, since a single int code selects the token type.
	 */
	public static final int SIGN = 1;

	/**
	 * Request version 1, the same number AssociateCertificateParser writes into its root as a
	 * short.
	 */
	public static final int VERSION_RSS_REQUEST = 1;
	public static final int MAX_LENGTH_REQUEST = 32768;
	/**
	 * Request and response use the identical content type, declaring UTF-8 in both directions.
	 */
	public static final String CONTENT_TYPE_REQUEST = "text/xml; charset=utf-8";
	public static final String CONTENT_TYPE_RESPONSE = "text/xml; charset=utf-8";

	/**
	 * OK and ERROR are short status words; OPERATION_SUCCESSFUL is a longer descriptive text.
	 */
	public final static String OPERATION_OK = "OK";
	public final static String OPERATION_SUCCESSFUL = "Successful Operation";
	public final static String OPERATION_ERROR = "ERROR";
}
