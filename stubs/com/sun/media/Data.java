// Stand-in for the host media framework's Data type, not the real one.
package com.sun.media;

/** One frame's bytes and timestamp. */
public class Data {

    public byte[] buffer;
    public int length;
    public long timestamp;

    public Data(byte[] buffer, int length, long timestamp) {
	this.buffer = buffer;
	this.length = length;
	this.timestamp = timestamp;
    }
}
