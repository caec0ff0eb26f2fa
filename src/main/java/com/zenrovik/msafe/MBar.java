/*
 * Menu bar holding the option menu followed by the help menu.
 */
package com.zenrovik.msafe;

import javax.swing.JMenuBar;

public class MBar extends JMenuBar {

    MBar() {
        add (new OptionMenu());
        add (new HelpMenu());
    }
}
