/*
 * Serves the stream given at construction for a signature reference that has no URI attribute;
 * references carrying any URI are declined.
 */
package com.sydenor.dsp.module.motor.xml.utils;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import java.io.InputStream;

import org.apache.xml.security.signature.XMLSignatureInput;
import org.apache.xml.security.utils.resolver.ResourceResolverException;
import org.apache.xml.security.utils.resolver.ResourceResolverSpi;
import org.w3c.dom.Attr;

/**
 * Resuelve las referencias sin URI devolviendo el stream indicado.
 */
public final class InputStreamResolver extends ResourceResolverSpi {

    private final Log logger = LogFactory.getLog();

    private InputStream inputStream = null;

    public InputStreamResolver(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    @Override
    public boolean engineCanResolve(Attr uri, String BaseURI) {
        if (uri == null) {
            logger.debug("Encontrado Reference sin URI");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public XMLSignatureInput engineResolve(Attr uri, String BaseURI) throws ResourceResolverException {

        if (uri == null) {
            // Every call wraps the same stream object passed to the constructor.
            return new XMLSignatureInput(this.inputStream);
        } else {
            // Reached only when a caller passes a reference with a URI without first checking
            // engineCanResolve.
            throw new ResourceResolverException("generic.EmptyMessage", uri, BaseURI);
        }
    }
}
