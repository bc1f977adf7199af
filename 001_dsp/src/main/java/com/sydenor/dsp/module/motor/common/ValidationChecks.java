package com.sydenor.dsp.module.motor.common;

import com.sydenor.dsp.module.motor.certificates.CrlOptions;
import com.sydenor.dsp.module.motor.info.SignatureInfo;

/**
 * Helpers for the case where validation errors are ignored. When errors are not ignored, both
 * answers are false. When they are, exactly one of isMissingInfo and hasInfo is true for the same
 * info.
 */
public class ValidationChecks {
    /**
     * Determina si en las especificaciones de la petición se ignoran errores
     * en la validación y si, a pesar de ello, no se pudo obtener información de 
     * CRL, se indica para que se ignore el error.
     * @param crlOptions especificaciones de la CRL.
     * @param crlInfo información obtenida de la CRL.
     * @return true si se ignoran los errores en la validación y no se
     * pudo obtener información.
     */
    public static boolean isMissingInfo(CrlOptions crlOptions, SignatureInfo crlInfo){
        // crlOptions must not be null, since it is read before crlInfo is checked.
        if(crlOptions.getIgnoreErrors() && crlInfo == null){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Determina si en las especificaciones de la petición se ignoran errores
     * en la validación y si, a pesar de ello, sí se pudo obtener información de 
     * CRL.
     * @param crlOptions especificaciones de la CRL.
     * @param crlInfo información obtenida de la CRL.
     * @return true si se ignoran los errores en la validación y sí se
     * pudo obtener información.
     */
    public static boolean hasInfo(CrlOptions crlOptions, SignatureInfo crlInfo){
        if(crlOptions.getIgnoreErrors() && crlInfo != null){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Determina si en las especificaciones de la petición se ignoran errores
     * en la validación y si, a pesar de ello, no se pudo obtener el elemento
     * solicitado.
     * @param ignoreErrors true si se deben ignorar los errores cuando no haya
     *                     información.
     * @param info información obtenida de la CRL.
     * @return true si se ignoran los errores en la validación y no se
     * pudo obtener información.
     */
    public static boolean isMissingInfo(boolean ignoreErrors, SignatureInfo info){
        // Same rule as the CrlOptions overload, with the ignore flag passed directly.
        if(ignoreErrors && info == null){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Determina si en las especificaciones de la petición se ignoran errores
     * en la validación y si, a pesar de ello, sí se pudo obtener el elemento solicitado.
     * @param ignoreErrors true si se deben ignorar los errores cuando no haya
     *                     información.
     * @param info información obtenida de la CRL.
     * @return true si se ignoran los errores en la validación y sí se
     * pudo obtener información.
     */
    public static boolean hasInfo(boolean ignoreErrors, SignatureInfo info){
        if(ignoreErrors && info != null){
            return true;
        }else{
            return false;
        }
    }
}
