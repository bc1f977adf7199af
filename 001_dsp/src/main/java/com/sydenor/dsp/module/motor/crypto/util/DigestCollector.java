/*
 * Holds one MessageDigest per DigestAlgorithm and feeds every data chunk to all of them at once.
 * When a LoggingMessageDigest is added, it also keeps the raw bytes, grouped by a caller-given key
 * and in one combined entry. Collectors must be filled through add or put before update, getCopy,
 * getDigest or duplicate, which throw on an empty table. duplicateWith clones every digest so that
 * two branches can keep hashing independently from the same point.
 */
package com.sydenor.dsp.module.motor.crypto.util;

import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.cades.CadesOptions;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.exception.CryptoException;

import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

/**
 * La clase DigestCollector guarda y gestiona MessageDigest para varios AlgoritmoDigests
 *
 */
public class DigestCollector {

    private static final Log LOG = LogFactory.getLog();

    /**
     * Reserved key in accumulatedData under which every chunk is stored regardless of its table
     * key; a caller passing this value as tableKey would get the same bytes appended twice to that
     * entry.
     */
    public static final String ACCUMULATED_KEY = "ACUMULADO";

    /**
     * Maps DigestAlgorithm to its running MessageDigest, one digest per algorithm.
     */
    private Hashtable digests = new Hashtable();

    private String name = null;

    /**
     * Maps table key (plus ACCUMULATED_KEY) to the bytes recorded so far; it is only filled while
     * accumulating is true.
     */
    private Hashtable accumulatedData = new Hashtable();

    public boolean accumulating = false;

    public DigestCollector(String name) {
        LOG.debug("Nueva instancia MessageDigestTable: " + name);
        this.name = name;
    }

    /**
     * The table key is derived from md.getAlgorithm() through DigestAlgorithm.forName, so an
     * unknown algorithm name throws here; a second digest of the same algorithm replaces the
     * first.
     */
    public void add(MessageDigest md) throws CryptoException {

        if (md instanceof LoggingMessageDigest) {
            this.accumulating = true;
        }

        this.digests.put(DigestAlgorithm.forName(md.getAlgorithm()), md);
    }

    /**
     * Unlike add, uses the caller's key as is and never turns accumulation on.
     */
    public void put(DigestAlgorithm digestAlgorithm, MessageDigest md) throws CryptoException {
        this.digests.put(digestAlgorithm, md);
    }

    public Enumeration getAlgorithms() {
        return this.digests.keys();
    }

    public int size() {
        return this.digests.size();
    }

    /**
     * Returns a clone, so the caller can call digest() on it without resetting the shared digest
     * that later updates keep feeding.
     */
    public MessageDigest getCopy(Object algOrName) throws CryptoException {

        if (this.digests.size() == 0)
            throw new CryptoException(12,
                    "MessageDigest.getCopy, la lista está vacia");

        try {
            DigestAlgorithm alg = null;

            if (algOrName instanceof DigestAlgorithm)
                alg = (DigestAlgorithm) algOrName;
            else if (algOrName instanceof String)
                alg = DigestAlgorithm.forName((String) algOrName);
            else {
                throw new CryptoException(6, algOrName.toString(),
                        new IllegalArgumentException("unknown object in factory: " +
                                algOrName.getClass().getName()));
            }

            MessageDigest md = (MessageDigest) this.digests.get(alg);

            if (md == null)
                throw new CryptoException(12,
                        "Object not found: " + algOrName.toString());

            return ((MessageDigest) md.clone());

        } catch (CloneNotSupportedException cnse) {
            throw new CryptoException(6, algOrName.toString(), cnse);
        }
    }

    /**
     * Returns the live instance; calling digest() on it finishes and resets the running hash for
     * everyone sharing this collector.
     */
    public MessageDigest getDigest(Object algOrName) throws CryptoException {

        if (this.digests.size() == 0)
            throw new CryptoException(12,
                    "MessageDigest.getCopy, la lista está vacia");

        DigestAlgorithm alg = null;

        if (algOrName instanceof DigestAlgorithm)
            alg = (DigestAlgorithm) algOrName;
        else if (algOrName instanceof String)
            alg = DigestAlgorithm.forName((String) algOrName);
        else {
            throw new CryptoException(6, algOrName.toString(),
                    new IllegalArgumentException("unknown object in factory: " +
                            algOrName.getClass().getName()));
        }

        MessageDigest md = (MessageDigest) this.digests.get(alg);

        if (null == md)
            throw new CryptoException(6, algOrName.toString());

        return md;
    }

    public boolean contains(Object algOrName)
            throws CryptoException {

        DigestAlgorithm alg = null;

        if (algOrName instanceof DigestAlgorithm)
            alg = (DigestAlgorithm) algOrName;
        else if (algOrName instanceof String)
            alg = DigestAlgorithm.forName((String) algOrName);
        else {
            throw new CryptoException(6, algOrName.toString(),
                    new IllegalArgumentException("unknown object in factory: " +
                            algOrName.getClass().getName()));
        }

        return this.digests.containsKey(alg);
    }

    /**
     * Each call sends the same bytes to every registered digest, so all of them see identical
     * input in the same order.
     */
    public void update(byte[] b, String tableKey) throws CryptoException {
        byte[] tmp = null;

        if (this.accumulating) {

            // Separate clones go into the per-key entry and the combined entry, so the two map
            // values never start out as the same array and the caller's later changes to b do not
            // reach either one.
            tmp = b.clone();
            if (this.accumulatedData.containsKey(tableKey))
                tmp = BasicUtils.appendBytes((byte[]) this.accumulatedData.get(tableKey), tmp);

            this.accumulatedData.put(tableKey, tmp);

            tmp = b.clone();
            if (this.accumulatedData.containsKey(ACCUMULATED_KEY))
                tmp = BasicUtils.appendBytes((byte[]) this.accumulatedData.get(ACCUMULATED_KEY), tmp);

            this.accumulatedData.put(ACCUMULATED_KEY, tmp);
        }

        // The check comes after the accumulation step, so with no digests the bytes are still
        // recorded before the exception is thrown.
        if (this.digests.size() == 0) {
            throw new CryptoException(12,
                    "MessageDigest.update, la lista está vacia");
        }

        Enumeration e = this.digests.elements();

        while (e.hasMoreElements())
            ((MessageDigest) e.nextElement()).update(b);
    }

    public DigestCollector duplicate() throws CryptoException {
        return (duplicateWith((CadesOptions) null));
    }

    /**
     * The copy is named after options.toString() when options are given, otherwise after this
     * collector.
     */
    public DigestCollector duplicateWith(CadesOptions options)
            throws CryptoException {

        if (this.digests.size() == 0) {
            throw (new CryptoException(12,
                    "MessageDigest.getCopy, la lista está vacia"));
        }

        try {

            DigestCollector messageTable =
                    new DigestCollector((options == null) ? this.getName() : options.toString());

            messageTable.accumulating = this.accumulating;

            // Hashtable.clone is shallow: the copy gets its own map but shares the stored byte
            // arrays.
            if (this.accumulating)
                messageTable.accumulatedData = (Hashtable) this.accumulatedData.clone();

            Enumeration e = this.digests.elements();

            while (e.hasMoreElements()) {
                // Goes through add, so each clone is re-keyed from its own algorithm name and a
                // LoggingMessageDigest sets accumulating again on the copy.
                messageTable.add((MessageDigest) ((MessageDigest) e.nextElement()).clone());
            }

            LOG.debug("Generando copia de MessageDigestTable, oiginal: "
                    + this.hashCode() + ", copia: " + messageTable.hashCode());

            return messageTable;
        } catch (CloneNotSupportedException e) {
            throw (new CryptoException(12,
                    "Clone MessageDigestTable", e));
        }
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller show up in this collector.
     */
    public Map getAccumulatedData() {
        return (this.accumulatedData);
    }

    public boolean isAccumulating() {
        return (this.accumulating);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        Enumeration e = this.digests.keys();
        while (e.hasMoreElements()) {
            DigestAlgorithm alg = (DigestAlgorithm) e.nextElement();

            sb.append("{" + alg.getName() + "}");
        }
        return (sb.toString());
    }

    public String getName() {
        return this.name;
    }
}
