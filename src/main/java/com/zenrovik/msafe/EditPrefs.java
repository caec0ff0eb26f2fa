/*
 * Builds the tabbed "Applet settings" panel and moves its values between the controls and Prefs.
 * Each nested panel's constructor creates its controls, stores them in the static fields of
 * EditPrefs and loads their starting values from Prefs. writeValues later reads those same static
 * fields and writes each value back under its Prefs key. An EditPrefs must therefore be
 * constructed before writeValues is called. Because the fields are static, building a second
 * EditPrefs replaces the controls that writeValues reads.
 */
package com.zenrovik.msafe;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Class for editing the options stored in Preferences that applies to edit movie
 */
public class EditPrefs extends JPanel {

    // HTML file creation options
    static final int NO_FILE = 0,
                     MANY_FILES = 1,
                     ONE_FILE = 2;

    /**
     * checkid's selection decides what writeValues stores under "check_serverid"; id holds the
     * server prefix that goes with it.
     */
    static JRadioButton checkid, overlay;
    static JTextField id, denied, expired, reldir,
                             author,    // Author id
                             version,   // Message panes
                             jmf;
    /**
     * Each YesNo is loaded in its panel's constructor from the Prefs boolean of the same name, and
     * writeValues stores isYes() back under that name.
     */
    static YesNo center,        // Positioning of MS on HTML page
                  clipboard,    // Set Clipboard to HTML code
                  relative,     // Generate relative code to JAR file
                  plugin,       // Include correct JMF OS code
                  fileloc,      // Keep file separate to JAR or not
                  control,      // Should MS have a control panel
                  encode,
                  begin;        // Begin movie immediately
    static DatePanel dp;
    static URLBox url;
    static ColorPanel pagecol;
    static ImageLook il;
    static Origin origin;
    /**
     * Both are stored as option indexes. For html, index 0 is "No files", 1 "One file/movie" and 2
     * "One file for batch", which matches NO_FILE, MANY_FILES and ONE_FILE.
     */
    static MultiOption html,
                       ending;
    static PMBox change;

    /**
     * Originating server, author id and JAR directory panel
     */
    static class Origin extends JPanel implements ActionListener, YesNoListener {
        private final EditPrefs owner;
        JRadioButton nocheck;

        /**
         * Both radio buttons share one ButtonGroup, so only one is selected. The id field's
         * enabled state follows whichever one is set from "check_serverid".
         */
        Origin(EditPrefs ep) {
            owner = ep;

            setLayout(new VerticalLayout(10, 3, 0));
            JPanel p = new JPanel(false);
            p.setLayout(new VerticalLayout(5, 3));
            add(p);
            p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Check originating server (recommended)"));
            id = new JTextField(25);
            id.setFont(ESUtils.MSG_FONT);
            ButtonGroup g = new ButtonGroup();
            Container q = new JPanel(false);
            q.add(nocheck = new JRadioButton("Don't check"));
            g.add(nocheck);
            nocheck.addActionListener(this);
            q.add(checkid = new JRadioButton("Check URL prefix"));
            g.add(checkid);
            checkid.addActionListener(this);
            p.add(q);
            JPanel r = new JPanel(false);
            r.add(id);
            r.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Server URL prefix (without http:// prefix)"));
            p.add(r);
            add(p);

            // on() runs before the saved prefix is loaded. The off() branch leaves id empty and
            // greyed out.
            if (Prefs.getBoolean("check_serverid")) {
                on();
                checkid.setSelected(true);
                id.setText(Prefs.get("server_id"));
            }
            else {
                nocheck.setSelected(true);
                off();
            }

            p = new JPanel(false);
            p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Author id (optional)"));
            p.add(author = new JTextField(25));
            author.setFont(ESUtils.MSG_FONT);
            author.setText(Prefs.get("author"));
            add(p);

            // Turn on/off the relative directory position
            p = new JPanel(false);
            p.setLayout(new VerticalLayout(5, 3));
            p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Directory for JAR and Movie file relative to HTML"));
            // This Origin is registered as relative's listener, so changedYesNo enables or clears
            // reldir whenever the user flips it.
            relative = new YesNo(null, "HTML & JARs in same directory", "Relative JARs", this, false);
            p.add(relative);

            q = new JPanel(false);
            ((JPanel) q).setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Name of directory for JAR files"));
            q.add(reldir = new JTextField(25));
            reldir.setFont(ESUtils.MSG_FONT);
            // relOff greys out reldir directly. When "relative" is off, reldir keeps the empty
            // text it was just created with.
            if (!Prefs.getBoolean("relative")) relOff();
            else {
                relative.setYes(true);
                reldir.setText(Prefs.get("reldir"));
            }
            p.add(q);
            add(p);
        }

        // ActionListener interface used by 'allow check'
        public void actionPerformed (ActionEvent e) {
            // Both radio buttons send their events here. The method reads checkid's state rather
            // than the event source, so either click leaves id in step with the selection.
            if (checkid.isSelected()) on();
            else off();
        }

        // YesNoListener interface. Only one YesNo compound to worry about.
        public void changedYesNo(YesNo yn) {
            // The argument is not examined because relative is the only YesNo using this listener.
            // Switching to "same directory" clears reldir, so writeValues would then store an
            // empty "reldir".
            if (relative.isYes()) {
                reldir.setEnabled(true);
                reldir.setBackground(Color.white);
                reldir.requestFocus();
            }
            else {
                reldir.setText("");
                reldir.setBackground(Color.lightGray);
                reldir.setEnabled(false);
            }
        }

        /**
         * Clearing the text means a prefix typed before choosing "Don't check" is lost and must be
         * retyped if checking is turned back on.
         */
        void off() {
            id.setText("");
            id.setEnabled(false);
            id.setBackground(Color.lightGray);
        }

        void on() {
            id.setBackground(Color.white);
            id.setEnabled(true);
            id.requestFocus();
        }

        void relOff() {
            relative.setYes(false);
            reldir.setBackground(Color.lightGray);
            reldir.setEnabled(false);
        }
    }

    /**
     * Various error messages displayed at run time
     */
    static class TextMsg extends JPanel {
        private final EditPrefs owner;

        /**
         * The grid's four rows hold the four panels that the getPanel calls below add, in call
         * order.
         */
        TextMsg(EditPrefs ep) {
            owner = ep;

            setLayout(new GridLayout(4, 1));
            version = getPanel("version", "Wrong Java version message");   // Build these panels
            jmf = getPanel("jmf", "JMF not found message");
            expired = getPanel("expired", "Expired message");
            denied = getPanel("access_denied", "Access denied message");
        }

        /**
         * Wraps a 30-column field in a titled panel, fills it from Prefs under key, adds it to
         * this grid and returns it. writeValues reads the field back under the same key.
         */
        JTextField getPanel(String key, String title) {
            JPanel p = new JPanel(false);
            p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title));
            JTextField tf = new JTextField(30);
            p.add(tf);
            tf.setText(Prefs.get(key));
            tf.setFont(ESUtils.MSG_FONT);
            add(p);
            return tf;
        }
    }

    /**
     * HTML output panel
     */
    static class LastBox extends JPanel {
        private final EditPrefs owner;

        LastBox(EditPrefs ep) {
            owner = ep;

            setLayout(new VerticalLayout(10, 3, 0));

            // What HTML files can be created
            String[] opts = {"No files", "One file/movie", "One file for batch"};
            add(html = new MultiOption("HTML files to create", opts));
            html.setOption(Prefs.getInt("html"));

            // Place HTML in clipboard?
            add(clipboard = new YesNo("Paste HTML into system clipboard", "Don't paste", "Paste into clipboard"));
            clipboard.setYes(Prefs.getBoolean("clipboard"));

            // Position of applet on the page
            add(center = new YesNo("Position of applet on HTML page", "Default", "Center"));
            center.setYes(Prefs.getBoolean("center"));

            // Page background colour
            add(pagecol = new ColorPanel("HTML page background color", Prefs.getInt("page")));
        }
    }

    /**
     * Registers itself only on control and begin, so changedYesNo can keep those two choices
     * consistent.
     */
    static class MovieOptions extends JPanel implements YesNoListener {
        private final EditPrefs owner;

        MovieOptions(EditPrefs ep) {
            super(false);
            owner = ep;

            // Shared second argument to setGaps for each option group in this tab.
            final int minGap = 5;
            setLayout(new VerticalLayout(6, 3, 0));

            // Show control or not
            add(control = new YesNo("Movie control panel", "Don't show controls",
                                    "Show control panel", this));

            control.setYes(Prefs.getBoolean("control"));
            control.setGaps(3, minGap);

            add(encode = new YesNo("Encode movie file", "Leave file exposed", "Encode file"));

            encode.setGaps(3, minGap);
            encode.setYes(Prefs.getBoolean("encode"));

            // Begin immediately or not
            add(begin = new YesNo("After displaying movie screen", "Begin movie immediately",
                                  "Wait for user start", this));

            begin.setYes(Prefs.getBoolean("begin"));
            begin.setGaps(3, minGap);

            // At end stop, loop, etc.
            String[] endings = { "Stop", "Stop and leave blank", "Loop" };
            // The ending index is stored under "ending": 0 is Stop, 1 is Stop and leave blank, 2
            // is Loop.
            add(ending = new MultiOption("At end of movie", endings, null));
            ending.setOption(Prefs.getInt("ending"));
            ending.setGaps(3, minGap);

            // JMF location - tag with correct location or note user will supply via the Plugin
            add(plugin = new YesNo("Location of software to play movie", "Include player in applet",
                                   "Expect JMF plugin"));
            plugin.setYes(Prefs.getBoolean("plugin"));
            plugin.setGaps(3, minGap);

            // Distribution management
            fileloc = new YesNo("Movie file location", "Keep file separate",
                                    "Include movie in JAR file");
            fileloc.setYes(Prefs.getBoolean("fileloc"));
            fileloc.setGaps(3, minGap);

            // Change to window size when playing movie
            add(change = new PMBox("Percentage screen size change", null,
                                   Prefs.getInt("change"), -90, 1000, true));
            change.setGaps(8, 3);
        }

        // Don't let user choose to wait for user start but have no control panel
        public void changedYesNo(YesNo yn) {
            // Example: begin reads yes and the user sets control to no. The condition holds, the
            // error pops up and control is forced back to yes. If that forced change calls back
            // in, control.isYes() is then true, so the check does not fire again.
            if ((yn == control || yn == begin) && (!control.isYes() && begin.isYes())) {
                new ESZap("The control panel should be displayed if the movie is started by the user");
                control.setYes(true);
            }
        }
    }

    /**
     * Constructor
     */
    EditPrefs() {

        // Each tab's constructor fills its share of the static fields, so all six tabs must be
        // built before writeValues runs.
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Applet settings"));
        setLayout(new BorderLayout());
        JTabbedPane tp = new JTabbedPane();
        tp.setFont(ISLib.MSG_FONT);
        add(tp, BorderLayout.CENTER);
        tp.add("Movie options", new MovieOptions(this));
        tp.addTab("Origin", origin = new Origin(this));
        tp.addTab("HTML", new LastBox(this));
        tp.add("Link", url = new URLBox());
        tp.addTab("View-by", dp = new DatePanel("View-by"));
        tp.add("Messages", new TextMsg(this));

        // Fixes the preferred height at 430 whichever tab is tallest. The width still comes from
        // the tabs.
        final int staticHeight = 430;
        // Fixes the preferred height at 430 whichever tab is tallest; the width still comes from
        // the tabs.
        tp.setPreferredSize(new Dimension(tp.getPreferredSize().width, staticHeight));
    }

    /**
     * Change Preferences
     */
    static void writeValues() {
        // Also reads OptionMenu.warn, so the options menu must have created that control before
        // this is called.
        Prefs.setBoolean("warn", OptionMenu.warn.isYes());
        Prefs.setInt("change", change.getCurr());
        Prefs.setBoolean("begin", begin.isYes());
        Prefs.setBoolean("encode", encode.isYes());
        Prefs.setInt("ending", ending.getOption());
        Prefs.setBoolean("control", control.isYes());
        Prefs.setBoolean("plugin", plugin.isYes());
        Prefs.setBoolean("fileloc", fileloc.isYes());
        Prefs.setBoolean("relative", relative.isYes());
        Prefs.set("reldir", reldir.getText());
        Prefs.setInt("html", html.getOption());
        Prefs.setBoolean("clipboard", clipboard.isYes());
        Prefs.setBoolean("center", center.isYes());
        Prefs.setInt("page", pagecol.getRGB());

        // Messages
        Prefs.set("access_denied", denied.getText());
        Prefs.set("expired", expired.getText());
        // An empty version message is replaced with a default in both the field and Prefs, so the
        // stored value is never empty.
        if (version.getText().equals(""))
            version.setText("Java 1.1 needed");
        Prefs.set("version", version.getText());
        Prefs.set("jmf", jmf.getText());
            
        // Stores the date as its String.valueOf text under "View-by".
        Prefs.set("View-by", String.valueOf(dp.getDate()));
        // Check how to locate the appropriate domain
        Prefs.setBoolean("check_serverid", checkid.isSelected());
        // "check_serverid" is written from the radio first and then downgraded when no prefix is
        // typed. Example: checkid selected with an empty id gives false, and "server_id" keeps its
        // earlier value. An empty author is saved as "Unspecified".
        if (checkid.isSelected()) {
            if (id.getText().equals(""))
                Prefs.setBoolean("check_serverid", false);
            else
                Prefs.set("server_id", id.getText());
        }
        // Author ID
        if (author.getText().equals("")) Prefs.set("author", "Unspecified");
        else Prefs.set("author", author.getText());
    }
}
