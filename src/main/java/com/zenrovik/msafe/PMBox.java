/*
 * Shows an integer in a read-only field under a titled border, with a PlusMinus to step it and an
 * optional Zero button. Each step comes back through adjust, which keeps the value within min and
 * max and lets an optional PMBoxAdjuster veto it before the field changes.
 */
package com.zenrovik.msafe;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

class PMBox extends JPanel implements PMAdjuster, ActionListener {
  int min, max, curr, orig;

  PMBoxAdjuster adj;
  JTextField tf;
  PlusMinus pm;
  LibButton reset;

  PMBox(String label, PMBoxAdjuster adj, int def, int min, int max) {
	this(label, adj, def, min, max, false);
  }

  PMBox(String label, PMBoxAdjuster adj, int def, int min, int max, boolean specialReset) {
	this.adj = adj;
	curr = def;
	this.min = min;
	this.max = max;

	orig = def;

	setBorder(
	BorderFactory.createTitledBorder(
	  BorderFactory.createEtchedBorder(),
	  label));

	tf = new JTextField(4);
	tf.setEditable(false);
	tf.setBackground(Color.white);
	tf.setForeground(Color.black);
	tf.setFont(ESUtils.MSG_FONT);
	tf.setText(String.valueOf(curr));
	add(tf);

	pm = new PlusMinus();
	add(pm);

	pm.setAdjuster(this);

	if (specialReset) {
	  add(reset = new LibButton("Zero"));
	  reset.addActionListener(this);
	}
  }

  public void actionPerformed(ActionEvent e) {
	set(0);
  }

  /**
   * Example: with curr 5 and max 5, a plus press gives 6, which is out of range, so nothing
   * changes; the adjuster sees only in-range proposals and returns false to reject one.
   */
  public void adjust(PlusMinus pm, int alter) {
	int testCurr = curr;

	testCurr += alter;

	if (testCurr < min || testCurr > max) {
	  return;
	}
	if (adj != null) {
	  if (!adj.adjust(this, testCurr)) {
		return;
	  }
	}
	curr = testCurr;
	tf.setText(String.valueOf(curr));
  }

  int getCurr() {
	return curr;
  }

  void off() {
	pm.off();
	tf.setText("");
	tf.setEnabled(false);
	tf.setBackground(Color.lightGray);
  }

  void on(int value) {
	tf.setBackground(Color.white);
	curr = value;
	tf.setEnabled(true);
	pm.on();
	tf.setText(String.valueOf(value));
  }

  /**
   * Sets the value and text directly, with no range check and no adjuster call.
   */
  void set(int val) {
	tf.setText(String.valueOf(val));
	curr = val;
  }

  void setGaps(int horiz, int vert) {
	setLayout(new FlowLayout(FlowLayout.CENTER, horiz, vert));
  }

}
