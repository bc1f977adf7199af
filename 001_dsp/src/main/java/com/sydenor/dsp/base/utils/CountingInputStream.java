package com.sydenor.dsp.base.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * InputStream that counts the bytes read and, when an output is given, copies them to it.
 */
public class CountingInputStream extends FilterInputStream {

    private long byteCount = 0;

    private OutputStream copy = null;

    /**
     * @param input Stream to read.
     * @param copy Output that receives a copy of every byte read, or null for none.
     */
    public CountingInputStream(InputStream input, OutputStream copy) {
        super(input);
        this.copy = copy;
    }

    public int read() throws IOException {
        // The copy receives exactly the bytes returned to the caller, in the same order.
        int c = in.read();
        if (c != -1) {
            byteCount++;
            if (copy != null) copy.write(c);
        }
        return c;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        int res = in.read(b, off, len);
        // A result of 0 or -1 changes nothing; only bytes actually read are counted and copied.
        if (res > 0) {
            byteCount += res;
            if (copy != null) copy.write(b, off, res);
        }
        return res;
    }

    public int read(byte[] b) throws IOException {
        // Goes through the three-argument read so each byte is counted and copied only once.
        return read(b, 0, b.length);
    }

    /**
     * Skipped bytes are counted but not copied.
     */
    public long skip(long n) throws IOException {
        long res = in.skip(n);
        if (res > 0) byteCount += res;
        return res;
    }

    /**
     * Marks are not supported, so the count never goes back.
     */
    public boolean markSupported() {
        return false;
    }

    /**
     * @return Number of bytes read (or skipped) so far.
     */
    public long getByteCount() {
        return byteCount;
    }

}
