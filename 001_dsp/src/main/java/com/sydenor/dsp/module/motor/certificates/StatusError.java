package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.OCSPException;

/**
 * Se usa cuando se valida un certificado y no se encuentra su estado. Crea una
 * excepción de estado de certificado desconocido.
 */
public class StatusError extends CertificateValidation
{

	/**
	 * Excepción de validación.
	 */
	private GenericException error = null;

    /**
     * Status de todos los Endpoints.
     */
    private CertificateStatusResult [] statuses = null;
	
	/**
	 * Constructor.
	 *
	 * @param cause Causa o detalles.
	 * @param cert Certificado a validar.
	 */
	public StatusError(ExtendedCertificate cert, String cause)
	{
		// Without endpoint statuses, the error is always a CertificateException with code 7.
		this (cert, cause, null);
	}
	
    /**
     * Constructor.
     *
     * @param cert Certificado a validar.
     * @param cause Causa o detalles.
     * @param statuses Status de los Endpoints.
     */
    public StatusError(ExtendedCertificate cert, String cause, CertificateStatusResult [] statuses)
    {
        this.source = "NotFound";

        // Importar los statuses.
        this.statuses = statuses;
        
        // Stays empty when statuses is null or empty, so the message then has no bracketed list.
        String stringResults = "";
        
        //Listo statuses en la excepción
        if (null != this.statuses && statuses.length > 0)
        {
            // Example: two statuses with errors "a" and "b" give " [Invalid certificate status:
            // [a][b]]". Statuses without an error add nothing, but every element must be non-null.
            StringBuffer sb = new StringBuffer();
            sb.append (" [Invalid certificate status: ");
            
            for (int i = 0; i < statuses.length; i++)
            {
                // Se añade el mensaje de error de cada status que lo tenga.
                if (null != this.statuses[i].getError())
                {
                    sb.append ("[");
                    if (null != this.statuses[i].getError())
                    {
                        sb.append (this.statuses[i].getError().getMessage());
                    }
                    sb.append ("]");
                }
            }
            sb.append ("]");
            stringResults = sb.toString();
        }
        

        
        // Si el primer status tiene un error de OCSP con ciertos códigos, se conserva su código.
        if (null != this.statuses && this.statuses.length > 0 && this.statuses[0].getError() instanceof OCSPException) 
        {
        	// Only statuses[0] is checked. Codes 4, 5 and 6 keep the OCSP type and code, but the
        	// message drops the cause and the status list.
        	OCSPException oe = (OCSPException)this.statuses[0].getError();
        	if(oe.getCode() == 4 ||
        	   oe.getCode() == 5 ||
        	   oe.getCode() == 6)
        	{
        		this.error = new OCSPException(oe.getCode(),"Unknow certificate status: " + cert.getSubjectDN());
        	}
        }
        
        // In every other case the error is code 7, with the cause when it is non-null and the
        // status list when there is one.
        if (null == this.error)
        {
            this.error = new CertificateException
            (7, "Unknow certificate status: " + cert.getSubjectDN() + (cause == null ? "" : " Cause: " + cause) + stringResults);
        }

        this.setGeneralInfoValidation("Estado de verificación de certificado no encontrado: " + cert.getSubjectDN().getName());
    }

    /**
     * Obtiene si se ha validado correctamente.
     *
     * @return Siempre devolver false porque no se puede estar seguro dado que
     *   no hay status.
     */
    @Override
    public boolean isValid()
    {
        // Always false, whatever the error is.
        return false;
    }
    
    /**
     * Indica si existe estado para este certificado.
     * @return Siempre devolver false porque no hay estado de certificado.
     */
    @Override
    public boolean existCertificateStatus()
    {
    	return false;
    }
    
    /**
     * Asigna la excepción del status de error.
     *
     * @param error Excepción.
     */
    @Override
    public void setException(GenericException error)
    {
        // Sólo asignar si está a null.
        if (null == this.error)
        {
            // The constructor always leaves error non-null, so calls made after construction have
            // no effect.
            this.error = error;
        }
    }

    /**
     * Obtiene la excepción.
     *
     * @return Excepción o null si no la hay.
     */
    @Override
    public GenericException getException()
    {
        return this.error;
    }
    
    /**
     * Indica si el emisor del OCSP es correcto.
     * @return Siempre devolver false ya que no se puede certificar un status solo por un error generado.
     */
    @Override
    public boolean isSignedCorrectly()
    {
    	return false;
    }

    /**
     * Obtiene los status recibidos. 
     * @return Todos los status recibidos. 
     */
    public CertificateStatusResult [] getStatuses()
    {
    	// Returns the array passed to the constructor, not a copy; it may be null.
    	return this.statuses;
    }    
}
