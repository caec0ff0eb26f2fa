/*
 * Builds the Help menu with About and Register items, both handled by actionPerformed. The
 * constructor stores the instance in handle and the Register item in the static register, so rm
 * needs a HelpMenu built first.
 */
package com.zenrovik.msafe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

class HelpMenu extends JMenu implements ActionListener {

    static HelpMenu handle;
    static JMenuItem register;
    String ABOUT = "About";

    HelpMenu() {
        super("Help");
        handle = this;
        JMenuItem about;
        add(about = new JMenuItem(ABOUT));
        about.addActionListener(this);
        add(register = new JMenuItem("Register"));
        register.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        // Any command other than About, which here can only be Register, creates an A.
        if (e.getActionCommand() == ABOUT) new AboutBox("about.html");
        else new A();
    }

    // Takes Register away once the program is registered
    static void rm() {
        handle.remove(register);
    }
}
