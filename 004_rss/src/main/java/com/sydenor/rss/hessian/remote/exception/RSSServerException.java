package com.sydenor.rss.hessian.remote.exception;

/**
 * Excepcion del servidor RSS devuelta por Hessian al cliente en las operaciones remotas.
 * 
 */
public class RSSServerException extends Exception {
	/** Objeto de serializacion de la clase */
	private static final long serialVersionUID = -2317469372251847102L;

	/** Contiene el codigo del error que tuvo la excepcion ocurrida */
	private String code = "";
	/** Contiene el mensaje del error de la excepcion */
	private String message = "";
	/**
	 * Detalle del mensaje de la excepcion, trazado del error, datos en el caso
	 * de la firma, etc
	 */
	private String detail = "";

	/**
	 * Contructor
	 * 
	 * @param code_
	 *            : Codigo del error
	 */
	public RSSServerException(String code_) {
		// message and detail keep their initial values when not given.
		this.code = code_;
	}

	/**
	 * Contructor
	 * 
	 * @param code_
	 *            : Codigo del error
	 * @param message_
	 *            : Mensaje del error
	 */
	public RSSServerException(String code_, String message_) {
		this.code = code_;
		this.message = message_;
	}

	/**
	 * Contructor
	 * 
	 * @param code_
	 *            : Codigo del error
	 * @param message_
	 *            : Mensaje del error
	 * @param detail_
	 *            : detalles del error
	 */
	public RSSServerException(String code_, String message_, String detail_) {
		// A null argument is stored as null; the initial values apply only to arguments not
		// passed.
		this.code = code_;
		this.message = message_;
		this.detail = detail_;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code_
	 *            the code to set
	 */
	public void setCode(String code_) {
		this.code = code_;
	}

	/**
	 * @return the detail
	 */
	public String getDetail() {
		return detail;
	}

	/**
	 * @param detail_
	 *            the detail to set
	 */
	public void setDetail(String detail_) {
		this.detail = detail_;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public String getMessage() {
		// Overrides Throwable's message. No constructor passes one to super, so this field is the
		// only source.
		return message;
	}

	/**
	 * @param message_
	 *            the message to set
	 */
	public void setMessage(String message_) {
		// getMessage reflects a change made here after construction.
		this.message = message_;
	}

}
