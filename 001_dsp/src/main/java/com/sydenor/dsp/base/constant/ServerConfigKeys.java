/*
 * Holds the JNDI prefix, the repository data source name and the property keys for server-wide
 * settings such as connection timeouts, certificate cache size and temporary custody file
 * lifetimes.
 */
package com.sydenor.dsp.base.constant;

/**
 * Claves y nombres de configuración de la aplicación
 * */
public interface ServerConfigKeys {
	/**
	 * The standard Java EE environment naming context. It already ends with a slash and
	 * repositoryDataSourceName carries no prefix, so joining the two gives the full lookup name.
	 */
	String jndiEnvPrefix = "java:comp/env/";
	String repositoryDataSourceName = "eAS_TSP/repositoryDataSource";
	String randomUseOnlyNumbers = "EAS_RANDOM_USE_ONLY_NUMBERS";
	String useSequenceIdCustody = "EAS_USE_SEQUENCE_ID_CUSTODY";
	String allowRefFileCrypto = "ALLOW_REF_FILE_CRYPTO";
	/**
	 * Each connection kind (time-stamp, LDAP, CRL, certificate, OCSP) has its own timeout key, and
	 * tspUrlConnectionTimeoutDefault is a separate key.
	 */
	String tspTsHttpTimeout = "EAS_TSP_TS_HTTP_CONNECTION_TIMEOUT";
	String tspLdapTimeout = "EAS_TSP_LDAP_CONNECTION_TIMEOUT";
	String tspCrlHttpTimeout = "EAS_TSP_CRL_HTTP_CONNECTION_TIMEOUT";
	String tspCertHttpTimeout = "EAS_TSP_CERT_HTTP_CONNECTION_TIMEOUT";
	String tspOcspHttpTimeout = "EAS_TSP_OCSP_HTTP_CONNECTION_TIMEOUT";
	String tspUrlConnectionTimeoutDefault = "EAS_TSP_URL_CONNECTION_TIMEOUT_DEFAULT";
	String tspTimestampDateIncludeMillis = "EAS_TSP_TIMESTAMP_DATE_INCLUDE_MILLIS";
	String tspExpandEntityXml = "EAS_TSP_EXPAND_ENTITY_XML";
	String tspMaxCertCache = "EAS_TSP_MAX_CERT_CACHE";
	String fileTempCustodyLifeMin = "FILE_TEMP_CUSTODY_LIFE_MIN";
	String fileTempCustodyLifeMinDeleteProcess = "FILE_TEMP_CUSTODY_LIFE_MIN_DELETE_PROCESS";
	String eventDispatcherFolder = "EVENT_DISPATCHER_FOLDER";
	String reserveSpaceTimestampSignPdf = "RESERVE_SPACE_TIMESTAMP_SIGN_PDF";
	String tspDeleteModuleNoActiveProp = "EAS_TSP_DELETE_MODULE_NO_ACTIVE_PROP";
	String tspCountTsaAndRevocStatRequest = "EAS_TSP_COUNT_TSA_AND_REVOC_STAT_REQUEST";
	String tspHandlerCustodyPath = "EAS_TSP_HANDLER_CUSTODY_PATH";
	String tspCommonExtWarLib = "EAS_TSP_COMMON_EXT_WAR_LIB";
	
}
