/*
 * Holds a code list together with a name; both are set once in the constructor and only read
 * afterwards, as there are no setters.
 */
package com.sydenor.dsp.module.motor.highlevel;

/**Pairs a {@link CodeList} with a name.
 */
public class CodeEntry {
    private CodeList codes = null;
    private String name = null;

    public CodeEntry(CodeList codes, String name) {
        this.codes = codes;
        this.name = name;
    }

    public CodeList getCodes() {
        return codes;
    }

    public String getName() {
        return name;
    }
}
