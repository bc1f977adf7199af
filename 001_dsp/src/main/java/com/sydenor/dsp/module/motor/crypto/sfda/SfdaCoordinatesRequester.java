package com.sydenor.dsp.module.motor.crypto.sfda;

import com.sydenor.rss.RSSRemote;
import com.sydenor.rss.connection.RSSConnectionData;
import com.sydenor.rss.exception.RSSRemoteException;
import com.sydenor.rss.info.RSSPrepareCertInfoResult;
import com.sydenor.rss.info.SfdaDataInfo;
import com.sydenor.rss.remote.operation.common.model.DataExchangeInfo;
import com.sydenor.rss.remote.operation.common.model.DataPrepareOperationInfo;
import com.sydenor.rss.remote.operation.common.model.SfdaDataPrepareCertRequest;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * Obtiene las coordenadas SFDA.
 *
 */
public class SfdaCoordinatesRequester {

	/** Información de SFDA */
	private SfdaDataInfo sfdaInfo = null;

	/** Constructor.
	 *
	 * @param sfdaInfo
	 * 		Información de SFDA del documento.
	 */
	public SfdaCoordinatesRequester(SfdaDataInfo sfdaInfo) {

		this.sfdaInfo = sfdaInfo;
	}

	/** Obtiene informacion SFDA.
	 *
	 * @return
	 * 		Informacion SFDA.
	 */
	public SfdaDataInfo getSfdaInfo() {
		return sfdaInfo;
	}

	/** Obtiene estado de error.
	 *
	 * @return ERROR/NO_ERROR.
	 */
	public boolean hasSfdaError() {

		// True only when the info exists and carries error info; a null info counts as no error.
		if ((this.sfdaInfo != null) && (this.sfdaInfo.getSfdaErrorInfo() != null)) {
			return true;
		}

		return false;
	}

	/** Obtiene estado del paso de ejecución de parámetros de usuario.
	 *
	 * @return LLAMADA/NO_LLAMADA
	 */
	public boolean isPrepareCallRequired() {

		// False as soon as any link in the chain is null.
		if (this.sfdaInfo != null) {

			DataPrepareOperationInfo prepOp = this.sfdaInfo.getDataPrepareOperation();

			if (prepOp != null) {

				DataExchangeInfo dataExchange = prepOp.getDataExchange();

				if (dataExchange != null) {
					return dataExchange.isCallPrepareOperation();
				}
			}
		}

		return false;
	}

	/** Realiza la petición de coordenadas SFDA.
	 *
	 * @param connectionData
	 * 		Configuraciones para la conexion.
	 * @param userId
	 * 		Identificador del sistema del ciudadano.
	 * @param cert
	 * 		Certificado digital del ciudadano.
	 * @param otherCerts
	 * 		Otros certificados necesarios.
	 * @return
	 * 		Parámetros de usuario para el ciudadano.
	 * @throws RSSRemoteException
	 * 		Si el servicio devuelve un error SFDA.
	 */
	public String[] prepareParameters(	RSSConnectionData connectionData,
										String userId,
										X509Certificate cert,
										X509Certificate otherCerts)
	throws RSSRemoteException{

		// Stays null when there is already an error, when no prepare call is needed, or when the
		// reply has no usable parameters.
		String[] params = null;

		if (!hasSfdaError() && isPrepareCallRequired()) {

			RSSRemote rssRemote = new RSSRemote();

			List list = new ArrayList();
			// Only the SFDA identifier is sent; the second request field is left null.
			list.add(new SfdaDataPrepareCertRequest(getSfdaInfo().getSfdaIdentifier(), null));

			RSSPrepareCertInfoResult rssPrepareCertInfoResult = rssRemote.prepareCert(	connectionData,
																						userId,
																						cert,
																						list,
																						otherCerts);

			if (( rssPrepareCertInfoResult != null) && (rssPrepareCertInfoResult.getSfdaList() != null) && (rssPrepareCertInfoResult.getSfdaList().size() > 0) ) {

				List sfdaInfos = rssPrepareCertInfoResult.getSfdaList();

				// The first entry with error info throws at once, and entries after it are not
				// read.
				for (int i=0; i<sfdaInfos.size(); i++) {

					SfdaDataInfo sfdaInfo = (SfdaDataInfo) sfdaInfos.get(i);

					if (sfdaInfo != null) {

						if (sfdaInfo.getSfdaErrorInfo() != null) {

							String cadenaError = sfdaInfo.getSfdaErrorInfo().getSfdaErrorMessage();
							String codError = sfdaInfo.getSfdaErrorInfo().getSfdaErrorCode();
							throw new RSSRemoteException(codError, cadenaError);

						} else {

							// Each entry with parameters replaces params, so the last such entry
							// wins.
							if ( (sfdaInfo.getDataPrepareOperation() != null)
										&& (sfdaInfo.getDataPrepareOperation().getDataExchange() != null) ) {

								Properties props = sfdaInfo.getDataPrepareOperation().getDataExchange().getParametersUser();

								if ( (props != null) && (props.propertyNames() != null)) {

									// Values come in the order propertyNames() enumerates them,
									// which for a Properties hash table is not insertion order.
									// The names are dropped, so callers receive only the values.
									Enumeration enumeration = props.propertyNames();
									params = new String[props.size()];
									int index = 0;

									while (enumeration.hasMoreElements()) {

										String propertyName = (String) enumeration.nextElement();
										String paramValue = props.getProperty(propertyName);
										params[index++] = paramValue;
									}
								}
							}
						}
					}
				}
			}
		}

		return params;
	}
}
