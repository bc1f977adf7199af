package com.sydenor.rss.admin.operation.createkey.parser;

/**
 * Plain holder of an owner's personal data, copied field by field into the personal data of the
 * message. The fields stay null until set.
 */
public final class PersonalData {
    /**
     * Setters store values as given. Nothing here trims or validates, and an empty string stays
     * distinct from null.
     */
    private String name = null;
    private String name1 = null;
    private String name2 = null;
    /**
     * No format check on nif here; whatever is set is copied on unchanged.
     */
    private String nif = null;
    private String telephone = null;
    private String email = null;

    public String getName() {
        return name;
    }

    /**
     * Each field is set independently; any left unset is copied as null.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public String getNif() {
        return nif;
    }

    public void setNif(String nif) {
        this.nif = nif;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
