/*
 * Stores a section's entries in insertion order in a Vector, with a Hashtable from key to the same
 * entry objects for lookup; addEntry and removeKey keep the two in step.
 */
package com.sydenor.dsp.base.utils.ini;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public final class IniSection {
    private String name;
    private Vector entries;
    private Hashtable index;

    public IniSection(String name) {
        this.name = name;
        index = new Hashtable();
        entries = new Vector();
    }

    public String getValue(String key) {
        IniEntry entry = (IniEntry) index.get(key);
        if(entry == null) return null;
        return entry.getValue();
    }

    public boolean removeKey(String key) {
        boolean rc = false;
        Object o = index.remove(key);

        if (o != null) {
            // Removes the same entry object from the ordered list, so listings and saves no longer
            // show it.
            if(entries.remove(o)) {
                rc = true;
            }
        }
        return rc;
    }

    public void addEntry(String key, String value) {
        addEntry (new IniEntry(key, value));
    }


    public void addEntry(IniEntry ie) {
        if (ie.isCommentLine()) {
            entries.add(ie);
        } else {
            // Hashtable rejects a null key, so any entry that is not a comment line needs a key
            // here.
            IniEntry entry = (IniEntry) index.get(ie.getKey());
            if(entry == null) {
                entries.add(ie);
                index.put(ie.getKey(), ie);
            }else{
                // A repeated key keeps its first position and entry object and takes only the new
                // value, dropping the newer entry's comment: a=1 then a=2 leaves one entry, a=2.
                entry.setValue(ie.getValue());
            }
        }
    }

    public Vector getEntries() {
        return entries;
    }

    public String getName() {
        return name;
    }

    public Properties toProperties() {
        Properties properties = new Properties();

        for (int counter = 0; counter < entries.size(); counter ++) {
            IniEntry entry = (IniEntry) entries.get(counter);
            // Comment lines have no key and are skipped, so only key=value entries are copied.
            if (entry.getKey() !=null) {
                properties.put(entry.getKey(), entry.getValue());
            }
        }

        return properties;
    }

}
