/*
 * Turns a list of labels into a menu of radio items in one ButtonGroup and reports each user
 * choice, as the item's index, to a MultiSelector. The ignore flag swallows the single selection
 * event that the code's own setSelected calls raise, so only user choices reach multiCallBack.
 */
package com.zenrovik.msafe;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;

class MultiSelectionMenu extends JMenu implements ItemListener {
  RBMI[] items;
  ButtonGroup bg = new ButtonGroup();
  boolean ignore;
  MultiSelector selector;
  RBMI selected;

  MultiSelectionMenu(String s, String[] states, MultiSelector selector) {
    super(s);
    this.selector = selector;
    int l = states.length;
    items = new RBMI[l];

    for (int i = 0; i < l; i++) {
      add( items[i] = new RBMI(i, states[i]) );
      items[i].addItemListener(this);
      bg.add(items[i]);
    }
    // Needs at least one label; the first one starts selected.
    selected = items[0];
    ignore = true;
    selected.setSelected(true);
  }

  int getState() {
    return selected.pos;
  }

  public void itemStateChanged(ItemEvent e) {
    RBMI b = (RBMI)e.getSource();

    // Deselection events from the group are dropped; only the newly chosen item matters.
    if (!b.isSelected()) {
      return;
    }
    if (ignore) {
      ignore = false;
      return;
    }
    if (b != selected) {
      selected = b;
      if (selector != null) {
        selector.multiCallBack(this, b.pos);
      }
    }
  }

  void setMultiSelector(MultiSelector ms) {
    selector = ms;
  }

  void setState(int n) {
    if (selected != null) {
      ignore = true;
      selected.setSelected(false);
    }
    selected = items[n];
    // An item already selected fires no event, so there is nothing for ignore to swallow.
    ignore = !selected.isSelected();
    selected.setSelected(true);

  }
}
