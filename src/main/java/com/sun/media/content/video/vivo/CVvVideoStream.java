package com.sun.media.content.video.vivo;

import com.sun.media.Format;
import com.sun.media.format.video.VideoFormat;

public class CVvVideoStream extends CVvMediaStream {

    private CVvRecordType mNonLastType;
    private CVvRecordType mLastType;
    private VideoFormat  vf;

    public CVvVideoStream(IVvRecordSink sink) {
        super(CVvRecordType.H263_LAST_RECORD, sink);
        mNonLastType = new CVvRecordType(CVvRecordType.H263_NON_LAST_RECORD);
        mLastType = new CVvRecordType(CVvRecordType.H263_LAST_RECORD);

	sink.setFormat(getFormat());
    }

    public void setTimestampType(int timestampType) {
        mTimestampType = timestampType;
    }

    public void setTimeUnitNumerator(int timeUnitNumerator) {
        mTimeUnitNumerator = timeUnitNumerator;
    }

    public void setTimeUnitDenominator(int timeUnitDenominator) {
        mTimeUnitDenominator = timeUnitDenominator;
    }

    public void setMovieHeader(CVvMovieHeader mh) {
	super.setMovieHeader(mh);
	vf = new VideoFormat("h263", 24, 
			     (int)(1000000 / mh.mFPS), 
			     (int)(mh.mFPS * mh.mDuration / 1000), 
			     49152, 
	    mh.mWidth, mh.mHeight);
	vf.setDuration(mh.mDuration * 1000000L);

    }

    public void setLength(int length) {
        // Ignore setLength() when parsing Video records
    }

    public void setInitialFrameLength(int initialFrameLength) {
        // Ignore setInitialFrameLength() when parsing Video records
    }

    public void setNominalBitrate(int nominalBitrate) {
        // Ignore setNominalBitrate() when parsing Video records
    }

    public void setSamplingFrequency(int samplingFrequency) {
        // Ignore setSamplingFrequency() when parsing Video records
    }

    public void setGainFactor(int gainFactor) {
        // Ignore setGainFactor() when parsing Video records
    }

    public int getSamplingFrequency() {
        return 0;
    }

    public int getGainFactor() {
        return 0;
    }

    public CVvFileRecord createRecord(int recordType) {
        switch (recordType) {
        case CVvRecordType.H263_NON_LAST_RECORD:
            // Use non-last record type video stream definition to create
            // a non-last record
            return new CVvFileRecord(mSink, this, mNonLastType);
        case CVvRecordType.H263_LAST_RECORD:
            // use last definition to create a last record
            return new CVvFileRecord(mSink, this, mLastType);
        default:
            return null;
        }
    }

    public Format getFormat() {
	return vf;
    }
}
