package com.sydenor.dsp.module.cryptobrowser;

//
//Juego de constantes de la plataforma DSP
//
//
//Componente: SignAppConst
//
//

public interface SignAppConst {
    //
    // Versión del Native App
    // La respuesta de versión por defecto contiene 000#7.0.6

    String NAT_APP_VERSION = "7.0.6";
    /**
     * Default version answer is "000#" plus NAT_APP_VERSION, giving "000#7.0.6"; changing the
     * version changes this reply.
     */
    String DEFAULT_VERSION_RESP = "000#"+NAT_APP_VERSION;
    //
    // Constante para el comienzo del mensaje
    //

    int START = 0;
    //
    // Constante para definir que el mensaje en el canal ha sido procesado correctamente
    //

    int PROCESSED = 1;
    //
    // Formato de fecha y hora
    //

    String DATETIME_FORMAT = "yyyyMMddHHmmss";
    //
    // Método HTTP por defecto
    //

    String DEFAULT_REQUEST_METHOD = "GET";
    //
    // Etiquetas del mensaje Request
    //
    //
    //Tipo de etiqueta

    String REQUEST_MSG_TYPE = "type";
    //
    //Etiqueta de MSG id
    //

    String REQUEST_MSG_MSG_ID = "msg_id";
    //
    //Etiqueta de function
    //

    String REQUEST_MSG_FUNCTION = "function";
    //
    // Etiqueta parameters
    //

    String REQUEST_MSG_PARMS = "parameters";
    //
    //Etiquetas del mensaje de respuesta
    //
    //
    //Tipo etiqueta
    //

    String RESPONSE_MSG_TYPE = "type";
    //
    // Etiqueta msg id de la respuesta
    //

    String RESPONSE_MSG_MSG_ID = "msg_id";
    //
    // Etiqueta "function"
    //

    String RESPONSE_MSG_FUNCTION = "function";
    //
    //Etiqueta Mensaje
    //

    String RESPONSE_MSG_MSG = "message";
    //
    // Etiqueta de secuencia del mensaje
    //

    String SEQUENCE_MSG = "seq_id";
    //
    // Etiqueta next
    //

    String NEXT_PAR_MSG = "next";
    //
    //extra parameters
    //
    //
    //TimeStamp
    //
    //Property TimeStamp for parameters
    //

    String TIMESTAMP_PROPERTY = "TimeStamp";
    //
    //URL Property for a parameters
    //

    String URL_PROPERTY = "url";
    //
    //Etiqueta Method
    //

    String METHOD_PROPERTY = "method";
    //
    //Request property for parameters
    //

    String REQUEST_PROPERTY = "request";
    //
    // Tipo de mensaje REQUEST
    //

    String REQUEST_MSG = "REQUEST";
    //
    // Tipo de mensaje RESPONSE
    //

    String RESPONSE_MSG = "RESPONSE";
    //
    // Tipo de mensaje STAMP
    //

    String TIMESTAMP = "STAMP";
    //
    // Tipo de mensaje COMMAND
    //

    String COMMAND = "COMMAND";
    //
    // Constante STAMP
    //

    String STAMP = "STAMP";
    //
    // Comando de cierre
    //

    String SHUTDOWN = "SHUTDOWN";
    //
    // Comando de prueba de conexión
    //

    String CONNECT_COMMAND = "CONNECTING_TEST";
    //
    // Comando HOST_UP
    //

    String HOST_UP_COMMAND = "HOST_UP";
    //
    // mensaje inicializacion function
    //

    String INITIAL = "INITIALIZE";
    //
    //Function establecer propiedad
    //

    String SET_PROPERTY = "establecerPropiedad";
    //
    //Function firmar PDF en B64
    //

    String B64_PDF_SIGN = "firmarPDFBase64";
    //
    // Tamaño de los mensajes de salida
    //

    int MSG_OUT_SZ = 200000;
    //
    //Límite máximo de la secuencia de mensajes
    //

    int MSG_MAX_SEQ = 1000000;
    //
    // Constante Afirma Booleano
    //

     String TRUE = "true";
    //
    // Constante Falso Boolean
    //
     String FALSE = "false";
    //
    //Constante para indicar que hay mensajes adicionales
    //

    boolean HAVE_MORE = true;
    //
    //Constante para indicar que no hay más mensajes
    //

    boolean NO_MORE = false;
    //
    //Protocolo de fichero
    //

    String FILE_PROTOCOL = "file:///";
    //Nombre de la variable CODEBASE

    String CODE_BASE = "CODEBASE";
    //
    //Definicion de variable LogFile
    //

    String LOG_FILE         = "LogFile";
    //
    //CryptoBrowserNatApp es el nombre del archivo predeterminado para generar
    //

    String LOG_FILE_NAME    = "CryptoBrowserNatApp.log";
    //
    // Nombre del archivo de log de comunicación
    //

    String LOG_SIGNFILE_NAME    = "CryptoBrowserCom.log";
    //
    // Constante para la variable de nivel de registro
    //

    String LOG_LEVEL        = "Debug";
    //
    //Valor predeterminado para el nivel de registro
    //

    String DEFAULT_LOG_LEVEL  = "5";
    //
    // Identifique si el archivo de registro también se publicará en la consola
    //

    String LOG_TO_CONSOLE     = "LogToConsole";
    //
    //Log en consola por defecto
    //

    String DEFAULT_LOG_TO_CONSOLE     = "false";
    //
    //Mensaje cuando falta la variable TMP del sistema
    //

    String TMP_SYSTEM_VAR_MESSAGE = "Se esperaba definición de var TMP del sistema.";
    //
    // Constante CryptoAPI basado en java para 64 bit
    //

    String JAVA64_CRYPTO_WIN_API = "cryptoApi4JavaX64.sia";
    //
    // Constante CryptoAPI basado en java para 32 bit
    //

    String JAVA32_CRYPTO_WIN_API = "cryptoApi4JavaX32.sia";
    //
    // Constante CryptoAPI based in java for 64 bit
    //

    String JAVA64_CRYPTO_LINUX_API = "libNss4JavaLinuxX64.so";
    //
    //Constante CryptoAPI basado en Java para 32 bit
    //

    String JAVA32_CRYPTO_LINUX_API = "libNss4JavaLinuxX32.so";
    //
     // Constants CryptoAPI based in java for 64 bit
    //

    String JAVA64_NSS_WIN_API = "Nss4JavaX64.dll";
    //
    //Constante CryptoAPI basado en Java para 32 bit
    //
    String JAVA32_NSS_WIN_API = "Nss4JavaX32.dll";
    //
    //Contant CryptoAPI basado en Java para 64 bit
    //
    String JAVA64_CRYPTO_MAC_API = "libNss4JavaMac.dylib";
    //
    //Constante CryptoAPI basada en Java para 32 bit
    //
    String JAVA32_CRYPTO_MAC_API = "libNss4JavaMac.dylib";
    //

    //Título de la aplicación
    //
    String TITLE_LABEL = "CryptoApi";
    //
    //Propiedad del sistema para detectar si la máquina es de 32 bits o 64 bits
    //
    String SYSTEM_ARCHITECTURE = "os.arch";

   //
   // Directorio de las librerías criptográficas
   //
    String CRYPT_DIR = "crypto/";
    //
    //Define el mensaje de la excepción de captura general
    //

    String MESSAGE_EXCEPTION_CODE = "No se ha podido procesar la petición.";

    /*************************************************************************************
     * Error codes
     *************************************************************************************/
    // Error when the parameters of the message are malformed
    String INPUT_PAR_EXCEPTION_CODE = "940";
    // Error when the message is malformed
    String INPUT_MSG_EXCEPTION_CODE = "941";
    // Error on the signature operation
    String SIGN_EXCEPTION_CODE = "950";
    // Error on the security operation
    String SECURITY_EXCEPTION_CODE = "951";
    // Error on the Illegal argument operation
    String ILLEGAL_ARGUMENT_EXCEPTION_CODE = "952";
    // Error on the No Such method operation
    String NO_SUCH_METHOD_EXCEPTION_CODE = "953";
    // Error on the Illegal Acces operation
    String ILLEGAL_ACCESS_CODE = "954";
    // Error on the Invocation operation
    String INVOCATION_EXCEPTION_CODE = "955";
}
