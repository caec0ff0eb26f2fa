package com.zenrovik.msafe;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.UIManager;

public class MSafe {

    static String SYS_ICON = "blue_logo_sm.gif";
    static Dimension screendim;
    static Bar bar;

    public MSafe() {

        /* Make sure we have a GUI */
        try {
            // If the look and feel cannot be set, the program exits with status 1.
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        }
        catch (Exception exc) {
            System.out.println("Illegal Access Exception");
            System.exit(1);
        } 

        /* Display a splash screen showing what's up */
        screendim = (Toolkit.getDefaultToolkit()).getScreenSize();
        Component splash = new Splash (screendim);

        /* check if JMF is there - if not then abort */ 
        try {
            // Probes for JMF by loading one of its classes. Without it, only the EndZap screen is
            // shown and setup stops.
            Class.forName("javax.media.ControllerListener");
        }
        catch (ClassNotFoundException ex) {
            new EndZap (screendim);
            return;
        }

        /* Initialize our datafile directory */
        SysProps.setDirs();

        /* Check the Java version
         */
        if (!ESUtils.checkVersion()) return;

        /* Check if the preferences file is there 
        */
        if (SysProps.exists()) {
            // Saved preferences restore the bar position; otherwise initAll applies the defaults.
            SysProps.setProps();
            bar = new Bar ();
            bar.setLocation(SysProps.getBarLoc());
            bar.setVisible(true);
        }
        else initAll();

        if (!FileManager.registered)  SysProps.verify();
        Bar.setHeader();
        splash.setVisible(false);
        // Clears temporary files left by earlier runs.
        ISLib.clearTempFiles();
    }

    /**
     * Saves all preferences and removes temporary files before exiting.
     */
    static void closeIt() {
        EditPrefs.writeValues();
        Prefs.writePrefs();
        SysProps.writeProps();
        ISLib.clearTempFiles();
        System.exit(0);
    }

    /* Initialize the environment and display the bar */
    static void initAll() {
        DestDir.dir = SysProps.APPLET_DIR;
        FileFinder.currdir = SysProps.CURR_DIR;
        FileFinder.HOME_DIR = SysProps.CURR_DIR;
        bar = new Bar ();
        bar.setLocation(10,1);
        bar.setVisible(true);
    }

    public static void main(String[] args) {
        new MSafe();
    }
}
