package com.zenrovik.msafe;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.JLabel;

/**
 * Class of statics to be used by other user-created classes
 */
class ESUtils {

    /**
     * Shared by ESZap and the EditPrefs text fields.
     */
    static Font MSG_FONT = new Font("dialog.bold", Font.BOLD, 12);
    static String PRODUCT = " MovieSafe 1.4";
    static String NAME = "MovieSafe";

    static MediaTracker tracker;
    static Class cls;

    /**
     * Check the file has an extenson, and if not add one.
     *
     * @param f reference to file
     * @param ex reference to extension string
     * 
     * @return  reference to file
     */
    static File checkExtension(File f, String ex) {

        String name = f.getName();

        // Only the first '.' counts, so "movie" and "movie." both become "movie.html", but "a.b."
        // is returned unchanged.
        int pos = name.indexOf('.');

        // getParent() may be null for a bare name; File then builds the path from the name alone.
        if (pos == name.length()-1)         // Had a '.' so ignore the '.' & add ext.
            return new File(f.getParent(), name + ex);
        else if (pos > -1)                  // Contains a '.' so assume already has ext.
            return f;
        else
            return new File(f.getParent(), name + '.' + ex);
    }

    /**
     * Check the file name has an extension, and if not add one.
     *
     * @param s string to check extension against
     * @param ex reference to extension string
     *
     * @return  String
     */
    static String checkTextExtension(String s, String ex) {

        // Same rules as checkExtension on a plain string. An empty string also meets the first
        // test (-1 == -1) and returns ex with no dot.
        int pos = s.indexOf('.');

        if (pos == s.length()-1)            // Had a '.' so ignore the '.' & add ext.
            return s + ex;
        else if (pos > -1)                  // Contains a '.' so assume already has ext.
            return s;
        else
            return s + '.' + ex;
    }

    /**
     * Are we running on a valid Java Platform?
     *
     * @return true if the Java version is 1.2 or higher
     */
    static boolean checkVersion() {

        if (System.getProperty("java.version").compareTo("1.2") < 0) {
            final Frame f = new Frame("Your Java version is too old.");
            JLabel label = new JLabel();
            label.setFont(MSG_FONT);
            label.setText("  This product must be run with a 1.2 or higher Java VM.  ");
            f.setLayout( new FlowLayout() );
            f.add(label);
            // The caller gets false while this window stays open. Only closing it exits the JVM.
            f.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    System.exit(0);
                }
            });
            f.pack();
            f.setVisible(true);
            return false;
        }
        return true;
    }

    /**
     * Copy f to g
     *
     * @param f Source file
     * @param g Target file
     * @return success or failure status
     */
    static boolean copyFile(File f, File g) {

        // LayoutFile.buf is shared static storage, so two copies must not run at the same time.
        byte[] b = LayoutFile.buf;    // Grab a big byte buffer to minimise I/O
        int bytesRead;

        try (FileInputStream fin = new FileInputStream(f);
             FileOutputStream fout = new FileOutputStream(g)) {

            // read returns -1 at end of file. The loop also stops on 0, which only a zero-length
            // buffer gives.
            while ( (bytesRead = fin.read(b)) >  0 )
                fout.write(b, 0, bytesRead);

        } catch (IOException e) {
            // Failures are shown to the user in a dialog, and the caller gets false.
            new ESZap("Error " + e.getMessage() + " copying files");
            return false;
        }
        return true;
    }

    /**
     * Clear out the given directory
     *
     * param dir reference to directory
     */
    static void deleteAll(File dir) {
        if (!dir.exists()) return;
        File[] files = dir.listFiles();
        // Only direct entries are removed. File.delete does not recurse, so non-empty
        // subdirectories stay, and dir itself is kept.
        for (int i = 0; i < files.length; i++) files[i].delete();
	}

    /**
     * Get URL for resource in same directory as owner class
     *
     * @param file which file to get URL for
     * @return URL for associated file
     */
    static URL getESURL(String file) {
        // Resources are looked up under images/ relative to the package of Bar.handle's class.
        // getSystemFileAsString relies on cls, so this must run before it.
        if (cls == null) cls = Bar.handle.getClass();       // Only do it once
        return cls.getResource("images/" + file);           // Try JAR
    }

    /**
     * Opens f (assumed to be a text file) and returns contents as one string.
     * Returns 'null' is there was a problem opening the file - but don't try
     * catching alternative errors, for example if the file is binary or has lines
     * that are too long.
     *
     * @param f Source file
     * @return  Text from file as a string
     */
    static String getFileAsString(File f) {

        if (!f.exists()) return null;

        int fileLength = (int) f.length();
        byte[] buffer = new byte[fileLength];
        try (BufferedInputStream bis = new BufferedInputStream( new FileInputStream(f))) {
            bis.read(buffer, 0, fileLength);
        } catch (IOException e) {
            return null;
        }
        // Bytes are decoded with the platform default charset.
        return new String(buffer, 0, buffer.length);
    }

    /**
     * Get image from f and return as an AWT Image
     *
     * @param f  source
     * @return AWT image
     */
    static Image getImage(File f) {
        Toolkit tk = Toolkit.getDefaultToolkit();
        return loadImage( tk.getImage(f.getAbsolutePath()));
    }

    /**
     * Opens filename in the same directory as this class or in a jar file (assumed to be a text file)
     * and returns contents as one string. Returns 'null' is there was a problem opening the file.
     *
     * @param f Source file
     *
     * @return String contents of file
     */
    static String getSystemFileAsString(String f) {
        int BUFFER_SIZE = 256;
        byte[] buffer = new byte[1];
        ByteArrayOutputStream baos = new ByteArrayOutputStream(BUFFER_SIZE);
        InputStream bis;

        try {
            // cls is only set by getESURL, so getESURL must have been called first. A missing
            // resource gives null.
            bis = cls.getResourceAsStream(f);               // In JAR file, or Op Sys
            if (bis == null) return null;
            while (bis.read(buffer, 0, 1) > -1) {
                // Every byte 13 is dropped, including lone CRs, so "a\r\nb" becomes "a\nb". Input
                // is read one byte per call.
                if (buffer[0] != 13) baos.write(buffer, 0, 1);      // Convert CRLF to LF
            }
            bis.close();
        }
        catch (IOException e) {
            return null;
        }
        return baos.toString();
    }

    /**
     * Get image from f and return as an AWT Image
     *
     * @param f is a string describing the image URL
     * @return AWT image
     */
    static Image getSystemImage(String f) {
        Toolkit tk = Toolkit.getDefaultToolkit();
        return loadImage(tk.getImage(getESURL(f)));
    }

    /**
     * Use MediaTracker to ensure top priority to getting files off disk
     * during the Java startup.
     *
     * @param im AWT image
     * @return  either null or passed in image
     */
    static Image loadImage(Image im) {
        try {
            // The tracker is created once, with Bar.handle as its component. Every image goes
            // under ID 0, so waitForID also waits for any earlier image still loading.
            if (tracker == null) tracker = new MediaTracker(Bar.handle);
        	tracker.addImage(im, 0);
            tracker.waitForID(0);
        }
        catch (Exception e) { return null; }
        // getWidth returns -1 while the size is unknown or after a load error, so a failed load
        // gives null.
        if (im.getWidth(null) > 0)         // Need to check image got data
        	return im;
        else
            return null;
    }

    /**
     * Writes the string to file f, replacing any existing file. Each line of the
     * string is written out terminated by a carriage return and line feed.
     *
     * @param output Text to store as f
     * @param f Name of file to create
     *
     * @return success or failure status
     */
    static boolean saveStringAsFile(String output, File f) {

        // CR and LF are both delimiters and empty tokens are skipped. Blank lines are therefore
        // dropped and any line ending becomes CRLF: "a\n\nb" is written as "a\r\nb\r\n".
        StringTokenizer st = new StringTokenizer(output, "\r\n");

        if (f.exists()) f.delete();

        // FileWriter uses the platform default charset. Empty output gives an empty file.
        try (BufferedWriter dos = new BufferedWriter(new FileWriter(f))) {
            String s;
            while (st.hasMoreTokens()) {
                s = st.nextToken();
                dos.write(s, 0 , s.length());
                dos.write("\r\n", 0, 2);
            }
        } catch (IOException e) {
            new ESZap("Error writing file " + f.getAbsolutePath());
            return false;
        }
        return true;
    }

    /**
     * Passed an array of strings sort them into ascending order in situ.
     * This is not intended for use on sorting large arrays due to the
     * bubblesort algorithm used.
     *
     * @param a reference to array of strings
     * @param len how many elements to sort
    */
    static void textBubbleSort(String[] a, int len) {

        int i;
        boolean switched = false;
        // len now holds the last index compared. A len of 0 or 1 makes the first pass empty, so
        // the method returns at once. The first len entries must be non-null.
        --len;

        for (;;) {
           for (i=0; i < len; i++) {
               if (a[i].compareToIgnoreCase(a[i+1]) > 0) {         //  Compare need to ignore case
                   String temp = a[i+1];
                   a[i+1] = a[i];
                   a[i] = temp;
                   switched = true;
               }
           }
           if (!switched) break;
           else {
               switched = false;
               // Each pass moves the largest remaining entry to the end, so that slot is left out
               // of later passes. For example, {"b","A","c"} becomes {"A","b","c"}.
               len--;
           }
        }
    }
}
