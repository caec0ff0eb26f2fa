/*
 * Holds the program's preferences as string properties in props/prefs.isf, which the first get
 * loads. When the file is absent, get fills in defaults and writes them out; booleans are stored
 * as "T" or "F" and numbers as decimal text. The setters only change the in-memory table, which an
 * earlier get must have created, and writePrefs saves all of it.
 */
package com.zenrovik.msafe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

class Prefs {
  // property values

  static final String CROSS = "C";

  static String TRUE_TXT = "T";
  static String FALSE_TXT = "F";

  static String ZERO = "0";

  static Properties mainlist;

  /**
   * Built when the class is first used, from SysProps.PROPS_DIR at that moment, so
   * SysProps.setDirs has to run first.
   */
  static File PREFS = new File(SysProps.PROPS_DIR, "prefs.isf");

  static String get(String s) {
	if (mainlist == null) {
	  mainlist = new Properties();
	  if (!PREFS.exists()) {
		mainlist.put("warn", TRUE_TXT);
		mainlist.put("change", ZERO);
		mainlist.put("begin", FALSE_TXT);
		mainlist.put("encode", TRUE_TXT);
		mainlist.put("ending", ZERO);
		mainlist.put("control", TRUE_TXT);
		mainlist.put("plugin", FALSE_TXT);
		mainlist.put("fileloc", TRUE_TXT);
		mainlist.put("relative", FALSE_TXT);
		mainlist.put("reldir", "");
		mainlist.put("html", "1");
		mainlist.put("clipboard", FALSE_TXT);
		mainlist.put("author", "Unspecified");
		mainlist.put("center", TRUE_TXT);
		mainlist.put("check_serverid", FALSE_TXT);
		mainlist.put("server_id", "");
		mainlist.put("distort", FALSE_TXT);
		mainlist.put("View-by", ZERO);
		mainlist.put("Valid-until", ZERO);
		mainlist.put("jmf", "JMF required for applet");
		mainlist.put("access_denied", "Access denied");
		mainlist.put("expired", "Expired");
		mainlist.put("page", ZERO);
		mainlist.put("version", "Java 1.1 required");

		// If writing fails the first call returns null, yet the defaults stay in memory for later
		// calls.
		if (!writePrefs()) {
		  return null;
		}
	  } else {
		try (FileInputStream in = new FileInputStream(PREFS)) {
		  mainlist.load(in);
		} catch (Exception e) {
		  // mainlist is already set, so later calls skip loading and report each key as missing.
		  new ESZap("System preferences file not found");
		  return null;
		}
	  }

	}
	Object o = mainlist.get(s);
	if (o == null) {
	  new ESZap("Fatal error: Can't find property " + s + " - delete file 'props/prefs.isf' & restart");
	  return null;
	}
	return (String)o;

  }

  static boolean getBoolean(String s) {
	// Any value other than TRUE_TXT reads as false, a missing one too.
	if (TRUE_TXT.equals(get(s))) {
	  return true;
	} else {
	  return false;
	}
  }

  static float getFloat(String s) {
	// A missing or non-numeric value makes Float.parseFloat throw.
	return Float.parseFloat(get(s));
  }

  static int getInt(String s) {
	String v = get(s);
	// A missing value reads as 0.
	return (v == null) ? 0 : Integer.parseInt(v);
  }

  static void set(String key, String value) {
	mainlist.put(key, value);
  }

  static void setBoolean(String key, boolean value) {
	if (value) {
	  mainlist.put(key, TRUE_TXT);
	} else {
	  mainlist.put(key, FALSE_TXT);
	}
  }

  static void setFloat(String key, float value) {
	mainlist.put(key, String.valueOf(value));
  }

  static void setInt(String key, int value) {
	mainlist.put(key, String.valueOf(value));
  }

  static boolean writePrefs() {
	// Writes every entry, replacing the file.
	try (FileOutputStream out = new FileOutputStream(PREFS)) {
	  mainlist.store(out,
		"ImageSafe preferences");
	} catch (Exception e) {
	  new ESZap("Error writing preferences file");
	  return false;
	}
	return true;
  }

}
