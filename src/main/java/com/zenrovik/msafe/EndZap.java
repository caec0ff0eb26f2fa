package com.zenrovik.msafe;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Error message for where JMF not found. Centres itself on the given screen
 * size, copies the JMF download URL to the clipboard and exits when closed.
 */
class EndZap extends Window implements KeyListener, ClipboardOwner {

    String URL = "http://java.sun.com/products/java-media/jmf";

    EndZap(Dimension d) {

        // A Window needs an owner frame, so a new Frame that is never shown is used.
        super(new Frame());
        // The URL goes onto the clipboard when the window is built, before it is shown.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(URL), this);
        setBackground(Color.yellow);
        setLayout(new VerticalLayout(0));
        Font defFont = new Font("Dialog", Font.BOLD, 14);

        Component c = add(new Label("MovieSafe needs the Java Media Framework and it hasn't been detected."));
        c.setFont(defFont);
        c = add(new Label(" The JMF is a free download from '" + URL + "'"));
        c.setFont(defFont);
        c = add(new Label(" This URL has been copied to the clipboard, ready for pasting into your browser."));
        c.setFont(defFont);
        add(new Dummy(10));

        Button b = new Button("Close");
        add(b);
        b.setFont(defFont);
        b.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                finalCall();
            }
        });
        b.addKeyListener(this);
        b.requestFocus();

        pack();
        Dimension zapSize = getSize();   // Work out where to zap window
        // Centred within d, then moved 15 pixels down. A 500x100 window in an 800x600 d goes to
        // (150, 265).
        setLocation( (d.width - zapSize.width)/2 , (d.height - zapSize.height)/2 + 15);  // Offset to match 'screen' centre

        setVisible(true);
    }

    void finalCall() {
        // Exits the whole JVM, whether Close is clicked or Enter is pressed.
        System.exit(0);
    }

    // Provide enough space for 'rect' below button
    public Insets getInsets() {
        return new Insets(1, 1, 10, 1);
    }

    // Use the 'ENTER' key like a click on the button.
    public void keyPressed(KeyEvent e) {
        if ( e.getKeyCode() == KeyEvent.VK_ENTER) finalCall();
    }

    public void keyReleased(KeyEvent e) { }
    public void keyTyped(KeyEvent e) { }

    // Some other application has over-written the clipboard, nothing to do about it.
    public void lostOwnership(Clipboard clipb, Transferable transf) { }

    // Draw thin border around window
    public void paint(Graphics g) {
        Dimension d = getSize();
        // drawRect covers width+1 by height+1 pixels, hence the -1s.
        g.drawRect(0, 0, d.width-1, d.height-1);
    }
        
    // Paint without clearing the background first.
    public void update(Graphics g) { paint(g); }
}
