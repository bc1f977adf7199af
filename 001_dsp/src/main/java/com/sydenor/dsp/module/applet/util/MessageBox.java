package com.sydenor.dsp.module.applet.util;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A Java Swing based message box displayed at the center of the screen.
 * It can support two lines of text.
 * 
 */
public class MessageBox extends JDialog {
	
	private static final long serialVersionUID = -7635744096038809696L;
	private JLabel firstLabel = new JLabel("");
	private JLabel secondLabel = new JLabel("");
	
	public MessageBox(Frame aParent, String firstLine, String secondLine) {
		// Non-modal, so the caller keeps running while the box is shown.
		super(aParent, false);
		
		// Fixed dialog size
		int messageBoxMaxWidth = 500;
		int messageBoxMaxHeight = 110;
		
		// With a null layout the bounds below are absolute: labels are 460 pixels wide inside the
		// 500-pixel dialog.
		this.getContentPane().setLayout(null);
		this.setSize(messageBoxMaxWidth, messageBoxMaxHeight);
		
		this.firstLabel.setBounds(new Rectangle(20, 10, messageBoxMaxWidth - 40, 20));
		this.firstLabel.setText(firstLine);
		this.firstLabel.setAlignmentY((float) 0.0);
		this.getContentPane().add(this.firstLabel);
		
		this.secondLabel.setBounds(new Rectangle(20, 40, messageBoxMaxWidth - 40, 20));
		this.secondLabel.setText(secondLine);
		this.secondLabel.setAlignmentY((float) 0.0);	
		this.getContentPane().add(this.secondLabel);

		// Center dialog
		Dimension screenSize = this.getToolkit().getScreenSize();
		Dimension dialogSize = this.getSize();
		// For example, a 1920x1080 screen places the dialog at (710, 485).
		this.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
		
		this.setDefaultCloseOperation(HIDE_ON_CLOSE);
	}
	
	/**
	 * Changes only the second line and blocks until the event thread applies it. Calling it from
	 * the event thread throws Error. Interruption and failures are swallowed.
	 */
	public void setText(final String text) {
		
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				
				public void run() {
					MessageBox.this.secondLabel.setText(text);
				}				
			});
		} catch (InterruptedException e) {
			// Ignore
		} catch (InvocationTargetException e) {
			// Ignore
		}		
	}
	
	public void cerrar() {
		 this.setVisible(false);
	     this.dispose();
	}

	/**
	 * Muestra una ventana de mensajes indicando un error con un título y un mensaje
	 * 
	 * @param title
	 * @param message
	 */
	public static void showErrorMessage(String title, String message) {
		// Modal with no parent; it blocks until dismissed.
		JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
	}
}
