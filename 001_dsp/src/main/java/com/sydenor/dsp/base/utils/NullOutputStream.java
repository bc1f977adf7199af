package com.sydenor.dsp.base.utils;

import java.io.OutputStream;

/**
 * OutputStream that discards everything written to it.
 */
public class NullOutputStream extends OutputStream {

    /**
     * Arguments are never checked, so null or out-of-range values do not throw.
     */
    public void write(int b) {
    }

    public void write(byte[] b, int off, int len) {
    }

    public void write(byte[] b) {
    }

}
