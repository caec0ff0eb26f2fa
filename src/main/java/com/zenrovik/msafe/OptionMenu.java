/*
 * Builds the System menu, with a Hide/Show submenu for applet creation warnings seeded from the
 * warn preference and an item that deletes the saved property and preference files and then exits,
 * so the next start finds no saved files.
 */
package com.zenrovik.msafe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

class OptionMenu extends JMenu implements ActionListener {
  static SelectionMenu warn;

  String LOAD = "Reload all defaults";

  OptionMenu() {
    super("System   ");

    add(warn = new SelectionMenu("Applet creation warnings",
      "Hide",
      "Show"));
    warn.setYes(Prefs.getBoolean("warn"));

    JMenuItem load;
    add(load = new JMenuItem(LOAD));
    load.addActionListener(this);

  }

  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand() == LOAD) {
      deleteFiles();
      System.exit(0);
    }
  }

  /**
   * Also called by SysProps.exists when the props file has the wrong version.
   */
  static void deleteFiles() {
    if (SysProps.PROPS_FILE.exists()) {
      SysProps.PROPS_FILE.delete();
    }
    if (Prefs.PREFS.exists()) {
      Prefs.PREFS.delete();
    }
  }
}
