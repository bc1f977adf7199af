package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.sigtime.SigningTimeRevocationChecker;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampFailure;
import com.sydenor.dsp.module.motor.util.DateFactory;

import java.util.Calendar;
import java.util.Date;

/**
 * Subclasses supply the verdict and status methods. toString calls them, so they must not depend
 * on toString.
 */
public abstract class CertificateValidation {

    private static final Log log = LogFactory.getLog();

    /** Variables de instancia  */
    private String generalInfoValidation = null;
    protected String source = null;

    /* Fecha de firma */
    private SigningTimeRevocationChecker sigTime = null;
  
    /* Estampacion de tiempo */
    private TimeStampFailure timeStamp = null;


    public abstract boolean isValid();
    public abstract boolean existCertificateStatus();
    public abstract boolean isSignedCorrectly();
    public abstract void setException(GenericException exception);
    public abstract GenericException getException();

    /**
     * Obtenemos la informacion general de la validacion
     */
    public String getGeneralInfoValidation() {        
        return this.generalInfoValidation;
    }   


    protected void setGeneralInfoValidation(String generalInfoValidation) {
        this.generalInfoValidation = generalInfoValidation;
    }


    public String getSource() {
        return this.source;
    }

    public SigningTimeRevocationChecker getSigTime() {
        return sigTime;
    }

    public void setSigTime(SigningTimeRevocationChecker sigTime) {
        this.sigTime = sigTime;
    }



    /**
     *  Obtiene si el rango especificado por las fechas indicadas entra 
     *  en el perido de validez definido por las fechas de validez y comprobando
     * 
     * si se debe validar o no con un margen de desajuste horario especificado
     * 
     * @param skewMs		Margen de desajuste horario en milisegundos
     */
    public static boolean isInRangeWithSkew(
    		Date from, 
    		Date to, 
    		Date validityStart,
    		Date validityEnd,
            long maxValidDiffWithoutNextUpdate,
            long skewMs,
            boolean skewForInit)  {



        boolean isValid = true;
        // The overlap test runs first, and the result requires it to pass. The start-of-range
        // check below only narrows an accepted overlap and never widens it.
        boolean enRango = CertificateValidation.isWithinValidityRange(from, to, validityStart, validityEnd, maxValidDiffWithoutNextUpdate, skewMs);


        if (enRango) {
        	
        	// With skewForInit the range must also begin strictly before the validity start. With
        	// a positive skew it may begin before validity start plus skew instead.
        	if (skewForInit) {
        		// before() is strict, so a from equal to validityStart fails here. It can then
        		// pass only through the skew branch.
        		isValid = from.before(validityStart);
            	if (isValid) {
            		log.debug("El inicio del rango es anterior al inicio de validez");
            	} else {
            		log.debug("El inicio del rango es posterior al inicio de validez"
            				+ ", Comprobando desajuste horario");
                    
                    Date validityStartWithSkew = validityStart;
                    
                    if (skewMs > 0) {
                    	// Comprobamos ajustandolo al control de desajuste horario
                    	Calendar c3 = DateFactory.calendar();
                    	c3.setTime(validityStartWithSkew);
                    	// The skew is truncated to whole seconds. For example, 90500 ms adds 90 s,
                    	// and anything under 1000 ms adds nothing, so the check stays strict.
                    	c3.add(Calendar.SECOND,(int) (skewMs/1000));
                    	validityStartWithSkew = c3.getTime();
                    	
                    	log.debug("Inicio de la validez mas el desajuste horario: " + validityStartWithSkew);
                    	log.debug("-----------------------------------------------------------------");
                    	
                    	isValid = from.before(validityStartWithSkew);
                    	if (isValid) {
                    		log.debug("OK. El inicio del rango es anterior al inicio de validez "
                    				+ " incluido el desajuste horario");
                    	} else {
                    		log.debug("KO. El inicio del rango es posterior al inicio de validez"
                    				+ " incluido el desajuste horario"
                    				);
                    	}
                    } else {
                    	// A zero or negative skew leaves isValid false, so the range is rejected.
                    	log.debug("KO. No existe margen de desajuste horario");
                    }
            		
            	}
        	}
        }

        // Both conditions must hold. isValid stays true whenever skewForInit is false.
        return enRango && isValid;
    }
    
    

    /**
     *  Obtiene si el rango especificado por rangeStart y rangeEnd entra 
     *  en el periodo de validez definido por las fechas validityStart y 
     *  validityEnd.
     * 
     *  Para casos en los que la fecha de fin de validez es null:
     *	<ol>
     *	<li>maxValidDiffWithoutNextUpdate es negativo, la diferencia 
     *		de tiempo maxima posible es la maxima permitida.</li>
     *		<li>De otra forma, se calcula la fecha de fin sumando al 
     *		inicio de validez maxValidDiffWithoutNextUpdate</li>
     *	</ol>
     * 
     * @param maxValidDiffWithoutNextUpdate Diferencia de tiempo maxima en 
     * milisegundos permitida cuando no existe fecha de fin de validez
     * 
     * @param skewMs		Margen de desajuste horario en milisegundos
     */
    public static boolean isWithinValidityRange(
    		Date rangeStart, 
    		Date rangeEnd, 
    		Date validityStart,
    		Date validityEnd,
            long maxValidDiffWithoutNextUpdate,
            long skewMs) {


        log.debug("-----------------------------------------------------------------");
        log.debug("Inicio de la validez: " + validityStart);
        log.debug("Final de la validez: " + validityEnd);
        log.debug("-----------------------------------------------------------------");
        log.debug("Inicio del periodo de control: " + rangeStart);
        log.debug("Final del periodo de control: " + rangeEnd);
        log.debug("-----------------------------------------------------------------");
        log.debug("Max val sin NextUpdate(ms): " + maxValidDiffWithoutNextUpdate);
        log.debug("-----------------------------------------------------------------");
        log.debug("Margen de desajuste horario(ms): " + skewMs);
        log.debug("-----------------------------------------------------------------");
        
        // Se comprueba si el rango introducido es valido
        if ( (!rangeStart.equals(rangeEnd)) && (rangeStart.after(rangeEnd)) ) {
        	// An inverted range is still accepted if moving its start back by the skew brings it
        	// to or before rangeEnd. Equal start and end dates count as a valid range.
        	log.debug("La fecha de inicio de rango es posterior a la del final");
        	
        	// Comprobamos ajustandolo al control de desajuste horario
        	Date fDesdeAjustadoDiasYHoras = rangeStart;
        	
        	if (skewMs > 0) {
        		Calendar c2 = DateFactory.calendar();
        		c2.setTime(fDesdeAjustadoDiasYHoras);
        		// The cast truncates to whole seconds, so a skew under 1000 ms shifts nothing.
        		// Such a range is then still rejected.
        		c2.add(Calendar.SECOND, (int) -(skewMs/1000));
        		fDesdeAjustadoDiasYHoras = c2.getTime();
        		log.debug("Inicio de rango alternativo: " + fDesdeAjustadoDiasYHoras);
    			if (fDesdeAjustadoDiasYHoras.after(rangeEnd)) {
    				log.debug("La fecha de inicio de rango desajustado es posterior a la del final");
    				return false;
    			}
        	} else {
        		// Without a positive skew, an inverted range is always rejected.
        		return false;
        	}
        }
        
        // Se comprueba si el inicio de la validez esta bien definido
        if ( (validityEnd != null) && (validityStart.after(validityEnd)) ) {
        	// A null validityEnd skips this check. It is replaced below by a computed end.
        	log.debug("La fecha de inicio de validez es posterior a la del final");
        	return false;
		}
        
        // Only the validity start is widened by the skew. The validity end, given or computed, is
        // used as is.
        Date inicioValValidAjustado = validityStart;
        // Se comprueba el inicio de la validez
        if (skewMs > 0) {
        	Calendar c2 = DateFactory.calendar();
    		c2.setTime(inicioValValidAjustado);
    		c2.add(Calendar.SECOND, (int) -(skewMs/1000));
    		inicioValValidAjustado = c2.getTime();
        	log.debug("Inicio de la validez alternativo: " + inicioValValidAjustado);
        	log.debug("-----------------------------------------------------------------");
        }   
        
        Date finValValidAjustado = validityEnd;        
        
        // Calculamos la fecha de fin de validez
		if (finValValidAjustado == null) {
			int diffSegundos = 0;
			
			// Any negative value, not only -1, means unbounded. It adds Integer.MAX_VALUE seconds,
			// about 68 years, to validityStart.
			if (maxValidDiffWithoutNextUpdate <= -1) {
				diffSegundos = Integer.MAX_VALUE;				
			} else {
				// The value is converted from milliseconds to seconds. For example, 86400000 ms
				// gives 86400 s, an end one day after validityStart. A value of 0 makes the end
				// equal to the start, so only an instant range at that point can match.
				diffSegundos = (int) (maxValidDiffWithoutNextUpdate / 1000);
			}
			Calendar c1 = DateFactory.calendar();
			// The computed end is based on the unadjusted validityStart, not the skew-adjusted
			// one.
			c1.setTime(validityStart);
			c1.add(Calendar.SECOND,diffSegundos);
			finValValidAjustado = c1.getTime();
	    	log.debug("Final de la validez alternativo: " + finValValidAjustado);
	    	log.debug("-----------------------------------------------------------------");
		}
        
		// Se comprueba si el inicio de validez es posterior al instante de fecha final del rango
		if (inicioValValidAjustado.after(rangeEnd)) {
			// The range fails when validity begins after the range ends. Touching endpoints count
			// as overlapping, since after() is strict.
			log.debug("KO. El inicio de validez es posterior al final del rango especificado");
			return false;		
		}
        log.debug("OK. El inicio de validez es anterior al final del rango especificado");
	    
        // Se comprueba si el final de validez es anterior al instante de fecha inicio del rango
		if (finValValidAjustado.before(rangeStart)) {
			// The range fails when validity ends before the range starts. An end equal to
			// rangeStart still passes.
			log.debug("KO. El final de validez es posterior al inicio del rango especificado");
			return false;
		}
        log.debug("OK. El final de validez es anterior al inicio del rango especificado");
		
	    return true;
    }
    



    public TimeStampFailure getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(TimeStampFailure timeStamp) {
		this.timeStamp = timeStamp;
	}

	@Override
	public String toString() {
        // Each verdict method is called fresh here, so the output reflects the subclass state at
        // call time.
        StringBuffer salida = new StringBuffer();

        salida.append("isValid: ");  
        salida.append(this.isValid());
        salida.append(", signedCorrectly: ");
        salida.append(this.isSignedCorrectly());
        salida.append(", existCertificateStatus: ");
        salida.append(this.existCertificateStatus());
        salida.append(", getSource: ");
        salida.append(this.getSource());
        salida.append(", getGeneralInfoValidation: ");
        salida.append(this.getGeneralInfoValidation());

        return salida.toString();
    }
}
