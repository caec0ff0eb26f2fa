package com.sun.media.content.video.vivo;

import java.util.ArrayList;

import com.sun.media.Data;
import com.sun.media.Format;
import com.sun.media.InputConnectable;

/**
 * Gathers the records of a media stream in its buffer until a last record
 * closes the frame, which is then queued for feedIC().
 */
public class CVvMediaSink implements IVvRecordSink {

    // What feedIC() gives after the end of data
    private static final Data END = new Data(null, -1, 0);

    protected ArrayList<Data> mFrames = new ArrayList<Data>();
    private byte[] mBuffer;
    private int mOffset;
    private long mBitsRead;
    private boolean mDiscard;
    private boolean mEnd;
    private String mName;

    /**
     * @param video true if the sink takes video, which needs a larger buffer
     */
    public CVvMediaSink(boolean video) {
        mBuffer = new byte[video ? 49152 : 2048];
    }

    /**
     * Close the frame gathered in the buffer when cont is true.
     * The record's bytes are already in the buffer, so data is not used.
     */
    public void setData(byte[] data, long timestamp, boolean cont) {
        if (!cont || mOffset == 0) {
            return;
        }
        if (!mDiscard) {
            byte[] frame = new byte[mOffset];
            System.arraycopy(mBuffer, 0, frame, 0, mOffset);
            queue(new Data(frame, mOffset, timestamp));
        }
        mOffset = 0;
    }

    protected void queue(Data frame) {
        mFrames.add(frame);
    }

    /**
     * @param length the bytes a record put in the buffer, or -1 at the end of data
     */
    public void setLength(int length) {
        if (length < 0) {
            mEnd = true;
        } else {
            mOffset += length;
            mBitsRead += 8L * length;
        }
    }

    public byte[] getBuffer() {
        return mBuffer;
    }

    public int getBufferOffset() {
        return mOffset;
    }

    public void setIC(InputConnectable ic) {
        // ignored: the media stream hands the frames to its InputConnectable
    }

    /**
     * @return the next ready frame, null if none is ready, or a frame of
     * length -1 after the end of data
     */
    public Data feedIC() {
        if (!mFrames.isEmpty()) {
            return mFrames.remove(0);
        }
        return mEnd ? END : null;
    }

    public void setDiscard(boolean discard) {
        mDiscard = discard;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setFormat(Format format) {
        // ignored
    }

    public long getBitsRead() {
        return mBitsRead;
    }
}
