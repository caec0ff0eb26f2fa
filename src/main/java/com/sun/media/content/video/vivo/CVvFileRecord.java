package com.sun.media.content.video.vivo;

import java.io.EOFException;
import java.io.IOException;

import javax.media.protocol.PullSourceStream;

/**
 * One record of a Vivo file: a byte with the record type in its high
 * nibble and a 4-bit timestamp in its low nibble, then for a variable
 * record its length in 7-bit groups (most significant first, the top bit
 * set on all but the last byte), then the data.
 */
public class CVvFileRecord {

    private IVvRecordSink mSink;
    private CVvRecordType mType;
    private int mTimestamp;
    private int mOffset;
    private int mLength;
    private int mState;

    public CVvFileRecord(IVvRecordSink sink, IVvMediaStream stream, CVvRecordType type) {
        mSink = sink;
        mType = type;
    }

    /**
     * Read the first byte of a record.
     *
     * @return false if the stream gave no byte this time
     * @throws EOFException at the end of the stream
     */
    public static boolean parseRecordType(PullSourceStream pss, int[] index,
                                          int[] timestamp, int[] state) throws IOException {
        byte[] b = new byte[1];
        int n = pss.read(b, 0, 1);
        if (n < 0) {
            throw new EOFException();
        }
        if (n == 0) {
            return false;
        }
        index[0] = (b[0] >> 4) & 0xf;
        timestamp[0] = b[0] & 0xf;
        state[0] = 0;
        return true;
    }

    /**
     * Read the rest of the record into the sink's buffer.
     *
     * @return 0, or -2 if the record does not fit the buffer
     */
    public int parse(PullSourceStream pss, int timestamp, int state) throws IOException {
        mState = state;
        mTimestamp = timestamp;
        mLength = mType.getDefaultLength();
        if (mType.getLengthType() == IVvRecordType.VARIABLE) {
            byte[] b = new byte[1];
            mLength = 0;
            do {
                read(pss, b, 0, 1);
                mLength = (mLength << 7) | (b[0] & 0x7f);
            } while ((b[0] & 0x80) != 0);
        }
        byte[] buf = mSink.getBuffer();
        mOffset = mSink.getBufferOffset();
        if (mLength < 0 || mOffset + mLength > buf.length) {
            return -2;
        }
        read(pss, buf, mOffset, mLength);
        mSink.setLength(mLength);
        mState = 16;
        return 0;
    }

    private static void read(PullSourceStream pss, byte[] buf, int off, int len) throws IOException {
        while (len > 0) {
            int n = pss.read(buf, off, len);
            if (n < 0) {
                throw new EOFException();
            }
            off += n;
            len -= n;
        }
    }

    /**
     * @return 16 once the record is whole
     */
    public int state() {
        return mState;
    }

    /**
     * Hand this record's bytes to the sink.
     */
    public void dispatch() {
        byte[] data = new byte[mLength];
        System.arraycopy(mSink.getBuffer(), mOffset, data, 0, mLength);
        mSink.setData(data, mTimestamp, mType.getIsLastRecord());
    }
}
