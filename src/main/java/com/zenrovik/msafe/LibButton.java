/*
 * Makes a button with a default dot icon whose background darkens while the pointer is over it and
 * returns to the original colour when it leaves. Hover changes apply only while the button is
 * enabled, and disabling restores the original colour so the button does not stay dark.
 */
package com.zenrovik.msafe;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;

class LibButton extends JButton {

   Color orig;

   LibButton (String s) {
      this (s, "cy_dot.gif");
   }

   LibButton (String s, String imagename) {
      if (s != null) {
         setText(s);
         setFont(ESUtils.MSG_FONT);
      }
      setOpaque(true);
      // Captured once, after setOpaque, so each hover darkens from this colour rather than
      // compounding.
      orig = getBackground();
      if (imagename != null) {
         setIcon(new ImageIcon (ESUtils.getESURL(imagename)));
      }
      addMouseListener(new MouseAdapter() {
         public void mouseEntered (MouseEvent me) {
            if (isEnabled()) {
               setBackground(orig.darker());
               repaint();
            }
         }
         public void mouseExited (MouseEvent me) {
            if (isEnabled()) {
               setBackground(orig);
               repaint();
            }
         }
       });
   }

   public void setEnabled(boolean setit) {
      if (!setit) setBackground (orig);
      super.setEnabled(setit);
   }
}
