package com.zenrovik.msafe;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The page that a click on the movie opens, and the frame it opens in.
 */
class URLBox extends JPanel {

    static final String[] TARGETS = { "_self", "_blank", "_parent", "_top" };
    JTextField url;
    JComboBox target;

    URLBox() {
        super(false);
        setLayout(new VerticalLayout(10, 3, 0));
        JPanel p = new JPanel(false);
        p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Link opened by a click on the movie (optional)"));
        p.add(url = new JTextField(25));
        url.setFont(ESUtils.MSG_FONT);
        add(p);
        p = new JPanel(false);
        p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Frame to show the link in"));
        p.add(target = new JComboBox(TARGETS));
        target.setRenderer(new OBRenderer());
        add(p);
    }

    /**
     * The frame target, or "" when there is no link.
     */
    String getTarget() {
        if (getURL().equals("")) return "";
        return (String)target.getSelectedItem();
    }

    String getURL() {
        return url.getText().trim();
    }
}
