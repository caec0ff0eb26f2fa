package com.zenrovik.msafe;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Base of the program's dialogs: content goes into jp, then finishOff shows it centred on the
 * main window. A modal dialog's finishOff returns only once the dialog has closed.
 */
class ESDialog extends JDialog {

    JPanel jp = new JPanel();

    ESDialog(String title) {
        this(title, true);
    }

    ESDialog(String title, boolean modal) {
        // Bar.handle is null until the main window exists; the dialog then has no owner.
        super(Bar.handle, title, modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().add(jp);
    }

    void finishOff() {
        pack();
        setLocationRelativeTo(Bar.handle);
        setVisible(true);
    }

    void closeDialog() {
        setVisible(false);
        dispose();
    }
}
