/*
 * Sets up the working directories, reads and writes the binary props.isf file, and checks the
 * registration file. props.isf holds, in order, a version int, two directory strings and the bar's
 * x and y; exists, setProps and getBarLoc read it back in that order over one shared stream, so
 * they must be called in that sequence after setDirs.
 */
package com.zenrovik.msafe;

import java.awt.Font;
import java.awt.Point;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class SysProps {


  static Font TOOLTIP_FONT = new Font("SansSerif", Font.BOLD, 13);
  /**
   * Left open by exists after the version, then read by setProps and closed by getBarLoc.
   */
  static DataInputStream dis;
  static File CURR_DIR;
  static File PROPS_DIR, PROPS_FILE, DEFAULT_FILE, APPLET_DIR, TMP_DIR;
  static String EMPTY = "";
  static String ffdir;

  static String REG_FILE_NAME = "reg.dat";
  static int BUILD = 915;
  final static int VERSION = 1;


  static boolean checkRegFile() {
	File f = new File(PROPS_DIR, REG_FILE_NAME);
	if (!f.exists()) {
	  return false;
	}
	String str = readRegString(f);

	return  isValidRegString(str);
  }

  static String readRegString(File f) {
	String str;
	DataInputStream dis;
	try {
	  dis = new DataInputStream(new FileInputStream(f));
	  str = dis.readUTF();
	  dis.close();
	} catch (Exception ex) {
	  return null;
	}
	return str;
  }

  static int expectedCode() {
	// Depends on BUILD, so changing BUILD changes which registration strings isValidRegString
	// accepts.
	return (9327 * 1000) + BUILD;
  }

  static void updateRegStatus() {
	if (checkRegFile()) {
	  FileManager.regValid = true;
	} else {
	  FileManager.regValid = false;
	}
  }

  /**
   * Carries the result of the last check into the registration state and returns it.
   */
  static boolean a12() {
	FileManager.registered = FileManager.regValid;
	FileManager.a675 = FileManager.regValid;
	return FileManager.regValid;
  }

  /**
   * Checks the stored registration at start.
   */
  static void verify() {
	updateRegStatus();
	// a12 copies regValid, so the check has to run first.
	a12();
  }

  static boolean isValidRegString(String str) {
	// an unreadable registration file yields no string
	if (str == null) {
	  return false;
	}
	// An upper-case M found anywhere wins; lower-case m is only looked for when there is none.
	int i = str.indexOf('M');
	if (i < 0) {
	  i = str.indexOf('m');
	  if (i < 0) {
		return false;
	  }
	}

	if (i == str.length() - 1) {
	  return false;
	}
	if (i == 0) {
	  return false;
	}

	// Example: "12abcM40" gives i 5, no1 40 and no2 from "12", skipping the three characters
	// before the marker; a marker at index 1 or 2 makes substring throw and index 3 leaves an
	// empty number, both returning false.
	int no1, no2;
	try {
	  no1 = Integer.parseInt(str.substring(i + 1));
	  no2 = Integer.parseInt(str.substring(0, i - 3));
	} catch (Exception e) {
	  return false;
	}
	if (expectedCode() - no1 == no2) {
	  return true;
	} else {
	  return false;
	}
  }

  static void writeRegString(String str) {
	DataOutputStream dos;
	try {
	  dos = new DataOutputStream(new FileOutputStream(
		new File(PROPS_DIR, REG_FILE_NAME)));
	  // Same modified UTF-8 form that readRegString expects; any failure is dropped silently.
	  dos.writeUTF(str);
	  dos.close();
	} catch (Exception ex) {
	  return;
	}
  }

  static boolean exists() {
	if (PROPS_FILE.exists()) {
	  try {
		dis = new DataInputStream(new FileInputStream(PROPS_FILE));

		int v = dis.readInt();

		if (v != VERSION) {
		  dis.close();
		  // Also removes the preferences file, so the preferences revert to their defaults as
		  // well.
		  OptionMenu.deleteFiles();
		  return false;
		}
	  } catch (IOException e) {
		// An empty or cut file is read as none, so the defaults are used.
		return false;
	  }
	  return true;
	} else {
	  return false;
	}
  }

  static Point getBarLoc() {
	int x = 0;
	int y = 0;
	try {
	  x = dis.readInt();
	  y = dis.readInt();
	  dis.close();
	} catch (IOException e) {
	  // ok to ignore
	}
	return new Point(x, y);
  }

  static void setDirs() {
	CURR_DIR = new File(System.getProperty("user.dir"));
	PROPS_DIR = new File(CURR_DIR, "props");
	APPLET_DIR = new File(CURR_DIR, "applets");

	// PROPS_DIR is created before TMP_DIR, which lives inside it; mkdir makes only the last level.
	if (!PROPS_DIR.exists()) {
	  PROPS_DIR.mkdir();
	}
	PROPS_FILE = new File(PROPS_DIR, "props.isf");

	TMP_DIR = new File(PROPS_DIR, "temp");
	if (!TMP_DIR.exists()) {
	  TMP_DIR.mkdir();
	}

	if (!APPLET_DIR.exists()) {
	  APPLET_DIR.mkdir();
	}

  }

  static void setProps() {
	try {
	  FileFinder.currdir = new File(dis.readUTF());
	  FileFinder.HOME_DIR = FileFinder.currdir;
	  DestDir.dir = new File(dis.readUTF());
	} catch (IOException e) {
	  // A file cut after its version gives the defaults of MSafe.initAll.
	  FileFinder.currdir = FileFinder.HOME_DIR = CURR_DIR;
	  DestDir.dir = APPLET_DIR;
	}
  }

  static void writeProps() {
	try {
	  DataOutputStream dos = new DataOutputStream(new FileOutputStream(PROPS_FILE));
	  dos.writeInt(VERSION);
	  // Write order must match the reads in exists, setProps and getBarLoc.
	  dos.writeUTF(FileFinder.currdir.getAbsolutePath());
	  dos.writeUTF(DestDir.dir.getAbsolutePath());

	  Point p = Bar.handle.getLocation();
	  dos.writeInt(p.x);
	  dos.writeInt(p.y);
	  dos.close();
	} catch (IOException e) {
	}

  }

}
