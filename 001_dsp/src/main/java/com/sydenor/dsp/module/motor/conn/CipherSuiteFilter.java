/*
 * Narrows the list of cipher suites offered on an SSL connection. Two factory-made variants exist:
 * one drops every suite whose name contains "DH", and the other returns its input unchanged.
 */
package com.sydenor.dsp.module.motor.conn;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import java.util.ArrayList;
import java.util.List;

/** @aint4pi Aviso de uso interno */
public abstract class CipherSuiteFilter
{
    private static final Log logger = LogFactory.getLog();
    
    public abstract String[] filter(String[] cipherSuites);
    
    public static CipherSuiteFilter createDhRemovingFilter()
    {
    	CipherSuiteFilter filter = new CipherSuiteFilter() {
    		@Override
    		public String[] filter(String[] cipherS)
    		{
		    	List aux = new ArrayList();
		    	// The match is a case-sensitive substring test, so both "TLS_DHE_RSA_..." and
		    	// "TLS_ECDHE_ECDSA_..." are dropped; the suites that remain keep their input
		    	// order.
		    	for (int i=0; i<cipherS.length; i++)
		    	{
		    		// Deshabilitar cipherSuite DH
		    		if (cipherS[i].indexOf("DH") != -1)
		    			logger.debug("removeDH. CipherSuite NO habilitada: " + cipherS[i]);
		    		else 
		    		{
		    			logger.debug("removeDH. CipherSuite habilitada: " + cipherS[i]);
		    			aux.add(cipherS[i]);
		    		}
		    	}
		    	String[] selectedCipherSuites = (String[])aux.toArray(new String[0]);
		    	return selectedCipherSuites;
    		}
    	};
    	return filter;
    } 
    
    
    public static CipherSuiteFilter createPassThroughFilter()
    {
        // The pass-through variant returns the very array it was given, not a copy.
        CipherSuiteFilter filter = new CipherSuiteFilter() {
            @Override
            public String[] filter(String[] cipherSuites) {return cipherSuites;}
        };
        return filter;
    }
}
