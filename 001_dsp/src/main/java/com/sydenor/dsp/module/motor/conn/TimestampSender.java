/*
 * Sends a timestamp request over client-authenticated SSL and requires a LunaPrivateCredential. It
 * builds a TimeStampOperationContext, hands it to the credential's callOperation2, and returns the
 * bytes the context holds afterwards. A null credential or any other credential type is refused
 * with a ConnectionException. A LunaSAException or RuntimeException is wrapped in a
 * ConnectionException carrying the URL, so ConnectionException is the only exception the method
 * declares.
 */
package com.sydenor.dsp.module.motor.conn;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.LunaPrivateCredential;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.LunaSAException;

/** @aint4pi Aviso de uso interno */
public class TimestampSender
{
    private static final Log logger = LogFactory.getLog();
    
    public static byte[] sendTimeStampRequest(byte[] request, String tsaUrl, 
            Credential credential, Integer timeout)
            throws ConnectionException
    {
        try
        {
            if (credential != null)
            {
                logger.debug("Petición de TimeStamp con credencial para SSL");
                                 
                byte[] content = null;
                if (credential instanceof LunaPrivateCredential)
                {
                    LunaPrivateCredential lpc = (LunaPrivateCredential)credential;
                    TimeStampOperationContext opcontext = 
                        new TimeStampOperationContext(lpc, tsaUrl, request, timeout);
                    // The result is read from the context after callOperation2 returns; content is
                    // null if the context never ran execute.
                    lpc.callOperation2(opcontext); 
                    content = opcontext.getResult();
                }
                else 
                {
                    // solo se soportan credenciales de LunaSA; con cualquier otra
                    // implementación se lanza excepción.
                    throw new ConnectionException(4, 
                            "URL: " + tsaUrl + ". No es posible realizar conexiones ssl con " +
                            "autenticación de cliente basada en implementación: " + credential.getClass().getName());
                }
        
                return content;
            }
            else
            {
                throw new ConnectionException(4, 
                        "URL: " + tsaUrl + ". No es posible realizar conexiones ssl con " +
                        "autenticación de cliente: Credential is null");
            }
        }
        catch (LunaSAException e)
        {
            // Every failure path uses code 4, so callers cannot tell a refused credential from a
            // wrapped Luna or runtime error by the code alone; only the message and cause differ.
            throw new ConnectionException(4, 
                    "URL: " + tsaUrl, e);
        }
        catch (RuntimeException re)
        {
            // En LunaSA se relanza las RuntimeException esto se detecta y 
            // se añade información adicional.
            throw new ConnectionException(4, 
                    "URL: " + tsaUrl, re);
        }
    }
}
