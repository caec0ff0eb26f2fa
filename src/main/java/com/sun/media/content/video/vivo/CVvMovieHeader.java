/*
 * Has no methods: readers and writers use its public fields directly. After parsing, VivoDump
 * prints some of them. mRate and mBuffer start at -1, while the other numbers start at 0.
 */
package com.sun.media.content.video.vivo;

/**
 * Values of a Vivo file's movie header record.
 */
public class CVvMovieHeader {

    public boolean mGotStats;
    public double mVersion;
    public String mAuthor;
    public String mTitle;
    public String mCopyright;
    public String mProducer;
    public int mDuration;
    public int mLength;
    public int mRate = -1;
    public int mPlaytime1;
    public int mPlaytime2;
    public int mBuffer = -1;
    public int mPreroll;
    public int mIndicatePause;
    public int mLipsync;
    public int mWidth;
    public int mHeight;
    public int mDisplayWidth;
    public int mDisplayHeight;
    public double mFPS;
}
