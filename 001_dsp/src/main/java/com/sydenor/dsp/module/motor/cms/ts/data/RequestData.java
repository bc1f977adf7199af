package com.sydenor.dsp.module.motor.cms.ts.data;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.cms.ts.bcadapted.TimeStampOptions;
import com.sydenor.dsp.module.motor.cms.ts.bcadapted.TimeStampRequestBuilder;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.crypto.util.CertExtension;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.TimeStampException;

import java.io.IOException;
import java.util.List;

/**
 * Datos para montar la petición de sellado de tiempo.
 */
public class RequestData {
	private final Log log = LogFactory.getLog();
    
    /**
     * requestBytes hold the digest sent to be stamped, not the encoded request. tokenBytes hold
     * the encoded request.
     */
    private byte[] requestBytes = null;
    private DigestAlgorithm digestAlgorithm = null;
    private byte[] tokenBytes = null;
    private String policy = null;
    private List extensions = null;
    /**
     * URL de la TSA a la que se envía la petición; null para usar la del resolver.
     */
    private String url = null;
    /**
     * Once set, buildRequest returns this unchanged, so policy and extensions set afterwards have
     * no effect.
     */
    TimeStampOptions request =null;

    /**
     * Construye los parámetros de la petición a partir de los bytes de la repsuesta.
     * @param tokenBytes bytes del Tokem de petición.
     * @throws TimeStampException cuando ocurre un error al parsear la respuesta.
     */
    public RequestData(byte[] tokenBytes) throws TimeStampException {
        try{
            this.tokenBytes = tokenBytes;
            // The digest algorithm and hashed message are taken from the parsed request, not
            // supplied by the caller.
            this.request = new TimeStampOptions(this.tokenBytes);

            this.digestAlgorithm = DigestAlgorithm.forName(this.request.getHashAlgorithm());
            this.requestBytes = this.request.getHashedMessage();
        }catch(IOException ex){
            throw new TimeStampException(2, ex);
        }catch(CryptoException ex){
        	throw new TimeStampException(2, ex);
        }
    }

    /**
     * Construye los parámetros de la petición a partir de una petición ya construida.
     * @param request petición de sellado.
     * @throws TimeStampException cuando ocurre un error al parsear la petición.
     */
    public RequestData(TimeStampOptions request) throws TimeStampException {
        try{
            this.request = request;
            this.tokenBytes = this.request.getEncoded();
            this.digestAlgorithm = DigestAlgorithm.forName(this.request.getHashAlgorithm());
            this.requestBytes = this.request.getHashedMessage();
        }catch(IOException ex){
            throw new TimeStampException(2, ex);
        }catch(CryptoException ex){
            throw new TimeStampException(2, ex);       
        }
    }

    /**
     * Construye la instancia sin necesidad de ejecutar la petición, simplemente
     * ofrece los parámetros con los que habría que ejecutarla.
     * @param requestBytes
     * @param digestAlgorithm
     */
    public RequestData(byte[] requestBytes, DigestAlgorithm digestAlgorithm) {
        // request and tokenBytes stay null, so buildRequest creates them on first use.
        // digestAlgorithm must not be null by then, because its OID is read there.
        this.requestBytes = requestBytes;
        this.digestAlgorithm = digestAlgorithm;
    }

    /**
     * Construye el request.
     * 
     * @throws TimeStampException
     */
    public TimeStampOptions buildRequest()
    throws TimeStampException{
        try{
            if(request == null){

                log.debug("Preparando TimeStampRequest.");
                TimeStampRequestBuilder reqgen = new TimeStampRequestBuilder();

                // The certReq flag is always set, whatever the policy or extensions.
                reqgen.setCertReq(true);
                if(policy != null){
                    log.debug("Añadiendo política de ts: " + policy);
                    reqgen.setReqPolicy(policy);
                }else{
                    log.debug("No se solicita una política determinada");
                }

                // Each element must be a CertExtension. Any other type fails the cast with a
                // runtime exception that this method does not catch; getTokenBytes reports it as
                // code 2.
                if(extensions != null){
                    for(int i = 0; i < extensions.size(); i++){
                        CertExtension certExt = (CertExtension) extensions.get(i);
                        reqgen.addExtension(certExt.getOid(), certExt.getCritical(),
                                certExt.getValue());
                        log.debug("Añadiendo extensión de ts: " +
                                certExt.toString());
                    }
                }
                // Both the request and its encoding are stored, so later calls reuse them instead
                // of building again.
                this.request = reqgen.generate(digestAlgorithm.getOid(), requestBytes);
                this.tokenBytes = this.request.getEncoded();

            }                
            return request;
        }catch(IOException ex){
                throw new TimeStampException(2, ex);
        }
     }

    /**
     * Devuelve los datos del request.
     * 
     * @throws TimeStampException si hay algún error al generar el request.
     * @return byte[] con datos de la petición.
     */
    public byte [] getTokenBytes() throws TimeStampException{
        try{
	        // Only an instance built from a digest and algorithm reaches this branch. The other
	        // constructors set tokenBytes already.
	        if(this.tokenBytes == null){
	        	request = buildRequest();
		        tokenBytes = request.getEncoded();
	        }
	        return tokenBytes;
        }catch(IOException e){
        	throw new TimeStampException(2, e);
        }catch(RuntimeException e){
        	throw new TimeStampException(2, "Unknown time stamp object", e);
        }catch(Throwable t){
        	throw new TimeStampException(2, "Unknown time stamp object", t);
        }
    }    

    public String getPolicy() {
        return policy;
    }

    /**
     * Establece la política de seguridad.
     * @param policy política de seguridad.
     */
    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public List getExtensions() {
        return extensions;
    }

    /**
     * Establece a petición de sellado con extensiones de certificado.
     * @param extensions extensiones de certificado.
     */
    public void setExtensions(List extensions) {
        // The list is kept as given and read only when buildRequest builds the request.
        this.extensions = extensions;
    }

    /**
     * La petición construida (ver buildRequest).
     */
    public TimeStampOptions getTimeStampOptions() throws TimeStampException {
        return buildRequest();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getRequestBytes() {
        return requestBytes;
    }

    public DigestAlgorithm getDigestAlgorithm() {
        return digestAlgorithm;
    }
}
