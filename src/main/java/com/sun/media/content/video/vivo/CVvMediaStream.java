package com.sun.media.content.video.vivo;

import com.sun.media.Data;
import com.sun.media.Format;
import com.sun.media.InputConnectable;

/**
 * Base of the Vivo streams: holds the stream settings from the header,
 * is its own timebase, and hands the frames of its sink on.
 */
public class CVvMediaStream implements IVvMediaStream, IVvTimebase, MediaStream {

    protected IVvRecordSink mSink;
    protected int mTimestampType = ABSOLUTE_MODULO;
    // Without settings from the header the timestamps count milliseconds
    protected int mTimeUnitNumerator = 1;
    protected int mTimeUnitDenominator = 1000;

    private int mType;
    private int mLength;
    private int mInitialFrameLength;
    private int mNominalBitrate;
    private int mSamplingFrequency;
    private int mGainFactor;
    private int mTimeOffset;
    private int mLastTimestamp;
    private InputConnectable mIC;

    public CVvMediaStream(int type, IVvRecordSink sink) {
        mType = type;
        mSink = sink;
    }

    public int getLength() {
        return mLength;
    }

    public void setLength(int length) {
        mLength = length;
    }

    public int getInitialFrameLength() {
        return mInitialFrameLength;
    }

    public void setInitialFrameLength(int initialFrameLength) {
        mInitialFrameLength = initialFrameLength;
    }

    public int getNominalBitrate() {
        return mNominalBitrate;
    }

    public void setNominalBitrate(int nominalBitrate) {
        mNominalBitrate = nominalBitrate;
    }

    public int getSamplingFrequency() {
        return mSamplingFrequency;
    }

    public void setSamplingFrequency(int samplingFrequency) {
        mSamplingFrequency = samplingFrequency;
    }

    public int getGainFactor() {
        return mGainFactor;
    }

    public void setGainFactor(int gainFactor) {
        mGainFactor = gainFactor;
    }

    public String getMIMEType() {
        return "video/vivo";
    }

    public String getStreamType() {
        return new CVvRecordType(mType).getRecordType();
    }

    public IVvTimebase getTimebase() {
        return this;
    }

    public CVvFileRecord createRecord(int recordType) {
        return new CVvFileRecord(mSink, this, new CVvRecordType(recordType));
    }

    public void setMovieHeader(CVvMovieHeader mh) {
        // ignored
    }

    // IVvTimebase

    public int getTimestampType() {
        return mTimestampType;
    }

    public void setTimestampType(int timestampType) {
        mTimestampType = timestampType;
    }

    public int getTimeUnitNumerator() {
        return mTimeUnitNumerator;
    }

    public void setTimeUnitNumerator(int timeUnitNumerator) {
        mTimeUnitNumerator = timeUnitNumerator;
    }

    public int getTimeUnitDenominator() {
        return mTimeUnitDenominator;
    }

    public void setTimeUnitDenominator(int timeUnitDenominator) {
        mTimeUnitDenominator = timeUnitDenominator;
    }

    public int getTimeOffset() {
        return mTimeOffset;
    }

    public int getTimestampMaxValue() {
        return 16;
    }

    /**
     * Turn a record's 4-bit timestamp into milliseconds: a modulo
     * timestamp that goes back has wrapped, relative ones add up.
     * Frames must come in order.
     */
    public long computeMillisecondTimestamp(int frameTimestamp) {
        if (mTimestampType == ABSOLUTE_MODULO && frameTimestamp < mLastTimestamp) {
            mTimeOffset += getTimestampMaxValue();
        } else if (mTimestampType == RELATIVE) {
            mTimeOffset += mLastTimestamp;
        }
        mLastTimestamp = frameTimestamp;
        return (mTimeOffset + frameTimestamp) * 1000L * mTimeUnitNumerator / mTimeUnitDenominator;
    }

    // MediaStream

    public void connect(InputConnectable ic) {
        mIC = ic;
    }

    /**
     * Hand the sink's next ready frame to the InputConnectable, or drop it.
     *
     * @return the frame's length, 0 if none is ready, -1 after the end of data
     */
    public int process(boolean discard) {
        Data d = mSink.feedIC();
        if (d == null) {
            return 0;
        }
        if (d.length < 0) {
            return -1;
        }
        d.timestamp = computeMillisecondTimestamp((int)d.timestamp);
        if (!discard) {
            mIC.process(d);
        }
        return d.length;
    }

    public Format getFormat() {
        return null;
    }

    public void setDiscard(boolean discard) {
        mSink.setDiscard(discard);
    }
}
