package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.module.motor.exception.CertificateException;

/**
 * Proporciona métodos comunes a los validadores de certificados.
 * 
 * 
 */
public class AbstractCertificateValidator
{
    /**
     * Opciones.
     */
    protected CertificateFlags options = null;
    
    /**
     * Convierte el tipo de validación en un conjunto de opciones implementadas por
     * ChainOptions.
     * 
     * @param validationType Tipo de validación (IntegrityOnly, IntegrityAndTrust, IntegrityAndCaducity,
     *        IntegrityCaducityTrust, AllValidations).
     * @return Las opciones configuradas.
     * @throws CertificateException Tipo de validación desconocido.
     */
    protected ChainOptions parseValidationType (String validationType)
        throws CertificateException
    {
        // Valores por defecto.
        boolean integrity = true;
        // Every branch that does not throw overwrites these defaults.
        boolean caducity = true;
        boolean trust = true;
        boolean fullValidation = true;
        
        // Valores por defecto a las siguientes opciones.
        boolean needsCaducity = true;
        boolean checkCrl = true;
        
        // Matching ignores case. A null or unknown name falls through to the code-8 exception.
        if ("IntegrityOnly".equalsIgnoreCase (validationType))
        {
            trust = false;
            caducity = false;
            fullValidation = false;
        }
        else if ("IntegrityAndTrust".equalsIgnoreCase (validationType))
        {
            trust = true;
            caducity = false;
            fullValidation = false;
        }
        else if ("IntegrityAndCaducity".equalsIgnoreCase (validationType))
        {
            trust = false;
            caducity = true;
            fullValidation = false;
        }
        else if ("IntegrityCaducityTrust".equalsIgnoreCase (validationType))
        {
            trust = true;
            caducity = true;
            fullValidation = false;
        }
        else if ("AllValidations".equalsIgnoreCase (validationType))
        {
            trust = true;
            caducity = true;
            fullValidation = true;
        }
        else
        {
            throw new CertificateException
                (8, "Validation Type configuration not found: '" + validationType + "'");
        }
        
        
        // needsCaducity and checkCrl always follow trust, whatever the branch. For example,
        // "IntegrityAndCaducity" gives caducity true but checkCrl false.
        needsCaducity = trust;
        checkCrl = trust;
        
        // Final.
        return new ChainOptions (trust, caducity, fullValidation, needsCaducity, checkCrl);
    }

}
