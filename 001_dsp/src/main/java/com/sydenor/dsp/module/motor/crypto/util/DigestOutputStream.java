/*
 * Sends every byte written through it both to one or more DigestCollectors and to a wrapped
 * OutputStream, tagging each chunk with a fixed table key. The three constructors all reduce to an
 * array of collectors held in a list. Each write updates every collector first and only then
 * forwards the bytes, converting CryptoException into IOException.
 */
package com.sydenor.dsp.module.motor.crypto.util;

import com.sydenor.dsp.module.motor.cades.ArchiveDigests;
import com.sydenor.dsp.module.motor.exception.CryptoException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * OutputStream que actualiza los algoritmos de digests registrados, y que escribe además
 * en otro Stream.
 *
 */
public class DigestOutputStream extends OutputStream {
    private OutputStream out = null; /* Dónde se escribe */
    private List digestTables = new ArrayList();
    private String tableKey; /* Identificador */

    public DigestOutputStream(ArchiveDigests archiveDigests,
                              OutputStream stream, String tableKey) {

        // Takes every collector from the archive's imprints map in that map's iteration order.
        this((DigestCollector[]) archiveDigests.getImprints().values().toArray(new DigestCollector[0]),
                stream, tableKey);
    }

    public DigestOutputStream(DigestCollector digest, OutputStream stream,
                              String tableKey) {

        this(new DigestCollector[]{digest}, stream, tableKey);
    }

    public DigestOutputStream(DigestCollector[] digests,
                              OutputStream stream, String tableKey) {
        super();

        for (int i = 0; i < digests.length; i++) {
            digestTables.add(digests[i]);
        }

        this.out = stream;
        this.tableKey = tableKey;
    }

    /**
     * The single byte is wrapped in a one-element array because DigestCollector.update only
     * accepts whole arrays.
     */
    public void write(int b) throws IOException {

        try {

            Iterator iter = digestTables.iterator();

            while (iter.hasNext()) {
                DigestCollector messageTable = (DigestCollector) iter.next();
                messageTable.update(new byte[]{(byte) b}, this.tableKey);
            }

            // The digests are updated before this write, so if the underlying stream fails they
            // have already taken in the byte.
            out.write(b);

        } catch (CryptoException ce) {
            // Only the message survives; the CryptoException is not attached as the cause.
            throw (new IOException(ce.getMessage()));
        }
    }

    public void write(byte[] b) throws IOException {

        try {
            Iterator iter = digestTables.iterator();

            while (iter.hasNext()) {
                DigestCollector messageTable = (DigestCollector) iter.next();
                messageTable.update(b, this.tableKey);
            }

            out.write(b);

        } catch (CryptoException ce) {
            throw (new IOException(ce.getMessage()));
        }
    }

    /**
     * The bounds checks follow the OutputStream.write contract; the (off + len) < 0 test catches
     * int overflow when both values are large.
     */
    public void write(byte[] b, int off, int len) throws IOException {
        if (b == null) {
            throw new NullPointerException();
        } else if ((off < 0) || (off > b.length) || (len < 0) ||
                ((off + len) > b.length) || ((off + len) < 0)) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return;
        }

        // Copies just the slice [off, off + len), since the collectors hash whole arrays; for off
        // 2 and len 3 it holds b[2], b[3] and b[4].
        byte bb[] = new byte[len];

        for (int i = 0; i < len; i++) {
            bb[i] = b[off + i];
        }

        try {
            Iterator iter = digestTables.iterator();

            while (iter.hasNext()) {
                DigestCollector messageTable = (DigestCollector) iter.next();
                messageTable.update(bb, this.tableKey);
            }

            // The underlying stream still gets the original array with offset and length, not the
            // copy.
            out.write(b, off, len);

        } catch (CryptoException ce) {
            throw (new IOException(ce.getMessage()));
        }

    }

    /**
     * Closing this stream closes the wrapped stream as well.
     */
    public void close() throws IOException {
        out.close();
    }
}
