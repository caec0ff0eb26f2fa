/*
 * Declares the per-stream contract the parser drives: paired getters and setters for values read
 * from header records, a timebase, record creation by type index, and receipt of the movie header.
 */
package com.sun.media.content.video.vivo;

public interface IVvMediaStream {

    int getLength();

    void setLength(int length);

    int getInitialFrameLength();

    void setInitialFrameLength(int initialFrameLength);

    int getNominalBitrate();

    void setNominalBitrate(int nominalBitrate);

    int getSamplingFrequency();

    void setSamplingFrequency(int samplingFrequency);

    int getGainFactor();

    void setGainFactor(int gainFactor);

    String getMIMEType();

    String getStreamType();

    IVvTimebase getTimebase();

    CVvFileRecord createRecord(int recordType);

    void setMovieHeader(CVvMovieHeader mh);

}
