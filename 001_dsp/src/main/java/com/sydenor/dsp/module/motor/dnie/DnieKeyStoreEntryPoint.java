package com.sydenor.dsp.module.motor.dnie;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import es.gob.jmulticard.apdu.connection.CardNotPresentException;
import es.gob.jmulticard.apdu.connection.NoReadersFoundException;
import es.gob.jmulticard.card.CryptoCardException;
import es.gob.jmulticard.card.InvalidCardException;
import es.gob.jmulticard.card.PinException;
import es.gob.jmulticard.card.PrivateKeyReference;
import es.gob.jmulticard.card.dnie.Dnie;
import es.gob.jmulticard.card.dnie.DnieFactory;

import java.io.IOException;
import java.security.cert.Certificate;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.smartcardio.CardException;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * Acceso a los certificados y claves del DNIe insertado en el primer lector
 * que lo contenga, a través de jmulticard.
 */
public class DnieKeyStoreEntryPoint {

	private static final Log log = LogFactory.getLog();

	/** Tarjeta abierta. */
	private final Dnie dnie;

	/**
	 * Abre el DNIe del primer lector que lo contenga.
	 *
	 * @throws IOException si no hay lectores (NoReadersFoundException), no hay
	 *             tarjeta (CardNotPresentException), la tarjeta no es un DNIe
	 *             (InvalidCardException) o no se puede abrir.
	 * @throws CardException si no se puede acceder a los lectores.
	 */
	public DnieKeyStoreEntryPoint() throws IOException, CardException {
		// -1 means no terminal matched.
		long terminal = getFirstTerminalWithCard(true);
		if (terminal == -1) {
			// Sin lectores, sin tarjeta o sin DNIe: las excepciones de jmulticard
			if (Terminals.getTerminals().isEmpty()) {
				throw new NoReadersFoundException();
			}
			if (getFirstTerminalWithCard(false) == -1) {
				throw new CardNotPresentException();
			}
			throw new InvalidCardException("No se ha encontrado ningún DNIe en los lectores del sistema");
		}
		log.debug("DNIe encontrado en el lector " + terminal);
		SmartcardIoConnection connection = new SmartcardIoConnection((int) terminal);
		try {
			this.dnie = DnieFactory.getDnie(connection, null, new JceCryptoHelper(), new PinDialogHandler());
		}
		catch (IOException e) {
			// Rethrown unchanged so jmulticard's own IOException subclasses reach the caller.
			// Everything else is wrapped with its cause.
			throw e;
		}
		catch (Exception e) {
			throw new IOException("No se ha podido abrir el DNIe: " + e.getMessage(), e);
		}
	}

	/**
	 * @see Terminals#getFirstTerminalWithCard(boolean)
	 */
	public static long getFirstTerminalWithCard(boolean onlyDnie) throws CardException {
		return Terminals.getFirstTerminalWithCard(onlyDnie);
	}

	/**
	 * @param alias alias del certificado (CertFirmaDigital, CertAutenticacion).
	 * @return el certificado.
	 */
	public Certificate getCertificate(String alias) throws CryptoCardException, PinException {
		return dnie.getCertificate(alias);
	}

	/**
	 * @param alias alias del certificado de la clave.
	 * @param pin PIN a usar; si es null se pide al usuario cuando haga falta.
	 * @return referencia a la clave privada.
	 */
	public PrivateKeyRef getKeyReference(String alias, PasswordCallback pin) throws CryptoCardException {
		// A given PIN callback is set on the card object. Later calls with null keep whatever
		// callback was set last.
		if (pin != null) {
			dnie.setPasswordCallback(pin);
		}
		PrivateKeyReference reference = dnie.getPrivateKey(alias);
		if (reference == null) {
			throw new CryptoCardException("No existe clave privada con alias " + alias);
		}
		return new PrivateKeyRef(alias, reference);
	}

	/**
	 * Firma con una clave del DNIe.
	 *
	 * @param data con algoritmo "RSA", el DigestInfo a firmar; con
	 *            "&lt;DIGEST&gt;withRSA", los datos, cuya huella calcula la tarjeta.
	 * @param algorithm algoritmo.
	 * @param key referencia a la clave privada.
	 * @return la firma PKCS#1.
	 */
	public byte[] sign(byte[] data, String algorithm, PrivateKeyRef key) throws CryptoCardException, PinException,
			IOException {
		// NONEwithRSA is treated like RSA. The data must already be a DigestInfo and is padded and
		// encrypted with the key as is. Any other name lets the card hash the data.
		if ("RSA".equalsIgnoreCase(algorithm) || "NONEwithRSA".equalsIgnoreCase(algorithm)) {
			return dnie.cipherData(data, key.getReference());
		}
		return dnie.sign(data, algorithm, key.getReference());
	}

	/**
	 * Pide el PIN del DNIe al usuario.
	 */
	static class PinDialogHandler implements CallbackHandler {
		/**
		 * One unsupported callback rejects the whole batch. Callbacks earlier in the array may
		 * already hold a PIN.
		 */
		public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
			for (int i = 0; i < callbacks.length; i++) {
				if (!(callbacks[i] instanceof PasswordCallback)) {
					throw new UnsupportedCallbackException(callbacks[i]);
				}
				PasswordCallback callback = (PasswordCallback) callbacks[i];
				// A new field for each callback, so no previous PIN is shown.
				JPasswordField field = new JPasswordField();
				int option = JOptionPane.showConfirmDialog(null, new Object[] { callback.getPrompt(), field },
						"DNIe", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				// Cancel and closing the dialog both abort. The callback's password is then left
				// unset.
				if (option != JOptionPane.OK_OPTION) {
					throw new IOException("Operación cancelada por el usuario");
				}
				callback.setPassword(field.getPassword());
			}
		}
	}
}
