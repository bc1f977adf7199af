/*
 * Shows a modal Swing option dialog with a masked password field and returns the typed text, or
 * null when the user does not confirm. The message, optional extra message, title, icon and button
 * labels are set through the setters before askPassword is called. Each call builds a fresh field,
 * so nothing typed is kept between calls.
 */
package com.sydenor.dsp.module.motor.ui.sw;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * Solicitud de contraseña.
 */
public class PasswordDialog {
	
	private final Log log = LogFactory.getLog();

	private String message = "Please enter the password:\n\n";
	private String extraMessage = null;
	private String title = "Need password";
	private Icon icon = null;
	private String okText = "OK";
	private String cancelText = "Cancel";

	public String askPassword() {
		log.debug("Captura de contraseña");
		String password = null;
		JPasswordField input = new JPasswordField();
		input.setEchoChar('*');
		Object[] message = null;
		// The extra message, when set, appears between the main message and the field.
		if(this.extraMessage == null){
			message = new Object[] {this.message, input};
		}else{
			message = new Object[] {this.message, this.extraMessage, input};
		}
		Object[] options = new Object[] {this.okText, this.cancelText};
		int result = JOptionPane.showOptionDialog(null, message, this.title, JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, this.icon, options, message);

		// The options array puts okText at index 0, which equals OK_OPTION; Cancel gives 1 and
		// closing the window gives CLOSED_OPTION, and both leave the result null.
		if (result == JOptionPane.OK_OPTION) {
			password = new String(input.getPassword());
		} else {
			this.log.debug("Operacion cancelada");
		}
		return password;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	public void setExtraMessage(String extraMessage) {
		this.extraMessage = extraMessage;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public void setOkText(String okText) {
		this.okText = okText;
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}
}
