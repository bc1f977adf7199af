/*
 * Client-side calls to a remote signing server over Hessian. Each operation checks its required
 * inputs, builds a Hessian proxy for the connection URL, wraps an XML payload from an
 * operation-specific request parser in a versioned HessianRemoteRequest with the caller's
 * credentials, sends it, and turns the XML reply into a result object or an RSSRemoteException.
 * The methods share no state except the logger; every call builds a new factory and proxy, so the
 * methods can be called in any order. Failures are mapped to numeric codes: 2 for a malformed URL,
 * 3 for XML errors, 5 for anything else, and the server's own code for server-side errors.
 */
package com.sydenor.rss;

import com.caucho.hessian.client.HessianProxyFactory;
import com.sydenor.rss.changepin.parser.GetChangePinParser;
import com.sydenor.rss.connection.RSSConnectionData;
import com.sydenor.rss.crypt.Protect;
import com.sydenor.rss.crypt.UtilProtect;
import com.sydenor.rss.exception.RSSRemoteException;
import com.sydenor.rss.hessian.EasTspHessianProxyFactory;
import com.sydenor.rss.hessian.remote.exception.RSSServerException;
import com.sydenor.rss.hessian.remote.interfaces.OperationRemoteRSSInterface;
import com.sydenor.rss.hessian.remote.request.HessianRemoteRequest;
import com.sydenor.rss.hessian.remote.response.HessianRemoteResponse;
import com.sydenor.rss.importKeyStore.parser.GetImportKeyStoreParser;
import com.sydenor.rss.info.RSSChangePinInfo;
import com.sydenor.rss.info.RSSImportKeyStoreResponse;
import com.sydenor.rss.info.RSSPrepareCertInfoResult;
import com.sydenor.rss.info.RSSQueryCertificatesInfoResult;
import com.sydenor.rss.info.RSSRemoteMultiSignsInfo;
import com.sydenor.rss.info.RSSRemoteSignInfo;
import com.sydenor.rss.info.parser.GetInfoParser;
import com.sydenor.rss.interfaces.RSSRemoteInterface;
import com.sydenor.rss.multisigns.parser.GetMultiSignsParser;
import com.sydenor.rss.prepare.parser.GetPrepareCertResultParser;
import com.sydenor.rss.remote.operation.changepin.parser.ChangePinRequestParser;
import com.sydenor.rss.remote.operation.common.model.DataToSign;
import com.sydenor.rss.remote.operation.common.model.SfdaDataPrepareCertRequest;
import com.sydenor.rss.remote.operation.common.model.SfdaDataSignRequest;
import com.sydenor.rss.remote.operation.importkeystore.parser.ImportKeyStoreRequestParser;
import com.sydenor.rss.remote.operation.operationerror.model.OperationError;
import com.sydenor.rss.remote.operation.preparecert.parser.PrepareCertRequestParser;
import com.sydenor.rss.remote.operation.querycertificates.parser.QueryCertificatesRequestParser;
import com.sydenor.rss.remote.operation.remotemultisigns.parser.RemoteMultiSignsRequestParser;
import com.sydenor.rss.remote.operation.remotesign.parser.RemoteSignRequestParser;
import com.sydenor.rss.services.common.security.WSSCredential;
import com.sydenor.rss.sign.parser.GetSignParser;
import com.sydenor.rss.xml.exception.XMLException;

import java.net.MalformedURLException;
import java.security.cert.X509Certificate;
import java.util.List;

import org.apache.log4j.Logger;

/**
  * Clase que implementa los métodos del cliente remoto del servidor RSS con certificado X509.
  */
public class RSSRemote implements RSSRemoteInterface
{
	public static final String TYPE_AUTH = "TYPE_AUTH";
	
	/**
	 * Uses getClass() rather than a class literal, so a subclass logs under its own class name.
	 */
	private Logger logger = Logger.getLogger(getClass());
	

	/**
	 * Método main que delega en UtilProtect el proceso de los argumentos de línea de comandos
	 * @param args argumentos
	 */
	public static void main(String[] args) {
		// Command-line handling goes entirely to UtilProtect; no server connection is made here.
		new UtilProtect().proceso(args);
	}
	
	/**
	 * Obtener información de certificados asociada al titular
	 */
	@Override
	public RSSQueryCertificatesInfoResult getInfo(RSSConnectionData rssConnectionData, String owner, X509Certificate x509ServerCert) throws RSSRemoteException
	{
		// Stays null when the preconditions below fail or the server returns no response, so
		// callers must handle a null result.
		RSSQueryCertificatesInfoResult rssOwnerInfo = null;

		try
		{			
			// The URL, login, password and owner must all be non-null; if any is missing, no
			// request is sent and the method returns null without throwing.
			if (rssConnectionData != null && rssConnectionData.getUrl() != null && rssConnectionData.getLogin() != null && rssConnectionData.getPass() != null && owner != null) {
				logger.debug("Comienza la obtención de información para el titular: " + owner);
				logger.debug("URL de conexión: "+ rssConnectionData.getUrl());
				
				//Creo la factoria y el EndPoint de forma que pueda valerme de Hessian por https
				HessianProxyFactory factory = null;
				if (rssConnectionData.getUrl().startsWith("https://")){
					factory=new EasTspHessianProxyFactory(x509ServerCert, false);
				}else{
					factory=new HessianProxyFactory();
				}
				// Turns off chunked transfer encoding in Hessian, so each request is sent as a
				// single body with a known length instead of in chunks.
				factory.setChunkedPost(false);
				// Any MalformedURLException from proxy creation is caught below and rethrown as
				// code 2.
				OperationRemoteRSSInterface port=(OperationRemoteRSSInterface) factory.create(OperationRemoteRSSInterface.class, rssConnectionData.getUrl());
				
				HessianRemoteRequest request = new HessianRemoteRequest();
				// The protocol version is sent as the string "1"; the operation name on the next
				// line tells the server which operation to run.
				request.setVersion(String.valueOf(1));
				request.setOperation("QueryCertificates");
					
				QueryCertificatesRequestParser queryCertParser = new QueryCertificatesRequestParser(owner);				
				// The owner is serialised into the request XML by the query parser; a parse or
				// serialisation failure surfaces as XMLException and is reported as code 3.
				request.setXMLData(new String(queryCertParser.classToXML()));
				request.setXMLExtra(null);
				
				// Every request carries the login, password and optional authentication
				// certificate from the connection data.
				request.setCredential(new WSSCredential(rssConnectionData.getLogin(), rssConnectionData.getPass(), rssConnectionData.getX509CertAuthentication()));	
				
				logger.debug("Haciendo petición al servidor de información sobre certificados...");
				// This is the only network round trip; an RSSServerException raised here keeps its
				// server code in the rethrow below.
				HessianRemoteResponse respuesta = port.executeOperation(request);
				
				// A null response is not an error here; the method falls through and returns null.
				if (respuesta != null){
					// The comparison ignores case, so "ok" or "Ok" counts as success. A null
					// result string throws a NullPointerException, which the Throwable handler
					// turns into code 5.
					if (!respuesta.getResult().equalsIgnoreCase("OK")){
						logger.debug("Operation Result: ERROR");
						logger.debug("Parseando la respuesta del servidor...");
						OperationError operationError = GetInfoParser.getError(respuesta.getXMLInfo());
						// Message and detail are joined with no separator, so a message "msg" with
						// detail "det" becomes "msgdet". The exception is caught by the Throwable
						// handler and rethrown unchanged.
						throw new RSSRemoteException(operationError.getError().getCode(), operationError.getError().getMessage() + operationError.getError().getDetail());
					}else{
						logger.debug("Operation Result: OK");
						logger.debug("Parseando la respuesta del servidor...");
						// On success the certificate data is read from getXMLData, while errors
						// are read from getXMLInfo above.
						rssOwnerInfo = GetInfoParser.getInfo(respuesta.getXMLData());
					}
				}	
				logger.debug("Finaliza la obtención de información de para el titular: " + owner);
			}
		}catch(MalformedURLException e){
			logger.error(e);
			// Only the exception message is kept, under code 2; the original stack trace survives
			// only in the log.
			throw new RSSRemoteException(2, e.getMessage());
		}catch(RSSServerException e){
			logger.error(e);
			// For example, server code 7 with message "m" and detail "d" becomes
			// RSSRemoteException(7, "m Detail: d").
			throw new RSSRemoteException(e.getCode(), e.getMessage() + " Detail: " + e.getDetail());
		}catch(XMLException e){
			logger.error(e);
			// Covers failures both while building the request XML and while parsing the reply.
			throw new RSSRemoteException(3, e.getMessage());
		}
		catch(Throwable e)
		{
			logger.error(e);
			
			// This method has no separate RSSRemoteException handler, so this check keeps server
			// error results from being rewrapped as code 5.
			if (e instanceof RSSRemoteException)
				throw (RSSRemoteException)e;
			else
				throw new RSSRemoteException(5, e.getMessage());
		}

		// Null when validation failed or the response was null; otherwise the parsed result.
		return rssOwnerInfo;
	}

	/**
	 * Firmar.
	 */
	@Override
	public RSSRemoteSignInfo sign(RSSConnectionData rssConnectionData, String owner, byte[] dataToSign, X509Certificate x509CertSigner, String pDigestAlgorithm, String pin, List<SfdaDataSignRequest> sfdaDataSignRequestList, X509Certificate x509ServerCert) throws RSSRemoteException
	{
		// Returned as null when the checks fail or no response arrives.
		RSSRemoteSignInfo rssSignInfo = null;

		try
		{
			// Unlike getInfo, the signer certificate is also required, because its encoding is put
			// into the request below.
			if (rssConnectionData != null && rssConnectionData.getUrl() != null && rssConnectionData.getLogin() != null && rssConnectionData.getPass() != null && owner != null && x509CertSigner != null) {
				logger.debug("Comienza la firma para el titular: " + owner);
				logger.debug("URL de conexión: "+ rssConnectionData.getUrl());
				
				//Creo la factoria y el EndPoint de forma que pueda valerme de Hessian por https
				HessianProxyFactory factory = null;
				if (rssConnectionData.getUrl().startsWith("https://")){
					factory=new EasTspHessianProxyFactory(x509ServerCert, false);
				}else{
					factory=new HessianProxyFactory();
				}
				factory.setChunkedPost(false);
				OperationRemoteRSSInterface port=(OperationRemoteRSSInterface) factory.create(OperationRemoteRSSInterface.class, rssConnectionData.getUrl());
				
				HessianRemoteRequest request = new HessianRemoteRequest();
				request.setVersion(String.valueOf(1));
				request.setOperation("RemoteSign");
					
				// The signer certificate goes in DER-encoded form; a CertificateEncodingException
				// from getEncoded lands in the Throwable handler as code 5. The data, digest
				// algorithm, PIN and list are passed to the parser without checks here.
				RemoteSignRequestParser remoteSignParser = new RemoteSignRequestParser(owner, dataToSign, x509CertSigner.getEncoded(), pDigestAlgorithm, pin, sfdaDataSignRequestList);					
				request.setXMLData(new String(remoteSignParser.classToXML()));
				request.setXMLExtra(null);
				
				request.setCredential(new WSSCredential(rssConnectionData.getLogin(), rssConnectionData.getPass(), rssConnectionData.getX509CertAuthentication()));
					
				logger.debug("Haciendo petición al servidor de firma...");
				HessianRemoteResponse respuesta = port.executeOperation(request);

				if (respuesta != null){
					if (!respuesta.getResult().equalsIgnoreCase("OK")){
						logger.debug("Operation Result: ERROR");
						logger.debug("Parseando la respuesta del servidor...");
						OperationError operationError = GetSignParser.getError(respuesta.getXMLInfo());
						// Only the error message is used; the detail text from the server is
						// dropped in this operation.
						throw new RSSRemoteException(operationError.getError().getCode(), operationError.getError().getMessage());
					}else{
						logger.debug("Operation Result: OK");
						logger.debug("Parseando la respuesta del servidor...");
						// The signature result is parsed from the XML data of a successful reply.
						rssSignInfo = GetSignParser.getInfo(respuesta.getXMLData());
					}
				}
			}
		}catch(RSSRemoteException e){
			logger.error(e);
			// Exceptions built from the server's error reply are rethrown as they are, keeping the
			// server's code.
			throw e;
		}catch(MalformedURLException e){
			logger.error(e);
			throw new RSSRemoteException(2, e.getMessage());
		}catch(RSSServerException e){
			logger.error(e);
			throw new RSSRemoteException(e.getCode(), e.getMessage() + " Detail: " + e.getDetail());
		}catch(XMLException e){
			logger.error(e);
			throw new RSSRemoteException(3, e.getMessage());
		}
		catch(Throwable e)
		{
			logger.error(e);
			
			if (e instanceof RSSRemoteException)
				throw (RSSRemoteException)e;
			else
				throw new RSSRemoteException(5, e.getMessage());
		}

		// Null if nothing was sent or the server returned no response.
		return rssSignInfo;
	}
	
	/**
	 * Realiza múltiples firmas con el mismo certificado
	 */
	@Override
	public RSSRemoteMultiSignsInfo multiSigns(RSSConnectionData rssConnectionData, String owner, List<DataToSign> dataToSign, X509Certificate x509CertSigner, String pDigestAlgorithm, String pin, List<SfdaDataSignRequest> sfdaDataSignRequestList, X509Certificate x509ServerCert) throws RSSRemoteException {
		// Stays null unless a successful reply is parsed.
		RSSRemoteMultiSignsInfo rssSignInfo = null;

		try
		{
			// The same checks as sign: connection data, owner and signer certificate must be
			// present, or the method returns null.
			if (rssConnectionData != null && rssConnectionData.getUrl() != null && rssConnectionData.getLogin() != null && rssConnectionData.getPass() != null && owner != null && x509CertSigner != null) {
				logger.debug("Comienza la firma para el titular: " + owner);
				logger.debug("URL de conexión: "+ rssConnectionData.getUrl());
				
				//Creo la factoria y el EndPoint de forma que pueda valerme de Hessian por https
				HessianProxyFactory factory = null;
				if (rssConnectionData.getUrl().startsWith("https://")){
					factory=new EasTspHessianProxyFactory(x509ServerCert, false);
				}else{
					factory=new HessianProxyFactory();
				}
				factory.setChunkedPost(false);
				OperationRemoteRSSInterface port=(OperationRemoteRSSInterface) factory.create(OperationRemoteRSSInterface.class, rssConnectionData.getUrl());
				
				HessianRemoteRequest request = new HessianRemoteRequest();
				request.setVersion(String.valueOf(1));
				request.setOperation("RemoteMultiSigns");
					
				// One signer certificate, digest algorithm and PIN apply to every entry of the
				// DataToSign list, all in one request.
				RemoteMultiSignsRequestParser remoteSignParser = new RemoteMultiSignsRequestParser(owner, dataToSign, x509CertSigner.getEncoded(), pDigestAlgorithm, pin, sfdaDataSignRequestList);					
				request.setXMLData(new String(remoteSignParser.classToXML()));
				request.setXMLExtra(null);
				
				request.setCredential(new WSSCredential(rssConnectionData.getLogin(), rssConnectionData.getPass(), rssConnectionData.getX509CertAuthentication()));

				logger.debug("Haciendo petición al servidor de firma...");
				HessianRemoteResponse respuesta = port.executeOperation(request);

				if (respuesta != null){
					if (!respuesta.getResult().equalsIgnoreCase("OK")){
						logger.debug("Operation Result: ERROR");
						logger.debug("Parseando la respuesta del servidor...");
						// Errors are decoded with the single-sign parser, while a successful reply
						// is decoded by the multi-sign parser below.
						OperationError operationError = GetSignParser.getError(respuesta.getXMLInfo());
						// For example, message "msg" with detail "det" becomes "msg. Detail: det".
						throw new RSSRemoteException(operationError.getError().getCode(), operationError.getError().getMessage() + ". Detail: "  + operationError.getError().getDetail());
					}else{
						logger.debug("Operation Result: OK");
						logger.debug("Parseando la respuesta del servidor...");
						// The parsed result holds whatever the multi-sign parser reads from the
						// XML data.
						rssSignInfo = GetMultiSignsParser.getInfo(respuesta.getXMLData());
					}
				}
			}
		}catch(RSSRemoteException e){
			logger.error(e);
			throw e;
		}catch(MalformedURLException e){
			logger.error(e);
			throw new RSSRemoteException(2, e.getMessage());
		}catch(RSSServerException e){
			logger.error(e);
			throw new RSSRemoteException(e.getCode(), e.getMessage() + " Detail: " + e.getDetail());
		}catch(XMLException e){
			logger.error(e);
			throw new RSSRemoteException(3, e.getMessage());
		}
		catch(Throwable e)
		{
			logger.error(e);
			
			if (e instanceof RSSRemoteException)
				throw (RSSRemoteException)e;
			else
				throw new RSSRemoteException(5, e.getMessage());
		}

		// Null when the call was skipped or the response was null.
		return rssSignInfo;
	}

	/**
	 * Protege un objeto usando una semilla
	 */
	@Override
	public String protect(String toProtect, String seed) throws RSSRemoteException {
		// Works locally with no server call and no connection data. A new Protect is built from
		// the seed for each call, and any exception from it passes through without this class's
		// error mapping.
		return new Protect(seed).cipher(toProtect);
	}
	

	/**
	 * Solicita al servidor la preparación del certificado del titular.
	 */
	@Override
	public RSSPrepareCertInfoResult prepareCert(RSSConnectionData rssConnectionData, String owner, X509Certificate x509CertSigner, List<SfdaDataPrepareCertRequest> sfdaRequestlist, X509Certificate x509ServerCert) throws RSSRemoteException {
		// Stays null unless the server answers OK.
		RSSPrepareCertInfoResult rssPrepareInfo = null;
		
		try {
			// The signer certificate is required because its encoding is included in the request.
			if (rssConnectionData != null && rssConnectionData.getUrl() != null && rssConnectionData.getLogin() != null && rssConnectionData.getPass() != null && owner != null && x509CertSigner != null) {
				logger.debug("Comienza la preparación del certificado para el titular: " + owner);
				logger.debug("URL de conexión: "+ rssConnectionData.getUrl());
				
				//Creo la factoria y el EndPoint de forma que pueda valerme de Hessian por https
				HessianProxyFactory factory = null;
				if (rssConnectionData.getUrl().startsWith("https://")){
					factory=new EasTspHessianProxyFactory(x509ServerCert, false);
				}else{
					factory=new HessianProxyFactory();
				}
				factory.setChunkedPost(false);
				OperationRemoteRSSInterface port=(OperationRemoteRSSInterface) factory.create(OperationRemoteRSSInterface.class, rssConnectionData.getUrl());
				
				HessianRemoteRequest request = new HessianRemoteRequest();
				request.setVersion(String.valueOf(1));
				request.setOperation("PrepareCert");
					
				// The request holds the owner, the list of prepare-cert request items and the
				// DER-encoded signer certificate.
				PrepareCertRequestParser prepareCertParser = new PrepareCertRequestParser(owner, sfdaRequestlist, x509CertSigner.getEncoded());					
				request.setXMLData(new String(prepareCertParser.classToXML()));
				request.setXMLExtra(null);
				
				request.setCredential(new WSSCredential(rssConnectionData.getLogin(), rssConnectionData.getPass(), rssConnectionData.getX509CertAuthentication()));

				logger.debug("Haciendo petición al servidor...");
				HessianRemoteResponse respuesta = port.executeOperation(request);

				if (respuesta != null){
					if (!respuesta.getResult().equalsIgnoreCase("OK")){
						logger.debug("Operation Result: ERROR");
						logger.debug("Parseando la respuesta del servidor...");
						OperationError operationError = GetPrepareCertResultParser.getError(respuesta.getXMLInfo());
						// Server errors carry both message and detail, joined by ". Detail: ".
						throw new RSSRemoteException(operationError.getError().getCode(), operationError.getError().getMessage() + ". Detail: "  + operationError.getError().getDetail());
					}else{
						logger.debug("Operation Result: OK");
						logger.debug("Parseando la respuesta del servidor...");
						// On success the prepared-certificate result is parsed from the reply's
						// XML data.
						rssPrepareInfo = GetPrepareCertResultParser.getInfo(respuesta.getXMLData());
					}
				}
			}
		}catch(RSSRemoteException e){
			logger.error(e);
			throw e;
		}catch(MalformedURLException e){
			logger.error(e);
			throw new RSSRemoteException(2, e.getMessage());
		}catch(RSSServerException e){
			logger.error(e);
			throw new RSSRemoteException(e.getCode(), e.getMessage() + " Detail: " + e.getDetail());
		}catch(XMLException e){
			logger.error(e);
			throw new RSSRemoteException(3, e.getMessage());
		}
		catch(Throwable e)
		{
			logger.error(e);
			
			if (e instanceof RSSRemoteException)
				throw (RSSRemoteException)e;
			else
				throw new RSSRemoteException(5, e.getMessage());
		}
		// Null when validation failed or no response arrived.
		return rssPrepareInfo;
	}

	/**
	 * Importar un keystore al usuario.
	 */
	@Override
	public RSSImportKeyStoreResponse importKeyStore(RSSConnectionData rssConnectionData, String owner, byte[] keyStore, String typeStore, String label, String pass, String pin, X509Certificate x509ServerCert) throws RSSRemoteException {
		// Stays null unless the import succeeds on the server.
		RSSImportKeyStoreResponse rssImportKeyStoreResponse = null;
		
		try {
			// Requires the keystore bytes instead of a signer certificate; typeStore, label, pass
			// and pin are not checked here.
			if (rssConnectionData != null && rssConnectionData.getUrl() != null && rssConnectionData.getLogin() != null && rssConnectionData.getPass() != null && owner != null && keyStore != null) {
				logger.debug("Comienza la importación del almacén al usuario: " + owner);
				logger.debug("URL de conexión: "+ rssConnectionData.getUrl());
				
				//Creo la factoria y el EndPoint de forma que pueda valerme de Hessian por https
				HessianProxyFactory factory = null;
				if (rssConnectionData.getUrl().startsWith("https://")){
					factory=new EasTspHessianProxyFactory(x509ServerCert, false);
				}else{
					factory=new HessianProxyFactory();
				}
				factory.setChunkedPost(false);
				OperationRemoteRSSInterface port=(OperationRemoteRSSInterface) factory.create(OperationRemoteRSSInterface.class, rssConnectionData.getUrl());
				
				HessianRemoteRequest request = new HessianRemoteRequest();
				request.setVersion(String.valueOf(1));
				request.setOperation("ImportKeyStore");
					
				// The keystore bytes, store type, label, store password and PIN all go into one
				// XML request for the owner.
				ImportKeyStoreRequestParser importKeyStoreParser = new ImportKeyStoreRequestParser(owner, keyStore, typeStore, label, pass, pin);					
				request.setXMLData(new String(importKeyStoreParser.classToXML()));
				request.setXMLExtra(null);
				
				request.setCredential(new WSSCredential(rssConnectionData.getLogin(), rssConnectionData.getPass(), rssConnectionData.getX509CertAuthentication()));

				logger.debug("Haciendo petición al servidor...");
				HessianRemoteResponse respuesta = port.executeOperation(request);

				if (respuesta != null){
					if (!respuesta.getResult().equalsIgnoreCase("OK")){
						logger.debug("Operation Result: ERROR");
						logger.debug("Parseando la respuesta del servidor...");
						// Error replies for this operation are decoded with the prepare-cert
						// parser's getError.
						OperationError operationError = GetPrepareCertResultParser.getError(respuesta.getXMLInfo());
						throw new RSSRemoteException(operationError.getError().getCode(), operationError.getError().getMessage() + ". Detail: "  + operationError.getError().getDetail());
					}else{
						logger.debug("Operation Result: OK");
						logger.debug("Parseando la respuesta del servidor...");
						// The import result is parsed from the XML data of an OK reply.
						rssImportKeyStoreResponse = GetImportKeyStoreParser.getImportKeyStoreResult(respuesta.getXMLData());
					}
				}
			}
		}catch(RSSRemoteException e){
			logger.error(e);
			throw e;
		}catch(MalformedURLException e){
			logger.error(e);
			throw new RSSRemoteException(2, e.getMessage());
		}catch(RSSServerException e){
			logger.error(e);
			throw new RSSRemoteException(e.getCode(), e.getMessage() + " Detail: " + e.getDetail());
		}catch(XMLException e){
			logger.error(e);
			throw new RSSRemoteException(3, e.getMessage());
		}
		catch(Throwable e)
		{
			logger.error(e);
			
			if (e instanceof RSSRemoteException)
				throw (RSSRemoteException)e;
			else
				throw new RSSRemoteException(5, e.getMessage());
		}
		// Null when nothing was sent or the server returned no response.
		return rssImportKeyStoreResponse;
	}

	/**
	 * Método que permite cambiar el pin del titular.
	 */
	@Override
	public RSSChangePinInfo changePin(RSSConnectionData rssConnectionData, String owner, X509Certificate x509CertSigner, String pin, String newPin, List<SfdaDataSignRequest> sfdaDataSignRequestList, X509Certificate x509ServerCert) throws RSSRemoteException {
		// Stays null unless the change succeeds.
		RSSChangePinInfo rssChangePinInfo = null;

		try
		{
			// The same required inputs as sign; pin and newPin are not checked for null here.
			if (rssConnectionData != null && rssConnectionData.getUrl() != null && rssConnectionData.getLogin() != null && rssConnectionData.getPass() != null && owner != null && x509CertSigner != null) {
				logger.debug("Comienza el cambio de PIN: " + owner);
				logger.debug("URL de conexión: "+ rssConnectionData.getUrl());
				
				//Creo la factoria y el EndPoint de forma que pueda valerme de Hessian por https
				HessianProxyFactory factory = null;
				if (rssConnectionData.getUrl().startsWith("https://")){
					factory=new EasTspHessianProxyFactory(x509ServerCert, false);
				}else{
					factory=new HessianProxyFactory();
				}
				factory.setChunkedPost(false);
				OperationRemoteRSSInterface port=(OperationRemoteRSSInterface) factory.create(OperationRemoteRSSInterface.class, rssConnectionData.getUrl());
				
				HessianRemoteRequest request = new HessianRemoteRequest();
				request.setVersion(String.valueOf(1));
				request.setOperation("ChangePin");
					
				// Both the current and the new PIN go in one request, together with the
				// DER-encoded signer certificate and the sign request list.
				ChangePinRequestParser changePinParser = new ChangePinRequestParser(owner, x509CertSigner.getEncoded(), pin, newPin, sfdaDataSignRequestList);					
				request.setXMLData(new String(changePinParser.classToXML()));
				request.setXMLExtra(null);
				
				request.setCredential(new WSSCredential(rssConnectionData.getLogin(), rssConnectionData.getPass(), rssConnectionData.getX509CertAuthentication()));
					
				logger.debug("Haciendo petición al servidor de firma...");
				HessianRemoteResponse respuesta = port.executeOperation(request);

				if (respuesta != null){
					if (!respuesta.getResult().equalsIgnoreCase("OK")){
						logger.debug("Operation Result: ERROR");
						logger.debug("Parseando la respuesta del servidor...");
						// Errors are decoded with the sign parser, and, as in sign, only the
						// message is kept in the exception.
						OperationError operationError = GetSignParser.getError(respuesta.getXMLInfo());
						throw new RSSRemoteException(operationError.getError().getCode(), operationError.getError().getMessage());
					}else{
						logger.debug("Operation Result: OK");
						logger.debug("Parseando la respuesta del servidor...");
						// A successful reply is parsed by the change-PIN parser.
						rssChangePinInfo = GetChangePinParser.getInfo(respuesta.getXMLData());
					}
				}
			}
		}catch(RSSRemoteException e){
			logger.error(e);
			throw e;
		}catch(MalformedURLException e){
			logger.error(e);
			throw new RSSRemoteException(2, e.getMessage());
		}catch(RSSServerException e){
			logger.error(e);
			throw new RSSRemoteException(e.getCode(), e.getMessage() + " Detail: " + e.getDetail());
		}catch(XMLException e){
			logger.error(e);
			throw new RSSRemoteException(3, e.getMessage());
		}
		catch(Throwable e)
		{
			logger.error(e);
			
			if (e instanceof RSSRemoteException)
				throw (RSSRemoteException)e;
			else
				throw new RSSRemoteException(5, e.getMessage());
		}
		// Null when the checks failed or the response was null.
		return rssChangePinInfo;
	}
}
