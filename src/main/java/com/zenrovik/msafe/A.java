/*
 * Shows a registration dialog with a code field and Apply and Cancel buttons. If SysProps.a12
 * returns true, the constructor stops before building any content. Enter in the field, Apply and
 * Cancel all reach actionPerformed, which closes the dialog. For anything but Cancel it then
 * passes the text to apply, which checks it, stores it and refreshes the window title and help
 * menu.
 */
package com.zenrovik.msafe;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

class A extends ESDialog implements KeyListener,ActionListener {

    String CANCEL="Cancel";
    String APPLY=" Apply ";
    JTextField codeField;

    A() {
        super("Registration");
        if (SysProps.a12()) return;
        jp.setLayout(new FlowLayout());
        jp.add(new JLabel(" Enter code "));
        jp.add(codeField=new JTextField(20));
        codeField.addActionListener(this);
        AbstractButton b;
        jp.add(b=new LibButton(APPLY));
        b.addActionListener(this);
        jp.add(b=new LibButton(CANCEL));
        b.addActionListener(this);
        finishOff();
	// Here b is the Cancel button, so Escape is caught only while that button has focus.
	b.addKeyListener(this);
        codeField.requestFocus();
    }

    public void actionPerformed(ActionEvent e) {
        closeDialog();
        if (e.getActionCommand()!=CANCEL) apply();
    }

    void apply() {
        String code=codeField.getText();
        // An empty field does nothing, without any message.
        if (!code.equals("")) {
            // Only a code accepted by SysProps.isValidRegString is stored, and then the title and
            // help menu are refreshed.
            if (SysProps.isValidRegString(code)) {
                SysProps.writeRegString(code);
                SysProps.updateRegStatus();
                SysProps.a12();
                Bar.setHeader();
                HelpMenu.rm();
                new ESMsg(" Code accepted - retain a written note of the code in case of a hardware failure.");
            } else
                new ESZap("   Invalid code !   ");
        }
    }

    public void keyPressed(KeyEvent event) { }
    public void keyReleased(KeyEvent event) { }

    // Escape closes the dialog
    public void keyTyped(KeyEvent event) {
        if ((int)event.getKeyChar()==27) closeDialog();
    }

}
