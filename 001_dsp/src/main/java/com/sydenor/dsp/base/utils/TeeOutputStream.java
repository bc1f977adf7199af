package com.sydenor.dsp.base.utils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream that writes everything to two outputs.
 */
public class TeeOutputStream extends OutputStream {
    private OutputStream first  = null;
    private OutputStream second = null;

    public TeeOutputStream(OutputStream first, OutputStream second){
        this.first = first;
        this.second = second;
    }

    public void write(int b) throws IOException {
        // Writes to the two outputs are not atomic. If the first fails, the second gets nothing
        // from this call. If the second fails, the first already has the data.
        first.write(b);
        second.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        first.write(b, off, len);
        second.write(b, off, len);
    }

    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    public void flush() throws IOException {
        first.flush();
        second.flush();
    }

    /**
     * Both outputs are closed; if the first fails, the second is still closed and the first
     * error is thrown.
     */
    public void close() throws IOException {
        try {
            first.close();
        } finally {
            second.close();
        }
    }

}
