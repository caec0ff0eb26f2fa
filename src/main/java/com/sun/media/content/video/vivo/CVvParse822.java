/*
 * The constructor reads the whole stream as ISO-8859-1 lines and splits each at its first colon
 * into a trimmed name and value. A line with no colon, or one that starts with a colon, is
 * skipped. A repeated name keeps its last value. Lookups match names exactly, case included.
 */
package com.sun.media.content.video.vivo;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Scanner;

/**
 * Reads the Name:Value lines of a header record.
 */
public class CVvParse822 {

    private HashMap<String, String> mValues = new HashMap<String, String>();

    public CVvParse822(InputStream in) {
        Scanner s = new Scanner(in, "ISO-8859-1");
        while (s.hasNextLine()) {
            String line = s.nextLine();
            // Only the first colon splits, so "Title: a:b" gives the name Title and the value a:b.
            int i = line.indexOf(':');
            if (i > 0) {
                mValues.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
            }
        }
    }

    public String getStringValue(String name) {
        return mValues.get(name);
    }

    public Integer getIntegerValue(String name) {
        try {
            // a null string also gives NumberFormatException
            return Integer.valueOf(getStringValue(name));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Double getDoubleValue(String name) {
        String v = getStringValue(name);
        try {
            // Double.valueOf throws NullPointerException on null rather than
            // NumberFormatException, so a missing value has to be checked first.
            return v == null ? null : Double.valueOf(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
