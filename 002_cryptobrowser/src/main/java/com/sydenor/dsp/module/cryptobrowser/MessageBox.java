package com.sydenor.dsp.module.cryptobrowser;

import javax.swing.JOptionPane;

/**
 * Displays a message
 *
 */
public class MessageBox {

	static final boolean window_flag = false;
	static final boolean env_show_flag = false;

	/**
	 * No-op, so debug dialogs never block the channel.
	 */
	public static void show(String message, String tittle) {
		// Debug messages are disabled
	}
	
	/**
	 * Always opens a modal dialog, which blocks until dismissed.
	 */
	public static void alwaysShow(String message, String tittle) {
		// Debug messages showed always
		JOptionPane.showMessageDialog(null,
					message,
					tittle,
					JOptionPane.INFORMATION_MESSAGE);
	}
	
	public static void env_show(String message, String tittle) {
		// Environment messages are disabled
	}
}
