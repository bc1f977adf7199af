package com.sydenor.dsp.module.motor.xml.utils;

import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import org.apache.xml.security.signature.XMLSignatureInput;
import org.apache.xml.security.utils.resolver.ResourceResolverException;
import org.apache.xml.security.utils.resolver.ResourceResolverSpi;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;

/**
 * Sólo obtiene ficheros con este esquema de ficheros. <BR>
 *
 */
public final class FileResolver extends ResourceResolverSpi {

    /** Field log */
    private static final Log logger = LogFactory.getLog();

    // Parámetros
    private File baseDir = null;
    /**
     * When true, a reference to a directory resolves to the number of its entries as text. When
     * false, a directory reference fails.
     */
    private boolean countFiles = false;

    /**
     * baseDir must not be null, because its absolute path is logged. Colon-free references are
     * resolved against it.
     */
    public void setBaseDir(File baseDir) {
        logger.debug("Path relativo de ficheros a firmar: " + baseDir.getAbsolutePath());
        this.baseDir = baseDir;
    }

    public void setCountFiles(boolean countFiles) {
        this.countFiles = countFiles;
    }

    public boolean engineCanResolve(Attr uri, String baseURI) {

        if ((uri == null) || (uri.getNodeValue() == null)) {
            return false;
        }

        if ((baseURI != null) && (!baseURI.equals(""))) {
            logger.debug("engineCanResolve, BaseURI: "+ baseURI);
        }

        String file = uri.getNodeValue();
        // Empiza con "file://"
        if (file.startsWith("file://")) {
            return true;
        } else if ((baseDir != null) && (file.indexOf(":") == -1)) {
            // Empieza con # la búsqueda por Id la hace igual
            if (file.length() == 0 || file.startsWith("#")) {
                return false;
            }
            // Si no empiza con "file://",
            // pero tiene un Path relativo
            return true;
        } else if (new File(file).exists()) {
            // Si no empiza con "file://",
            // pero es una referencia a un Path absoluto
            return true;
        }
        return false;
    }

    public XMLSignatureInput engineResolve(Attr uri, String baseURI) throws ResourceResolverException {
        try {
            String file = uri.getNodeValue();

            // Si la referencia no es a un path absoluto, con baseDir ponemos el
            // path absoluto
            if (((baseDir != null) && (file.indexOf(":") == -1))) {
                return resolveFile(uri, baseURI);
            } else if (file.startsWith("file://") || (new File(file)).exists()) {
                return resolveFile(uri, baseURI);
            }

            throw new ResourceResolverException("generic.EmptyMessage", uri, baseURI);
        } catch (DOMException ex) {
            throw new ResourceResolverException("generic.EmptyMessage", ex, uri, baseURI);
        } catch (Exception ex) {
            throw new ResourceResolverException("generic.EmptyMessage", ex, uri, baseURI);
        }
    }

    private XMLSignatureInput resolveFile(Attr uri, String baseURI) throws ResourceResolverException {

        InputStream inputStream = null;
        String file = uri.getNodeValue();
        try {
            File file_aux = null;
            if (file.startsWith("file://")) {
                String relPath = file.substring("file://".length(), file.length());
                file_aux = new File(relPath);
                // Si no existe y empieza por barrita
                if (!file_aux.exists() && relPath.startsWith("/")) {
                    // Quitamos la barrita del principio
                    file_aux = new File(relPath.substring(1));
                }
            } else if (baseDir != null) {
                // Joins onto the canonical base with "/". For example, "/data" plus "in/a.xml"
                // gives "/data/in/a.xml". A missing file is reported with its canonical path.
                if (!(new File(baseDir.getCanonicalPath() + "/" + file)).exists()) {
                    throw new FileNotFoundException("File not found: " + (new File(baseDir.getCanonicalPath() + "/" + file)).getCanonicalPath() + " in URI: " + file);
                }
                file_aux = new File(baseDir.getCanonicalPath() + "/" + file);
            } else // Se construye el Path con el filename
                file_aux = new File(file);

            // Si es un directorio
            if (file_aux.isDirectory()) {
                if (this.countFiles == true) {
                    logger.debug("Firma con referencia a número de ficheros en un directorio.");
                    // Se obtiene la lista de ficheros del directorio y se convierte a texto
                    List list = BasicUtils.getNameFilesDir(file_aux);
                    int cuantos = list.size();
                    String text = new String("" + cuantos);
                    byte[] bytes = StringEncoding.getBytes(text);
                    inputStream = new ByteArrayInputStream(bytes);
                    return new XMLSignatureInput(inputStream);
                }

                // Error: la referencia es un directorio
                throw new FileNotFoundException("Reference 'file://' is directory: " + file_aux.getCanonicalPath());
            }

            if (!file_aux.exists()) {
                throw new ResourceResolverException("generic.EmptyMessage", new FileNotFoundException("No found: " + uri.getNodeValue()), uri, baseURI);
            }

            // los bytes del fichero
            logger.debug("Realizamos la lectura del fichero: " + file_aux.getCanonicalPath());
            // The stream is not closed here, because the returned input reads from it.
            inputStream = new java.io.FileInputStream(file_aux);
            XMLSignatureInput input = new XMLSignatureInput(inputStream);

            // The source URI is the attribute value as written, not the resolved path.
            input.setSourceURI(file);
            return input;
        } catch (ResourceResolverException e) {
            // Rethrown as is, so it is not wrapped a second time below.
            throw e;
        } catch (Exception e) {
            throw new ResourceResolverException("generic.EmptyMessage", e, uri, baseURI);
        }
    }
}
