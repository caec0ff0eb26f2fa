/*
 * A dialog showing applet creation progress: a heading naming the current movie, a bar from 0 to
 * len, a status line and a Cancel button. Callers move it on with set and setMsg; Cancel clears
 * the shared FileFinder.canrun flag and closes the dialog.
 */
package com.zenrovik.msafe;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

class RunProgress extends ESDialog implements ActionListener {
  ESLabel txt;
  int len;
  JProgressBar pb;
  JLabel tf;

  RunProgress(int len) {
	super("Applet creation progress", false);

	this.len = len;
	jp.setLayout(new BorderLayout());
	JPanel jp1;
	jp.add(jp1 = new JPanel(), "North");
	jp1.add(txt = new ESLabel("Creating applets..."));

	JPanel jp2 = new JPanel();
	jp2.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 5));
	jp2.add(pb = new JProgressBar(0, len));
	pb.setPreferredSize(new Dimension(300, 25));
	pb.setStringPainted(true);
	jp.add(jp2, "Center");

	JPanel jp3 = new JPanel();
	jp3.setLayout(new VerticalLayout());

	jp3.add(tf = new JLabel("Beginning applet creation ................"));
	tf.setFont(ESUtils.MSG_FONT);
	AbstractButton b = new LibButton("Cancel");
	jp3.add(b);
	b.addActionListener(this);
	jp.add(jp3, "South");

	finishOff();
  }

  public void actionPerformed(ActionEvent e) {
	FileFinder.canrun = false;
	closeDialog();
  }

  void set(int n, String name) {
	txt.setText("Creating applet for movie '" + name + "'");
	// Example: with len 8, set(3, name) fills the bar to 3 of its 8 steps and shows "3 of 8".
	pb.setValue(n);
	pb.setString(n + " of " + len);
  }

  void setMsg(String s) {
	tf.setText(s);
  }
}
