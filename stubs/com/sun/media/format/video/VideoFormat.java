// Stand-in for the host media framework's VideoFormat type, not the real one.
package com.sun.media.format.video;

import com.sun.media.Format;

public class VideoFormat extends Format {

    private int width;
    private int height;
    private long duration;

    // depth, frameDuration, frameCount and maxDataLength are not kept
    public VideoFormat(String encoding, int depth, int frameDuration, int frameCount,
		       int maxDataLength, int width, int height) {
	super(encoding);
	this.width = width;
	this.height = height;
    }

    public void setDuration(long duration) {
	this.duration = duration;
    }

    public String toString() {
	return super.toString() + ", " + width + "x" + height + ", " + duration / 1000000 + " ms";
    }
}
