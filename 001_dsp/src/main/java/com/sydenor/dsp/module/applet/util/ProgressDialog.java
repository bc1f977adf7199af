/*
 * Shows a non-modal dialog of fixed size, centred on screen, with a message, a detail line and a
 * progress bar. updateProgress applies its changes on the Swing event thread and blocks until they
 * are done. close hides the dialog and disposes it.
 */
package com.sydenor.dsp.module.applet.util;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A Java Swing based progress dialog displayed at the center of the screen.
 * Updates are not asynchronous, so you need to run it from a different thread if you want
 * it to stay responsive.
 * 
 */
public class ProgressDialog extends JDialog {
	
	private static final long serialVersionUID = -1966624150333296057L;
	private JLabel messageLabel = new JLabel("");
	private JLabel detailLabel = new JLabel("");
	private JProgressBar progressBar;
	
	/**
	 * progressMax must be at least 1. The bar starts at its minimum of 1, and a smaller maximum
	 * makes JProgressBar reject the range.
	 */
	public ProgressDialog(Frame aParent, String message, int progressMax) {
		// Passing false makes the dialog non-modal, so showing it does not block the caller.
		super(aParent, false);
		
		// Fixed dialog size
		int messageBoxMaxWidth = 400;
		int messageBoxMaxHeight = 140;
		
		this.getContentPane().setLayout(null);
		this.setSize(messageBoxMaxWidth, messageBoxMaxHeight);
		
		this.messageLabel.setBounds(new Rectangle(20, 10, messageBoxMaxWidth - 40, 20));
		this.messageLabel.setText(message);
		this.messageLabel.setAlignmentY((float) 0.0);
		this.getContentPane().add(this.messageLabel);
		
		this.detailLabel.setBounds(new Rectangle(20, 40, messageBoxMaxWidth - 40, 20));
		this.detailLabel.setAlignmentY((float) 0.0);	
		this.getContentPane().add(this.detailLabel);
		
		// Minimo 1, maximo progressMax
		this.progressBar = new JProgressBar(1, progressMax);
		this.progressBar.setBounds(new Rectangle(20, 80, messageBoxMaxWidth - 40, 20));
		this.getContentPane().add(this.progressBar);

		// Center dialog
		Dimension screenSize = this.getToolkit().getScreenSize();
		Dimension dialogSize = this.getSize();
		// Example: on a 1920x1080 screen, the 400x140 dialog is placed at (760, 470).
		this.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
		
		this.setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	/**
	 * Blocks the calling thread until the change runs on the event thread. Interruption and errors
	 * are swallowed, so the call returns either way. Calling it from the event thread itself makes
	 * invokeAndWait throw an Error.
	 */
	public void updateProgress(final String detail, final boolean advance) {
		
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				
				public void run() {
					ProgressDialog.this.detailLabel.setText(detail);
					if (advance) {
						// Each advance adds one. JProgressBar clamps the value to its range, so
						// calls past progressMax leave the bar full.
						ProgressDialog.this.progressBar.setValue(ProgressDialog.this.progressBar.getValue() + 1);
					}
				}				
			});
		} catch (InterruptedException e) {
			// Ignore
		} catch (InvocationTargetException e) {
			// Ignore
		}		
	}
	
	public void close() {
		this.setVisible(false);
	    this.dispose();
	}
}
