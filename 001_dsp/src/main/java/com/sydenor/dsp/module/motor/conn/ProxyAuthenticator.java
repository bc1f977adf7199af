/*
 * Supplies proxy credentials to java.net authentication requests, answering only for the
 * configured proxy host and returning null for anyone else.
 */
package com.sydenor.dsp.module.motor.conn;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/** @aint4pi Aviso de uso interno */
public class ProxyAuthenticator extends Authenticator
{
    private ConnectionConfig proxy = null;

    public ProxyAuthenticator(ConnectionConfig proxy)
    {
        this.proxy = proxy;
    }

    @Override
    public PasswordAuthentication getPasswordAuthentication()
    {
        if (proxy == null) return null;
        else 
        {
            // An exact, case-sensitive host name match; any other host, like a null configuration,
            // gets no credentials.
            if (getRequestingHost().equals(proxy.getHost()))
            {
                return new PasswordAuthentication(proxy.getUser(), proxy.getPassword().toCharArray());
            }
            else return null;
        }
    }
}
