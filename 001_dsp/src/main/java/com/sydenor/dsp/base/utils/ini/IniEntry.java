/*
 * Holds one ini line as a key, value and optional comment; only the value can change after
 * construction.
 */
package com.sydenor.dsp.base.utils.ini;

public final class IniEntry {
    private String key;
    private String value;
    private String comment;

    public IniEntry(String comment) {
        this.comment = comment;
    }

    public IniEntry(String key, String value, String comment) {
        this.key = key;
        this.value = value;
        this.comment = comment;
    }

    public IniEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public boolean hasComment() {
        return comment != null;
    }

    public boolean isCommentLine() {
        // True only for entries built with the comment-only constructor; a key=value line that
        // also has a comment is not a comment line.
        return key == null && value == null && comment != null;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getComment() {
        return comment;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

}
