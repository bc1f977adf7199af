package com.sydenor.dsp.module.motor.dnie;

import java.util.Collections;
import java.util.List;

import javax.smartcardio.ATR;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.TerminalFactory;

/**
 * Lectores de tarjetas del sistema (PC/SC, javax.smartcardio). La lista de
 * lectores se guarda tras la primera búsqueda hasta que se reinicia con
 * resetLastSearch.
 */
public final class Terminals {

	/** Historical bytes del ATR de un DNIe: "DNIe". */
	private static final byte[] DNIE_ATR_MARK = { 0x44, 0x4E, 0x49, 0x65 };

	/** Última lista de lectores encontrada, o null. */
	private static List lastSearch = null;

	/**
	 * No instances; all state lives in the static lastSearch cache.
	 */
	private Terminals() {
	}

	/**
	 * Olvida la última búsqueda de lectores.
	 */
	public static synchronized void resetLastSearch() {
		// The next getTerminals call asks PC/SC again and sees readers added or removed since.
		lastSearch = null;
	}

	/**
	 * @return lectores del sistema (CardTerminal); vacía si no hay ninguno.
	 * @throws CardException si no se puede acceder al servicio PC/SC.
	 */
	public static synchronized List getTerminals() throws CardException {
		if (lastSearch == null) {
			try {
				lastSearch = TerminalFactory.getDefault().terminals().list();
			}
			catch (CardException e) {
				// El servicio PC/SC sin ningún lector conectado: lista vacía
				if (e.getCause() == null
						|| String.valueOf(e.getCause().getMessage()).indexOf("SCARD_E_NO_READERS_AVAILABLE") == -1) {
					// Any other failure propagates and leaves lastSearch null, so the next call
					// retries the search.
					throw e;
				}
				// This is cached too and is immutable, so later calls report no readers until
				// reset without asking PC/SC.
				lastSearch = Collections.EMPTY_LIST;
			}
		}
		return lastSearch;
	}

	/**
	 * @return lector de la posición indicada.
	 * @throws CardException si no existe.
	 */
	public static CardTerminal getTerminal(long index) throws CardException {
		List terminals = getTerminals();
		// The bound is checked before the int cast below, so an index like 4294967296 fails
		// instead of wrapping to 0.
		if (index < 0 || index >= terminals.size()) {
			throw new CardException("No existe el lector " + index);
		}
		return (CardTerminal) terminals.get((int) index);
	}

	/**
	 * Busca el primer lector con tarjeta.
	 *
	 * @param onlyDnie si solo vale una tarjeta DNIe.
	 * @return posición del lector, o -1 si no hay ninguno con tarjeta.
	 * @throws CardException si no se puede acceder al servicio PC/SC.
	 */
	public static long getFirstTerminalWithCard(boolean onlyDnie) throws CardException {
		List terminals = getTerminals();
		for (int i = 0; i < terminals.size(); i++) {
			CardTerminal terminal = (CardTerminal) terminals.get(i);
			if (!terminal.isCardPresent()) {
				continue;
			}
			if (!onlyDnie) {
				return i;
			}
			// The connection is opened only to read the ATR. "*" accepts whatever protocol the
			// card offers.
			javax.smartcardio.Card card = terminal.connect("*");
			try {
				if (isDnie(card.getATR())) {
					return i;
				}
			}
			finally {
				// This runs both on return and on failure. Passing false leaves the card unreset.
				card.disconnect(false);
			}
		}
		return -1;
	}

	/**
	 * The mark may sit at any offset of the historical bytes. Fewer than four bytes never match.
	 */
	private static boolean isDnie(ATR atr) {
		byte[] historical = atr.getHistoricalBytes();
		// With 6 historical bytes, start offsets 0 to 2 are tried.
		for (int i = 0; i + DNIE_ATR_MARK.length <= historical.length; i++) {
			boolean found = true;
			for (int j = 0; j < DNIE_ATR_MARK.length && found; j++) {
				found = historical[i + j] == DNIE_ATR_MARK[j];
			}
			if (found) {
				return true;
			}
		}
		return false;
	}
}
