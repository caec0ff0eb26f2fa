/*
 * Reads a record-structured stream from a PullSourceStream, sends each record by its type index to
 * a preallocated CVvFileRecord, and dispatches the record once its state reaches 16. The parser is
 * also the sink of its own header stream, and header text arriving through setData fills the movie
 * header and per-stream settings and switches audio and video on. readHeader must run first: it
 * consumes the header records and keeps the first non-header record's type for the next
 * parseRecord call. It then hands the movie header to every stream. After that, parseRecord is
 * called repeatedly, and on an IOException it pushes a final buffer and length -1 to each media
 * sink.
 */
package com.sun.media.content.video.vivo;

import com.sun.media.BadHeaderException;
import com.sun.media.Data;
import com.sun.media.ExtendedParser;
import com.sun.media.Format;
import com.sun.media.InputConnectable;
import com.sun.media.Track;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.media.protocol.PullSourceStream;

public class Parser implements IVvRecordSink, ExtendedParser {

    private PullSourceStream pss;

    public CVvMovieHeader mMovieHeader;

    /**
     * Set by setData when a G.723 high or last-video description arrives, and by readHeader when
     * the first non-header record is G.723 high; getLogicalStreams decides its result from these
     * two flags alone.
     */
    private boolean audioEnable = false;
    private boolean videoEnable = false;

    // Start of Parser as track implementation
    public MediaStream[] getLogicalStreams() {

	MediaStream[] ms;
	// Both flags start false, so before any header has switched them on this returns an empty
	// array. With both on, video is at index 0 and G.723 high audio at 1. The Siren stream is
	// never listed.
	if (audioEnable && videoEnable) {
	    ms = new MediaStream[2];
	    ms[0] = (MediaStream)mVideo;
	    ms[1] = (MediaStream)mG723HighAudio;
       	} else if (!audioEnable && !videoEnable) {
	    return new MediaStream[0];
	} else {
	    ms = new MediaStream[1];
	    if (audioEnable) {
		ms[0] = (MediaStream)mG723HighAudio;
	    } else {
		ms[0] = (MediaStream)mVideo;
	    }
	}
	return ms;
    }

    // End of Parser as track implementation

    private static final double CURRENT_FILE_VERSION = 2.0;

    /**
     * One stream per supported record kind; getMediaStream maps both video indices to mVideo and
     * gives G.723 low and silence no stream at all.
     */
    private IVvMediaStream mVideo;
    private IVvMediaStream mG723HighAudio;
    private IVvMediaStream mSirenAudio;
    private IVvMediaStream mHeader;

    public IVvRecordSink mVideoSink;
    public IVvRecordSink mG723HighSink;
    private IVvRecordSink mSirenSink;

    /**
     * Returns null for G723_LOW, G723_SILENCE and any index outside 0..6, which makes those types
     * unsupported everywhere: the constructor creates no record for them and parseRecord answers
     * -5.
     */
    private IVvMediaStream getMediaStream(int streamType) {
        switch (streamType) {
        case IVvRecordType.HEADER_RECORD:
            return mHeader;
        case IVvRecordType.H263_NON_LAST_RECORD:
        case IVvRecordType.H263_LAST_RECORD:
            return mVideo;
        case IVvRecordType.G723_HIGH_RECORD:
            return mG723HighAudio;
        case IVvRecordType.SIREN_RECORD:
            return mSirenAudio;
	}
        return null;
    }

    /**
     * As the header stream's sink, the parser ignores the name and the format it is given.
     */
    public void setName(String name) {
	// ignored
    }

    public void setFormat(Format format) {
	// ignored
    }

    /**
     * Sinks are built before the streams because each stream takes its sink at construction. Then
     * one record per index 0..6 is asked from the owning stream, so slots 5 and 6 stay null.
     */
    public Parser() {
        mVideoSink = new CVvMediaSink(true);
	mVideoSink.setName("/tmp/frames/vf");

        // This sink must remain a CVvAudioSink, because parseRecord casts it to call flush().
        mG723HighSink = new CVvAudioSink(false);
	mG723HighSink.setName("/tmp/frames/af");

        // The Siren sink discards from the start.
        mSirenSink = new CVvMediaSink(false);
	// discard by default
	mSirenSink.setDiscard(true);
        mVideo = new CVvVideoStream(mVideoSink);
        mG723HighAudio = new CVvAudioStream(IVvRecordType.G723_HIGH_RECORD, mG723HighSink);
        mSirenAudio = new CVvAudioStream(IVvRecordType.SIREN_RECORD, mSirenSink);
        mHeader = new CVvHeaderStream(this);

        mMovieHeader = new CVvMovieHeader();

        mRecords = new CVvFileRecord[7];

        for (int i = 0; i < 7; i++) {
            IVvMediaStream stream = getMediaStream(i);
            if (stream != null) {
                mRecords[i] = stream.createRecord(i);
            }
        }

        // Buffer handed out by getBuffer; setLength stores the number of bytes reported for it in
        // mOffset, which readHeader resets to 0.
        mBuffer = new byte[8192];

        mOffset = 0;

    }

    private int mOffset;
    private byte[] mBuffer;

    public byte[] getBuffer() {
	return mBuffer;
    }
    /**
     * Always reports offset 0, whatever mOffset holds.
     */
    public int getBufferOffset() {
	return 0;
    }
    public void setLength(int l) {
	mOffset = l;
    }

    /**
     * Must be set before readHeader or parseRecord, since both read from pss.
     */
    public void setSourceStream(PullSourceStream pss) {
        this.pss = pss;
    }

    /**
     * Verify if parsed string contains version of format that this parser
     * knows how to parse
     *
     * @param s String which potentially contains version number
     *
     * @return Double value of detected version of vivo file or null if
     * unsupported version was found
     */
    private Double verifyVersion(String s) {
        Double ret;
        String keyword = "vivo/";
        int i = 0;
        String v = s.toLowerCase();

        // Finds the first position of "vivo/" in the lowercased text, so "Vivo/" matches too; if
        // there is none, i ends at v.length() and null follows, an empty string included.
        for (i = 0; i < v.length(); i++) {
            if (v.startsWith(keyword, i)) {
                break;
            }
        }
        if (i == v.length() ) {
            return null;
        }
        try {
            // All text after the keyword must parse as a double: "Vivo/1.0" gives 1.0, while
            // "vivo/2.0 beta" throws NumberFormatException and yields null.
            ret = Double.valueOf(v.substring(i + keyword.length()));
        } catch (NumberFormatException e) {
            return null;
        }
        if (ret == null) {
            return null;
        }
        // For example 1.0 passes all three tests, 2.1 fails this one against CURRENT_FILE_VERSION,
        // and 0.8 fails the below-0.9 test.
        if (ret.doubleValue() > CURRENT_FILE_VERSION) {
            return null;
        }
        if (ret.doubleValue() < 0.75) {
            return null;
        }
        if (ret.doubleValue() < 0.9) {
            return null;
        }

        return ret;
    }

    /**
     * Set header data from parsed record buffer
     *
     * @param data Buffer which contains to-be-parsed data
     * @param timestamp Ignored
     * @param continues Data is only parsed when this is true
     *
     */
    public void setData(byte [] data, long timestamp, boolean continues) {
        if (!continues) {
	    return; 
	}
        // The buffer is parsed with CVvParse822 and values are read by key: a RecordType key means
        // a stream description, otherwise a Version key means the movie header, and a buffer with
        // neither changes nothing.
        CVvParse822 p = new CVvParse822(new ByteArrayInputStream(data));
	Integer iVal; String sVal;
	Double dVal;
        if (p.getIntegerValue("RecordType") != null) {
            int t =	p.getIntegerValue("RecordType").intValue();
            // stream is null for unsupported types, which reach the default branch and never use
            // it.
            IVvMediaStream stream = getMediaStream(t);
	    switch (t) {
	    // Only the last-video type carries video settings. Timestamp type names must match
	    // exactly, case included, and an unknown name leaves the timebase as it was.
	    case IVvRecordType.H263_LAST_RECORD:
                videoEnable = true;
                if ((sVal = p.getStringValue("TimestampType")) != null) {
                    if (sVal.compareTo("absolute") == 0) {
                        stream.getTimebase().setTimestampType(IVvTimebase.ABSOLUTE);
                    } else if (sVal.compareTo("absoluteModulo") == 0) {
                        stream.getTimebase().setTimestampType(IVvTimebase.ABSOLUTE_MODULO);
                    } else if (sVal.compareTo("relative") == 0) {
                        stream.getTimebase().setTimestampType(IVvTimebase.RELATIVE);
                    } else if (sVal.compareTo("inferred") == 0) {
                        stream.getTimebase().setTimestampType(IVvTimebase.INFERRED);
                    }
                }
                if ((iVal = p.getIntegerValue("TimeUnitNumerator")) != null) {
                    stream.getTimebase().setTimeUnitNumerator(iVal.intValue());
                }
                if ((iVal = p.getIntegerValue("TimeUnitDenominator")) != null) {
                    stream.getTimebase().setTimeUnitDenominator(iVal.intValue());
                }
                break;
            // No break: G.723 high switches audio on and then shares the Siren parameter handling,
            // while a Siren description sets values without enabling audio.
            case IVvRecordType.G723_HIGH_RECORD:
                audioEnable = true;
            case IVvRecordType.SIREN_RECORD:
                if ((iVal = p.getIntegerValue("Length")) != null) {
                    stream.setLength(iVal.intValue());
                }
                if ((iVal = p.getIntegerValue("InitialFrameLength")) != null) {
                    stream.setInitialFrameLength(iVal.intValue());
                }
                if ((iVal = p.getIntegerValue("NominalBitrate")) != null) {
                    stream.setNominalBitrate(iVal.intValue());
                }
                if ((iVal = p.getIntegerValue("GainFactor")) != null) {
                    stream.setGainFactor(iVal.intValue());
                }
                if ((iVal = p.getIntegerValue("SamplingFrequency")) != null) {
                    stream.setSamplingFrequency(iVal.intValue());
                }
                break;
            default:
                break;
            }
        } else if (p.getStringValue("Version") != null) {
            // An unreadable or out-of-range version drops the whole record before mMovieHeader is
            // touched.
            if ((dVal = verifyVersion(p.getStringValue("Version"))) == null) {
                return;
            }

            // Each field below is overwritten only when its key is present; otherwise the value
            // already in mMovieHeader stays.
            mMovieHeader.mVersion = dVal.doubleValue();

            if ((sVal = p.getStringValue("Author")) != null) {
                mMovieHeader.mAuthor = sVal;
            }
            if ((sVal = p.getStringValue("Title")) != null) {
                mMovieHeader.mTitle = sVal;
            }
            if ((sVal = p.getStringValue("Copyright")) != null) {
                mMovieHeader.mCopyright = sVal;
            }
            if ((sVal = p.getStringValue("Producer")) != null) {
                mMovieHeader.mProducer = sVal;
            }
            if ((iVal = p.getIntegerValue("Duration")) != null) {
                mMovieHeader.mDuration = iVal.intValue();
            }
            if ((iVal = p.getIntegerValue("Length")) != null) {
                mMovieHeader.mLength = iVal.intValue();
            }
            if ((iVal = p.getIntegerValue("Rate")) != null) {
                mMovieHeader.mRate = iVal.intValue();
            }
            if ((iVal = p.getIntegerValue("Playtime1")) != null) {
                mMovieHeader.mPlaytime1 = iVal.intValue();
            }
            if ((iVal = p.getIntegerValue("Playtime2")) != null) {
                mMovieHeader.mPlaytime2 = iVal.intValue();
            }
            if ((iVal = p.getIntegerValue("Buffer")) != null) {
                mMovieHeader.mBuffer = iVal.intValue();
            }
            if ((iVal = p.getIntegerValue("Preroll")) != null) {
                mMovieHeader.mPreroll = iVal.intValue();
            }
            if ((iVal = p.getIntegerValue("IndicatePause")) != null) {
                mMovieHeader.mIndicatePause = iVal.intValue();
            }
            if ((iVal = p.getIntegerValue("Lipsync")) != null) {
                mMovieHeader.mLipsync = iVal.intValue();
            }
            if ((iVal = p.getIntegerValue("Width")) != null) {
                mMovieHeader.mWidth = iVal.intValue();
            }
            if ((iVal = p.getIntegerValue("Height")) != null) {
                mMovieHeader.mHeight = iVal.intValue();
            }
            if ((iVal = p.getIntegerValue("DisplayWidth")) != null) {
                mMovieHeader.mDisplayWidth = iVal.intValue();
            }
            if ((iVal = p.getIntegerValue("DisplayHeight")) != null) {
                mMovieHeader.mDisplayHeight = iVal.intValue();
            }
            if ((dVal = p.getDoubleValue("FPS")) != null) {
                mMovieHeader.mFPS = dVal.doubleValue();
            }

            mMovieHeader.mGotStats = true;

            // Clamping preroll to the length keeps Length - Preroll non-negative in the rate
            // formula below.
            if (mMovieHeader.mPreroll > mMovieHeader.mLength) {
                mMovieHeader.mPreroll = mMovieHeader.mLength;
            }

            // Only a negative rate counts as unset. It is then derived in integer arithmetic, e.g.
            // Length 60000, Preroll 3000, Duration 19000 gives (57000 * 1000) / 19000 = 3000.
            if (mMovieHeader.mRate < 0 && mMovieHeader.mDuration > 0
                && mMovieHeader.mLength > 0 && mMovieHeader.mPreroll > 0) {
                mMovieHeader.mRate = ((mMovieHeader.mLength - mMovieHeader.mPreroll) * 1000 / mMovieHeader.mDuration);
            }

            // If nothing could be derived, the fixed 2933 is used, so mRate is never negative past
            // this point.
            if (mMovieHeader.mRate < 0) {
                mMovieHeader.mRate = 2933;
            }

            // Both play times are raised to at least 1000.
            if (mMovieHeader.mPlaytime1 < 1000) {
                mMovieHeader.mPlaytime1 = 1000;
            }

            if (mMovieHeader.mPlaytime2 < 1000) {
                mMovieHeader.mPlaytime2 = 1000;
            }

            // An unset (negative) buffer becomes three times the rate, e.g. 8799 with the fallback
            // 2933; a rate of 0 leaves it unset.
            if (mMovieHeader.mRate > 0 && mMovieHeader.mBuffer < 0) {
                mMovieHeader.mBuffer = 3 * mMovieHeader.mRate;
            }


            // Frame size defaults to 176 by 144 only for absent keys, and these run before the
            // display defaults so the display size copies the final frame size.
            if (p.getIntegerValue("Height") == null) {
                mMovieHeader.mHeight = 144;
            }
            if (p.getIntegerValue("Width") == null) {
                mMovieHeader.mWidth = 176;
            }
            if (p.getIntegerValue("DisplayHeight") == null) {
                mMovieHeader.mDisplayHeight = mMovieHeader.mHeight;
            }
            if (p.getIntegerValue("DisplayWidth") == null) {
                mMovieHeader.mDisplayWidth = mMovieHeader.mWidth;
            }
        }
    }

    /**
     * Preallocated record for each record type, or null for unsupported
     * record types
     */
    private CVvFileRecord[] mRecords;

    /**
     * Type, timestamp and state of the first non-header record read by readHeader; mGotHeader
     * tells parseRecord to use them instead of reading a new record type.
     */
    private int mIndex;
    private int mTimestamp;
    private int mState;
    private boolean mGotHeader = false;

    /**
     * Return the record of the given type
     */
    private CVvFileRecord getCurrentRecord(int recordType) {
        return mRecords[recordType];
    }

    private CVvFileRecord mCurrentRecord;

    /**
     * Check whether a record of the passed in type is available
     *
     * @param type Record type as defined in IVvRecordType
     *
     * @return True if a record is available, false if the record type
     * is unsupported
     */
    private boolean createNewRecord(int type) {
        // Creates nothing: true only when the type maps to a stream and its slot already holds a
        // record, and an index outside 0..6 fails the first test before mRecords is indexed.
        if (getMediaStream(type) == null)  {
            return false;
        }
        if (mRecords[type] == null) {
            return false;
        }
        return true;
    }

    /*
     * Dispatch the record of the given type
     */
    private void dispatchCurrentRecord(int type) {
        mRecords[type].dispatch();
        mCurrentRecord = null;	
    }

    /**
     * Read the movie header records in order to learn the version number
     * of this file, and the media stream definitions.
     * Reading stops at the first non-header record, which is kept for
     * the next call to parseRecord().
     */
    public void readHeader() throws BadHeaderException, IOException {
        // One-element arrays serve as out parameters that parseRecordType fills with index,
        // timestamp and state.
        int[] index     = new int[1];
        int[] timestamp = new int[1];
        int[] state     = new int[1];

        do {
            // When no record type is read, continue jumps to the always-true condition, so the
            // read is tried again.
            if (!CVvFileRecord.parseRecordType(pss, index, timestamp, state))
		continue;
            // The first non-header type ends the header phase; it is saved below for parseRecord.
            if (index[0] != IVvRecordType.HEADER_RECORD) {
                break;
	    }
	    // An empty header slot makes createNewRecord report false, so a BadHeaderException is
	    // thrown.
	    if (mRecords[index[0]] == null) {
		if (!createNewRecord(index[0])) {
		    throw new BadHeaderException("Error allocating header " +
						 "record");
		}
	    }
            // A header record may take several parse calls, and any non-zero return aborts with
            // that code in the message.
            do {

		int parseRetVal = 
		    mRecords[index[0]].parse(pss, timestamp[0], state[0]);
		    
		if (parseRetVal != 0) {
		    throw new BadHeaderException("Error while reading " +
						 "header: " + parseRetVal);
		}

		// 16: record completely parsed
            } while (mRecords[index[0]].state() != 16);

	    dispatchCurrentRecord(index[0]);
        } while (true);

	mIndex = index[0]; mTimestamp = timestamp[0];
	mState = state[0]; mGotHeader = true;

	// A G.723 high record found first enables audio even if no header described that stream.
	if (mIndex == IVvRecordType.G723_HIGH_RECORD)
	    audioEnable = true;

	// The movie header goes to every stream only after all header records are in, so the video
	// stream builds its format from the final width, height, FPS and duration.
	for (int i = 0; i < 7; i++) {
	   IVvMediaStream stream = getMediaStream(i);
	    if (stream != null) {
		stream.setMovieHeader(mMovieHeader);
	    }
	}
	mOffset = 0;
    }

    public void setMovieHeader(CVvMovieHeader mh) {
	// ignored
    }

    public Track[] getTracks() {
	return new Track[0];
    }
    public void addTrack(Track t) {
	// ignored
    }


    /**
     * @return the length from the movie header, or 0 if there is none
     */
    public int getLength() {
      if (mMovieHeader != null) {
	return mMovieHeader.mLength;
      } else {
	return 0;
      }
    }

    /**
     * @return always true
     */
    public boolean isStreamable() {
      return true;
    }

    /**
     * @return always true
     */
    public boolean isInterleaved() {
      return true;
    }

    /**
     * Parse the next record from the source stream and dispatch it
     * once it is complete.
     * @return 0 when the parsing was successful, otherwise the error code
     * of the failing step, or -1 when reading failed.
     */
    public int parseRecord() {

	int result = 0;

	try {

            int[] index     = new int[1];
            int[] timestamp = new int[1];
            int[] state     = new int[1];

            // The first call after readHeader reuses the saved type and clears mGotHeader, so that
            // record type is not read twice.
            if (mGotHeader) {
	    	// use the record type already read by readHeader()
		index[0] = mIndex;
		timestamp[0] = mTimestamp;
		state[0] = mState;
		mGotHeader = false;
	    } else 
                if (!CVvFileRecord.parseRecordType(pss, index, 
						   timestamp, state)) {
                    // Reading no record type counts as success and returns 0.
                    return 0;
                }

	    // Indices outside 0..6 return -5 before mRecords is indexed.
	    if (index[0] < 0 || index[0] >= mRecords.length) {
		return -5;
	    }
	    
	    // Types 5 and 6 have null slots, so createNewRecord reports false and -5 is returned.
	    if (mRecords[index[0]] == null) {
                if (!createNewRecord(index[0])) {
                    return -5;
                }
            }

	    // parse runs once per call; a record not yet at state 16 returns 0 without being
	    // dispatched.
	    int parseRetVal = 
		    mRecords[index[0]].parse(pss, timestamp[0], state[0]);

            if (parseRetVal != 0) {
                return parseRetVal;
            }
            
	    // Flush queued audio data after each last video record
	    if (index[0] == IVvRecordType.H263_LAST_RECORD && audioEnable) {
		((CVvAudioSink)mG723HighSink).flush();
	    }

            
	    // 16: record completely parsed
	    if (mRecords[index[0]].state() == 16) {
		dispatchCurrentRecord(index[0]);
		return 0;
	    }

	} catch (IOException e) {
	    // Any IOException gives -1. Each of the three sinks, the discarding Siren sink included,
	    // gets its own buffer back through setData and then length -1, in the order G.723 high,
	    // Siren, video.
	    result = -1;
	    
	    // Signal the end of data to every sink
	    byte [] buf;
    	    
	    buf = mG723HighSink.getBuffer();
	    mG723HighSink.setData(buf, 0, true);
	    mG723HighSink.setLength(-1);

	    buf = mSirenSink.getBuffer();
	    mSirenSink.setData(buf, 0, true);
	    mSirenSink.setLength(-1);

	    buf = mVideoSink.getBuffer();
	    mVideoSink.setData(buf, 0, true);
	    mVideoSink.setLength(-1);
	}

	return result;

    }


    public void setIC(InputConnectable ic) {
	// ignored
    }


    public void setDiscard(boolean on) {
	// ignored
    }

    public Data feedIC() {
	return null;
    }

    /**
     * The header stream's sink is this parser, whose setData counts nothing, so only the three
     * media sinks add to the total.
     */
    public long getBitsRead() {
	return mVideoSink.getBitsRead() +
	    mG723HighSink.getBitsRead() +
	    mSirenSink.getBitsRead();
    }

    public void dispose() {}

}
