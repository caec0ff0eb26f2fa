package com.sun.media.content.video.vivo;

import java.util.ArrayList;

import com.sun.media.Data;

/**
 * Media sink that holds its finished frames back until flush(), and
 * releases them all at the end of data.
 */
public class CVvAudioSink extends CVvMediaSink {

    private ArrayList<Data> mHeld = new ArrayList<Data>();

    public CVvAudioSink(boolean video) {
        super(video);
    }

    protected void queue(Data frame) {
        mHeld.add(frame);
    }

    public void flush() {
        mFrames.addAll(mHeld);
        mHeld.clear();
    }

    public void setLength(int length) {
        if (length < 0) {
            flush();
        }
        super.setLength(length);
    }
}
