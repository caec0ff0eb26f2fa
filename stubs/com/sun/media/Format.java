// Stand-in for the host media framework's Format type, not the real one.
package com.sun.media;

public class Format {

    private String encoding;

    public Format(String encoding) {
	this.encoding = encoding;
    }

    public String toString() {
	return encoding;
    }
}
