/*
 * Shows itself from inside its own constructor. Because the dialog is modal, construction returns
 * only after Continue or the window's close button has closed it.
 */
package com.zenrovik.msafe;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class to pop up an information message, closed with Continue
 */
class ESMsg extends ESDialog implements ActionListener {

    ESMsg(String msg) {
        super(" A " + ESUtils.NAME + " message.");
        jp.setLayout(new FlowLayout());
        jp.add(new ESLabel("  " + msg + "  "));
        LibButton b = new LibButton("Continue");
        jp.add(b);
        b.addActionListener(this);
        finishOff();
    }

    public void actionPerformed(ActionEvent e) {
        closeDialog();
    }
}
