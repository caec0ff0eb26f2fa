package com.zenrovik.msafe;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts MovieSafe once, in the tests' working folder as its main does, and answers
 * the dialogs that an action opens.
 */
public class Program {

    public static final File WORK = new File(System.getProperty("user.dir"));

    public static synchronized void start() {
        if (Bar.handle != null) return;
        for (String name : new String[] { "props/props.isf", "props/prefs.isf", "props/reg.dat" })
            new File(WORK, name).delete();
        MSafe.main(new String[0]);
    }

    /** A new folder under the working folder holding copies of the test movies named. */
    public static File movies(String folder, String... names) throws Exception {
        File dir = new File(WORK, folder);
        ESUtils.deleteAll(dir);
        dir.mkdirs();
        for (String name : names)
            Files.copy(new File(Program.class.getResource("/media/" + name).toURI()).toPath(), new File(dir, name).toPath());
        return dir;
    }

    public static List<String> answer(Runnable action, String press, int dialogs) throws Exception {
        return answer(action, null, press, dialogs);
    }

    /**
     * Runs action on a thread of its own and, until it has ended and at least dialogs dialogs have
     * shown and closed, types type into each dialog's text field and presses its button named press (or else
     * its first). Gives the texts of the dialogs' labels.
     */
    public static List<String> answer(Runnable action, String type, String press, int dialogs) throws Exception {
        List<String> texts = new ArrayList<String>();
        Set<Window> seen = new HashSet<Window>();
        Thread t = new Thread(action);
        t.start();
        long end = System.currentTimeMillis() + 60000;
        while ((t.isAlive() || seen.size() < dialogs || showing(seen)) && System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (!(w instanceof ESDialog) || w instanceof RunProgress || !w.isShowing() || !seen.add(w)) continue;
                List<Component> buttons = new ArrayList<Component>();
                walk(w, texts, buttons);
                AbstractButton b = null;
                for (Component c : buttons) {
                    if (c instanceof JTextField) ((JTextField)c).setText(type);
                    else if (b == null || ((AbstractButton)c).getText().trim().equals(press)) b = (AbstractButton)c;
                }
                final AbstractButton click = b;
                SwingUtilities.invokeLater(() -> click.doClick());
            }
            Thread.sleep(50);
        }
        t.join(1000);
        return texts;
    }

    static boolean showing(Set<Window> windows) {
        for (Window w : windows) if (w.isShowing()) return true;
        return false;
    }

    static void walk(Container c, List<String> texts, List<Component> buttons) {
        for (Component k : c.getComponents()) {
            if (k instanceof JLabel) texts.add(((JLabel)k).getText().trim());
            else if (k instanceof AbstractButton || k instanceof JTextField) buttons.add(k);
            if (k instanceof Container) walk((Container)k, texts, buttons);
        }
    }
}
