/*
 * Wraps an OutputStream, forwarding each write and flush to it while keeping a running total of
 * the bytes passed to write, which getCount or closeAndGetCount reports. A File given at
 * construction is deleted during finalization, but only if setDeleteOnFinalize(true) was called
 * first; the wrapped stream is closed at that point as well.
 */
package com.sydenor.dsp.base.utils;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This OutpuStream count the data writed and allows to auto destroy the stream.
 */
public class SaveLengthOutputStream extends OutputStream {
    private final Log log = LogFactory.getLog();
    private OutputStream out = null;
    /**
     * Increased only after the wrapped write returns, so a write that throws leaves the total
     * unchanged.
     */
    private long count = 0;
    private File file = null;
    boolean deleteOnFinalize = false;

    public SaveLengthOutputStream(OutputStream out, File file) {
        log.debug("Constructor de SaveLengthOutputStream - Tipo OutputStream: " + out);
        this.out = out;
        this.file = file;
    }

    @Override
    public void close() throws IOException {
        out.close();
    }

    public long closeAndGetCount() throws IOException {
        // The total counts only bytes given to write, not anything the wrapped stream emits while
        // closing.
        close();
        return count;
    }

    public void write(int b) throws IOException {
        out.write(b);
        count = count + 1;
    }

    public void write( byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        // Adds len, not b.length: write(buf, 2, 5) on a 10-byte buffer counts 5.
        count = count + len;
    }

    public void write( byte[] b) throws IOException {
        out.write(b);
        count = count + b.length;
    }

    /**
     *
     * @return true if delete on finalize
     */
    public boolean isDeleteOnFinalize() {
        return deleteOnFinalize;
    }

    /**
     *
     * @param deleteOnDestroy if true delete on finalize
     */
    public void setDeleteOnFinalize(boolean deleteOnDestroy) {
        this.deleteOnFinalize = deleteOnDestroy;
    }

    @Override
    protected void finalize() throws Throwable {
        // The stream is closed before the file is deleted, and a failed deletion is only logged,
        // never thrown.
        close();
        if(deleteOnFinalize && file != null) {
            if(file.delete()) {
                log.debug("Fichero borrado correctamente: " + file.getAbsolutePath());
            }else{
                log.debug("Fichero NO borrado correctamente: " + file.getAbsolutePath());
            }
        }
        super.finalize();

    }
    /**
     *
     * @return bytes writed
     */
    public long getCount() {
        return count;
    }

    /**
     *
     * @return the outputStream
     */
    public OutputStream getOut() {
        return out;
    }

    public void flush() throws IOException{
	out.flush();
    }

}
