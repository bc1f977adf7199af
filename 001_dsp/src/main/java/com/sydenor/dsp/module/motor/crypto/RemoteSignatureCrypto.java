package com.sydenor.dsp.module.motor.crypto;

import com.sydenor.dsp.base.exception.PrivateKeyUsagePeriodExpiredException;
import com.sydenor.dsp.base.exception.PrivateKeyUsagePeriodNotYetValidException;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.crypto.sfda.SfdaCoordinatesRequester;
import com.sydenor.dsp.module.motor.crypto.util.HashUtil;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.rss.RSSRemote;
import com.sydenor.rss.connection.RSSConnectionData;
import com.sydenor.rss.exception.RSSRemoteException;
import com.sydenor.rss.info.RSSRemoteMultiSignsInfo;
import com.sydenor.rss.info.SfdaDataInfo;
import com.sydenor.rss.remote.operation.common.model.DataExchangeInfo;
import com.sydenor.rss.remote.operation.common.model.DataSignatureOperationInfo;
import com.sydenor.rss.remote.operation.common.model.DataSigned;
import com.sydenor.rss.remote.operation.common.model.DataToSign;
import com.sydenor.rss.remote.operation.common.model.SfdaDataSignRequest;
import com.sydenor.rss.remote.operation.common.model.SfdaDataSignResponse;

import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Clase para firmar usando una url de servicio de firma remota.
 */
public class RemoteSignatureCrypto  extends Credential{

	private final Log log = LogFactory.getLog();

	private boolean pinRequired = false;
	private boolean sfdaRequired = false;
	private Date notBefore = null;
	private Date notAfter = null;
	private List sfdaInfoList = null;


	/**
	 * Construye la credencial de firma remota.
	 * 
	 * @param source
	 *            Origen de certificados del servicio de firma remota.
	 * @param certificate
	 *            Certificado de usuario seleccionado
	 * @param notBefore
	 *            Fecha de inicio de validez del certificado.
	 * @param notAfter
	 *            Fecha de fin de validez del certificado.
	 * @param pinRequired
	 *            Si se requiere o no que el usuario introduzca un pin.
	 * @param sfdaRequired
	 *            Si se requiere o no un segundo factor de autenticación.
	 * @param sfdaInfoList
	 *            Información sobre los segundos factores de autenticación.
	 */
	public RemoteSignatureCrypto(RssCertificateSource source, ExtendedCertificate certificate, 
								 Date notBefore, Date notAfter, boolean pinRequired, 
			                     boolean sfdaRequired, List sfdaInfoList) {
		super(source);
		
		this.pinRequired = pinRequired;
		this.sfdaRequired = sfdaRequired;
		this.sfdaInfoList = sfdaInfoList;
		this.notBefore = notBefore;
		this.notAfter = notAfter;
		this.certificate = certificate;
		
		log.debug("Certificado: "+ certificate.getSubjectDN().getName()+", pinRequired: "+this.pinRequired+", sfdaRequired: "+this.sfdaRequired);
	}

	/**
	 * Devuelve la firma realizada sobre el resumen de los datos del stream.
	 * 
	 * @param stream
	 *            Stream con los datos
	 * @param digestAlgorithm
	 *            Algoritmo resumen a aplicar.
	 * 
	 * @return La firma correspondiente a los datos.
	 * @throws CryptoException
	 */
	@Override
	public byte[] signStream(InputStream stream,
			DigestAlgorithm digestAlgorithm) throws CryptoException {

		byte[] fingerprint = null;

		try {
			// The stream is hashed locally; only the digest is sent for remote signing. An unknown
			// digest name maps to code 1.
			fingerprint = HashUtil.digestStream(stream, digestAlgorithm.getName());
		}
		catch (NoSuchAlgorithmException e) {
			throw new CryptoException(1);
		}

		return signDigest(fingerprint, digestAlgorithm);
	}
	
	@Override
	public byte[] decryptData(byte[] data) throws CryptoException {
		throw new CryptoException(7, "Not implemented");
	}

	/* (non-Javadoc)
	 * @see com.sydenor.dsp.module.motor.crypto.Credential#getCertificateChain()
	 */
	@Override
	public ExtendedCertificate[] getCertificateChain() throws CryptoException {
		// This credential exposes no chain; callers receive null.
		return null;
	}
	
	/**
	 * Devuelve la firma de codificada para insertar dentro del CMS.<br />
	 * 
	 * @param data
	 *            Digest
	 * @param resumeDigestAlgorithm
	 *            Algoritmo resumen a aplicar.
	 * 
	 */
	@Override
	public byte[] signDigest(byte[] data, DigestAlgorithm resumeDigestAlgorithm) throws CryptoException {

		byte[] result = null;
		// A single digest is sent as a batch of one, and only the first signature is returned. The
		// result is null only if the batch result is null.
		byte[][] signed = multiSign(new byte[][] { data }, resumeDigestAlgorithm);

		if (signed != null) {
			result = signed[0];
		}
		return result;
	}
	
	/**
	 *  Devuelve un array con las firmas de codificadas para insertar dentro del CMS
	 * de los datos indicados.</br>
	 * @param data
	 * @param resumeDigestAlgorithm
	 * @return
	 * @throws CryptoException
	 */
	@Override
	public byte[][] multiSign(byte[][] data, DigestAlgorithm resumeDigestAlgorithm) throws CryptoException {
		// The source must be an RssCertificateSource; any other type fails with ClassCastException
		// here, before any prompt or remote call.
		RssCertificateSource currentSource = (RssCertificateSource) source;
		
		List dataToSign = new ArrayList();
		// Every digest is checked against the algorithm before anything is sent. Ids come from the
		// position, so two digests go out as IdData_0 and IdData_1.
		for(int i= 0; i< data.length;i++) {
			checkDigest(data[i], resumeDigestAlgorithm);
			dataToSign.add(new DataToSign("IdData_"+i, data[i]));
		}
		
		
		
		String pin  = null;
		
		String signCoords  = null;
		
		// Si se requiere algún dato adicional
		List sfdaOperDataList = null;
		// A non-null certificate alias is used as the PIN and the user is never prompted. Only
		// when it is null is the UI asked, with getPin and getSfdaValue standing in for the prompt
		// text and title, and fixed texts used when those are null.
		if(pinRequired) {
			//Si se ha indicado certificateAlias, se usa como pin
			if(currentSource.getCertificateAlias() != null) {
				 pin =  currentSource.getCertificateAlias();
			}
			else {
				String text = (currentSource.getPin() == null)? "Introduzca la contraseña indicada":currentSource.getPin();
				String title = (currentSource.getSfdaValue() == null)?"Contraseña de acceso":currentSource.getSfdaValue();
				
				 pin = currentSource.getUiForm().getPWD("PIN", new String[] {
			                text, title });
			}
		}
		
		
		// The connection data is built outside the try, so a failure here is not wrapped in
		// CryptoException(17).
		RSSConnectionData rssCd = new RSSConnectionData(currentSource.getRssUrl(), currentSource.getUser() ,currentSource.getPassword() ,null);

		RSSRemote rssRemoteWs = new RSSRemote();
		// One slot per input digest. Slot j takes the j-th DataSigned of the response, so the
		// response order must match the input order. Slots the response does not fill stay null.
		byte[][] result = new byte[dataToSign.size()][];
		try {
			// The validity check runs inside the try, so its checked exceptions reach the caller
			// as CryptoException(17) through the Throwable catch.
			this.validateKeyUsage();
			
			// Recuperamos el objeto con las coordenadas del segundo factor de autenticación.
			if(sfdaRequired ) {
					if(sfdaInfoList != null && sfdaInfoList.size() > 0) {
						// Para cada SFDA
						sfdaOperDataList = new ArrayList();
						for(int i=0; i < sfdaInfoList.size(); i++) {
							SfdaDataInfo sfdaInfo = (SfdaDataInfo) sfdaInfoList.get(i);
							
							// Comprobamos si se quieren pedir coordenadas.
							SfdaCoordinatesRequester coordsRequester = new SfdaCoordinatesRequester(sfdaInfo);
							String[] sfdaPictClues = coordsRequester.prepareParameters(
									rssCd,
									currentSource.getOwnerId(), 
									certificate, 
									currentSource.getCertificate());
							
							// Si se ha informado el segundo factor, no se solicita.
							if(currentSource.getSecondFactorData() != null) {
								signCoords = currentSource.getSecondFactorData();
							}
							else if(sfdaPictClues != null && sfdaPictClues.length > 0) {
								for(int j = 0; j < sfdaPictClues.length; j++) {
									String nombreSfda = sfdaInfo.getSfdaIdentifier().getNombreSfda();
									String answer = JOptionPane.showInputDialog(null, 
											 "Introduzca las coordenadas separadas por espacios "+sfdaPictClues[j], nombreSfda, JOptionPane.DEFAULT_OPTION);
									signCoords = (j == 0) ? answer : signCoords + " " + answer;
								}
								
							}
							else {
								String nombreSfda = sfdaInfo.getSfdaIdentifier().getNombreSfda();
								signCoords = JOptionPane.showInputDialog(null, 
										 (currentSource.getPin() ==null)?"Datos requeridos por el segundo factor de autenticación":currentSource.getPin(), nombreSfda, JOptionPane.DEFAULT_OPTION);
							}
							
							// Each factor request carries empty property sets and the coordinates
							// given or entered by the user.
							DataExchangeInfo dataXInfo = new DataExchangeInfo(false,new Properties(), new Properties());
							DataSignatureOperationInfo opIfo = new DataSignatureOperationInfo(signCoords,dataXInfo);
							sfdaOperDataList.add(new SfdaDataSignRequest(sfdaInfo.getSfdaIdentifier(),opIfo));
						}
						
					}
					else {
						throw new CryptoException(17, "Error, no se encuentra información sobre SFDAs.");
					}
			}
			
			// throws RSSRemoteException
			RSSRemoteMultiSignsInfo result2 = rssRemoteWs.multiSigns(
					rssCd,
					currentSource.getOwnerId(), 
					dataToSign, 
					certificate, 
					resumeDigestAlgorithm.getName(), 
					pin, sfdaOperDataList, 
					currentSource.getCertificate());
			
			// Any factor that reports an error aborts the whole batch before the signatures are
			// read, so no partial result is returned.
			List sfdaDataSignInfoList = result2.getSfdaDataSignInfo();
			if(sfdaDataSignInfoList != null) {
				for(int j= 0;j< sfdaDataSignInfoList.size();j++) {
					SfdaDataSignResponse sfdaDataSignInfo= (SfdaDataSignResponse) sfdaDataSignInfoList.get(j);
					if (sfdaDataSignInfo != null && sfdaDataSignInfo.getSfdaErrorInfo() != null) {
						throw new CryptoException(17, 
								"Error en segundo factor de autenticación: " + sfdaDataSignInfo.getSfdaIdentifier().getNombreSfda() +
								"."+ sfdaDataSignInfo.getSfdaErrorInfo().getSfdaErrorMessage());
					}
				}
			}
			
			List signInfoList= result2.getSignInfoList();
			if(signInfoList != null) {
				for( int j= 0; j< signInfoList.size();j++) {
					DataSigned dataSigned = (DataSigned) signInfoList.get(j);
					result[j]= dataSigned.getSign();
				}
			}
		
			return result;
		}
		catch (RSSRemoteException e) {
			throw new CryptoException(17, e.getMessage());
		}
		catch (Throwable e) {
			// Every other failure, runtime ones included, becomes code 17 with only the message
			// kept; the original exception is not chained.
			throw new CryptoException(17, e.getMessage());
		}	
	}

	

	@Override
	public void validateKeyUsage() throws CryptoException, ParseException, CertificateExpiredException,
			CertificateNotYetValidException, PrivateKeyUsagePeriodExpiredException, PrivateKeyUsagePeriodNotYetValidException, CertificateException {
		
		super.checkKeyUsage();
		super.checkCredential();
		
	}
}
