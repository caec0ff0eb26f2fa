/*
 * Describes one record kind by its numeric index. The constructor sets every property once:
 * whether the length is fixed or variable, the default length in bytes, the checksum kind, whether
 * the record closes a unit, and a text label. The getters only read these values back. Every
 * branch, the default one included, sets NO_CRC, so no index yields a checksum.
 */
package com.sun.media.content.video.vivo;

public class CVvRecordType implements IVvRecordType {

    private String mRecordType;
    private int mIndex;
    private int mLengthType;
    private int mDefaultLength;
    private int mErrorDetectionType;
    private boolean mIsLastRecord;

    /**
     * The index is kept as passed even when no case matches, so getIndex can return a value
     * outside the constants while the other fields hold the default branch's values.
     */
    public CVvRecordType(int index) {
        mIndex = index;
        switch (mIndex) {
        case HEADER_RECORD:
            mLengthType = IVvRecordType.VARIABLE;
            mDefaultLength = 2048;
            mErrorDetectionType = IVvRecordType.NO_CRC;
            mIsLastRecord = true;
            mRecordType = "header";
            break;
        // The non-last video record is the only kind with mIsLastRecord false.
        case H263_NON_LAST_RECORD:
            mLengthType = IVvRecordType.FIXED;
            mDefaultLength = 128;
            mErrorDetectionType = IVvRecordType.NO_CRC;
            mIsLastRecord = false;
            mRecordType = "video-non-last";
            break;
        case H263_LAST_RECORD:
            mLengthType = IVvRecordType.VARIABLE;
            mDefaultLength = 128;
            mErrorDetectionType = IVvRecordType.NO_CRC;
            mIsLastRecord = true;
            mRecordType = "video-last";
            break;
        // Siren and both G.723 rates all use the label "audio", so getIndex, not getRecordType,
        // tells them apart.
        case SIREN_RECORD:
            mLengthType = IVvRecordType.FIXED;
            mDefaultLength = 40;
            mErrorDetectionType = IVvRecordType.NO_CRC;
            mIsLastRecord = true;
            mRecordType = "audio";
            break;
        case G723_HIGH_RECORD:
            mLengthType = IVvRecordType.FIXED;
            mDefaultLength = 24;
            mErrorDetectionType = IVvRecordType.NO_CRC;
            mIsLastRecord = true;
            mRecordType = "audio";
            break;
        case G723_LOW_RECORD:
            mLengthType = IVvRecordType.FIXED;
            mDefaultLength = 20;
            mErrorDetectionType = IVvRecordType.NO_CRC;
            mIsLastRecord = true;
            mRecordType = "audio";
            break;
        case G723_SILENCE_RECORD:
            mLengthType = IVvRecordType.FIXED;
            mDefaultLength = 4;
            mErrorDetectionType = IVvRecordType.NO_CRC;
            mIsLastRecord = true;
            mRecordType = "audio-silence";
            break;
        // Unknown indices get a fixed 2048-byte length and the label "???".
        default:
            mLengthType = IVvRecordType.FIXED;
            mDefaultLength = 2048;
            mErrorDetectionType = IVvRecordType.NO_CRC;
            mIsLastRecord = true;
            mRecordType = "???";
            break;
        }
    }

    public int getLengthType() {
        return mLengthType;
    }

    public int getDefaultLength() {
        return mDefaultLength;
    }

    public int getErrorDetectionType() {
        return mErrorDetectionType;
    }

    public boolean getIsLastRecord() {
        return mIsLastRecord;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getRecordType() {
        return mRecordType;
    }

}
