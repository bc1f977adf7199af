package com.sydenor.dsp.module.motor.asn1;

import com.sydenor.dsp.module.motor.cades.CadesSignerInfo;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Conjunto de firmantes de un atributo counterSignature (SET OF SignerInfo): cada entrada
 * asocia el identificador de la contrafirma con la contrafirma.
 */
public class SignerInfoSet {

    private final List<Map.Entry<String, CadesSignerInfo>> entries = new ArrayList<Map.Entry<String, CadesSignerInfo>>();

    public void add(String id, CadesSignerInfo signer) {
        // Insertion order is the SET order. Duplicate ids are kept as separate entries.
        entries.add(new AbstractMap.SimpleImmutableEntry<String, CadesSignerInfo>(id, signer));
    }

    public int size() {
        return entries.size();
    }

    /**
     * Entry i: identifier (key) and counter-signature (value), in the order of the SET.
     */
    public Map.Entry<String, CadesSignerInfo> get(int i) {
        // Throws IndexOutOfBoundsException unless 0 <= i < size().
        return entries.get(i);
    }
}
