/*
 * Prepares the applet's runtime. init installs a security manager, builds a LibraryLoader from the
 * resolved code base and the library folder name, and keeps the class loader that loader returns.
 * Any failure is caught and recorded in initialized and errorMessage rather than thrown, so
 * callers read those fields after init.
 */
package com.sydenor.dsp.module.applet.deploy;

import com.sydenor.dsp.module.applet.util.AppConstants;
import com.sydenor.dsp.module.applet.util.PermissiveSecurityManager;

import java.applet.Applet;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Applet principal que llama al descargador de librerias
 */
public class DeployerApplet extends Applet {

	private static final long serialVersionUID = -3342136583332249219L;
	
	/**
	 * Stays null after a successful init when LibraryLoader reports that there was nothing to
	 * download.
	 */
	protected URLClassLoader classLoader = null;
	protected boolean initialized = false;
	protected String errorMessage = "";
	protected LibraryLoader libraryLoader = null;
	
	/**
	 * Método que actualiza las librerias según se necesite
	 * 
	 * @param forceCheck
	 */
	public void init(boolean forceCheck, String jsonParameters)	{
		
		try {
			
			System.out.println("Inicializando entorno con el ClassLoader ...");
			
			System.out.println("Establecemos AppletSecurityManager ...");
			// The manager is installed first, so the download and class loader steps below run
			// under it.
			System.setSecurityManager( new PermissiveSecurityManager());
			
			System.out.println("Comprobando entorno ...");
			libraryLoader = new LibraryLoader(this.resolveCodeBase(), AppConstants.LIBRARY_DIR_NAME);
			
			System.out.println("Inicializando entorno con el ClassLoader ...");
			classLoader = libraryLoader.loadLibraries(forceCheck, jsonParameters);
			
			System.out.println("Terminado inicialización entorno con el ClassLoader ...");
			
			initialized = true;
		}
		catch ( Throwable e )
		{
			System.err.println("Excepción no esperada: " + e.toString());
			e.printStackTrace( System.out );
			initialized = false;
			// getMessage can be null for exceptions that carry no message.
			errorMessage = e.getMessage();
		}
	}
	
	protected String resolveCodeBase() throws MalformedURLException
	{
		String codeBase = null;
		// When getCodeBase returns null, the directory holding this class's own code source is
		// used instead.
		if ( this.getCodeBase() != null )
		{
			codeBase = this.getCodeBase().toString();
		}
		else
		{
			codeBase = getLocalCodeDirUrl();
		}
		return codeBase;
	}
	
	protected String getLocalCodeDirUrl() throws MalformedURLException
	{
		// Example: a jar at /opt/app/dsp.jar gives parent /opt/app, then /opt/app/, then
		// file:/opt/app/. The trailing separator makes the result read as a directory URL.
		String s = getClass().getProtectionDomain().getCodeSource().getLocation().getFile();
		String dir = new File( s ).getParent();
		dir = dir + File.separator;
		return new URL( "file:" + dir).toString();
	}
}
