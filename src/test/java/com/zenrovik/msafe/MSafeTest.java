/*
 * Exercises the single running MovieSafe instance that Program.start opens. The tests check the
 * main window's title, working folders, menus and preference tabs. They also save settings and
 * read them back, check the selection menu and the date panel, and check that saved files are
 * removed. Every test shares the same static application state (Bar.handle, the EditPrefs fields,
 * the saved files), so a test that changes settings sets them back before it ends.
 */
package com.zenrovik.msafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;

public class MSafeTest {

    @BeforeClass
    public static void start() {
        // Program.start returns at once once Bar.handle is set, so all test classes share one
        // instance; before that first start it deletes the saved props, prefs and reg files so
        // defaults are shown.
        Program.start();
    }

    @Test
    public void startShowsTheMainWindow() {
        assertEquals(" MovieSafe 1.4  (EvaluationSoftware)", Bar.handle.getTitle());
        assertTrue(Bar.handle.isShowing());
        assertTrue(new File(Program.WORK, "props/temp").isDirectory());
        assertTrue(new File(Program.WORK, "applets").isDirectory());
        assertEquals(new File(Program.WORK, "applets"), DestDir.dir);
        // Relies on the layout order: content pane child 1 is a container whose first child is the
        // DestDir panel.
        DestDir dest = (DestDir)((java.awt.Container)Bar.handle.getContentPane().getComponent(1)).getComponent(0);
        assertEquals(DestDir.dir.getAbsolutePath(), dest.tf.getText());
        assertEquals("System", Bar.handle.getJMenuBar().getMenu(0).getText().trim());
        assertEquals("Help", Bar.handle.getJMenuBar().getMenu(1).getText());
        JTabbedPane tabs = (JTabbedPane)((EditPrefs)Bar.handle.getContentPane().getComponent(0)).getComponent(0);
        String[] names = { "Movie options", "Origin", "HTML", "Link", "View-by", "Messages" };
        for (int i = 0; i < names.length; i++) assertEquals(names[i], tabs.getTitleAt(i));
        assertTrue(EditPrefs.encode.getParent() instanceof EditPrefs.MovieOptions);
    }

    // What MSafe.closeIt saves, short of its exit, is shown again by the next start
    @Test
    public void closeSavesSettingsFolderAndPlace() throws Exception {
        // No movie names are passed, so this only makes a fresh, empty "close" folder.
        File folder = Program.movies("close");
        FileFinderTest.open(folder);
        Bar.handle.setLocation(40, 30);
        EditPrefs.ending.setOption(2);
        EditPrefs.author.setText("Jo Bloggs");
        EditPrefs.dp.limit.setYes(true);
        EditPrefs.dp.day.set(31);
        EditPrefs.dp.month.set(12);
        EditPrefs.dp.year.set(2030);
        long date = EditPrefs.dp.getDate();
        // The editor values go into the prefs before Prefs.writePrefs saves them, then
        // SysProps.writeProps saves the window place and current folder.
        EditPrefs.writeValues();
        Prefs.writePrefs();
        SysProps.writeProps();

        // Clearing these in-memory values means the checks below can only pass if the values are
        // read back from the files.
        Prefs.mainlist = null;
        FileFinder.currdir = null;
        assertTrue(SysProps.exists());
        SysProps.setProps();
        assertEquals(new Point(40, 30), SysProps.getBarLoc());
        assertEquals(folder, FileFinder.currdir);
        // A new EditPrefs loads the saved values into the static editor fields.
        new EditPrefs();
        assertEquals(2, EditPrefs.ending.getOption());
        assertEquals("Jo Bloggs", EditPrefs.author.getText());
        assertEquals(date, EditPrefs.dp.getDate());
        assertEquals(31, EditPrefs.dp.day.getCurr());

        // set back from the last option by code
        EditPrefs.ending.setOption(0);
        // Choosing option 0 from code must also select its button, not just change the stored
        // value.
        assertTrue(EditPrefs.ending.jrb[0].isSelected());
        EditPrefs.author.setText("");
        EditPrefs.dp.limit.setYes(false);
        EditPrefs.writeValues();
    }

    // A choice set in code, even the one already made, leaves the next click to the selector
    @Test
    public void menuStateSetInCode() {
        int[] chosen = { -1 };
        // The callback stores the chosen index in a one-element array because a lambda can only
        // capture effectively final locals.
        MultiSelectionMenu menu = new MultiSelectionMenu("Size", new String[] { "Small", "Large" }, (m, n) -> chosen[0] = n);
        menu.setState(0);
        // This click must still reach the callback after the state was set in code.
        menu.items[1].doClick();
        assertEquals(1, chosen[0]);
    }

    // A day that the month lacks is refused; no limit gives 0
    @Test
    public void viewByDate() {
        DatePanel dp = new DatePanel("View-by");
        assertEquals(0L, dp.getDate());
        dp.limit.setYes(true);
        dp.year.set(2027);
        dp.month.set(1);
        dp.day.set(31);
        // 2027 is not a leap year, so going from January 31 to February would give a day February
        // lacks; the month stays at 1.
        dp.month.adjust(null, 1);
        assertEquals(1, dp.month.getCurr());
        dp.day.set(28);
        dp.month.adjust(null, 1);
        // With February 28 set, a step to day 29 is refused and the day stays 28.
        dp.day.adjust(null, 1);
        assertEquals(28, dp.day.getCurr());
        // GregorianCalendar months count from 0, so 1 is February; the expected value is the last
        // millisecond of that day, 23:59:59.999.
        assertEquals(new java.util.GregorianCalendar(2027, 1, 28, 23, 59, 59).getTimeInMillis() + 999, dp.getDate());
    }

    // Reload all defaults and a props file of another version both remove the saved files
    @Test
    public void savedFilesAreDeleted() throws Exception {
        Prefs.writePrefs();
        // A file holding only a version one above SysProps.VERSION counts as from another version,
        // and exists() then removes both saved files.
        DataOutputStream dos = new DataOutputStream(new FileOutputStream(SysProps.PROPS_FILE));
        dos.writeInt(SysProps.VERSION + 1);
        dos.close();
        assertFalse(SysProps.exists());
        assertFalse(SysProps.PROPS_FILE.exists());
        assertFalse(Prefs.PREFS.exists());

        SysProps.writeProps();
        Prefs.writePrefs();
        // The reload-defaults path, which must remove the props and prefs files just written.
        OptionMenu.deleteFiles();
        assertFalse(SysProps.exists());
        assertFalse(Prefs.PREFS.exists());
    }
}
