/*
 * Shows an error message in a red dialog, with an icon, the given text and a Continue button.
 * Clicking the button or pressing Enter on it calls closeDialog.
 */
package com.zenrovik.msafe;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Class to pop up an error message giving a simple string of text
 */
class ESZap extends ESDialog implements KeyListener {

    ESZap(String msg) {

        super(" A " + ESUtils.NAME + " error message.");
        jp.setBackground(Color.red);
        jp.setLayout( new FlowLayout());
        JLabel label = new ESLabel ("  " + msg + "  ");
        label.setIcon( new ImageIcon( ESUtils.getESURL("noway.jpg")));
        jp.add(label);
        LibButton b = new LibButton("Continue");
        jp.add(b);
        b.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeDialog();
            }
        });
        finishOff();
        // The key listener is on the button, so the button takes focus here to make Enter reach
        // keyPressed.
        b.addKeyListener(this);
        b.requestFocus();
    }

    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) closeDialog();
    }

    public void keyReleased(KeyEvent e) { }
    public void keyTyped(KeyEvent e) { }
}
