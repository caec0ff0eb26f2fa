package com.sun.media.content.video.vivo;

import com.sun.media.Format;

/**
 * Stream of the Siren or G.723 audio records of one record type.
 */
public class CVvAudioStream extends CVvMediaStream {

    private Format mFormat;

    public CVvAudioStream(int type, IVvRecordSink sink) {
        super(type, sink);
        mFormat = new Format(type == IVvRecordType.SIREN_RECORD ? "siren" : "g723");
    }

    public Format getFormat() {
        return mFormat;
    }
}
