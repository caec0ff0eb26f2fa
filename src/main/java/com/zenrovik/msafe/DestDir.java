/*
 * Shows the shared static destination folder in a read-only field and replaces it through a
 * directory chooser. Every panel and reader sees the same value. dir must be set before
 * construction, because the constructor reads its absolute path.
 */
package com.zenrovik.msafe;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.JPanel;

/**
 * Shows the folder that the HTML and JAR files go to, and lets the user choose another.
 */
class DestDir extends JPanel implements ActionListener {

    static File dir;
    JTextField tf;

    DestDir() {
        super(false);
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Destination for HTML and JAR files"));
        setLayout(new FlowLayout(FlowLayout.LEFT, 6, 3));
        add(tf = new JTextField(dir.getAbsolutePath(), 24));
        tf.setEditable(false);
        tf.setFont(ESUtils.MSG_FONT);
        LibButton b = new LibButton("Change");
        add(b);
        b.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        JFileChooser fc = new JFileChooser(dir);
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // If the chooser is cancelled or closed, dir and the field are left unchanged.
        if (fc.showDialog(Bar.handle, "Select") == JFileChooser.APPROVE_OPTION) {
            dir = fc.getSelectedFile();
            tf.setText(dir.getAbsolutePath());
        }
    }
}
