/*
 * Wraps another SSLSocketFactory so that each socket it creates has its enabled cipher suites
 * narrowed by an optional CipherSuiteFilter. Every createSocket overload lets the delegate build
 * the socket, then passes it through applyEnabledCiphers, which reads the socket's enabled suites,
 * filters them and writes them back. The supported-suite list goes through the same filter. When
 * the filter is null, sockets keep the delegate's enabled suites unchanged.
 */
package com.sydenor.dsp.module.motor.conn;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class CipherSuiteSocketFactory extends SSLSocketFactory {

	private final Log log = LogFactory.getLog();
	
	private SSLSocketFactory delegate = null;
	
	private CipherSuiteFilter cipherFilter = null;
	
	/**
	 * Both values are stored as given; a null factory makes every later call fail with
	 * NullPointerException.
	 */
	public CipherSuiteSocketFactory(SSLSocketFactory factory, CipherSuiteFilter filter) {
		this.delegate = factory;
		this.cipherFilter = filter;		
	}
	
	/**
	 * Aplica la configuración de algoritmos de Cifrado permitidos sobre el socket SSL original.
	 * 
	 * @param socket Socket SSL original al que
	 *         		se le aplicará el filtro de algoritmos permitidos de cifrado.
	 * @return El mismo socket, con la configuración de algoritmos de Cifrado permitidos aplicada.
	 */
	private Socket applyEnabledCiphers (Socket socket) {
		log.debug("getSocketWithEnabledCiphers");
		
		// The delegate must return an SSLSocket; any other socket type makes this cast throw
		// ClassCastException.
		String[] enabledCipherSuites = ((SSLSocket)socket).getEnabledCipherSuites();
				
		// With no filter, the same array read above is written back, so the socket's configuration
		// stays as the delegate set it.
		if (cipherFilter != null) {
			enabledCipherSuites = cipherFilter.filter(enabledCipherSuites);
		}
		
 		((SSLSocket)socket).setEnabledCipherSuites(enabledCipherSuites);
		
		
		return socket;
	}
	
	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException {
		
		// Layers TLS over an already connected socket; autoClose is passed to the delegate
		// unchanged.
		return applyEnabledCiphers(delegate.createSocket(socket, host, port, autoClose));
		
		

	}

	@Override
	public String[] getDefaultCipherSuites() {

		// Returned exactly as the delegate reports them; the filter is not applied here.
		return delegate.getDefaultCipherSuites();
		
	}

	@Override
	public String[] getSupportedCipherSuites() {
		log.debug("getSupportedCipherSuites");
		String[] sourceCiphers = delegate.getSupportedCipherSuites(); 
		if (cipherFilter != null) {
			sourceCiphers = cipherFilter.filter(sourceCiphers);
		}
		
		return sourceCiphers;
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException,
			UnknownHostException {
		
		return applyEnabledCiphers(delegate.createSocket(host, port));
		
		
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return applyEnabledCiphers(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException,
			UnknownHostException {
		
		return applyEnabledCiphers(delegate.createSocket(host, port, localHost, localPort));
		
		
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
			throws IOException {
		
		return applyEnabledCiphers(delegate.createSocket(address, port, localAddress, localPort));
		
		
	}

}
