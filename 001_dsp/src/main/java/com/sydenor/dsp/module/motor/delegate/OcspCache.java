/*
 * Keeps per-domain caches of OCSP responses keyed by string id, registered in a static map that
 * configure creates or updates and getCache returns. Each instance keeps parallel ids and entries
 * lists in insertion order, oldest first, and every change updates both at the same position.
 * addOcsp timestamps each response and appends it, evicting the oldest entry when full. getOcsp
 * and getValidOcsps drop an entry lazily once it is older than expirationMinutes or any of its
 * response's next-update dates has passed. Unlike the CRL cache, only the enabled flag decides
 * whether anything is stored or returned.
 */
package com.sydenor.dsp.module.motor.delegate;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;
import com.sydenor.dsp.module.motor.util.DateFactory;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class OcspCache {
    private static Log log = LogFactory.getLog();

    /**
     * Entries are never removed from this registry, so instances handed out by getCache remain the
     * ones that configure later changes.
     */
    private static HashMap<String, OcspCache> caches = new HashMap<String, OcspCache>();

    private int maxSize = 20;
    /**
     * Lifetime in minutes, counted from insertion. With 0, an entry counts as expired as soon as
     * the clock moves past the millisecond it was added.
     */
    private long expirationMinutes = 0;

    private boolean enabled = false;

    private ArrayList<OcspEntry> entries = new ArrayList<OcspEntry>();
    private ArrayList<String> ids = new ArrayList<String>();

    public OcspCache(boolean enabled, int maxSize, int expirationMinutes) {
        super();
        this.enabled = enabled;
        this.maxSize = maxSize;
        this.expirationMinutes = expirationMinutes;
    }

    /**
     * A null maxSize or expirationMinutes becomes 0. With 0 minutes an enabled cache still stores
     * responses, but each one expires almost at once.
     */
    public static void configure(String dominio, boolean enabled, BigInteger maxSize, BigInteger expirationMinutes) {
        OcspCache inst = caches.get(dominio);
        int _maxSize = (maxSize == null ? 0 : maxSize.intValue());
        int _expirationMinutes = (expirationMinutes == null ? 0 : expirationMinutes.intValue());
        if (inst == null) {
            log.debug("Se crea la caché de OCSPs con el id " + dominio);
            inst = new OcspCache(enabled, _maxSize, _expirationMinutes);
            caches.put(dominio, inst);
        } else {
            log.debug("Se modifica la caché de OCSPs con el id " + dominio);
            inst.setEnabled(enabled);
            inst.setMaxSize(_maxSize);
            inst.setExpirationMinutes(_expirationMinutes);
        }
    }

    /**
     * An unknown domain gets a disabled, zero-size instance registered under it, which a later
     * configure then updates in place.
     */
    public static OcspCache getCache(String dominio) {
        OcspCache inst = caches.get(dominio);
        if (inst == null) {
            inst = new OcspCache(false, 0, 0);
            caches.put(dominio, inst);
        }
        return inst;
    }

    public boolean isEnabled() { return enabled; }

    public synchronized int getExpirationMinutes() {
        // Narrows the stored long to int.
        return new Long(expirationMinutes).intValue();
    }
    public synchronized int getMaxSize() { return maxSize; }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void setExpirationMinutes(int expirationMinutes) {
        this.expirationMinutes = expirationMinutes;
    }

    public synchronized void setMaxSize(int maxSize ) {
        // Si se esta reduciendo el tamanyo borrar los elementos que ya no caben
        // empezando por los mas viejos
        log.debug("(setMaxSize)" + "Tamaño maximo antes de modificar: " + this.maxSize);
        log.debug("(setMaxSize)" + "Tamaño actual: " + entries.size() + "-" + ids.size());

        // Drops the oldest entries at the front, removing from the highest index down so the rest
        // don't shift; e.g. 4 entries and a new maximum of 1 remove indexes 2, 1 and 0.
        if (maxSize < this.ids.size()) {
            int borrar = this.ids.size() - maxSize;
            log.debug("(setMaxSize)" + " Hay que borrar " + borrar + " elementos");
            for (int i = borrar-1; i >= 0; i--) {
                ids.remove(i);
                entries.remove(i);
            }
        }
        this.maxSize = maxSize;
        log.debug("(setMaxSize)" + "Tamaño maximo: " + this.maxSize);
        log.debug("(setMaxSize)" + "Tamaño actual: " + entries.size() + "-" + ids.size());
    }

    public synchronized OcspResponse getOcsp(String id) {
        try {
            // Logs at most the first 30 characters of the id, URL-encoded, so a 100-character id
            // is cut to 30. Any exception while building this message is swallowed, so logging
            // cannot stop the lookup.
            if (id != null) {
                int size = 30;
                if (id.length() < size) {
                    size = id.length();
                }
                log.debug("(getOCSP)" + " obtener OCSP con id " + URLEncoder.encode(id.substring(0, size),"UTF-8"));
            }
        } catch (Exception e) {
            // ignorar
        }
        // Returns null when disabled, on a miss, or when the hit has expired. An expired hit is
        // removed, so the caller can fetch a new response and add it.
        if (enabled) {
            if (ids.contains(id)) {
                log.debug("(getOCSP)" + " OCSP est\u00e1 en la cache");

                int pos = ids.indexOf(id);
                OcspEntry oe = entries.get(pos);
                // The entry is expired if it is older than expirationMinutes or its response
                // reports a past next-update date.
                boolean caducada =
                    isEntryExpired(oe) || isOCSPExpiredbyNextUpdate(oe);

                if (caducada) {
                    log.debug("(getOCSP)" + " OCSP caducado.");
                    ids.remove(pos);
                    entries.remove(pos);
                } else {
                    log.debug("(getOCSP)" + " No est\u00e1 caducado.");
                    return oe.getOcsp();
                }
            } else {
                log.debug("(getOCSP)" + " OCSP no est\u00e1 en la cache");
            }
        } else {
            log.debug("(getOCSP)" + " Cache no activa");
        }
        return null;
    }

    /**
     * Returns the unexpired responses in insertion order and removes the expired ones. When
     * disabled it returns an empty list, and it never reports whether anything was removed.
     */
    public synchronized List getValidOcsps() {
        List lvalores = new ArrayList();
        if (enabled) {
            List lpos2delete = new ArrayList();
            Iterator itOCSE = entries.iterator();
            Iterator itOCSSid = ids.iterator();
            // The two iterators advance in step, pairing each entry with its id.
            while (itOCSE.hasNext()) {
                OcspEntry oe = (OcspEntry)itOCSE.next();
                String ses = (String)itOCSSid.next();
                boolean caducada =
                    isEntryExpired(oe) || isOCSPExpiredbyNextUpdate(oe);

                if (caducada) {
                    log.debug("(getOCSPs)" + " OCSP caducado.");
                    // Expired ids are collected and removed only after iteration, because changing
                    // the lists while the iterators are open would make next() throw
                    // ConcurrentModificationException.
                    lpos2delete.add(ses);
                } else {
                    log.debug("(getOCSPs)" + " No est\u00e1 caducado.");
                    lvalores.add(oe.getOcsp());
                }
            }
            if (lpos2delete.size() > 0) {
                Iterator itpos2delete = lpos2delete.iterator();
                while (itpos2delete.hasNext()) {
                    String ses = (String)itpos2delete.next();
                    // Each position is looked up by id at removal time, so it reflects the lists
                    // as already shortened by earlier removals; addOcsp keeps ids unique, so
                    // indexOf finds the matching entry.
                    int pos = ids.indexOf(ses);
                    ids.remove(pos);
                    entries.remove(pos);
                }
            }
        } else {
            log.debug("(getOCSP)" + " Cache no activa");
        }
        return lvalores;
    }

    /**
     * When the cache is disabled the response is discarded without a warning.
     */
    public synchronized void addOcsp(String id, OcspResponse ocsp) {
        if (enabled) {
            log.debug("(addOCSP)" + " insertar OCSP con id " + id);
            log.debug("(addOCSP)" + "Tamanyo maximo: " + maxSize);
            log.debug("(addOCSP)" + "Tamanyo actual: " + entries.size() + "-" +
                      ids.size());

            Date ref = DateFactory.now();
            OcspEntry oe = new OcspEntry(id, ref, ocsp);
            // An existing id is moved to the end with a fresh reference time, which restarts its
            // expiration window.
            if (ids.contains(id)) {
                int pos = ids.indexOf(id);
                log.debug("(addOCSP)" + "Esta en pos.: " + pos);
                ids.remove(pos);
                entries.remove(pos);
                ids.add(id);
                entries.add(oe);
                log.debug("(addOCSP)" +
                          " OCSP con id " + id + " quitada y metida en cache");
            } else if (maxSize > ids.size()) {
                log.debug("(addOCSP)" + " OCSP con id " + id +
                          " metida en cache");
                ids.add(id);
                entries.add(oe);
            } else {
                log.debug("(addOCSP)" + " No queda sitio. Quitar la mas vieja.");
                // With maxSize 0 nothing is ever stored.
                if (maxSize > 0) {
                    // Evicts index 0, the entry added or refreshed longest ago.
                    ids.remove(0);
                    entries.remove(0);
                    ids.add(id);
                    entries.add(oe);
                    log.debug("(addOCSP)" + " OCSP con id " + id +
                              " metida en cache");
                }
            }
            log.debug("(addOCSP)" + "Tamanyo maximo: " + maxSize);
            log.debug("(addOCSP)" + "Tamanyo actual: " + entries.size() + "-" +
                      ids.size());
        }
    }

    /**
     * Reads the system clock directly, while the next-update check uses DateFactory.now(). The
     * entry expires when now is strictly past its reference time plus expirationMinutes; e.g. 10
     * minutes adds 600,000 ms.
     */
    private boolean isEntryExpired(CacheEntry entry) {
        log.debug("(isCrlExpiredInCache)" + " init");
        long now = System.currentTimeMillis();
        boolean res = false;
        // obtener momento de referencia de la entrada
        long ect = entry.getRefTime().getTime();
        long expire = expirationMinutes * 1000l * 60l;
        long refTime = ect + expire;
        if (now > refTime) {
            res = true;
        }
        log.debug("(isOCSPExpired)" + " end. Resultado: " + res);
        return res;
    }

    /**
     * The entry is expired if any non-null next-update date is strictly in the past; null dates
     * are skipped, and an empty array leaves it unexpired. The loop does not stop early, but once
     * the result is true it stays true.
     */
    private boolean isOCSPExpiredbyNextUpdate(OcspEntry entry) {
        log.debug("(isOCSPExpiredbyNextUpdate)" + " init");
        long dtAhora = DateFactory.now().getTime();
        boolean res = false;
        Date[] updates = entry.getOcsp().getNextUpdates();
        for (int i=0; i < updates.length; i++) {
            Date dtNextUpdate = updates[i];
            if (dtNextUpdate != null) {
                log.debug("(isOCSPExpiredbyNextUpdate)" + " getNextUpdate() ha dado: " + dtNextUpdate);
                if (dtAhora > dtNextUpdate.getTime()) {
                    res = true;
                }
                log.debug("(isOCSPExpiredbyNextUpdate)" + " end. Resultado: " + res);
            }
        }
        return res;
    }

    /**
     * Clears both lists together and leaves the configuration untouched.
     */
    public synchronized void clear() {
        ids.clear();
        entries.clear();
        log.debug("(clean)" + " Se ha limpiado la cache");
    }

    /**
     * Debug text of the ids and each entry's toString.
     */
    public synchronized String describe() {
        String separador = System.getProperty("line.separator");
        StringBuffer info = new StringBuffer();
        info.append("Lista de ids: " + ids + separador);
        info.append("Lista de OCSPs: " + entries);
        return info.toString();
    }

}
