/*
 * Keeps one DigestCollector per accepted CAdES version, keyed by CadesOptions in a Hashtable, so
 * the archive time-stamp imprint can be built for each version side by side. The constructor
 * decides which versions get a collector. setDigest, update and updateFor then feed every
 * collector or a chosen subset, and updateFor can add a 2014 collector on demand when both
 * versions were accepted. verify, getLength and isFlagSet read only the first collector the
 * table's enumeration returns, so their answer comes from a single collector. On an empty table
 * those three throw NoSuchElementException.
 */
package com.sydenor.dsp.module.motor.cades;

import com.sydenor.dsp.module.motor.crypto.util.DigestCollector;
import com.sydenor.dsp.module.motor.exception.CryptoException;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class ArchiveDigests {

    /**
     * Set only when both versions were accepted. In that case the table starts with just the
     * pre-2014 collector, and updateFor derives the 2014 collector from it when first needed.
     */
    private boolean mixedVersions = false;

    /**
     * Maps CadesOptions to DigestCollector. It is a raw Hashtable, so the order of keys and
     * elements is unspecified.
     */
    private Hashtable imprintsByVersion = new Hashtable();

    /**
     * Leaves the table empty and mixedVersions false; only copy uses it, and copy fills both.
     */
    private ArchiveDigests() {
    }

    public ArchiveDigests(CadesOptions[] acceptableVersions) {
        List additionalVersions = new ArrayList();

        boolean is2014 = false;
        boolean isPre2104 = false;

        // A null entry throws NullPointerException here. A repeated entry only sets the same flag
        // again, so each version gets at most one collector. With the two constants shown in
        // CadesOptions, every entry sets one of the two flags.
        for (int i = 0; i < acceptableVersions.length; i++) {
            if (acceptableVersions[i].equals(CadesOptions.CAdES_1_7_4_2014)) {
                is2014 = true;
                continue;
            }

            if (acceptableVersions[i].equals(CadesOptions.CAdES_1_7_4_PRE_2104)) {
                isPre2104 = true;
                continue;
            }

            additionalVersions.add(acceptableVersions[i]);
        }

        if (is2014 && isPre2104) {
            // Si estan los dos lo tratamos como mixto
            mixedVersions = true;

            // Pre2014 como básico, y luego habrá que convertirlos a 2014
            additionalVersions.add(CadesOptions.CAdES_1_7_4_PRE_2104);
        } else if (isPre2104) {
            additionalVersions.add(CadesOptions.CAdES_1_7_4_PRE_2104);
        } else if (is2014) {
            additionalVersions.add(CadesOptions.CAdES_1_7_4_2014);
        }

        // Each collector is named after the version's enum name. Example: acceptable {2014,
        // PRE_2104} yields a single PRE_2104 entry with mixedVersions true, while {2014} alone
        // yields a single 2014 entry.
        for (Iterator iterator = additionalVersions.iterator(); iterator.hasNext(); ) {
            CadesOptions version = (CadesOptions) iterator.next();

            DigestCollector imprint = new DigestCollector(version.toString());

            this.imprintsByVersion.put(version, imprint);
        }

    }

    public boolean verify(String digestName) throws CryptoException {
        // Looks only at the first collector in enumeration order; what counts as a match is
        // decided by DigestCollector.contains.
        DigestCollector digest = (DigestCollector) imprintsByVersion.elements().nextElement();

        return digest.contains(digestName);
    }

    /**
     * Actualiza el digest de todas las versiones de MessageImprint que componen
     * ArchiveTimeStamp.
     *
     * @param currentDigest Digest que se clona para cada una de las versiones que contiene ArchiveDigests
     */
    public void setDigest(MessageDigest currentDigest) throws CryptoException {
        // Each collector gets its own clone, so feeding one collector cannot advance the digest
        // state held by another. A digest that cannot be cloned is reported as CryptoException
        // code 13.
        try {
            for (Enumeration digests = imprintsByVersion.keys(); digests.hasMoreElements(); ) {
                CadesOptions version = (CadesOptions) digests.nextElement();

                DigestCollector collector = (DigestCollector) imprintsByVersion.get(version);
                collector.add((MessageDigest) currentDigest.clone());
            }
        } catch (CloneNotSupportedException e) {
            throw new CryptoException(13, e);
        }
    }

    public String toString() {
        return imprintsByVersion.keySet().toString();
    }

    public int getLength() {
        return ((DigestCollector) imprintsByVersion.elements().nextElement()).size();
    }

    public boolean isFlagSet() {
        return ((DigestCollector) imprintsByVersion.elements().nextElement()).accumulating;
    }

    public ArchiveDigests copy() throws CryptoException {
        // Starts from the private constructor and stores duplicate() of each collector under the
        // same key, so the copy has its own table; how much state the collectors share depends on
        // duplicate.
        ArchiveDigests archiveDigests = new ArchiveDigests();
        archiveDigests.mixedVersions = mixedVersions;

        for (Enumeration digests = imprintsByVersion.keys(); digests.hasMoreElements(); ) {
            CadesOptions version = (CadesOptions) digests.nextElement();

            DigestCollector collector = (DigestCollector) imprintsByVersion.get(version);
            archiveDigests.imprintsByVersion.put(version, collector.duplicate());
        }

        return archiveDigests;

    }

    /**
     * Actualiza todas las versiones del ArchiveDigests con el contenido indicado.
     */
    public void update(byte[] additionalArchiveRefContent, String hashAlg)
            throws CryptoException {
        // Passing a null version list makes updateFor feed every collector.
        updateFor(additionalArchiveRefContent, null, hashAlg);
    }

    public void updateFor(byte[] additionalArchiveRefContent, CadesOptions[] versions, String hashAlg)
            throws CryptoException {
        // This pass only does work when versions is null; with a list, the per-version pass below
        // does the updating.
        for (Enumeration digests = imprintsByVersion.keys(); digests.hasMoreElements(); ) {
            CadesOptions version = (CadesOptions) digests.nextElement();

            DigestCollector collector = (DigestCollector) imprintsByVersion.get(version);

            if (null == versions) {
                collector.update(additionalArchiveRefContent, hashAlg);
            }
        }

        if (null != versions) {
            List processed = new ArrayList();

            // Repeated versions are dropped, so each collector is updated at most once per call;
            // for example {2014, 2014, PRE_2104} processes [2014, PRE_2104].
            for (int i = 0; i < versions.length; i++) {
                if (!processed.contains(versions[i])) {
                    processed.add(versions[i]);

                    // In mixed mode, the first request for either version creates the 2014
                    // collector with duplicateWith on the pre-2014 one, so it starts with
                    // everything accumulated so far. This runs before the updates below, so both
                    // collectors then receive this content once.
                    if ((versions[i].equals(CadesOptions.CAdES_1_7_4_2014) || versions[i].equals(CadesOptions.CAdES_1_7_4_PRE_2104)) &&
                            mixedVersions && !imprintsByVersion.containsKey(CadesOptions.CAdES_1_7_4_2014) &&
                            imprintsByVersion.containsKey(CadesOptions.CAdES_1_7_4_PRE_2104)) {
                        DigestCollector existingCollector = (DigestCollector) imprintsByVersion.get(CadesOptions.CAdES_1_7_4_PRE_2104);

                        DigestCollector newCollector = existingCollector.duplicateWith(CadesOptions.CAdES_1_7_4_2014);
                        imprintsByVersion.put(CadesOptions.CAdES_1_7_4_2014, newCollector);
                    }
                }
            }

            for (Iterator iterator = processed.iterator(); iterator.hasNext(); ) {
                CadesOptions version = (CadesOptions) iterator.next();

                DigestCollector collector = (DigestCollector) imprintsByVersion.get(version);

                // A requested version with no collector aborts with CryptoException code 13, and
                // versions earlier in the list have already been updated by then.
                if (collector == null) {
                    throw new CryptoException(13, "MessageImprints type not found: " + version.toString());
                }

                collector.update(additionalArchiveRefContent, hashAlg);
            }
        }
    }

    /**
     * Returns the live table, so changes made by callers change this object.
     */
    public Hashtable getImprints() {
        return imprintsByVersion;
    }

    /**
     * Stores the same key and value in every collector's accumulated data.
     */
    public void putParameter(Object key, Object value) {
        for (Enumeration digests = imprintsByVersion.keys(); digests.hasMoreElements(); ) {
            CadesOptions version = (CadesOptions) digests.nextElement();
            DigestCollector collector = (DigestCollector) imprintsByVersion.get(version);

            collector.getAccumulatedData().put(key, value);
        }

    }

    public DigestCollector getImprint(CadesOptions version) {
        return (DigestCollector) imprintsByVersion.get(version);
    }

    /**
     * Returns an array of the collectors in enumeration order; later changes to the table are not
     * reflected in it.
     */
    public DigestCollector[] getImprintArray() {
        return (DigestCollector[]) imprintsByVersion.values().toArray(new DigestCollector[0]);
    }

}
