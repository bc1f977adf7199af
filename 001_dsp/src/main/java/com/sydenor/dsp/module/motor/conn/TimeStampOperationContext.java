/*
 * Wraps one timestamp request as a Luna operation. It keeps the credential, URL, request bytes and
 * timeout, and execute sends the request over client-authenticated SSL and stores the response for
 * getResult.
 */
package com.sydenor.dsp.module.motor.conn;

import com.sydenor.dsp.module.lunasa.cache.LunaSAOperationContext;
import com.sydenor.dsp.module.motor.crypto.LunaPrivateCredential;

import java.security.PrivateKey;

/** @aint4pi Aviso de uso interno */
public class TimeStampOperationContext implements LunaSAOperationContext
{
    private LunaPrivateCredential credential = null;
    private String url = null;
    private byte data[] = null;
    private byte result[] = null;
    private Integer timeout;
    
    public TimeStampOperationContext(LunaPrivateCredential credential, String url,
            byte[] data, Integer timeout)
    {
        this.credential = credential;
        this.url = url;
        this.data = data;
        this.timeout = timeout;
    }
    
    public void execute() throws Exception
    {
        PrivateKey privateKey = credential.getPrivateKey();
        // The key and certificate are taken from the credential at execute time, and the Integer
        // timeout is passed on as given, null included.
        ConnParams ssl = new ConnParams (privateKey, credential.getCertificate());
        ssl.setTimeout(this.timeout);
        this.result = RemoteResourceDownloader.requestTimestamp(this.data, this.url, ssl);
    }
    
    /**
     * @return the result
     */
    public byte[] getResult()
    {
        // Null until execute has completed.
        return this.result;
    }
}
