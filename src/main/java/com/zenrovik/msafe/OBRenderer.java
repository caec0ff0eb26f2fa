/*
 * Draws every list cell with one shared, centred label, showing the value's text on blue-grey when
 * selected and light grey otherwise.
 */
package com.zenrovik.msafe;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class OBRenderer extends JLabel implements ListCellRenderer {

  static Color niceblue = new Color(153, 153, 200);

  public OBRenderer() {
    // Without opacity the label would not paint its background colour.
    setOpaque(true);
    setHorizontalAlignment(CENTER);
  }

  public Component getListCellRendererComponent(
    JList list,
    Object value,
    int index,
    boolean isSelected,
    boolean cellHasFocus) {

    setText(value.toString());

    setBackground(isSelected ? niceblue : Color.lightGray);
    return this;
  }

}
