/*
 * Keeps per-domain caches of CRLs keyed by string id, with a static registry holding one instance
 * per domain that configure creates or updates and getCache returns. Each instance keeps two
 * parallel lists, ids and entries, in insertion order with the oldest at index 0, and every change
 * touches both at the same index. addCrl stamps each entry with the current time and evicts the
 * oldest when full. getCrl and getValidCrls drop an entry lazily once its CRL's next-update date
 * has passed or it has outlived the configured hours. Nothing is stored or returned unless the
 * cache is enabled and hours is non-zero.
 */
package com.sydenor.dsp.module.motor.delegate;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.CrlBase;
import com.sydenor.dsp.module.motor.util.DateFactory;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CrlCache {
    private static Log log = LogFactory.getLog();
    /**
     * Entries are never removed from this registry, so an instance obtained from getCache stays
     * the live one that later configure calls modify.
     */
    private static HashMap<String, CrlCache> caches = new HashMap<String, CrlCache>();

    public final static byte DEFAULT_MAX_SIZE = 20;
    public final static byte DEFAULT_HOURS = 24;

    private int maxSize = DEFAULT_MAX_SIZE;
    private double hours = DEFAULT_HOURS;
    private boolean enabled = false;

    /**
     * Parallel to ids: entries.get(i) is the CrlEntry for ids.get(i).
     */
    private List entries = new ArrayList();
    private List ids = new ArrayList();

    /**
     * An hours value of -1 turns off age-based expiry, leaving only the CRL's next-update date; 0
     * makes the cache store and return nothing.
     */
    public CrlCache(boolean enabled, int maxSize, double hours) {
        super();
        this.enabled = enabled;
        this.maxSize = maxSize;
        this.hours = hours;
    }

    /**
     * Converts hours to double and delegates; a null hours stays null, so the overload maps it to
     * 0.
     */
    public static void configure(String dominio, boolean enabled, BigInteger maxSize, BigInteger hours) {
        Double dHours = null;
        if (hours != null) {
            dHours = hours.doubleValue();
        }
        configure(dominio, enabled, maxSize, dHours);
    }

    /**
     * A null maxSize or hours becomes 0. With 0 hours the cache can neither store nor return
     * anything even when enabled, and a maxSize of 0 likewise stores nothing.
     */
    public static void configure(String dominio, boolean enabled, BigInteger maxSize, Double hours) {
        CrlCache inst = caches.get(dominio);
        int _maxSize = (maxSize == null ? 0 : maxSize.intValue());
        double _hours = (hours == null ? 0 : hours.doubleValue());
        if (inst == null) {
            log.debug("Se crea la caché de CRLs para el dominio " + dominio);
            inst = new CrlCache(enabled, _maxSize, _hours);
            caches.put(dominio, inst);
        } else {
            log.debug("Se modifica la caché de CRLs para el dominio " + dominio);
            inst.setEnabled(enabled);
            inst.setMaxSize(_maxSize);
            inst.setHours(_hours);
        }

    }

    /**
     * An unknown domain gets a disabled, zero-size instance registered under it, so a later
     * configure for that domain updates this same object rather than replacing it.
     */
    public static CrlCache getCache(String dominio) {
        CrlCache inst = caches.get(dominio);
        if (inst == null) {
            inst = new CrlCache(false, 0, 0);
            caches.put(dominio, inst);
        }
        return inst;
    }

    public boolean isEnabled() { return enabled; }

    public synchronized int getHours() {
        // Truncates fractional hours, e.g. 1.5 gives 1.
        return new Double(hours).intValue();
    }

    public synchronized int getMaxSize() { return maxSize; }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void setHours(double hours) {
        this.hours = hours;
    }

    public synchronized void setMaxSize(int maxSize) {
        // Si se esta reduciendo el tamanyo borrar los elementos que ya no caben
        // empezando por los mas viejos
        log.debug("(setMaxSize)" + "Tamaño maximo antes de modificar: " + this.maxSize);
        log.debug("(setMaxSize)" + "Tamaño actual: " + entries.size() + "-" + ids.size());

        // Shrinking drops entries from the front, the oldest ones. For example, 5 entries and a
        // new maximum of 3 give borrar 2, which removes index 1 then index 0 and keeps the three
        // newest.
        if (maxSize < this.ids.size()) {
            int borrar = this.ids.size() - maxSize;
            log.debug("(setMaxSize)" + " Hay que borrar " + borrar + " elementos");
            // Going from the high index to the low one keeps the indexes still to be removed from
            // shifting.
            for (int i = borrar-1; i >= 0; i--) {
                ids.remove(i);
                entries.remove(i);
            }
        }
        this.maxSize = maxSize;
        log.debug("(setMaxSize)" + "Tamaño maximo: " + this.maxSize);
        log.debug("(setMaxSize)" + "Tamaño actual: " + entries.size() + "-" + ids.size());
    }

    public synchronized CrlBase getCrl(String id) {
        log.debug("(getCRL) obtener CRL con id " + id);
        // Returns null on a miss, when the cache is off or hours is 0, and when the hit has
        // expired. An expired hit is removed here, so the caller can fetch a fresh CRL and add it.
        if (enabled && (hours != 0)) {
            if (ids.contains(id)) {
                log.debug("(getCRL)" + " CRL esta en la cache");

                int pos = ids.indexOf(id);
                CrlEntry crl = (CrlEntry)entries.get(pos);
                log.debug("(getCRL)" + ": " + crl.getId());
                // Either test is enough: the CRL's next-update date is in the past, or the entry
                // has been cached longer than hours.
                boolean caducada =
                    isCrlExpired(crl) ||
                    isCrlExpiredInCache(crl);

                if (caducada) {
                    log.debug("(getCRL)" + " CRL caducado.");
                    ids.remove(pos);
                    entries.remove(pos);
                } else {
                    log.debug("(getCRL)" + " No esta caducado.");
                    return crl.getCrl();
                }
            } else {
                log.debug("(getCRL)" + " CRL no esta en la cache");
            }
        } else {
            log.debug("(getCRL)" + " Cache de CRLs no activa o campo hours es 0");
        }
        return null;
    }

    /**
     * Returns every unexpired CRL and removes the expired ones. The flag is set only when at least
     * one entry was removed, and it stays false when the cache is off.
     */
    public synchronized ListHolder getValidCrls() {
        ListHolder res = new ListHolder();
        res.setFlag(false);
        if (enabled && (hours != 0)) {
            List pos2delete = new ArrayList();

            for (int i = 0; i < entries.size(); i++) {
                CrlEntry crl = (CrlEntry)entries.get(i);
                log.debug("Proceso de CRL: " + crl.getId());
                boolean caducada =
                    isCrlExpired(crl) ||
                    isCrlExpiredInCache(crl);

                if (caducada) {
                    log.debug("CRL caducada, se marca para borrado.");
                    // Positions are collected during the scan and removed afterwards, because
                    // removing inside the loop would shift the indexes still to be visited.
                    pos2delete.add(i);
                } else {
                    log.debug("No esta caducado.");
                    res.getValues().add(crl.getCrl());
                }
            }

            if (pos2delete.size() > 0) {
                res.setFlag(true);
                // Removes the ascending positions in reverse so earlier removals don't move later
                // ones; e.g. positions [1, 3] remove index 3 first, then index 1.
                for (int i=pos2delete.size()-1; i>=0; --i) {
                    log.debug("Borrando elemento en indice: " + i);
                    entries.remove(((Integer)pos2delete.get(i)).intValue());
                    ids.remove(((Integer)pos2delete.get(i)).intValue());
                }
            }

        } else {
            log.debug("(getCRL)" + " Cache de CRLs no activa o campo hours es 0");
        }
        return res;
    }

    /**
     * While the cache is off or hours is 0, every call logs a warning and the CRL is discarded.
     */
    public synchronized void addCrl(String id, CrlBase crl) {
        if (!enabled) {
            log.warn("(addCRL) La CacheCRLs no está activa");
        }
        if (hours == 0) {
            log.warn("(addCRL) El campo hours es 0");
        }
        if (enabled && (hours != 0)) {
            log.debug("(addCRL)" + " insertar CRL con id " + id);
            log.debug("(addCRL)" + "Tamanyo maximo: " + maxSize);
            log.debug("(addCRL)" + "Tamanyo actual: " + entries.size() + "-" + ids.size());

            // The insertion time becomes the entry's reference time, from which
            // isCrlExpiredInCache measures the configured hours.
            Date ref = DateFactory.now();
            CrlEntry crlEntry = new CrlEntry(id, ref, crl);
            // Re-adding an existing id moves it to the end with a fresh timestamp, so replacing a
            // CRL also resets its cache age and makes it the newest.
            if (ids.contains(id)) {
                int pos = ids.indexOf(id);
                log.debug("(addCRL)" + "Esta en pos.: " + pos);
                ids.remove(pos);
                entries.remove(pos);
                ids.add(id);
                entries.add(crlEntry);
                log.debug("(addCRL)" + " CRL con id " + id + " quitada y metida en CacheCRLs");
            } else if (maxSize > ids.size()) {
                log.debug("(addCRL)" + " CRL con id " + id + " metida en CacheCRLs");
                ids.add(id);
                entries.add(crlEntry);
            } else {
                log.debug("(addCRL)" + " No queda sitio. Quitar la mas vieja.");
                // With maxSize 0 every add reaches this branch and nothing is stored.
                if (maxSize > 0) {
                    // Evicts index 0, the entry inserted or refreshed longest ago.
                    ids.remove(0);
                    entries.remove(0);
                    ids.add(id);
                    entries.add(crlEntry);
                    log.debug("(addCRL)" + " CRL con id " + id + " metida en CacheCRLs");
                }
            }
            log.debug("(addCRL)" + "Tamanyo maximo: " + maxSize);
            log.debug("(addCRL)" + "Tamanyo actual: " + entries.size() + "-" + ids.size());
        }
    }

    /**
     * The entry counts as expired when the current time is strictly after the CRL's next-update
     * date; the CRL must report a non-null next-update date.
     */
    private boolean isCrlExpired(CrlEntry entry) {
        log.debug("(isCrlExpired)" + " init");
        long dtAhora = DateFactory.now().getTime();
        boolean res = false;
        CrlBase crl = entry.getCrl();
        Date dtNextUpdate = crl.getNextUpdate();
        log.debug("(isCrlExpired)" + " getNextUpdate() ha dado: " + dtNextUpdate);
        if (dtAhora > dtNextUpdate.getTime()) {
            res = true;
        }
        log.debug("(isCrlExpired)" + " end. Resultado: " + res);
        return res;
    }

    private boolean isCrlExpiredInCache(CrlEntry entry) {
        log.debug("(isCrlExpiredInCache)" + " init");
        long dtAhora = DateFactory.now().getTime();
        boolean res = false;
        // The value -1 turns off age-based expiry. Any other value is converted to milliseconds
        // and added to the reference time, e.g. 24 hours gives 86,400,000 ms and 1.5 hours gives
        // 5,400,000 ms.
        if (hours != -1) {
            Date dtRefTime = entry.getRefTime();
            long horas = (long) (hours * 60 * 60 * 1000);
            long dtRefTimeInMill = dtRefTime.getTime() + horas;
            if (dtAhora > dtRefTimeInMill) {
                res = true;
            }
        }
        log.debug("(isCrlExpiredInCache)" + " end. Resultado: " + res);
        return res;
    }

    /**
     * Empties both lists together but keeps the configuration.
     */
    public synchronized void clear() {
        ids.clear();
        entries.clear();
        log.debug("(clean)" + " Se ha limpiado la cache");
    }

    /**
     * Debug text listing the ids and each entry's toString.
     */
    public synchronized String describe() {
        String separador = System.getProperty("line.separator");
        StringBuffer info = new StringBuffer();
        info.append("Lista de ids: " + ids + separador);
        info.append("Lista de CRLs: " + entries);
        return info.toString();
    }

}
