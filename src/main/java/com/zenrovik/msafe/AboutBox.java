/*
 * Displays a read-only page, loaded from a class resource named by the caller, in a scrolling
 * dialog with one Continue button that closes it. JEditorPane loads the page from the resource
 * URL. If that fails, an error message is shown and the constructor returns before laying out or
 * showing the dialog. The dialog takes two thirds of the screen size held in MSafe.screendim and
 * is centred on it.
 */
package com.zenrovik.msafe;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

class AboutBox extends ESDialog implements ActionListener {

    static final String CONTINUE="Continue";

    AboutBox(String res) {
            super("About "+ESUtils.PRODUCT);
            jp.setLayout(new BorderLayout());
            URL url=getClass().getResource(res);
            JTextComponent c;
            try {
                c=new JEditorPane(url);
            } catch(Exception e) {
                new ESZap("About not found");
                return;
            }
            c.setEditable(false);
            JScrollPane sp=new JScrollPane();
            sp.setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createEmptyBorder(5,5,5,5),
                        BorderFactory.createLoweredBevelBorder()));
            sp.getViewport().add(c);
            jp.add(sp,BorderLayout.CENTER);
            JPanel buttons=new JPanel();
            AbstractButton b;
            buttons.add(b=new LibButton(CONTINUE));
            b.addActionListener(this);
            buttons.setBorder(BorderFactory.createEtchedBorder());
            jp.add(buttons,BorderLayout.SOUTH);
            setSize(MSafe.screendim.width*2/3,MSafe.screendim.height*2/3);
            Dimension dim=getSize();
            // With a 1200 by 900 screen the dialog is 800 by 600 and sits at (200, 150).
            Point p=new Point((MSafe.screendim.width-dim.width)/2,
                (MSafe.screendim.height-dim.height)/2);
            setLocation(p);
            setVisible(true);
        }

        public void actionPerformed(ActionEvent event) {
            closeDialog();
        }
    }
