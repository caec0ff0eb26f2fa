/*
 * Provides shared helpers for building an applet from a movie: clearing temporary files, author
 * and expiry values, and probing a movie file with JMF. getNewMovie creates a player, registers
 * the single static handle as its listener and polls the static ready flag, which controllerUpdate
 * sets once prefetch completes or fails. The static currf lets that callback name the file in its
 * message. The probed size, optionally rescaled by a percentage preference and extended by the
 * control row height, goes into the returned AppSpec. Because ready and currf are static, probes
 * must not overlap.
 */
package com.zenrovik.msafe;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Date;

import javax.media.Controller;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;

/** Support routines
*/

public class ISLib implements ControllerListener {

    public static final String EMPTY = "";
    static final String EMPTY_WORD = "Empty";

    /** Message separator
    */
    public static final String D = ":";

    static Color XCOLOR = new Color (200, 50, 100);
    static Font MSG_FONT = new Font ("SansSerif", Font.BOLD, 12);
    static Font BIG_FONT = new Font ("SansSerif", Font.BOLD, 14);
    /**
     * Written by the JMF event thread in controllerUpdate and polled by getNewMovie; volatile so
     * the polling loop sees the change.
     */
    static volatile boolean ready = false; // used for threading
    static ISLib handle = new ISLib();
    static File currf;

    ISLib() {
    }

    /**
     * Deletes every entry directly inside the temporary directory; MSafe calls it at startup and
     * on exit.
     */
    static void clearTempFiles() {
        String[] list = SysProps.TMP_DIR.list();
        for (int i = 0, n = list.length; i < n; i++) {
            new File (SysProps.TMP_DIR,list[i]).delete();
        }
    }

    /* JMF has a multi-threaded model so we have to wait
       before we can access elements of the player
    */
    public synchronized void controllerUpdate(ControllerEvent e) { 
        if (e instanceof PrefetchCompleteEvent) {
            ready = true;
        }
        else if (e instanceof ControllerErrorEvent) {
            // An error also sets ready so the wait loop in getNewMovie ends; the state check there
            // then rejects the player.
            ready = true;
            if (OptionMenu.warn.isYes())
                new ESZap ("Unable to create applet for '"+currf.getName()+"'");
        }
    }

    static String getAuthor() {
        String s = EditPrefs.author.getText();
        if (s.equals(EMPTY)) return "Unspecified";
        return s;
    }

    /**
     * Returns 0 for registered copies; otherwise the current time plus three days in milliseconds
     * (3*24*3600*1000 = 259,200,000).
     */
    static long getDayCheck() {
        if (FileManager.registered) return 0L;
        else return new Date().getTime() + (3L*24L*3600L*1000L);
    }    

    /** Check that file 'f' can be converted into an applet.
       Return an AppSpec if successful, null if not.
    */
    static AppSpec getNewMovie (File f) {
        AppSpec newa = new AppSpec (f);
        Player pl = null;
        // Kept for controllerUpdate, which reports errors by this file's name.
        currf = f;

        String err = null;

        /* Try and create the player */
        try {
            pl = Manager.createPlayer(f.toURL());   
        }
        catch (MalformedURLException ex) { err = "Bad URL";  }
        catch (IOException ex) { err = "IO error"; }
        catch (NoPlayerException ex) { err = "No player for this media type"; }

        if (err != null) {
            if (OptionMenu.warn.isYes()) 
                new ESZap (err+", unable to create applet for '"+f.getName()+"'");
            return null;
        }

        /* Now wait for the prefetch */
        ready = false;
        // ready is cleared just above, before the listener is added, so this wait ends only on an
        // event from this player.
        pl.addControllerListener (handle);
        pl.prefetch();
        try {
            // Polls in 20 ms steps with no timeout, so the thread stays here until a
            // prefetch-complete or error event arrives.
            while (!ready) {
               Thread.sleep(20);
            }
        }
        catch (InterruptedException ex) { return null; }

        if (pl == null) { 
            if (OptionMenu.warn.isYes()) 
                new ESZap ("Unable to create applet for '"+f.getName()+"'");
            return null;
        }
        /* Did prefetch succeed ? */
        if (pl.getState() != Controller.Prefetched) {
            // A player that reported an error is not in the Prefetched state, so it is closed and
            // no spec is returned.
            pl.close();
            return null;
        }

        // The visual component is taken before deallocate, since only its preferred size is needed
        // afterwards.
        Component c = pl.getVisualComponent(); 
        pl.deallocate();
        pl = null; 
        System.gc();

        // JMF gives no visual component for media without video, such as sound-only files.
        if (c == null) {
            if (OptionMenu.warn.isYes()) 
                new ESZap ("Unable to create applet for '"+f.getName()+"'");
            return null;
        }

        /* Get the dimension and look for a size change */
        Dimension d = c.getPreferredSize();
        int change = EditPrefs.change.getCurr();

        // change is a percentage added to the width, with the height kept in proportion: 320x240
        // with change 50 gives x = 320+160 = 480 and height 480/1.333 = 360; with -25 it gives
        // 240x180.
        if (change != 0) {
            if ((!EditPrefs.plugin.isYes()) && OptionMenu.warn.isYes()) {
                new ESMsg ("Changing the screen size when including the player in the applet is not recommended");
            }
            float ratio = (float) d.width / d.height;
            float x = d.width + (d.width * change/100.0F);
            d = new Dimension ((int) x, (int) (x/ratio));
        }

        /* Add in the height of the control panel if it was requested */
        int height = d.height;
        // The extra height is ImageLook.CONTROL (23 pixels), so 480x360 becomes 480x383.
        if (EditPrefs.control.isYes()) {
            // Room for the control panel.
            height+=ImageLook.CONTROL;
        }

        newa.dim = new Dimension (d.width,height);
        return newa;
    }
}
