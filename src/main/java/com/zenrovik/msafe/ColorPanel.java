package com.zenrovik.msafe;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JPanel;

/**
 * A colour swatch with a button to pick another. The colour is kept as Color.getRGB gives it,
 * so 0 (no colour picked yet) stays apart from black.
 */
class ColorPanel extends JPanel implements ActionListener {

    JPanel swatch = new JPanel();
    int rgb;

    ColorPanel(String title, int rgb) {
        super(false);
        this.rgb = rgb;
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title));
        swatch.setPreferredSize(new Dimension(40, 20));
        swatch.setBorder(BorderFactory.createLoweredBevelBorder());
        swatch.setBackground(new Color(rgb, true));
        add(swatch);
        LibButton b = new LibButton("Choose");
        add(b);
        b.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        Color c = JColorChooser.showDialog(Bar.handle, "Page background color", new Color(rgb));
        if (c != null) {
            rgb = c.getRGB();
            swatch.setBackground(c);
        }
    }

    int getRGB() {
        return rgb;
    }
}
