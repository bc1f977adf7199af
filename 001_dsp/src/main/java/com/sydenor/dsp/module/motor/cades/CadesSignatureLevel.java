package com.sydenor.dsp.module.motor.cades;

/**
 * Clase para mantener el Nivel de Firma de un documento Cades.
 *
 */
public class CadesSignatureLevel {
    /**
     * Flag que indica si una firma es EPES.
     */
    boolean epes = false;

    /**
     * Flag que indica si una firma es BES.
     */
    boolean bes = false;

    /**
     * Indica si la firma es CAdES-X Type1.
     */
    boolean xType1 = false;

    /**
     * Indica si la firma es CAdES-X Type2.
     */
    boolean xType2 = false;

    /**
     * Firma CMS.
     */
    public static final int LEVEL_CMS = 0;

    /**
     * Firma CAdES-BES/EPES.
     */
    public static final int LEVEL_BES = 1;

    /**
     * Firma CAdES-T.
     */
    public static final int LEVEL_T = 2;

    /**
     * Firma CAdES-C.
     */
    public static final int LEVEL_C = 3;

    /**
     * Firma CAdES-X.
     */
    public static final int LEVEL_X = 4;

    /**
     * Firma CAdES-X-L.
     */
    public static final int LEVEL_XL = 5;

    /**
     * Firma CAdES-A.
     */
    public static final int LEVEL_A = 6;

    /**
     * nivel de firma.
     */
    protected int level = -1;

    /**
     * Constructor por defecto.
     */
    public CadesSignatureLevel() {
    }

    /**
     * Constructor.
     *
     * @param level Nivel de la firma Cades.
     */
    public CadesSignatureLevel(final int level) {
        // Only the level is set here. With level LEVEL_BES or higher, setBes or setEpes must be
        // called before toString, or toString throws.
        setLevel(level);
    }

    /**
     * @param level the level to set
     */
    protected void setLevel(final int level) {
        this.level = level;
    }

    /**
     * @return the level
     */
    public int getLevel() {
        return level;
    }

    /**
     * Obtiene la descripcion del nivel de firma pasado como parametro.
     *
     * @param lvl Nivel de firma.
     * @return Descripcion del nivel de firma.
     */
    protected String describeLevel(final int lvl) {
        // LEVEL_BES throws unless bes or epes is set. LEVEL_X with neither X type gives "", which
        // toString skips.
        String description = "";
        switch (lvl) {
            case LEVEL_CMS:
                description = "CMS";
                break;
            case LEVEL_BES:
                // Separamos los tipos BES/EPES
                if (bes && epes) {
                    description = "CAdES-BES/EPES";
                } else if (bes) {
                    description = "CAdES-BES";
                } else if (epes) {
                    description = "CAdES-EPES";
                } else {
                    throw new RuntimeException("Tipo de documento no reconocido. No se trata de CAdES-BES o CAdES-EPES");
                }
                break;
            case LEVEL_T:
                description = "CAdES-T";
                break;
            case LEVEL_C:
                description = "CAdES-C";
                break;
            case LEVEL_X:
                if (xType1) {
                    description = "CAdES-X" + "-Type1";
                } else if (xType2) {
                    description = "CAdES-X" + "-Type2";
                }
                break;
            case LEVEL_XL:
                description = "CAdES-X-L";
                break;
            case LEVEL_A:
                description = "CAdES-A";
                break;
            default:
                description = "Desconocido";
        }
        return description;
    }

    /**
     * Obtiene la descripcion completa del nivel de firma.
     *
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Lists every level from LEVEL_CMS up to the current one. Example: level 2 with only bes
        // set gives "CMS, CAdES-BES, CAdES-T". Level -1 gives "No contiene firma.", and each level
        // above LEVEL_A adds "Desconocido".
        String description = "";

        for (int i = 0; i <= level; i++) {
            String lvlDescription = describeLevel(i);

            if (!lvlDescription.equals("")) {
                description += lvlDescription;
                description += ", ";
            }
        }

        // The loop leaves a trailing ", " of two characters, which the else branch cuts off.
        if (description.equals("")) {
            description = "No contiene firma.";
        } else {
            // Le quitamos la ultima coma
            description = description.substring(0, description.length() - 2);
        }

        return description;
    }

    /**
     * @return the bes
     */
    public boolean isBes() {
        return bes;
    }

    /**
     * @param b the bes to set
     */
    public void setBes(final boolean b) {
        this.bes = b;
    }

    /**
     * @return the epes
     */
    public boolean isEpes() {
        return epes;
    }

    /**
     * @param b the epes to set
     */
    public void setEpes(final boolean b) {
        this.epes = b;
    }

    /**
     * @return the X1Type
     */
    public boolean isXType1() {
        return this.xType1;
    }

    /**
     * Marca la firma como CAdES-X Type1, subiendo el nivel a CAdES-X si era inferior.
     *
     * @param xType1 the X Type to set
     */
    public void setXType1(final boolean xType1) {
        // The level is only raised, never lowered. Passing false leaves the level as it is.
        if (xType1 && (this.level < LEVEL_X)) {
            this.setLevel(LEVEL_X);
        }
        this.xType1 = xType1;
    }

    /**
     * @return the XType2
     */
    public boolean isXType2() {
        return this.xType2;
    }

    /**
     * Marca la firma como CAdES-X Type2, subiendo el nivel a CAdES-X si era inferior.
     *
     * @param xType2 the X Type to set
     */
    public void setXType2(final boolean xType2) {
        // Same rule as setXType1: the level rises to LEVEL_X only when the flag is true and the
        // level is lower.
        if (xType2 && (this.level < LEVEL_X)) {
            this.setLevel(LEVEL_X);
        }

        this.xType2 = xType2;
    }
}
