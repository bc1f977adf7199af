package com.sydenor.dsp.module.motor.pdf;

import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;

import java.io.File;
import java.util.Date;

/**
 * Opciones de firma de documentos PDF.
 */
public class SigningOptions {

	/**
	 * Algoritmo de resumen
	 */
    private DigestAlgorithm algorithm = DigestAlgorithm.SHA1;
    
    /**
     * Gestor del sello de tiempo
     */
    private TimeStampManager tsAuthority = null;
    
    /**
     * Fecha de la firma (null: la fecha actual)
     */
    private Date signingTime = null;
    
    /**
     * Fichero de entrada
     */
    private File file = null;
 
	/**
	 * Indica si la firma ser&aacute; <i>detached</i> o no.
	 */
	private boolean detached = false;
	
	/**
	 * Signer data
	 */
	private SignaturePolicyAttributes signer = null;
	
	/**
	 * Credencial del firmante.
	 */
	private Credential credential = null;

	/**
	 * Appearance configuration
	 */
	private AppearanceConfig appearance = new AppearanceConfig();
	
	/**
	 * Opciones adicionales.
	 */
	private int option = 0;	
	
	/**
	 * Null means the flag was never set, which is kept distinct from false.
	 */
	private Boolean extraFlag = null;


	/**
	 * 
	 * @return digest
	 */
	public DigestAlgorithm getAlgorithm() {
		return algorithm;
	}


	/**
	 * 
	 * @param algorithm
	 */
	public void setAlgorithm(final DigestAlgorithm algorithm) {
		this.algorithm = algorithm;
	}


	public TimeStampManager getTsAuthority() {
		return tsAuthority;
	}


	/**
	 * 
	 * @param tsAuthority
	 */
	public void setTsAuthority(TimeStampManager tsAuthority) {
		this.tsAuthority = tsAuthority;
	}


	/**
	 * @return fecha de la firma, o null para la fecha actual
	 */
	public Date getSigningTime() {
		return signingTime;
	}


	/**
	 * @param signingTime fecha de la firma (null: la fecha actual)
	 */
	public void setSigningTime(Date signingTime) {
		this.signingTime = signingTime;
	}


	public File getFile() {
		return file;
	}


	/**
	 * 
	 * @param file
	 */
	public void setFile(File file) {
		this.file = file;
	}


	/**
	 * @return the detached
	 */
	public boolean isDetached() {
		return detached;
	}


	/**
	 * @param detached the detached to set
	 */
	public void setDetached(boolean detached) {
		this.detached = detached;
	}


	/**
	 * @return the signer
	 */
	public SignaturePolicyAttributes getSigner() {
		return signer;
	}


	/**
	 * @param signer the signer to set
	 */
	public void setSigner(SignaturePolicyAttributes signer) {
		this.signer = signer;
	}


	/**
	 * @return credencial del firmante
	 */
	public Credential getCredential() {
		return credential;
	}


	/**
	 * @param credential credencial del firmante
	 */
	public void setCredential(Credential credential) {
		this.credential = credential;
	}

	
	/**
	 * @return the appearance
	 */
	public AppearanceConfig getAppearance() {
		return appearance;
	}


	/**
	 * @param appearance the appearance to set
	 */
	public void setAppearance(AppearanceConfig appearance) {
		this.appearance = appearance;
	}


	/**
	 * @return the extraFlag
	 */
	public Boolean getExtraFlag() {
		return extraFlag;
	}


	/**
	 * @param extraFlag the extraFlag to set
	 */
	public void setExtraFlag(Boolean extraFlag) {
		this.extraFlag = extraFlag;
	}


	/**
	 * Crea un objeto con la informaci&oacute;n del proceso
	 * 
	 * @param algorithm El algoritmo de resumen
	 * @param file The file
	 * @param tsa
	 * @return Informaci&oacute;n del proceso
	 */
	public static SigningOptions create(final DigestAlgorithm algorithm, final File file, final TimeStampManager tsa,
			final boolean detached, final SignaturePolicyAttributes signer) {
		// Passes a null appearance, which replaces the default AppearanceConfig created with the
		// field.
		return create(algorithm, file, tsa, detached, signer, null);
	}
	

	/**
	 * Crea un objeto con la informaci&oacute;n del proceso
	 * 
	 * @param algorithm
	 * @param tsa
	 * @return Informaci&oacute;n del proceso
	 */
	public static SigningOptions create(final DigestAlgorithm algorithm, final File file, final TimeStampManager tsa,
			final boolean detached, final SignaturePolicyAttributes signer, AppearanceConfig appearance) {
		// All fields set here override the defaults. The option and extraFlag fields keep 0 and
		// null.
		final SigningOptions ops = new SigningOptions();
		ops.setDetached(detached);
		ops.setAlgorithm(algorithm);
		ops.setFile(file);
		ops.setTsAuthority(tsa);
		ops.setSigner(signer);
		// The given appearance is stored as is, even when it is null, so a null here removes the
		// default configuration.
		ops.setAppearance(appearance);
		return ops;
	}

	
	/**
	 * Crea un objeto con la informaci&oacute;n del proceso
	 * 
	 * @param algorithm El algoritmo de resumen
	 * @param tsa
	 * @return Informaci&oacute;n del proceso
	 */
	public static SigningOptions create(final DigestAlgorithm algorithm, final TimeStampManager tsa, final AppearanceConfig appearance) {
		// No input file, not detached and no signer data. Only the digest, the TSA and the
		// appearance are set.
		return create(algorithm, null, tsa, false, null, appearance);
	}

	
	/**
	 * 
	 * @return int option value
	 */
	public int getOption() {
		return option;
	}


	/**
	 * 
	 * @param option
	 */
	public void setOption(final int option) {
		this.option = option;
	}
}
