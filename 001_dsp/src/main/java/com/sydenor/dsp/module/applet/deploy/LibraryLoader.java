package com.sydenor.dsp.module.applet.deploy;

import com.sydenor.dsp.base.classloader.ExternalLibLoader;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Clase que descarga las librerias y las carga en un ClassLoader
 */
public class LibraryLoader {
	
	private String libraryName = null;
	private String codeBase = null;
	private DeployArchiveDownloader downloader;
	
	public LibraryLoader(String codeBase, String libraryName)
	{
		this.libraryName = libraryName;
		this.codeBase = codeBase;

		String fileSeparator = System.getProperty("file.separator");
		String userHomeDirectory = System.getProperty("user.home");

		// A user home of "/home/u" with "dsiglibs" gives "/home/u/dsiglibs".
		String localDownloadDirectory = userHomeDirectory + fileSeparator + this.libraryName;

		downloader = new DeployArchiveDownloader(this.codeBase, localDownloadDirectory);
	}

	/**
	 * Método para descargar las librerias necesarias y añadirlas a un ClassLoader
	 * 
	 * @return ClassLoader con las librerias, o null si no hay descarga
	 * @throws Exception 
	 */
	public URLClassLoader loadLibraries(boolean forceDownload, String jsonParameters) throws Exception	{

		URLClassLoader newClassLoader = null;
		try
		{
			DownloadResult res = downloader.download(forceDownload, jsonParameters);

			if ( res != null )
			{
				System.out.println("Resultado de descarga de librerias:\n"+res.getSummary());
				URL[] downloadUrls = res.getUrls();
				
				// Subimos por la jerarquia hasta el ExtClassLoader o la raiz
				ClassLoader parent = null;
				ClassLoader dummyClassLoader = this.getClass().getClassLoader();
				while (parent == null)
				{
					System.out.println("ClassLoader encontrado: "+dummyClassLoader.toString());
					// Matched by class name text, so only that exact loader class stops the walk
					// before the root.
					if ( dummyClassLoader.getClass().toString().equals("class sun.misc.Launcher$ExtClassLoader") )
					{
						parent = dummyClassLoader;
					}
					else if (dummyClassLoader.getParent() == null)
					{
						parent = dummyClassLoader;
					}
					dummyClassLoader = dummyClassLoader.getParent();
				}
				
				System.out.println("Cargar ClassLoader: "+parent.toString());

				if ( parent instanceof URLClassLoader )
				{
					ExternalLibLoader.addURLs((URLClassLoader) parent, downloadUrls, true);
					newClassLoader = (URLClassLoader)parent;
				}
				else
				{
					System.out.println("el class loader padre NO es URLClassLoader ...");
					// Otherwise a new child of this class's loader; only classes loaded through it
					// see the libraries.
					newClassLoader = URLClassLoader.newInstance(downloadUrls, this.getClass().getClassLoader());
				}
			}
			else
			{
				System.out.println("No hay descarga");
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		
		return newClassLoader;
	}
	
	/**
	 * Método para descargar las librerias necesarias y añadirlas al ClassLoader indicado
	 * 
	 * @param cl
	 * @throws Exception
	 */
	public void reloadLibraries(URLClassLoader cl, String jsonParameters) throws Exception {

		DownloadResult result = downloader.download(false, jsonParameters);

		if ( result == null )
		{
			System.out.println("No hay descarga");
			return;
		}

		System.out.println("Resultado de descarga de librerias:\n"+ result.getSummary());

		ExternalLibLoader.addURLs(cl, result.getUrls(), true);
	}
}
