/*
 * Shows a titled panel of radio buttons in one group and records the index of the selected option.
 * Clicking any button rescans for the selected one, stores its index in curr and notifies the
 * optional listener. setOption selects by index without notifying it.
 */
package com.zenrovik.msafe;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class MultiOption extends JPanel implements ActionListener {

    JRadioButton jrb[];
    MultiOptionListener mol;
    int curr, last;

    MultiOption(String title, String[] options) {
        this (title, options, null);
    }

   /** Display a set of options grouped horizontally
   */
    MultiOption(String title, String[] options, MultiOptionListener listener) {

        setBorder(BorderFactory.createTitledBorder
                       (BorderFactory.createEtchedBorder(),title));
        this.mol = listener;
        setLayout(new FlowLayout(FlowLayout.CENTER, 5,5));
        ButtonGroup group = new ButtonGroup();
        JRadioButton button;
        // last ends as the index of the final button; an empty options array fails at jrb[0]
        // below, so at least one option is required.
        last = options.length;
        jrb = new JRadioButton[last];
        last--;
        for (int i = 0; i<=last; i++) {
            button = new JRadioButton(options[i]);
            jrb[i] = button;
            button.addActionListener(this);
            group.add(button);
            add(button);
        }
        jrb[0].setSelected(true);
        curr=0;
    }

    public void actionPerformed(ActionEvent ae) {
        // The group allows one selection, so the first selected button found is the clicked one.
        for (int i = 0; i<=last; i++) {
            if (jrb[i].isSelected()) {
                curr = i;
                break;
            }
        }
        if (mol != null) mol.changedOption(this);
    }

    int getOption() {
        return curr;
    }

    void setGaps(int hg, int vg) {
        setLayout (new FlowLayout(FlowLayout.CENTER, hg,vg));
    }

    public void setOption(int n) {
        // Indexes outside 0..last are ignored, leaving the selection unchanged.
        if ((n>last) || (n<0)) return;
        curr = n;
        jrb[curr].setSelected(true);
    }
}
