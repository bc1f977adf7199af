package com.sydenor.rss.interfaces;

import com.sydenor.rss.connection.RSSConnectionData;
import com.sydenor.rss.exception.RSSRemoteException;
import com.sydenor.rss.info.RSSChangePinInfo;
import com.sydenor.rss.info.RSSImportKeyStoreResponse;
import com.sydenor.rss.info.RSSPrepareCertInfoResult;
import com.sydenor.rss.info.RSSQueryCertificatesInfoResult;
import com.sydenor.rss.info.RSSRemoteMultiSignsInfo;
import com.sydenor.rss.info.RSSRemoteSignInfo;
import com.sydenor.rss.remote.operation.common.model.DataToSign;
import com.sydenor.rss.remote.operation.common.model.SfdaDataPrepareCertRequest;
import com.sydenor.rss.remote.operation.common.model.SfdaDataSignRequest;

import java.security.cert.X509Certificate;
import java.util.List;

/**
 * This class contains all the methods to access the remote signature server.
 */
public interface RSSRemoteInterface {

	/**
	 * Get the info of the certificates associated to the user.
	 * 
	 * @param connectionData
	 *            the connection data.
	 * @param remoteSignerService
	 *            the remote signer service.
	 * @param certificate
	 *            the certificate of the user.
	 * @return The object with the users info.
	 * @throws RSSRemoteException
	 *             If there is any error to process the operation.
	 */
	public RSSQueryCertificatesInfoResult getInfo(RSSConnectionData connectionData, String remoteSignerService, X509Certificate certificate) throws RSSRemoteException;
	
	
	/**
	 * Sign a document in the remote signature server.
	 * 
	 * @param connectionData
	 *            the connection data.
	 * @param remoteSignerService
	 *            the remote signer service.
	 * @param base64DataToSign
	 *            the data to sign in base64.
	 * @param certificate
	 *            the certificate of the user that want to sign.
	 * @param pin
	 *            the PIN for the user.
	 * @param sfdaPin
	 *            the SFDA PIN.
	 * @param sfda
	 *            the SFDA associated to the sign.
	 * @param certificateSfda
	 *            the certificate to validate the SFDA data.
	 * 
	 * @return The object with the signature data.
	 * @throws RSSRemoteException
	 *             If there is any error to process the operation.
	 */
	public RSSRemoteSignInfo sign(RSSConnectionData connectionData,String remoteSignerService,byte[] base64DataToSign, X509Certificate certificate,String pin, String sfdaPin, List<SfdaDataSignRequest> sfda, X509Certificate certificateSfda)throws RSSRemoteException;


	/**
	 * Sign several documents in the remote signature server.
	 * 
	 * @param connectionData
	 *            the connection data.
	 * @param remoteSignerService
	 *            the remote signer service.
	 * @param dataListToSign
	 *            the list of data to sign.
	 * @param certificate
	 *            the certificate of the user that want to sign.
	 * @param pin
	 *            the PIN for the user.
	 * @param sfdaPin
	 *            the SFDA PIN.
	 * @param sfda
	 *            the SFDA associated to the sign.
	 * @param certificateSfda
	 *            the certificate to validate the SFDA data.
	 * 
	 * @return The object with the signatures data.
	 * @throws RSSRemoteException
	 *             If there is any error to process the operation.
	 */
	public RSSRemoteMultiSignsInfo multiSigns(RSSConnectionData connectionData,String remoteSignerService,List<DataToSign> dataListToSign, X509Certificate certificate,String pin, String sfdaPin, List<SfdaDataSignRequest> sfda, X509Certificate certificateSfda)throws RSSRemoteException;


	/**
	 * Import a keystore into the remote signature server.
	 * 
	 * @param connectionData
	 *            the connection data.
	 * @param remoteSignerService
	 *            the remote signer service.
	 * @param keyStoreContent
	 *            the data of the keystore.
	 * @param keyStorePassword
	 *            the password to read the keystore.
	 * @param pin
	 *            the password for the user.
	 * @param newPin
	 *            the new password for the user.
	 * @param alias
	 *            the alias of the certificate to import in the keystore.
	 * @param certificate
	 *            the certificate of the user.
	 * 
	 * @return The object with the import result.
	 * @throws RSSRemoteException
	 *             If there is any error to process the operation.
	 */
	public RSSImportKeyStoreResponse importKeyStore(RSSConnectionData connectionData,String remoteSignerService, byte[] keyStoreContent, String keyStorePassword, String pin, String newPin, String alias, X509Certificate certificate) throws RSSRemoteException;

	
	/**
	 * Change the PIN for a user and a certificate.
	 * 
	 * @param connectionData
	 *            the connection data.
	 * @param remoteSignerService
	 *            the remote signer service.
	 * @param certificate
	 *            the certificate info.
	 * @param oldPin
	 *            the current password for the user.
	 * @param newPin
	 *            the new password for the user.
	 * @param sfda
	 *            the SFDA associated to the operation.
	 * @param certificateSfda
	 *            the certificate to validate the SFDA data.
	 * 
	 * @return The object with the change PIN result.
	 * @throws RSSRemoteException
	 *             If there is any error to process the operation.
	 */
	public RSSChangePinInfo changePin(RSSConnectionData connectionData, String remoteSignerService, X509Certificate certificate, String oldPin, String newPin, List<SfdaDataSignRequest> sfda, X509Certificate certificateSfda) throws RSSRemoteException;

	
	/**
	 * Prepare a cert request.
	 * 
	 * @param connectionData
	 *            the connection data.
	 * @param remoteSignerService
	 *            the remote signer service.
	 * @param certificate
	 *            the certificate of the user.
	 * @param sfda
	 *            the SFDA associated to the request.
	 * @param signCertificate
	 *            the certificate
	 *            
	 * @return The object with certificate request.
	 * @throws RSSRemoteException
	 *             If there is any error to process the operation.
	 */
	public RSSPrepareCertInfoResult prepareCert(RSSConnectionData connectionData, String remoteSignerService, X509Certificate certificate, List<SfdaDataPrepareCertRequest> sfda, X509Certificate signCertificate) throws RSSRemoteException;


	/**
	 * Protect a pin.
	 * 
	 * @param aliasPin
	 *            the alias of the pin.
	 * @param pin
	 *            the pin to protect.
	 * @return the pin protected.
	 * @throws RSSRemoteException
	 *             If there is any error to process the operation.
	 */
	public String protect(String aliasPin, String pin) throws RSSRemoteException;
	
}
