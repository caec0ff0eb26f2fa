/*
 * A menu with two radio items in one group, no and yes, that starts on no and tells an optional
 * SelectionListener whenever either item is picked. setYes changes the choice through setSelected,
 * which fires no action event, so the listener hears only the user's picks.
 */
package com.zenrovik.msafe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

public class SelectionMenu extends JMenu implements ActionListener {
  JRadioButtonMenuItem yes, no;
  SelectionListener ynl;

  SelectionMenu(String frameLabel) {
	this(frameLabel, "No", "Yes");
  }

  SelectionMenu(String frameLabel, String noLabel, String yesLabel) {
	this(frameLabel, noLabel, yesLabel, null);
  }

  SelectionMenu(String frameLabel, String noLabel, String yesLabel, SelectionListener ynl) {
	this(frameLabel, noLabel, yesLabel, ynl, true);
  }

  SelectionMenu(String frameLabel, String noLabel, String yesLabel, SelectionListener ynl, boolean yes) {
	super(frameLabel);
	this.ynl = ynl;

	ButtonGroup bg = new ButtonGroup();

	no = new JRadioButtonMenuItem(noLabel);
	no.addActionListener(this);
	bg.add(no);
	add(no);
	no.setSelected(true);

	// The constructor parameter named yes hides the field, hence this.yes here.
	this.yes = new JRadioButtonMenuItem(yesLabel);
	this.yes.addActionListener(this);
	bg.add(this.yes);
	add(this.yes);
  }

  public void actionPerformed(ActionEvent e) {
	if (ynl != null) {
	  ynl.changedYesNo(this);
	}
  }

  boolean isYes() {
	// Reads only the yes item; with two items in one group, false means no is chosen.
	return yes.isSelected();
  }

  void off() {
	yes.setEnabled(false);
	no.setEnabled(false);
  }

  void on() {
	yes.setEnabled(true);
	no.setEnabled(true);
  }

  public void setYes(boolean b) {
	if (b) {
	  yes.setSelected(true);
	} else {
	  no.setSelected(true);
	}
  }

}
