package com.sydenor.dsp.module.motor.certificates;

/**
 * Fuentes de donde podemos obtener la información del estado de revocación de
 * un certificado. CRL, LTV.
 * 
 */
public interface CrlSource 
{
    /**
     * Información de revocación incluida en el documento.
     */
    public static final String DOCUMENT_EMBEDDED = "DocumentEmbedded";
    
    /**
     * Diccionario {@code VRI} de la parte LTV del PDF.
     */
    public static final String VRI_DICTIONARY = "VRIDictionary";
    
    /**
     * {@code OtherRevocationInfo} de la parte LTV del PDF.
     */
    public static final String OTHER_REVOCATION_INFO = "OtherRevocationInfo";
    
    /**
     * {@code RevocationValues} firmado.
     */
    public static final String REVOCATION_VALUES = "RevocationValues";
    
    /**
     * Obtiene el nombre de la clave de la fuente de CRL.
     * 
     * @return The key name.
     */
    public String getSource ();
    
}
