package com.zenrovik.msafe;

import javax.swing.JLabel;

/**
 * Label in the message font.
 */
class ESLabel extends JLabel {

    ESLabel(String s) {
        super(s);
        setFont(ESUtils.MSG_FONT);
    }
}
