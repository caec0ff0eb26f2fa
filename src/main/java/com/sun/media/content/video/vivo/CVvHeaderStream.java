package com.sun.media.content.video.vivo;

/**
 * Stream of the header records.
 */
public class CVvHeaderStream extends CVvMediaStream {

    public CVvHeaderStream(IVvRecordSink sink) {
        super(IVvRecordType.HEADER_RECORD, sink);
    }
}
