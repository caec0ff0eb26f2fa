// Stand-in for the host media framework's BadHeaderException type, not the real one.
package com.sun.media;

public class BadHeaderException extends Exception {

    public BadHeaderException(String message) {
	super(message);
    }
}
