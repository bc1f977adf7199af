package com.sydenor.dsp.module.motor.crypto;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

/**
 * Descriptor de un slot para acceso PKCS#11
 */
    public class NssStoreSlotSettings {
        /** parametros del slot en una hash table: name=value */
        private Hashtable entries = new Hashtable();

        /**
         * Crea un acceso que no añade explicitamente parametros
         */
        public NssStoreSlotSettings() {
            super();
        }

        /**
         * Crea un acceso a un slot PKCS#11 con un parametro
         * @param name parametro
         * @param value valor del parametro
         */
        public NssStoreSlotSettings(final String name, final String value) {
            super();
            entries.put(name, value);
        }

        /**
         * Añade un nuevo parametro/valor al slot
         * @param name parametro
         * @param value valor del parametro
         */
        public void put(final String name, final String value) {
            entries.put(name, value);
        }

        /**
         * Recupera las entradas de parametro/valor
         * @return HashTable con las entradas contenidas
         */
        public Map getEntries() {
            // This returns the internal table itself, so changes made through it affect the keys
            // and values sent to NSS.
            return entries;
        }

        /**
         * Proporciona una lista de los nombres de parametro
         * @return lista de los nombres o null si está vacía
         */
        public String[] getKeys() {
            // An empty table yields null rather than an empty array. NssStore.open passes this
            // null to native code and then calls .length on it.
            if (entries.size() == 0) {
                return null;
            }
            // Keys and values come from two separate enumerations of the same Hashtable. The
            // positional pairing holds only if the table is not modified between getKeys() and
            // getValues().
            String[] keys = new String[entries.size()];
            Enumeration enumeration = entries.keys();
            int index = 0;
            while (enumeration.hasMoreElements()) {
                keys[index++] = (String) enumeration.nextElement();
            }
            return keys;
        }

        /**
         * Proporciona una lista de los valores de parametro
         * @return lista de los valores o null si está vacía
         */
        public String[] getValues() {
            if (entries.size() == 0) {
                return null;
            }
            String[] values = new String[entries.size()];
            Enumeration enumeration = entries.elements();
            int index = 0;
            while (enumeration.hasMoreElements()) {
                values[index++] = (String) enumeration.nextElement();
            }
            return values;
        }
    }
