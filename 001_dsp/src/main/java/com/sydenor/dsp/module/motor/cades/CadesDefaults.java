/*
 * Holds the shared CAdES settings: a single instance whose version list is filled with every
 * CadesOptions constant when the class loads, plus the version to build, read from the
 * EAS_TSP_VERSION_CADES_TO_BUILD system property. getBuildVersion and defaultOptions read the
 * property on every call, so a change to it applies to later calls.
 */
package com.sydenor.dsp.module.motor.cades;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import java.util.ArrayList;
import java.util.List;

public class CadesDefaults {

    private static final Log log = LogFactory.getLog();

    private static final String VERSION_PROPERTY = "EAS_TSP_VERSION_CADES_TO_BUILD";

    private static final CadesOptions DEFAULT_VERSION = CadesOptions.CAdES_1_7_4_PRE_2104;

    public static final CadesDefaults INSTANCE = new CadesDefaults();

    /**
     * Ajustes por defecto (la instancia compartida).
     */
    public static final CadesDefaults defaultSettings = INSTANCE;

    static {
        // Runs after INSTANCE is assigned, so INSTANCE is not null here. The list it fills is the
        // one returned by getVersions and getOptions, and it is shared through both INSTANCE and
        // defaultSettings.
        for (CadesOptions o : CadesOptions.values()) {
            INSTANCE.getVersions().add(o);
        }
    }

    public static CadesOptions getBuildVersion() {
        String version = System.getProperty(VERSION_PROPERTY);

        if (null != version) {
            log.info("Encontrada variable " + VERSION_PROPERTY + " con valor " + version);

            // The value must match the enum name exactly, including case; any other value, or no
            // property at all, falls back to CAdES_1_7_4_PRE_2104.
            if (version.equals(CadesOptions.CAdES_1_7_4_PRE_2104.toString())) {
                return CadesOptions.CAdES_1_7_4_PRE_2104;
            } else if (version.equals(CadesOptions.CAdES_1_7_4_2014.toString())) {
                return CadesOptions.CAdES_1_7_4_2014;
            }
        }

        return DEFAULT_VERSION;
    }

    private List versions = new ArrayList();

    /**
     * Indica que la estructura es un sello de tiempo.
     */
    private boolean timeStampToken = false;

    /**
     * Versión de CAdES a construir (ver getBuildVersion).
     */
    public static CadesOptions defaultOptions() {
        return getBuildVersion();
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter the shared defaults.
     */
    public List getVersions() {
        return versions;
    }

    /**
     * Versiones aceptadas (ver getVersions).
     */
    public List getOptions() {
        return getVersions();
    }

    public boolean isTimeStampToken() {
        return timeStampToken;
    }

    public void setTimeStampToken(boolean timeStampToken) {
        this.timeStampToken = timeStampToken;
    }
}
