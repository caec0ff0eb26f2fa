/*
 * A pair of auto-repeating image buttons whose presses call the PMAdjuster with +inc for plus and
 * -inc for minus. The adjuster has to be set, by constructor or setAdjuster, before the first
 * press.
 */
package com.zenrovik.msafe;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

class PlusMinus extends JPanel implements ActionListener {
  static Dimension DIM = new Dimension(32, 32);

  PMAdjuster adj;
  IEButton plus, minus;
  int inc;

  PlusMinus() {
  setLayout(new FlowLayout(FlowLayout.CENTER, 5, 2));

  Image i = ESUtils.getSystemImage("cy_minus.gif");
  add(minus = new IEButton(i));
  minus.setPreferredSize(DIM);
  minus.addActionListener(this);
  minus.setRepeat(true);
  minus.setLitup(true);

  i = ESUtils.getSystemImage("cy_plus.gif");

  add(plus = new IEButton(i));
  plus.setPreferredSize(DIM);
  plus.setRepeat(true);
  plus.addActionListener(this);
		plus.setLitup(true);

  inc = 1;
  }

  PlusMinus(PMAdjuster pma) {
	this();
	adj = pma;
  }

  /**
   * Only the two buttons are registered, so any source other than plus is minus.
   */
  public void actionPerformed(ActionEvent e) {
	if (e.getSource() == plus) {
	  adj.adjust(this, inc);
	} else {
	  adj.adjust(this, -inc);
	}
  }

  void off() {
	// Both buttons are switched together, so the state of plus stands for the pair.
	if (plus.isEnabled()) {
	  plus.setEnabled(false);
	  minus.setEnabled(false);
	}
  }

  void on() {
	if (!plus.isEnabled()) {
	  plus.setEnabled(true);
	  minus.setEnabled(true);
	}
  }

  void setAdjuster(PMAdjuster pma) {
	adj = pma;
  }

  void setInc(int inx) {
	inc = inx;
  }

  void setRepeat(boolean b) {
	plus.setRepeat(b);
	minus.setRepeat(b);
  }

}
