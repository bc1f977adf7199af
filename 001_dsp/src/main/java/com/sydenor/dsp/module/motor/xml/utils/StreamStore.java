/*
 * Maps local URIs to input streams or, when built with one stream, returns that stream for every
 * URI.
 */
package com.sydenor.dsp.module.motor.xml.utils;

import java.io.InputStream;
import java.util.Hashtable;

public class StreamStore {
    boolean noStreams=true;
    private InputStream stream = null;
    Hashtable streams;
    
    public StreamStore() {
        streams = new Hashtable();
        noStreams = true;
    }
    
    public StreamStore(InputStream stream){
        streams = new Hashtable();
        noStreams = false;
        this.stream = stream;
    }
    
    public InputStream getStream(String localURI) {
        // Until putStream is called on a default-built store, every lookup returns null.
        if(noStreams) {
            return null;
        }
        if(this.stream!= null) {
            return stream;
        }
        return (InputStream) streams.get(localURI);
    }
    
    public void putStream(String localURI, InputStream stream) {
        noStreams=false;
        // Hashtable throws NullPointerException on a null URI or stream.
        streams.put(localURI, stream);
    }
}
