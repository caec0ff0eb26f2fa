package com.zenrovik.msafe;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.Timer;

/**
 * Image button. With repeat on it fires again and again while held down; with litup on it
 * brightens while the mouse is over it.
 */
class IEButton extends JButton implements ActionListener {

    Timer timer = new Timer(100, this);
    boolean repeat, litup;
    Color orig;

    IEButton(Image i) {
        super(new ImageIcon(i));
        orig = getBackground();
        timer.setInitialDelay(400);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent me) {
                if (repeat && isEnabled()) timer.start();
            }
            public void mouseReleased(MouseEvent me) {
                timer.stop();
            }
            public void mouseEntered(MouseEvent me) {
                if (litup && isEnabled()) setBackground(orig.brighter());
            }
            public void mouseExited(MouseEvent me) {
                timer.stop();
                setBackground(orig);
            }
        });
    }

    // Each tick of the timer is one more press
    public void actionPerformed(ActionEvent e) {
        fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
    }

    void setLitup(boolean b) {
        litup = b;
    }

    void setRepeat(boolean b) {
        repeat = b;
    }
}
