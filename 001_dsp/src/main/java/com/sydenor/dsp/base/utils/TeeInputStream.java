/*
 * Passes reads through from an input stream and writes every byte obtained to an output stream, so
 * the output receives exactly what callers read; close closes both streams.
 */
package com.sydenor.dsp.base.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * InputStream that copies everything read from the input to the output.
 */
public class TeeInputStream extends InputStream {
    private InputStream  input  = null;
    private OutputStream output = null;

    public TeeInputStream(InputStream input, OutputStream output){
        this.input = input;
        this.output = output;
    }

    public int read() throws IOException {
        int c = input.read();
        if (c != -1) output.write(c);
        return c;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        int res = input.read(b, off, len);
        // Copies only the res bytes actually read, starting at off, rather than len; at end of
        // stream (-1) nothing is written.
        if (res != -1) output.write(b, off, res);
        return res;
    }

    public int read(byte[] b) throws IOException {
        int res = input.read(b);
        if (res != -1) output.write(b, 0, res);
        return res;
    }

    public void close() throws IOException {
        input.close();
        output.close();
    }

}
