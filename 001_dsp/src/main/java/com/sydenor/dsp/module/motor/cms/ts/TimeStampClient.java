package com.sydenor.dsp.module.motor.cms.ts;

import com.sydenor.dsp.base.utils.StringUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.MotorBootstrap;
import org.bouncycastle.tsp.TSPException;
import com.sydenor.dsp.module.motor.cms.ts.bcadapted.TimeStampOptions;
import com.sydenor.dsp.module.motor.cms.ts.data.RequestData;
import com.sydenor.dsp.module.motor.cms.ts.data.ResponseData;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.crypto.util.CertExtension;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.TimeStampException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds RFC 3161 requests with this client's URL and extensions, sends them through the resolver,
 * and keeps the last response that passed the status check. The fields are changed without
 * synchronization.
 */
public class TimeStampClient {
  
  private Log log = LogFactory.getLog();
  
  static {
      // Runs once, when the class is first loaded, so the bootstrap is done before any request is
      // built or any response is parsed.
      MotorBootstrap.init();
  }
  
  private List extensions = new ArrayList();
  private String url = null;
  private TSRequestResolver resolver = null;  
  private ResponseData lastResponse = null;
  
  /**
   * 
   * @param resolver
   * @throws TimeStampException
   */
  public TimeStampClient(TSRequestResolver resolver) throws TimeStampException {
      if (resolver == null) {
          throw new TimeStampException(1, "Parameter is null");
      }
      this.resolver = resolver;
      
      try {
        if (resolver instanceof TSRequestResolverHttpImpl) {
          // Obtenemos la url y las extensiones desde la propiedad del sistema
          // cuyo nombre es la url del resolver, en caso de estar definida.
          String value = ((TSRequestResolverHttpImpl)resolver).getUrl();
          // The system property is looked up using the resolver's URL as its name. For example, a
          // value of "[true,O,V,U2]" adds one critical extension (O, V) and replaces the URL with
          // U2.
          String pkCert = System.getProperty(value);
          if (pkCert != null) {
            log.debug("Detectada propiedad de entorno para url: " + value + ", con valor: " + pkCert);
            // Intentamos obtener las extensiones de la propiedad
            if (pkCert.startsWith("[") || pkCert.endsWith("]")) {
              // Drops the first and last characters, taken to be the brackets. For example,
              // "[a,b,c]" becomes "a,b,c", which splits into three values.
              pkCert = pkCert.substring(1, pkCert.length()-1);
              
              // Parseamos la propiedad, se espera:
              // url, o bien critical,OID,valor con url opcional al final
              String[] values = StringUtils.split(pkCert, ",");
              // The number of values decides the meaning: 1 is a URL, 3 is critical flag, OID,
              // value, and 4 adds a URL after those. Any other count is only logged, and nothing
              // is taken from the property. A critical flag other than "true" (in any case) reads
              // as false.
              if (values.length == 1) {
                // Solo url
                this.url = values[0];
              } else if (values.length == 3) {
                // critical, OID, valor
                this.addExtension(new CertExtension(values[1], Boolean.valueOf(values[0]).booleanValue(), values[2]));
              } else if (values.length == 4) {
                // critical, OID, valor + url
                this.addExtension(new CertExtension(values[1], Boolean.valueOf(values[0]).booleanValue(), values[2]));
                // url
                this.url = values[3];              
              } else {
                log.debug("Detectada propiedad para la extensión pero no cumple el patrón: " + pkCert);
              }
            } else {
              log.debug("Detectada propiedad para la extensión pero no cumple el patrón: " + pkCert);
            }
          }
        }
      } catch (Exception e) {
        // Any failure while reading the property or building the extension aborts construction, so
        // no half-configured client is returned.
        throw new TimeStampException(2, "Adjuntando extensión", e);
      }
      
  }
  
  /**
   * Crea la solicitud del sello de tiempo con las extensiones y la url configuradas.
   * 
   * @param RFC3161OptsDigest Hash de los datos sobre el que calcular el Timestamp.
   * @param digestAlg Algoritmo de cálculo del Hash.
   * @return Solicitud de sello de tiempo.
   */
  public RequestData createRequest(byte[] RFC3161OptsDigest, DigestAlgorithm digestAlg) {
      
      // url stays null unless the system property or setUrl supplied it.
      RequestData tsRequest = new RequestData(RFC3161OptsDigest, digestAlg);
      tsRequest.setExtensions(this.extensions);
      tsRequest.setUrl(this.url);
      
      return tsRequest;
  } 
  
  /**
   * Parses the raw response and validates it against the request's options. Only status 0 or 1 is
   * then accepted. Parse errors and unchecked errors are reported as TimeStampException.
   */
  public void checkResponseStatus(RequestData tsRequest, ResponseData response) throws TimeStampException {
      
      byte[] p7DatosFirmados = response.getEncoded();
      
      try {
          // Validamos la respuesta contra la solicitud. Una respuesta valida
          // devuelve un status 0 (granted) o 1 (grantedWithMods)
          TimeStampOptions tOptions = tsRequest.getTimeStampOptions();
          com.sydenor.dsp.module.motor.cms.ts.bcadapted.TimeStampResponse tsResponse = new com.sydenor.dsp.module.motor.cms.ts.bcadapted.TimeStampResponse(p7DatosFirmados);            
          tsResponse.validate(tOptions);
          // Comprobamos valores de estado
          if ((tsResponse.getStatus() != 0) && (tsResponse.getStatus() != 1)) {
              String error = "";
              if (tsResponse.getStatusString() != null) {
                  error += ", " + tsResponse.getStatusString();
              }
              // Example message: status 2 with status string "x" gives "Status failure: 2, x".
              throw new TimeStampException(1, new TSPException("Status failure: " + tsResponse.getStatus() + error));
          }            
      } catch (IOException e) {
          throw new TimeStampException(5, e);
      } catch (TSPException e) {
          throw new TimeStampException(5, e);
      } catch (RuntimeException e) {
          throw new TimeStampException(5, "Unknown time stamp object", e);
      }       
  }  
  
  /**
   * 
   * @param data
   * @param digestAlg
   * @return
   * @throws TimeStampException
   * @throws ConnectionException
   */
  public ResponseData requestTimeStamp(byte[] data, DigestAlgorithm digestAlg) throws TimeStampException, ConnectionException {

      // Obtenemos la solicitud de sello de tiempo
      RequestData tsRequest = createRequest(data, digestAlg);
      
      // Enviamos la solicitud al servidor TSA para su firma.
      ResponseData response = this.resolver.send(tsRequest);
      
      // Comprobamos el estado de la respuesta
      checkResponseStatus(tsRequest, response);
      
      // Respuesta válida      
      this.lastResponse = response;
      // lastResponse is set only after checkResponseStatus returns normally, so a failed call
      // leaves the previous value in place.
      return response;
  }  

  /**
   * Replaces any URL taken from the system property in the constructor.
   */
  public void setUrl(String string) {
    this.url = string;
  }
  
  /**
   * There is no duplicate check, so the same extension added twice appears twice in every later
   * request.
   */
  public void addExtension(CertExtension certExt) {
    this.extensions.add(certExt);
  }

  /**
   * Also removes any extension loaded from the system property.
   */
  public void clearExtensions() {
    this.extensions.clear();
  }

  public TSRequestResolver getResolver() {
    return this.resolver;
  }
  
  public ResponseData getLastResponse() {
    return lastResponse;
  }

}
