/*
 * Shows two radio buttons in one ButtonGroup, no first and yes second, so selecting one clears the
 * other. Clicks on either reach actionPerformed and then the optional listener, while setYes only
 * changes the selection.
 */
package com.zenrovik.msafe;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A pair of radio buttons, titled unless the title is null. setYes does not tell the listener.
 */
class YesNo extends JPanel implements ActionListener {
    JRadioButton yes, no;
    YesNoListener ynl;

    YesNo(String frameLabel, String noLabel, String yesLabel) {
        this(frameLabel, noLabel, yesLabel, null);
    }

    YesNo(String frameLabel, String noLabel, String yesLabel, YesNoListener ynl) {
        // Starts with yes selected when no initial state is given.
        this(frameLabel, noLabel, yesLabel, ynl, true);
    }

    YesNo(String frameLabel, String noLabel, String yesLabel, YesNoListener ynl, boolean yes) {
        super(false);
        this.ynl = ynl;
        if (frameLabel != null)
            setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), frameLabel));

        ButtonGroup bg = new ButtonGroup();
        add(no = new JRadioButton(noLabel));
        no.addActionListener(this);
        bg.add(no);
        add(this.yes = new JRadioButton(yesLabel));
        this.yes.addActionListener(this);
        bg.add(this.yes);
        setYes(yes);
    }

    public void actionPerformed(ActionEvent e) {
        // With no listener, a click only moves the selection.
        if (ynl != null) ynl.changedYesNo(this);
    }

    boolean isYes() {
        return yes.isSelected();
    }

    void setGaps(int hg, int vg) {
        setLayout(new FlowLayout(FlowLayout.CENTER, hg, vg));
    }

    void setYes(boolean b) {
        // Selecting one button through the group unselects the other, and no action event is
        // fired.
        if (b) yes.setSelected(true);
        else no.setSelected(true);
    }
}
