/*
 * Tests the applets built for tiny.mov end to end. create runs the save path into a fresh folder,
 * and start loads the page through AppletHost by reflection and runs init and start in a shown
 * Frame. The tests check playback, the stream stored in the JAR, and the messages shown when
 * checks fail. Program.start runs once before all tests, and pref changes are put back in finally
 * blocks.
 */
package com.zenrovik.msafe;

import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class AppletTest {

    @BeforeClass
    public static void startProgram() {
        Program.start();
    }

    /** Creates tiny.mov's JAR and page in a new folder as FileFinder.run does for one file. */
    static File create(String folder) throws Exception {
        // An array, so the lambda passed to Program.answer can hand the save result back.
        boolean[] ok = { false };
        // An empty list means no dialog came up during the save.
        assertEquals(Collections.emptyList(), save(folder, false, ok));
        assertTrue(ok[0]);
        return new File(Program.WORK, folder + "/tiny.html");
    }

    /** Saves tiny.mov, gone: deleted after its check; gives the texts of the dialogs. */
    static List<String> save(String folder, boolean gone, boolean[] ok) throws Exception {
        File dir = Program.movies(folder, "tiny.mov");
        File old = DestDir.dir;
        // DestDir.dir points at the movie's own folder for this save and is restored even on
        // failure.
        DestDir.dir = dir;
        try {
            // Each dialog that appears is answered with Continue; one is expected when the movie
            // is gone, none otherwise.
            return Program.answer(() -> {
                RunProgress rp = new RunProgress(1);
                AppSpec spec = ISLib.getNewMovie(new File(dir, "tiny.mov"));
                // The movie is deleted after getNewMovie has read it and before doSave, which must
                // then report it.
                if (gone) spec.srcfile.delete();
                ok[0] = spec != null && LayoutFile.doSave(spec, rp);
                rp.closeDialog();
            }, "Continue", gone ? 1 : 0);
        } finally {
            DestDir.dir = old;
        }
    }

    // A movie gone before its save is reported, and no JAR is left without it
    @Test
    public void movieGoneBeforeItsSave() throws Exception {
        boolean[] ok = { true };
        File movie = new File(Program.WORK, "applet-gone/tiny.mov");
        assertEquals(List.of("Can't find movie " + movie.getAbsolutePath() + " for loading"), save("applet-gone", true, ok));
        assertFalse(ok[0]);
        // The failed save also leaves no JAR in the folder.
        assertFalse(new File(movie.getParentFile(), "tiny.jar").exists());
    }

    /** Loads the page in the example host, shows the applet in a window, then init and start. */
    static Applet start(URL page) throws Exception {
        // Saved here and restored in finally, so whatever loading the page sets does not carry
        // over into later tests.
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        try {
            Class<?> c = Class.forName("AppletHost");
            // Reached by reflection, since AppletHost sits in the default package and cannot be
            // imported from here.
            Method load = c.getDeclaredMethod("load", URL.class), run = c.getDeclaredMethod("run", Runnable.class);
            load.setAccessible(true);
            run.setAccessible(true);
            // The first applet on the page.
            Object host = ((List<?>)load.invoke(null, page)).get(0);
            Field f = c.getDeclaredField("applet");
            f.setAccessible(true);
            Applet a = (Applet)f.get(host);
            Frame frame = new Frame("applet");
            frame.add(a);
            // init runs through the host before pack, so the applet's components count toward the
            // window's size; start follows once the window is visible.
            run.invoke(host, (Runnable)a::init);
            frame.pack();
            frame.setVisible(true);
            run.invoke(host, (Runnable)a::start);
            return a;
        } finally {
            Thread.currentThread().setContextClassLoader(context);
        }
    }

    /**
     * Must follow start, because the Frame disposed here is the one start made the applet's
     * parent.
     */
    static void stop(Applet a) {
        // waits for a player event still being handled, which may start the player
        synchronized (a) {
        }
        a.stop();
        ((Frame)a.getParent()).dispose();
    }

    /** The message the applet shows once started from the page. */
    static Object msg(URL page) throws Exception {
        Applet a = start(page);
        try {
            // The applet's message field, read after init and start have run; null when nothing
            // was shown, as the served case expects.
            Field f = a.getClass().getDeclaredField("msg");
            f.setAccessible(true);
            return f.get(a);
        } finally {
            stop(a);
        }
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    @Test
    public void play() throws Exception {
        Applet a = start(create("applet-play").toURI().toURL());
        try {
            // One deadline, 20 seconds from now, bounds all three waits below.
            long end = System.currentTimeMillis() + 20000;
            while (a.getComponentCount() < 2 && System.currentTimeMillis() < end) Thread.sleep(50);
            assertEquals("visual component and control panel", 2, a.getComponentCount());
            // the control panel paints its blue buttons and slider, not its grey background alone
            Component control = a.getComponent(1);
            while (!showsBlue(control) && System.currentTimeMillis() < end) Thread.sleep(50);
            assertTrue("control panel shows its buttons", showsBlue(control));
            // played to the end: back to Prefetched (500) with the media time moved on
            Field f = a.getClass().getDeclaredField("player");
            f.setAccessible(true);
            Object player = f.get(a);
            Method state = player.getClass().getMethod("getState");
            Method time = player.getClass().getMethod("getMediaNanoseconds");
            while (!(state.invoke(player).equals(500) && (Long)time.invoke(player) > 0) && System.currentTimeMillis() < end) Thread.sleep(50);
            assertEquals(500, state.invoke(player));
            assertTrue((Long)time.invoke(player) > 0);
        } finally {
            stop(a);
        }
    }

    static boolean showsBlue(Component c) throws Exception {
        // Captures the component's area from the screen, so it must be showing;
        // getLocationOnScreen throws otherwise.
        BufferedImage shot = new Robot().createScreenCapture(new Rectangle(c.getLocationOnScreen(), c.getSize()));
        for (int x = 0; x < shot.getWidth(); x++)
            for (int y = 0; y < shot.getHeight(); y++) {
                Color p = new Color(shot.getRGB(x, y));
                if (p.getBlue() > p.getRed() + 40) return true;
            }
        return false;
    }

    @Test
    public void mediaStreamReadsTheMovieBack() throws Exception {
        File page = create("applet-stream");
        byte[] movie = Files.readAllBytes(new File(page.getParentFile(), "tiny.mov").toPath());
        // The data parameter in the page names the JAR entry that, with .t added, holds the
        // stream's description.
        Matcher m = Pattern.compile("name=\"data\" value=\"([^\"]*)\"").matcher(read(page));
        assertTrue(m.find());
        File jar = new File(page.getParentFile(), "tiny.jar");
        CRC32 crc = new CRC32();
        String type, name;
        int xor, skip;
        long len;
        try (JarFile jf = new JarFile(jar);
             DataInputStream in = new DataInputStream(new CheckedInputStream(jf.getInputStream(jf.getEntry(m.group(1) + ".t")), crc))) {
            // The fields before the stream description are read only to move past them, in the
            // order they were written.
            in.readUTF(); in.readUTF(); in.readUTF(); in.readLong(); in.readLong(); in.readUTF();
            assertFalse(in.readBoolean());
            in.readUTF(); in.readUTF(); in.readBoolean(); in.readInt(); in.readBoolean();
            type = in.readUTF(); xor = in.readInt(); skip = in.readInt(); name = in.readUTF() + ".t"; len = in.readLong();
            assertEquals(-1, in.read());
        }
        assertEquals("video.quicktime", type);
        assertEquals(movie.length, len);
        assertTrue("encoded: shifted by 3 to 9", xor >= 3 && xor <= 9);
        // With the platform loader as parent, MediaStream is loaded from the JAR, not from the
        // test class path.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, ClassLoader.getPlatformClassLoader())) {
            Class<?> c = loader.loadClass("MediaStream");
            // Built from the fields read above: entry name, type, length, xor, the entry's
            // checksum and skip.
            Object s = c.getConstructor(String.class, String.class, long.class, int.class, long.class, int.class)
                .newInstance(name, type, len, xor, crc.getValue(), skip);
            Method rd = c.getMethod("read", byte[].class, int.class, int.class), seek = c.getMethod("seek", long.class);
            byte[] all = new byte[movie.length + 10], some = new byte[16];
            // Asking for ten bytes more than the movie still gives exactly its length, and the
            // bytes match it.
            assertEquals(movie.length, rd.invoke(s, all, 0, all.length));
            assertArrayEquals(movie, Arrays.copyOf(all, movie.length));
            assertEquals(-1, rd.invoke(s, all, 0, 1));
            // seek returns the new position, and reads go on from there: 16 bytes from 0, then
            // bytes 4 to 19.
            assertEquals(0L, seek.invoke(s, 0L));
            assertEquals(16, rd.invoke(s, some, 0, 16));
            assertArrayEquals(Arrays.copyOf(movie, 16), some);
            assertEquals(4L, seek.invoke(s, 4L));
            assertEquals(16, rd.invoke(s, some, 0, 16));
            assertArrayEquals(Arrays.copyOfRange(movie, 4, 20), some);
            // a wrong checksum gives no byte
            s = c.getConstructor(String.class, String.class, long.class, int.class, long.class, int.class)
                .newInstance(name, type, len, xor, crc.getValue() + 1, skip);
            assertEquals(-1, rd.invoke(s, all, 0, all.length));
        }
    }

    @Test
    public void checksShowTheMessages() throws Exception {
        String denied = EditPrefs.denied.getText();
        DatePanel dp = EditPrefs.dp;
        boolean limit = dp.limit.isYes();
        int day = dp.day.getCurr(), month = dp.month.getCurr(), year = dp.year.getCurr();
        try {
            // A date limit of 1 January 2001 is already past, so the applet shows the expired
            // text.
            dp.limit.setYes(true);
            dp.day.set(1);
            dp.month.set(1);
            dp.year.set(2001);
            assertEquals(EditPrefs.expired.getText(), msg(create("applet-expired").toURI().toURL()));
        } finally {
            dp.limit.setYes(limit);
            dp.day.set(day);
            dp.month.set(month);
            dp.year.set(year);
            // setYes does not tell the listener, so changedYesNo is called by hand to update the
            // date panel after restoring.
            dp.changedYesNo(dp.limit);
        }

        File page = create("applet-author");
        File other = new File(page.getParentFile(), "other.html");
        // A copy of the page with another author parameter is refused with the denied message.
        Files.write(other.toPath(), read(page).replaceAll("name=\"author\" value=\"[^\"]*\"", "name=\"author\" value=\"Someone else\"").getBytes());
        assertEquals(denied, msg(other.toURI().toURL()));

        boolean check = EditPrefs.checkid.isSelected();
        String id = EditPrefs.id.getText();
        // Port 0 lets the system pick a free port, read back later with getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        try {
            EditPrefs.checkid.setSelected(true);
            EditPrefs.id.setText("httpd.example.com");
            // Opened from a file, the page does not match the host prefix, so access is denied,
            // and the pref stays as set.
            assertEquals(denied, msg(create("applet-prefix").toURI().toURL()));
            assertEquals("httpd.example.com", EditPrefs.id.getText());
            // served from 127.0.0.1/movies/, the prefix is checked against host and path
            EditPrefs.id.setText("127.0.0.1/movies");
            File dir = create("applet-served").getParentFile();
            server.createContext("/movies/", ex -> {
                // Serves any /movies/ request from the created folder by the path's last name, so
                // tiny.html and tiny.jar both come from there.
                byte[] b = Files.readAllBytes(new File(dir, new File(ex.getRequestURI().getPath()).getName()).toPath());
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
                ex.close();
            });
            server.start();
            assertNull(msg(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/movies/tiny.html")));
        } finally {
            server.stop(0);
            (check ? EditPrefs.checkid : EditPrefs.origin.nocheck).setSelected(true);
            EditPrefs.id.setText(id);
        }
    }
}
