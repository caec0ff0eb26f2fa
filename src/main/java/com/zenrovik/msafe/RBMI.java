/*
 * A radio menu item that remembers its index in its MultiSelectionMenu.
 */
package com.zenrovik.msafe;

import javax.swing.JRadioButtonMenuItem;

class RBMI extends JRadioButtonMenuItem {

  int pos;

  RBMI(int pos, String label) {
	super(label);
	this.pos = pos;
  }
}
