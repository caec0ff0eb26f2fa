/*
 * Asks for one line of text in a dialog: ask builds the dialog, which has closed by the time
 * finishOff returns, then reads the static field. Apply or Enter closes it and keeps the typed
 * text, Cancel clears the text, and Escape closes it and keeps the text.
 */
package com.zenrovik.msafe;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

class GetText extends ESDialog implements ActionListener, KeyListener {

	static String APPLY  = "Apply";
	static String CANCEL = "Cancel";
	static String EMPTY  = "";

	static JTextField tf;


	GetText(String msg) {
		super(msg);
		jp.setLayout(new FlowLayout());
		// One field is shared by every dialog and is emptied on each reuse.
		if (tf == null) tf = new JTextField(EMPTY, 25);
		else tf.setText("");
		tf.setFont(ESUtils.MSG_FONT);
		jp.add(tf);
		tf.addKeyListener(this);
		tf.addActionListener(this);
		LibButton ok = new LibButton(APPLY);
		ok.addActionListener(this);
		jp.add(ok);
		LibButton cancel = new LibButton(CANCEL);
		cancel.addActionListener(this);
		jp.add(cancel);
		finishOff();
		tf.requestFocus();
		// The dialog is closed once finishOff returns, so the shared field stops reporting to it.
		tf.removeKeyListener(this);
		tf.removeActionListener(this);
	}


	public void actionPerformed(ActionEvent ae) {
		closeDialog();
		Object o = ae.getActionCommand();
		// This is a reference comparison with the CANCEL constant.
		if (o==CANCEL) tf.setText("");
	}


	public void keyPressed(KeyEvent ke) {
  }

 	public void keyReleased(KeyEvent ke) {
 	}

 	public void keyTyped(KeyEvent ke) {
		char code = ke.getKeyChar();
		if (code == '\u001b') closeDialog();
	}


	static String ask(String msg) {
		new GetText(msg);
		// Returns the field's text after the dialog has closed, which is "" after Cancel.
		return tf.getText();
	}

}
