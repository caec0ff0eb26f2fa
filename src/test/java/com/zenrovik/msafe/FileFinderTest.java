/*
 * Drives the shared FileFinder panel as a user would, running clicks and selections on the Swing
 * event thread with invokeAndWait. Dialogs that appear are answered through Program.answer. The
 * tests cover browsing and the movie filter, the preview player, applet creation with its dialogs,
 * and the HTML options; DestDir.dir and changed prefs are put back afterwards.
 */
package com.zenrovik.msafe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class FileFinderTest {

    static FileFinder ff;

    @BeforeClass
    public static void start() {
        Program.start();
        // Taken from Bar once Program.start has run; all tests share it.
        ff = Bar.ff;
    }

    @After
    public void restore() {
        // A test may point DestDir.dir elsewhere; this puts the default back.
        DestDir.dir = SysProps.APPLET_DIR;
    }

    static List<String> listed() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < ff.vals.getSize(); i++) names.add(((File)ff.vals.getElementAt(i)).getName());
        return names;
    }

    static void select(int... indices) throws Exception {
        // invokeAndWait makes the selection, and the listeners it fires, finish before the next
        // assertion.
        SwingUtilities.invokeAndWait(() -> FileFinder.list.setSelectedIndices(indices));
    }

    static void open(File dir) throws Exception {
        SwingUtilities.invokeAndWait(() -> Bar.ff.setDir(dir));
    }

    static void click(LibButton b) throws Exception {
        SwingUtilities.invokeAndWait(() -> b.doClick());
    }

    // Create applet, as clicked, answering each dialog with press
    static List<String> create(String press, int dialogs) throws Exception {
        return Program.answer(() -> {
            try {
                // After the click, the loop waits for ff.runner to go back to null, while
                // Program.answer replies to each dialog with press.
                click(ff.create);
                while (ff.runner != null) Thread.sleep(50);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, press, dialogs);
    }

    @Test
    public void browseFolders() throws Exception {
        File top = Program.movies("browse");
        File dir = new File(top, "films");
        for (String name : new String[] { "b", "A", "z.mov", "a.AVI", "notes.txt", "m.mpeg", "q.qt", "x.mpg" }) {
            // Names without a dot become folders, the rest empty files.
            if (name.indexOf('.') < 0) new File(dir, name).mkdirs();
            else new File(dir, name).createNewFile();
        }
        FileFinder.HOME_DIR = top;
        click(ff.gohome);
        assertEquals(top, ff.lookin.getSelectedItem());
        select(listed().indexOf("films"));
        assertEquals(dir, FileFinder.currdir);
        assertEquals(dir, ff.lookin.getSelectedItem());
        assertEquals(top, ff.lookin.getItemAt(ff.lookin.getSelectedIndex() - 1));
        // Folders come first, then files, each sorted without regard to case, and notes.txt is
        // left out.
        assertEquals(List.of("A", "b", "a.AVI", "m.mpeg", "q.qt", "x.mpg", "z.mov"), listed());
        Component icon = new FileFinder.FFRenderer(ff, FileFinder.list).getListCellRendererComponent(FileFinder.list, new File(dir, "z.mov"), 6, false, false);
        assertEquals(FileFinder.movicon, ((javax.swing.JLabel)icon).getIcon());

        click(ff.goup);
        assertEquals(top, FileFinder.currdir);

        // Select all takes the movies only; Invert takes the movies not selected
        open(dir);
        click(ff.all);
        // Indices 0 and 1 are folders, so Select all takes only the five movies.
        assertArrayEquals(new int[] { 2, 3, 4, 5, 6 }, FileFinder.list.getSelectedIndices());
        select(3);
        click(ff.invert);
        // Inverting a selection of index 3 gives the other movies, still skipping the folders.
        assertArrayEquals(new int[] { 2, 4, 5, 6 }, FileFinder.list.getSelectedIndices());
        assertFalse(ff.run.isEnabled());
        assertTrue(ff.create.isEnabled());
    }

    @Test
    public void playPreview() throws Exception {
        ImageLook il = FileFinder.imageLook;
        open(Program.movies("play", "tiny.mov", "tiny.mpg"));
        select(0);
        click(ff.run);
        // Waits up to 200 times 50 ms, ten seconds, for the preview to add its components.
        for (int i = 0; i < 200 && il.getComponentCount() < 2; i++) Thread.sleep(50);
        assertEquals(2, il.getComponentCount());
        Component visual = ((java.awt.Container)il.getComponent(0)).getComponent(0);
        assertTrue(visual.getParent().getPreferredSize().width <= ImageLook.SIDE);
        // waits for the prefetch event still being handled, and the start it asks for, to end
        synchronized (il) {
        }
        // Then waits for the player to reach the state it is heading for, so the next selection
        // starts from a settled player.
        for (int i = 0; i < 200 && il.player.getState() != il.player.getTargetState(); i++) Thread.sleep(50);

        select(1);
        // Choosing another file removes the previous preview at once.
        assertEquals(0, il.getComponentCount());
        List<String> texts = Program.answer(() -> {
            try {
                click(ff.run);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, "Continue", 1);
        assertEquals(List.of("MovieSafe is not capable of playing this movie"), texts);
        select(0);
    }

    @Test
    public void createApplets() throws Exception {
        File dir = Program.movies("create", "tiny.mov", "tiny.mpg");
        // on another volume than props/temp where /dev/shm is one, so the JAR is copied, not renamed
        File dest = new File(new File("/dev/shm").canWrite() ? new File("/dev/shm") : Program.WORK, "created");
        ESUtils.deleteAll(dest);
        dest.mkdirs();
        DestDir.dir = dest;
        open(dir);
        select(0, 1);
        // Two dialogs are expected, the trial notice and the failure for tiny.mpg, each answered
        // Continue.
        List<String> texts = create("Continue", 2);
        assertTrue(texts.toString(), texts.contains(FileFinder.trialMessage));
        assertTrue(texts.toString(), texts.contains("Unable to create applet for 'tiny.mpg'"));
        // Only tiny.mov produced output: its page and its JAR.
        assertEquals(List.of("tiny.html", "tiny.jar"), List.of(dest.list()).stream().sorted().toList());
        String page = ESUtils.getFileAsString(new File(dest, "tiny.html"));
        assertTrue(page, page.contains("<applet code=\"x.class\" archive=\"tiny.jar\" width=\"64\" height=\"71\">"));
        ZipFile jar = new ZipFile(new File(dest, "tiny.jar"));
        // The data parameter's value, which names the stream entry inside the JAR.
        String data = page.replaceAll("(?s).*name=\"data\" value=\"([^\"]*)\".*", "$1");
        for (String entry : new String[] { "META-INF/MANIFEST.MF", data + ".t", "x.class", "MediaDataSource.class", "MediaStream.class", "javax/media/Manager.class", "com/sun/media/parser/video/QuicktimeParser.class" })
            assertTrue(entry, jar.getEntry(entry) != null);
        jar.close();

        // An existing file is asked about, and Cancel leaves it
        long made = new File(dest, "tiny.jar").lastModified();
        select(0);
        // tiny.mov alone, now with tiny.jar present; the two dialogs are answered Cancel.
        texts = create("Cancel", 2);
        assertTrue(texts.contains("Overwrite the existing file tiny' ?"));
        // An unchanged modification time shows the JAR was not rewritten.
        assertEquals(made, new File(dest, "tiny.jar").lastModified());
    }

    // One page for the batch with relative JARs; the applet tag on the clipboard; no page at all
    @Test
    public void htmlChoices() throws Exception {
        File dir = Program.movies("batch", "tiny.avi");
        File dest = Program.movies("batchout");
        DestDir.dir = dest;
        open(dir);
        EditPrefs.html.setOption(EditPrefs.ONE_FILE);
        EditPrefs.relative.setYes(true);
        // The text /jars/ is expected to give the archive path jars/tiny.jar, with the JAR placed
        // in that subfolder of the destination.
        EditPrefs.reldir.setText("/jars/");
        EditPrefs.clipboard.setYes(true);
        try {
            select(0);
            create("Continue", 1);
            assertTrue(new File(dest, "jars/tiny.jar").exists());
            String page = ESUtils.getFileAsString(new File(dest, "tiny.html"));
            assertTrue(page, page.contains("archive=\"jars/tiny.jar\""));
            assertTrue(page.trim().endsWith("</html>"));
            String clip = (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
            assertTrue(clip, clip.startsWith("<applet code=\"x.class\" archive=\"jars/tiny.jar\""));

            EditPrefs.html.jrb[EditPrefs.NO_FILE].doClick();
            new File(dest, "tiny.html").delete();
            select(0);
            // tiny.jar from the first run is still there, so the one dialog is answered Overwrite.
            create("Overwrite", 1);
            assertFalse(new File(dest, "tiny.html").exists());
        } finally {
            // Puts back one page per movie and clears the other options set above.
            EditPrefs.html.jrb[EditPrefs.MANY_FILES].doClick();
            EditPrefs.relative.setYes(false);
            EditPrefs.reldir.setText("");
            EditPrefs.clipboard.setYes(false);
        }
    }
}
