/*
 * Entry points for CAdES work over streams. Each call reads a CadesDocument from the input, adds
 * time stamps to it or signs it, writes it to the given output, and returns that output. The
 * static block runs MotorBootstrap.initialize() once, when the class loads, before any of these
 * calls.
 */
package com.sydenor.dsp.module.motor.highlevel;

import com.sydenor.dsp.module.motor.MotorBootstrap;
import com.sydenor.dsp.module.motor.cades.CadesDefaults;
import com.sydenor.dsp.module.motor.cades.CadesDocument;
import com.sydenor.dsp.module.motor.cades.CadesOptions;
import com.sydenor.dsp.module.motor.cades.CadesParams;
import com.sydenor.dsp.module.motor.cades.CadesSignerInfo;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.exception.CAdESException;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.TimeStampException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SignatureOperations {

    static {
        MotorBootstrap.initialize();
    }

    /**
     * Runtime failures are wrapped as CAdESException with code 1, while checked exceptions pass
     * through.
     */
    public static OutputStream applyTimeStamp(InputStream in, boolean onlyLeaves, TimeStampManager manager, OutputStream out) throws CAdESException, TimeStampException, ConnectionException {
        try {
            CadesDocument doc = new CadesDocument(in);
            doc.addTimeStamps(manager, onlyLeaves);
            doc.writeTo(out);
            return out;
        } catch (RuntimeException ex) {
            throw new CAdESException(1, "", ex);
        }

    }

    public static OutputStream applyTimeStampByIds(InputStream in, OutputStream out, TimeStampManager manager, String[] ids, boolean forceExtraTimeStamp) throws CAdESException, TimeStampException, ConnectionException {
        try {
            CadesDocument doc = new CadesDocument(in);
            List elements = null;
            // With forceExtraTimeStamp set, the ids are ignored and the signatures are selected
            // with the MODE_NO_TIMESTAMP search mode instead.
            if (forceExtraTimeStamp) {
                elements = findSignatures(doc);
            } else {
                // A null or empty id list is rejected with code 13 before any search.
                if (ids == null || ids.length == 0) {
                    throw new CAdESException(13, "Empty id list");
                }
                List idList = new ArrayList();
                for (int i = 0; i < ids.length; i++) {
                    idList.add(ids[i]);

                }
                elements = CadesSignatureUtils.findById(doc, idList);
                // Any id still in idList after findById is reported as not found, with code 13.
                if (idList.size() != 0) {
                    throw new CAdESException(13, "Signature ids not found: " + idList);
                }
            }
            // Each selected signature gets a time stamp from the manager, and the whole document
            // is then written once.
            for (int i = 0; i < elements.size(); i++) {
                CadesSignerInfo si = (CadesSignerInfo) elements.get(i);
                si.addTimeStamp(manager);
            }
            doc.writeTo(out);
            return out;

        } catch (RuntimeException ex) {
            throw new CAdESException(1, "", ex);
        }

    }

    /**
     * Unlike the time-stamp calls, this one does not wrap runtime exceptions.
     */
    public static OutputStream sign(InputStream in, CertificateSearchEngine ch, TimeStampManager manager, OutputStream out) throws ConnectionException, CAdESException, TimeStampException {
        CadesDocument doc = new CadesDocument(in);
        doc.signWith(ch, manager);
        doc.writeTo(out);
        return out;
    }

    public static OutputStream signDefault(InputStream in, InputStream id, CertificateSearchEngine ch, TimeStampManager tsm, OutputStream out) throws ConnectionException, CAdESException, TimeStampException {
        return signWithOptions(in, id, ch, tsm, out, CadesDefaults.defaultOptions());
    }

    public static OutputStream signWithOptions(InputStream in, InputStream id, CertificateSearchEngine ch, TimeStampManager tsm, OutputStream out, CadesOptions options) throws ConnectionException, CAdESException, TimeStampException {

        CadesDocument doc = null;
        // The second stream is optional; both branches use the default settings.
        if (id == null) {
            doc = new CadesDocument(in, CadesDefaults.defaultSettings);
        } else {
            doc = new CadesDocument(in, id, CadesDefaults.defaultSettings);
        }
        // params gathers the search engine, the time-stamp manager, the options and a false flag
        // for CadesDocument.sign.
        CadesParams params = new CadesParams();
        params.setSearchEngine(ch);
        params.setTimeStampManager(tsm);
        params.setFlag(false);
        params.setOptions(options);

        doc.sign(params);
        doc.writeTo(out);

        return out;
    }

    private static List findSignatures(CadesDocument doc) {
        // Reuses Pkcs7Operations.MODE_NO_TIMESTAMP and passes no key map.
        return CadesSignatureUtils.findSignatures(doc, Pkcs7Operations.MODE_NO_TIMESTAMP, null);
    }

}
