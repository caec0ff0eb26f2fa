/*
 * Builds the main application window. The constructor records the window in the static handle so
 * that setHeader can retitle it later, and sets ESUtils.cls to its class. It lays out a
 * preferences panel on the left and, on the right, a destination directory chooser above a file
 * finder titled for choosing the movie. Closing the window hands shutdown to MSafe.closeIt, and
 * the other window and clipboard callbacks do nothing.
 */
package com.zenrovik.msafe;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.MediaTracker;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;

class Bar extends JFrame implements WindowListener, ClipboardOwner {

    static Bar handle;
    static String ES="  (EvaluationSoftware)";
    static MediaTracker mt;
    /**
     * Kept static so other classes can reach the one file finder the constructor creates.
     */
    static FileFinder ff;

    Bar() {
        handle=this;
        ESUtils.cls=getClass();
        setIconImage(ESUtils.getSystemImage(MSafe.SYS_ICON));
        ff=new FileFinder();
	ff.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),"Choose the movie to protect"));
        mt=new MediaTracker(this);
        setJMenuBar(new MBar());
        Container c=getContentPane();
        c.setLayout(new BorderLayout());
        c.add(new EditPrefs(),BorderLayout.WEST);
        JPanel sub=new JPanel();
        sub.setLayout(new BorderLayout());
        sub.add(new DestDir(),BorderLayout.NORTH);
        sub.add(ff,BorderLayout.CENTER);
        c.add(sub,BorderLayout.EAST);
        addWindowListener(this);
	pack();
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }

    /**
     * Needs a Bar to exist first, since only the constructor sets handle; the evaluation suffix is
     * dropped when FileManager.a675 is true.
     */
    static void setHeader() {
        if (FileManager.a675) handle.setTitle(ESUtils.PRODUCT);
        else handle.setTitle(ESUtils.PRODUCT+ES);
    }

    public void windowActivated(WindowEvent event) { }

    public void windowClosed(WindowEvent event) { }

    public void windowClosing(WindowEvent event) {
        MSafe.closeIt();
    }

    public void windowDeactivated(WindowEvent event) { }

    public void windowDeiconified(WindowEvent event) { }

    public void windowIconified(WindowEvent event) { }

    public void windowOpened(WindowEvent event) { }
}
