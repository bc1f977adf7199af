package com.sydenor.dsp.module.motor.conn;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/** Conexiones SSL para el paquete connections.
 * Se usa el patron Factory para que se usen los parámetros definidos en la
 * factoría.
 * 
 */
public class SslConnections
{
    private final Log logger = LogFactory.getLog();
    /**
     * The instance logger serves the connection methods. This one serves the static factory
     * methods.
     */
    private static final Log staticLogger = LogFactory.getLog();

    protected URL url;
    
    protected URLConnection connection;
    
    private ConnParams connParams = null;

    private String requestMethod = null;
    private Hashtable requestProperties = new Hashtable();
    private Boolean doOutput = null;
    private Boolean doInput = null;

    /**
     * Never returns null. A malformed URL is only logged by the constructor and url stays null.
     */
    public static SslConnections create(String urlstr, ConnParams connParams)
    {
        Object result = null;
        
        SslConnections sslconn = new SslConnections(urlstr);
        sslconn.connParams = connParams;
        
        result = sslconn;
            
        return (SslConnections) result;
    }
    
    protected SslConnections(String urlstr) 
    {
        try {
            this.url = new URL(urlstr);
        } catch (MalformedURLException e) {
            logger.error("Error al formar la URL de conexión: " + e.getMessage());
        }
        this.connection = null;
    }
    
    /** Abre la conexión contra la URL obteniendo los valores de las propiedades 
     * definidos para cada tipo de conexión y los css para la conexión ssl.
     * 
     * @return La conexión abierta.
     * @throws IOException
     */
    private URLConnection openConnection(CipherSuiteFilter csf) throws IOException
    {

        // si ya hay una conexión se retorna esa misma
        if (this.connection != null)
        {
            // An existing connection is returned unchanged, so csf and the stored settings are not
            // applied to it. connect() sets connection to null before retrying with another
            // filter.
            return this.connection;
        }
        
        // verificar si hay proxy y en ese caso obtener la conexión a través de él.
        if(connParams!=null && connParams.getTrustConfig()!=null)
        {
            // getTrustConfig supplies the proxy host, port, user and password. Port must not be
            // null. Authenticator.setDefault is JVM-wide and replaces the default authenticator
            // for every connection.
            ConnectionConfig proxy = connParams.getTrustConfig();
            
            ProxyAuthenticator pa = new ProxyAuthenticator(proxy);
            Authenticator.setDefault(pa);
            
            // abre a través del proxy
            InetSocketAddress isa = new InetSocketAddress(proxy.getHost(), 
                    proxy.getPort().intValue());
            connectViaProxy(isa);
        }
        // abre la conexión directamente.
        else this.connection = this.url.openConnection();
        
        // timeout de lectura por defecto
        this.connection.setReadTimeout(3600000);
        // The default read timeout is one hour (3,600,000 ms). A timeout from ConnParams, in ms,
        // replaces it and also sets the connect timeout.
        if ((this.connParams!=null) && (this.connParams.getTimeout()!=null))
        {
           int timeout = this.connParams.getTimeout();
           logger.debug("Timeout configurado: " + timeout);
           this.connection.setConnectTimeout(timeout);
           this.connection.setReadTimeout(timeout);
        }
                 
        // The request method applies only to HttpURLConnection. Other connection types ignore it.
        if (this.requestMethod != null)
        {
            if (this.connection instanceof HttpURLConnection)
                ((HttpURLConnection)this.connection).setRequestMethod(this.requestMethod);
        }
        // Headers are applied in Hashtable enumeration order, with one value per key.
        for (Enumeration e = this.requestProperties.keys(); e.hasMoreElements();) 
        {
            String key = (String)e.nextElement();
            String value = (String)this.requestProperties.get(key);
            this.connection.setRequestProperty(key, value);
        }
        
        if (this.doOutput != null)
            this.connection.setDoOutput(this.doOutput.booleanValue());
        if (this.doInput != null)
            this.connection.setDoInput(this.doInput.booleanValue());
        // setFollowRedirects is static and affects every HttpURLConnection in the JVM.
        HttpURLConnection.setFollowRedirects(true);
        this.connection.setUseCaches(false);
	    this.connection.setAllowUserInteraction(true);
            
        // Solo para SSL
        if ((this.url.getProtocol().equalsIgnoreCase("https")))
        {
            // La conexión tiene asociado el nivel de ssl correspondiente
            // en este contexto se establece la validación del hostname.
            ((HttpsURLConnection) this.connection).setHostnameVerifier(SslConnections.createHostnameVerifier());
            
            // Si existe un contexto SSL con autenticación mutua se usa
            try
            {
                // según lo especificado en ConnParams se emplea el keystore o
                // la clave privada y el certificado firmante.
                SSLSocketFactory ssf = null;
                SSLContext sslcontext = null;
                TrustManager[] trustmanagers = null;
                // A keystore takes precedence over a private key. With neither, or with no
                // ConnParams, the factory presents no client key. Every path uses
                // EASImplX509TrustManager and the given csf.
                if (this.connParams != null)
                {
                    // a través de keystore
                    if (this.connParams.getKeyStore() != null)
                    {
                        ssf = SslConnections.createKeyStoreSocketFactory(this.connParams.getKeyStore(),
                            this.connParams.getPassword(), csf);
                    }
                    // a través de privateKey
                    else if(this.connParams.getPrivateKey() != null)
                    {
                       ssf = SslConnections.createClientCertSocketFactory(this.connParams.getPrivateKey(),
                               this.connParams.getSignerCert(), csf);
                    }
                    else
                    {
                        ssf = SslConnections.createDefaultSocketFactory(csf);
                    }
                }
                else
                {
                    ssf = SslConnections.createDefaultSocketFactory(csf);
                }
                ((HttpsURLConnection) this.connection).setSSLSocketFactory(ssf);
            }
            catch (Exception e)
            {
                // Solo se conserva el mensaje de la excepción original
                IOException eio = new IOException(e.getMessage());
                // Only the message is kept. The original exception type and cause are not
                // attached.
                throw eio;
            }     
        }
        
        return this.connection;
    }

    protected void connectViaProxy(SocketAddress socketAddress) throws IOException
    {
        // Equivale a url.openConnection(new Proxy(Proxy.Type.HTTP, socketAddress))
        // construido por reflexión.
        try
        {
            // clase proxy
            ClassLoader cl = ClassLoader.getSystemClassLoader();
            Class proxyClass = cl.loadClass("java.net.Proxy");
            Class typeClass = cl.loadClass("java.net.Proxy$Type");
            Class enuClass = cl.loadClass("java.lang.Enum");
    
            logger.debug("Se construye el objeto proxy por reflection");
            Constructor proxyCon = proxyClass.getConstructor(new Class[]{ typeClass, SocketAddress.class });
    
            Object HTTP = null;
            // Enum has a single public valueOf(Class, String), so the first match resolves "HTTP"
            // to Proxy.Type.HTTP.
            Method enuMethods[] = enuClass.getMethods();
            for (int i = 0; i < enuMethods.length; i++)
            {
                if (enuMethods[i].getName().equalsIgnoreCase("valueOf"))
                {
                    HTTP = enuMethods[i].invoke(null, new Object[]
                    {
                            typeClass, "HTTP" 
                    });
                    break;
                }
            }
            Object proxy = proxyCon.newInstance(new Object[]
            { HTTP, socketAddress });
    
            // The method is looked up on the runtime class of url, with the runtime class of proxy
            // as the parameter type.
            Method openMethod = this.url.getClass().getMethod("openConnection",
                    new Class[]{ proxy.getClass() });
    
            logger
                    .debug("Se abre la conexión a través del proxy.");
            this.connection = (URLConnection) openMethod.invoke(this.url, new Object[]
            { proxy });        
        }
        catch(ClassNotFoundException e)
        {
            // nueva excepción para que sea hija de IOException
            IOException eio = new IOException("Instancia reflect Proxy");
            // Every reflection failure becomes an IOException with the original exception as its
            // cause.
            eio.initCause(e);
            throw eio;
        }
        catch(InvocationTargetException e)
        {
            IOException eio = new IOException("Instancia reflect Proxy");
            eio.initCause(e);
            throw eio;
        }
        catch(SecurityException e)
        {
            IOException eio = new IOException("Instancia reflect Proxy");
            eio.initCause(e);
            throw eio;
        }
        catch(NoSuchMethodException e)
        {
            IOException eio = new IOException("Instancia reflect Proxy");
            eio.initCause(e);
            throw eio;
        }
        catch(IllegalArgumentException e)
        {
            IOException eio = new IOException("Instancia reflect Proxy");
            eio.initCause(e);
            throw eio;
        }
        catch(IllegalAccessException e)
        {
            IOException eio = new IOException("Instancia reflect Proxy");
            eio.initCause(e);
            throw eio;
        }
        catch(InstantiationException e)
        {
            IOException eio = new IOException("Instancia reflect Proxy");
            eio.initCause(e);
            throw eio;
        }        
    }
    
    /** La conexión es abierta y al ser un https son realizadas las operaciones
     * previas al protocolo de intercambio de mensajes ssl. El servidor y el cliente
     * en este punto se habrán intercambiado los certificados y como el cliente
     * está configurado para validar los certificados sólo esos certificados serán
     * validos, los que el cliente confíe, y los cifrados posibles para intercambiar
     * mensajes serán también los configurados.
     * @throws IOException
     */
    public void connect() throws IOException
    {
        // bloque try para el nuevo open (problema de SSL)
        try
        {
            // The first attempt uses the getProxy() filter, which may be null, meaning no
            // filtering.
            if (this.connection == null)
            {
                CipherSuiteFilter csf = null;
                
                // si hay un filtro de cipher suites definido se usa en el primer intento.
                if ((this.connParams!=null) && (this.connParams.getProxy() != null))
                    csf = this.connParams.getProxy();
                
                // no cae aquí si ya está abierta
                this.openConnection(csf);
            }
        
            // realmente a esta altura se abre la conexión: el handshake SSL se produce en este punto            
            this.connection.connect();        
        }
        catch(IOException e)
        {
            // Se lanza el intento de conexión con el filtro alternativo cuando se 
            // produce una excepción entre ambas partes de la conexión al realizar
            // el intercambio de parámetros, como selección de protocolos,
            // selección de cipherSuites, etc. La excepción lanzada en todos estos
            // casos es de alto nivel por tanto no se puede conocer el motivo.
            if ((this.connParams == null) || (this.connParams.getDefaultProxy() == null))
            {
                // With no alternative filter, the original exception is thrown unchanged. Any
                // IOException from openConnection or connect reaches this point.
                logger.error("Error al realizar la conexión a la URL: " + 
                        this.url.toString() + ", Error: " + e.getMessage());
                throw e;
            }
            else
            {
                // The retry uses the getDefaultProxy() filter. connection is set to null first so
                // that openConnection builds a new one.
                logger.info("Problema al realizar la conexión a la URL: " + 
                        this.url.toString() + ", Error: " + e.getMessage() + 
                        ". Nuevo intento de conexión sin DH.");
                
                // Nuevo intento
                this.connection = null;
                try
                {
                    openConnection(this.connParams.getDefaultProxy());
                    this.connection.connect();
                }
                catch(IOException ioe)
                {
                    // en este caso se lanza la excepción original
                    logger.info("Nuevo problema al realizar la conexión a la URL: " + 
                            this.url.toString() + ", Error: " + ioe.getMessage() + 
                            ". Lanzando problema original.");
                    
                    logger.error("Error al realizar la conexión a la URL: " + 
                            this.url.toString() + ", Error: " + e.getMessage());
                    
                    // If the retry also fails, the first exception is thrown and the second is
                    // only logged.
                    throw e;
                }
            }
        }
           
        
    }

    /** Intenta cerrar la conexión incondicionalmente, sin excepciones si ya
     * está cerrada.
     */
    public void disconnect()
    {
        // Only HTTP connections are closed explicitly. Other types are just dropped. connection is
        // always set to null, so the next connect opens a new one.
        if (this.connection instanceof HttpURLConnection)
            ((HttpURLConnection) connection).disconnect();
        this.connection = null;
    }
    
    /** Establece la conexión. Recibe una conexión de java.net.URL que puede 
     * ser directa o a través de un proxy.
     * @param connection
     */
    public void setConnection(URLConnection connection)
    {
        // A connection set here is used as is. Timeouts, headers, method and socket factory from
        // this class are not applied to it.
        this.connection = connection;
    }

    /**
     * @return the url
     */
    public URL getUrl()
    {
        return this.url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(URL url)
    {
        // Changing the URL does not affect a connection that is already open.
        this.url = url;
    }

    /** Recibe la respuesta a la petición enviada. Ya se ha recibido el certificado
     * del servidor y se confía en él por tanto los datos estarán cifrados y
     * serán recibidos de forma segura.
     * @return
     * @throws IOException
     */
    public InputStream getInputStream() throws IOException
    {
        // A connection must already exist, from connect or setConnection.
        return this.connection.getInputStream();
    }

    /** Flujo de salida para la petición al servidor. Los datos serán enviados 
     * en este flujo y de forma segura. 
     * @return
     * @throws IOException
     */
    public OutputStream getOutputStream() throws IOException
    {
        return this.connection.getOutputStream();
    }

    /** Método de la petición: GET, POST, etc.
     * @param rm
     */
    public void setRequestMethod2(String rm)
    {
        // The method is only stored and is applied when the connection is built, so it must be set
        // before connect.
        this.requestMethod = rm;
    }

    /** Determina una propiedad de cabecera de la petición.
     * @param key
     * @param value
     */
    public void setRequestProperty(String key, String value)
    {
        // A later value for the same key replaces the earlier one. Hashtable throws
        // NullPointerException for a null key or value.
        this.requestProperties.put(key, value);
    }
    
    /** Indica que la petición tiene información.
     * @param data
     */
    public void setDoOutput(boolean data)
    {
        // Null, the initial state, leaves the URLConnection default in place.
        this.doOutput = new Boolean(data);
    }

    /** Indica si se lee la respuesta del servidor.
     * @param data
     */
    public void setDoInput(boolean data)
    {
        this.doInput = new Boolean(data);
    }

    public int getResponseCode2() throws IOException
    {
        // Non-HTTP connections, and the case with no connection at all, report HTTP_OK (200)
        // without sending a request.
        int responsecode = HttpURLConnection.HTTP_OK;
        if (this.connection instanceof HttpURLConnection)
            responsecode = ((HttpURLConnection)this.connection).getResponseCode();
        return responsecode;
    }
    

    
    //----------------------------------------------------------------------------------------
    
    /** Crea la factoría de sockets SSL sin autenticación de cliente.
     * @param csf filtro de cipher suites, puede ser null.
     * @return <code>SSLSocketFactory</code> creada.
     * @throws NoSuchAlgorithmException
     * @throws KeyStoreException
     * @throws UnrecoverableKeyException
     * @throws KeyManagementException
     */
    public static SSLSocketFactory createDefaultSocketFactory(CipherSuiteFilter csf) throws NoSuchAlgorithmException, KeyStoreException,
    UnrecoverableKeyException, KeyManagementException
    {
    	KeyManager[] keyManagers = null; // sin autenticación de cliente
        TrustManager[] trustManagers = SslConnections.createTrustManagers();
        // Crear el contexto SSL
        SSLSocketFactory ssf = SslConnections.buildSocketFactory(csf, keyManagers, trustManagers);
        return ssf;
    }
    
    /** 
     * Crea la factoría de sockets SSL con autenticación de cliente a partir
     * de una clave privada y su certificado.
     * @param privateKey clave privada para la autenticación de cliente
     * @param client certificado del cliente ssl
     * @param csf filtro de cipher suites, puede ser null.
     * @throws NoSuchAlgorithmException
     * @throws KeyStoreException
     * @throws UnrecoverableKeyException
     * @throws KeyManagementException
     */
    public static SSLSocketFactory createClientCertSocketFactory(PrivateKey privateKey, 
            X509Certificate client, CipherSuiteFilter csf) 
            throws NoSuchAlgorithmException, KeyStoreException, 
            UnrecoverableKeyException, KeyManagementException
    {
        // A single key manager built from the given key and certificate.
        KeyManager keyManagers[] = SslConnections.createKeyManagersFromKey(privateKey, client);
        KeyStore keystore = null;
        TrustManager trustManagers[] = SslConnections.createTrustManagers();
        // Crear el contexto SSL
        SSLSocketFactory ssf = SslConnections.buildSocketFactory(csf, keyManagers, trustManagers);
        return ssf;
    }
    
    public static SSLSocketFactory createKeyStoreSocketFactory(KeyStore ksClient, 
            char[] password, CipherSuiteFilter csf)
            throws NoSuchAlgorithmException, KeyStoreException, 
            UnrecoverableKeyException, KeyManagementException
    {
        KeyManager keyManagers[] = null;
        
        // A null keystore leaves keyManagers null, as in createDefaultSocketFactory.
        if (ksClient != null)
            keyManagers = SslConnections.createKeyManagers(ksClient, password);
        TrustManager trustManagers[] = null;
        trustManagers = SslConnections.createTrustManagers();
        
        // Crear el contexto SSL
        SSLSocketFactory ssf = SslConnections.buildSocketFactory(csf, keyManagers, trustManagers);
        return ssf;
    }
    
    /** Método para instanciar el contexto SSLContext con todos los parámetros 
     * definidos.
     * @return factoría de sockets del contexto ssl a utilizar.
     * @throws NoSuchAlgorithmException
     * @throws KeyManagementException
     */
    private static SSLSocketFactory buildSocketFactory(CipherSuiteFilter csf, KeyManager keyManagers[], 
            TrustManager trustManagers[]) 
    throws NoSuchAlgorithmException, KeyManagementException
    {
        // A null SecureRandom makes init use the default source.
        SSLContext sslcontext = SSLContext.getInstance("TLS");
        sslcontext.init(keyManagers, trustManagers, null);
        
        SSLSocketFactory factory = sslcontext.getSocketFactory();
        // The filter wraps the factory. With a null csf the JSSE default suites are left as they
        // are.
        if (csf!=null)
        {
        	staticLogger.info("Nuevo SocketFactorySelectedCipherSuites");
            factory = new CipherSuiteSocketFactory(factory, csf);
        }
        return factory;
   }

    /** 
     * Método que construye un array de objetos <code>KeyManager</code>
     * (objetos administradores de claves), para facilitar las operaciones 
     * de identificación del cliente con el servidor.
     * @param fileStore el almacén de claves en donde se encuentra 
     * almacenado el certificado de acceso a las conexionesSSL.
     * @param password contraseña usada para acceder al keystore
     * @return KeyManager[] array de los administradores de claves creados para
     * acceder al certificado almacenado.
     * @throws NoSuchAlgorithmException
     * @throws KeyStoreException
     * @throws UnrecoverableKeyException
     */
    private static KeyManager[] createKeyManagers(KeyStore fileStore, char[] password)
    throws NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException
    {
        KeyStore keyStore = null;
        keyStore = fileStore;
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance
        (KeyManagerFactory.getDefaultAlgorithm());
            
        char[] passwordChar = null;
        passwordChar = password;
        // The password is used to recover the private keys from the keystore.
        keyManagerFactory.init(keyStore, passwordChar);
        
        return keyManagerFactory.getKeyManagers();
    }
    
    /** 
     * Método que construye un array con un unico objeto <code>KeyManager</code>
     * (objetos administradores de claves), para facilitar las operaciones 
     * de identificación del cliente con el servidor. Autenticación contra un
     * certificados y una clave privada.
     * 
     * @param key key private for client authentication
     * @param cert public key with that mantain the connection ssl to the host  
     * @return KeyManager[] array de los administradores de claves creados para
     * acceder al certificado almacenado.
     */
    private static KeyManager[] createKeyManagersFromKey(PrivateKey key, X509Certificate cert)
    {
        KeyManager keyManagers[] = new KeyManager[1];
        keyManagers[0] = new EASImplX509KeyManager(key,cert);
        return keyManagers;
    }
    
    /** 
     * Método que construye un array de objetos <code>TrustManager</code>
     * (objeto gestor de claves), para facilitar las operaciones de 
     * identificación del cliente con el servidor.
     * @return array de los objetos <code>TrustManager</code> creados.
     */
    private static TrustManager[] createTrustManagers()
    {
        TrustManager aux[] = new TrustManager[1];
        aux[0] = new EASImplX509TrustManager();
        return aux;
    }

    /** Verificador del nombre del host, para verificar que el nombre utilizado
     * sea correcto.
     */
    public static HostnameVerifier createHostnameVerifier()
    {
        // Returns whatever verifier HttpsURLConnection currently has as its JVM-wide default.
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

}
