/*
 * Resolves signature references to https resources by fetching them over a secure connection and
 * giving the body to the XML security library. engineCanResolve decides which reference URIs are
 * accepted. engineResolve builds the full URI with toUri, strips the fragment, opens the
 * connection through openSecureConnection and reads the whole response into memory. The bytes
 * become an XMLSignatureInput tagged with the full URI and the response's Content-Type.
 */
package com.sydenor.dsp.module.motor.xml.utils;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.xml.security.signature.XMLSignatureInput;
import org.apache.xml.security.utils.resolver.ResourceResolverException;
import org.apache.xml.security.utils.resolver.ResourceResolverSpi;
import org.apache.xml.utils.URI;
import org.w3c.dom.Attr;

import com.sydenor.dsp.module.motor.conn.SslConnections;

/**
 * Resolución de URIs externas
 *
 */
public class HttpResolver extends ResourceResolverSpi {

    /** Loger */
    private static final Log logger = LogFactory.getLog();

    public XMLSignatureInput engineResolve(Attr uri, String baseURI) throws ResourceResolverException {
        try {
            // Normalizamos la URI
            URI uriNew = toUri(uri.getNodeValue(), baseURI);
            // Dejamos el sin el # resto
            URI uriNewNoFrag = new URI(uriNew);
            // Remove the fragment.
            uriNewNoFrag.setFragment(null);

            // The logged time covers opening the connection and reading the full body.
            long t0 = System.currentTimeMillis();

            // Obtenemos la conexión
            HttpURLConnection con = openSecureConnection(new URL(uriNewNoFrag.toString()), null, null);

            // Obtenemos el inputStream desde el stream
            InputStream is = con.getInputStream();

            // The response is copied in 4096-byte reads until read returns -1, so size ends equal
            // to the number of bytes held in baos.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int count = 0;
            int size = 0;

            // Realizamos la lectura de la respuesta
            while ((count = is.read(buf)) >= 0) {
                baos.write(buf, 0, count);
                size += count;
            }

            long t1 = System.currentTimeMillis();
            logger.debug("Tiempo de proceso de la petición: " + (t1 - t0) + " milisegundos");

            // Tipo documento devuelto
            String contentType = con.getHeaderField("Content-Type");

            logger.debug("Fetched " + size + " bytes from URI " + uriNew.toString());

            XMLSignatureInput result = new XMLSignatureInput(baos.toByteArray());

            result.setSourceURI(uriNew.toString());
            // getHeaderField returns null when the server sends no Content-Type, so the MIME type
            // may be null.
            result.setMIMEType(contentType);

            return result;
        } catch (MalformedURLException e1) {
            // Each checked failure is wrapped under the same message key with the original cause,
            // so callers only see ResourceResolverException.
            throw new ResourceResolverException("generic.EmptyMessage", e1, uri, baseURI);
        } catch (IOException e2) {
            throw new ResourceResolverException("generic.EmptyMessage", e2, uri, baseURI);
        } catch (KeyManagementException e2) {
            throw new ResourceResolverException("generic.EmptyMessage", e2, uri, baseURI);
        } catch (NoSuchAlgorithmException e2) {
            throw new ResourceResolverException("generic.EmptyMessage", e2, uri, baseURI);
        } catch (KeyStoreException e2) {
            throw new ResourceResolverException("generic.EmptyMessage", e2, uri, baseURI);
        } catch (UnrecoverableKeyException e2) {
            throw new ResourceResolverException("generic.EmptyMessage", e2, uri, baseURI);
        }
    }

    public boolean engineCanResolve(Attr uri, String baseURI) {
        if (uri == null) {
            logger.debug("quick fail, uri == null");
            return false;
        }

        // An empty value, or one starting with '#' and so pointing inside the same document, is
        // left to other resolvers.
        String namespace = uri.getNodeValue();
        // Verificamos la URI no es vacía o "#...."
        if (namespace.equals("") || (namespace.charAt(0) == '#')) {
            return false;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("I was asked whether I can resolve " + namespace);
        }

        if (namespace.startsWith("https:") || ((baseURI != null) && baseURI.startsWith("https:") && !namespace.startsWith("http:"))) {
            if (logger.isDebugEnabled()) {
                logger.debug("I state that I can resolve " + namespace);
            }

            return true;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("I state that I can't resolve " + namespace);
        }

        return false;
    }

    /**
     * Construye la URI completa, resuelta contra la URI base si se indica.
     *
     * @param uri a URI as a String
     * @param baseURI the URI of the resource where the URI occurred
     * @throws URI.MalformedURIException
     */
    private URI toUri(String uri, String baseURI) throws URI.MalformedURIException {

        if ((baseURI != null) && (!"".equals(baseURI))) {
            return new URI(new URI(baseURI), uri);
        } else {
            return new URI(uri);
        }
    }

    // ---------------------------- HTTPS ----------------------------------------------
    /**
     * Abre la conexión https. Si se especifica keyStore, se usa para la autentificación
     * del cliente.
     *
     * @param edu_url URL to the site
     * @param keyStore credentials
     * @param certifiAuth the password
     * @return la conexión abierta
     */
    public static HttpURLConnection openSecureConnection(URL edu_url, KeyStore keyStore, char[] certifiAuth) throws NoSuchAlgorithmException, KeyStoreException,
        UnrecoverableKeyException, KeyManagementException, IOException {

        HttpURLConnection con = null;

        SSLSocketFactory sslFactory = null;

        // The socket factory comes from SslConnections with the given key store and password;
        // engineResolve passes null for both.
        sslFactory = SslConnections.createKeyStoreSocketFactory(keyStore, certifiAuth, null);

        // The casts to HttpsURLConnection below need an https URL; a plain http URL makes them
        // throw ClassCastException.
        con = (HttpURLConnection) edu_url.openConnection();

        // Se asigna el sslSocketFactory
        ((HttpsURLConnection) con).setSSLSocketFactory(sslFactory);

        con.setDoInput(true);
        con.setDoOutput(true);

        con.setFollowRedirects(true);

        con.setUseCaches(false);

        con.setAllowUserInteraction(true);

        ((HttpsURLConnection) con).setHostnameVerifier(SslConnections.createHostnameVerifier());

        return con;
    }
}
