package com.sydenor.dsp.module.motor.crypto.util.apple;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.exception.CryptoException;

import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * 
 * Clase para añadir el proveedor de Apple en caso de que no sea posible
 * encontrar la librería. Primero revisamos si existe una implementación del
 * provider de Apple. En caso de no encontrarla, se busca el fichero
 * "apple_provider.jar" en todos los directorios de instalación de JDK. En el
 * caso de que haya más de una instalación JDK se utilizará el primero que se
 * encuentre.
 * 
 * 
 */
public class AppleProviderLoader
{

	private static final Log log = LogFactory.getLog();

	public static void addAppleProvider() throws CryptoException {
		try {
			boolean providerDeclared = false;
			// Buscamos la clase
			try {
				log.debug("Realizando búsqueda de la clase: apple.security.AppleProvider");				
				// Class.forName throws when the class is missing and never returns null, so the
				// catch is the not-found path; finding the class returns at once.
				if (Class.forName("apple.security.AppleProvider") != null) {
					log.debug("Clase: apple.security.AppleProvider encontrada.");
					return;
				}
			}
			catch (Exception e) {
				// No la encontramos.
			}
			
			if(!providerDeclared) {
				// Buscamos la otra clase de Apple
				try {					
					// This second class only gets logged; it loads nothing.
					if (Class.forName("com.apple.crypto.provider.Apple") != null) {
						providerDeclared = true;
					}
				}
				catch (Exception e) {
					// No la encontramos.
				}
			}

			if (providerDeclared) {
				log.info("Implementación com.apple.crypto.provider.Apple encontrada");
			}
			else {								
				log.debug("Busqueda de proveedor Apple");
				URL targetUrl = findAppleProviderUrl();
				if (targetUrl == null) {					
					// Error code 3 is used both here and for any failure wrapped below.
					throw new CryptoException(3, "Apple library provider not found");
				}
				URL[] newClassLoaderURLs = new URL[] {targetUrl}  ;
	
				// Se sube por la jerarquía hasta el ExtClassLoader o el último ClassLoader
				ClassLoader loader = null;
				ClassLoader testLoader = AppleProviderLoader.class.getClassLoader();
				// Walks up to the extension loader, matched by its class name, or to the topmost
				// loader, so that the jar becomes visible to classes loaded there.
				while (loader == null) {
					log.debug("ClassLoader encontrado: " + testLoader.toString());
					if (testLoader.getClass().toString().equals("class sun.misc.Launcher$ExtClassLoader")) {
						loader = testLoader;							
					}	
					else {
						if (testLoader.getParent() == null) {							
							loader = testLoader;
						}
					}
					testLoader = testLoader.getParent();					
				}

				log.debug("Cargar ClassLoader: " + loader.toString());
				// Throws ClassCastException, wrapped below, if the chosen loader is not a
				// URLClassLoader.
				URLClassLoader urlClassLoader = (URLClassLoader)loader;				
				Class[] parTypes = new Class[]
				{
					URL.class
				};
				Method method = URLClassLoader.class.getDeclaredMethod("addURL", parTypes);
				// addURL is protected, so reflection and setAccessible are needed; this throws
				// when access is refused.
				method.setAccessible(true);
	
				for (int i = 0; i < newClassLoaderURLs.length; i++) {
					method.invoke(urlClassLoader, newClassLoaderURLs[i]);
					log.info("Añadido al CL del Applet: " + newClassLoaderURLs[i].toString());
				}
			}
		}
		catch (Exception e) {
			throw new CryptoException(3, "Add Apple library provider", e);
		}
	}

	private static URL findAppleProviderUrl()
	{
		File rootDir = new File("/System/Library/Java/JavaVirtualMachines/");
		File [] files;
		try {
			files = rootDir.listFiles();
		} catch (Exception e) {
			return null;
		}
		if (files != null) {
			URL appleProvider = null;
			for (int j = 0; j < files.length; j++) {
				File jdkDir = files[j];
				// Usaremos el primero que encontremos con jdk en el nombre del directorio
				if (jdkDir.isDirectory() && jdkDir.getName().indexOf("jdk") != -1) {
					File extDir = new File(jdkDir.getAbsolutePath() + "/Contents/Home/lib/ext/");
					if (extDir.exists()) {
						File [] extLibs = extDir.listFiles();

						if (extLibs != null) {
							for (int k = 0; k < extLibs.length; k++) {
								File extFile = extLibs[k];
								if (extFile.getName().equals("apple_provider.jar")) {
									try {
										appleProvider = extFile.toURL();
										log.info("Proveedor Apple: " + extFile.getAbsolutePath());
										return appleProvider;
									} catch (MalformedURLException e) {										
										// A bad URL is only logged and the search goes on, so the
										// method may still end up returning null.
										log.error("Problema al obtener URL de fichero: " + extFile.getAbsolutePath());
									}
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

}
