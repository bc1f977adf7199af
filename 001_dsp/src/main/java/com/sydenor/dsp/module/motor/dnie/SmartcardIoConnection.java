/*
 * Adapts javax.smartcardio to jmulticard's APDU connection. The connection is tied to a reader
 * index in the list Terminals keeps; open connects to that reader with the chosen protocol and
 * keeps its basic channel, and transmit sends raw APDU bytes over that channel. A non-null card
 * field marks the connection open, and close, reset and setTerminal all work through that state.
 */
package com.sydenor.dsp.module.motor.dnie;

import es.gob.jmulticard.apdu.CommandApdu;
import es.gob.jmulticard.apdu.ResponseApdu;
import es.gob.jmulticard.apdu.connection.ApduConnection;
import es.gob.jmulticard.apdu.connection.ApduConnectionException;
import es.gob.jmulticard.apdu.connection.ApduConnectionProtocol;
import es.gob.jmulticard.apdu.connection.CardConnectionListener;

import java.util.ArrayList;
import java.util.List;

import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CommandAPDU;

/**
 * Conexión de jmulticard con una tarjeta a través de javax.smartcardio.
 */
class SmartcardIoConnection implements ApduConnection {

	/**
	 * Index into the list from Terminals.getTerminals, so it refers to a different reader if that
	 * list is rebuilt after resetLastSearch.
	 */
	private int terminalIndex = 0;
	/**
	 * "*" lets connect accept any protocol; a change made by setProtocol only applies at the next
	 * open.
	 */
	private String protocol = "*";
	private Card card = null;
	private CardChannel channel = null;

	SmartcardIoConnection(int terminalIndex) {
		this.terminalIndex = terminalIndex;
	}

	public void setProtocol(ApduConnectionProtocol p) {
		if (p == ApduConnectionProtocol.T0) {
			protocol = "T=0";
		}
		else if (p == ApduConnectionProtocol.T1) {
			protocol = "T=1";
		}
		else {
			protocol = "*";
		}
	}

	public void open() throws ApduConnectionException {
		// Calling open a second time keeps the first card connection.
		if (isOpen()) {
			return;
		}
		try {
			CardTerminal terminal = Terminals.getTerminal(terminalIndex);
			card = terminal.connect(protocol);
			channel = card.getBasicChannel();
		}
		catch (CardException e) {
			throw new ApduConnectionException("No se ha podido conectar con la tarjeta del lector "
					+ terminalIndex + ": " + e.getMessage(), e);
		}
	}

	public void close() throws ApduConnectionException {
		if (card != null) {
			try {
				card.disconnect(false);
			}
			catch (CardException e) {
				throw new ApduConnectionException("Error cerrando la conexión con la tarjeta", e);
			}
			finally {
				// Cleared in finally so the connection counts as closed even when disconnect
				// fails.
				card = null;
				channel = null;
			}
		}
	}

	public ResponseApdu transmit(CommandApdu command) throws ApduConnectionException {
		if (!isOpen()) {
			throw new ApduConnectionException("La conexión con la tarjeta no está abierta");
		}
		try {
			return new ResponseApdu(channel.transmit(new CommandAPDU(command.getBytes())).getBytes());
		}
		catch (CardException e) {
			throw new ApduConnectionException("Error enviando la APDU a la tarjeta: " + e.getMessage(), e);
		}
	}

	public byte[] reset() throws ApduConnectionException {
		// Resets by reconnecting and returns the new ATR; if open fails, the exception propagates
		// with the connection left closed.
		close();
		open();
		return card.getATR().getBytes();
	}

	public void addCardConnectionListener(CardConnectionListener listener) {
		// Sin notificación de eventos de inserción y extracción
	}

	public void removeCardConnectionListener(CardConnectionListener listener) {
		// Sin notificación de eventos de inserción y extracción
	}

	public long[] getTerminals(boolean onlyWithCard) throws ApduConnectionException {
		try {
			List terminals = Terminals.getTerminals();
			List indexes = new ArrayList();
			for (int i = 0; i < terminals.size(); i++) {
				if (!onlyWithCard || ((CardTerminal) terminals.get(i)).isCardPresent()) {
					// Stores positions, not names: with three readers and a card only in the
					// second, onlyWithCard gives {1}, otherwise {0, 1, 2}.
					indexes.add(new Long(i));
				}
			}
			long[] result = new long[indexes.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = ((Long) indexes.get(i)).longValue();
			}
			return result;
		}
		catch (CardException e) {
			throw new ApduConnectionException("Error listando los lectores: " + e.getMessage(), e);
		}
	}

	public String getTerminalInfo(int terminal) throws ApduConnectionException {
		try {
			return Terminals.getTerminal(terminal).getName();
		}
		catch (CardException e) {
			throw new ApduConnectionException(e.getMessage(), e);
		}
	}

	public void setTerminal(int terminal) throws ApduConnectionException {
		// Remembers whether the connection was open so that it reopens on the new reader; a closed
		// connection just changes its index.
		boolean wasOpen = isOpen();
		close();
		terminalIndex = terminal;
		if (wasOpen) {
			open();
		}
	}

	public boolean isOpen() {
		return card != null;
	}

	public ApduConnection getSubConnection() {
		return null;
	}
}
