package com.sun.media.content.video.vivo;

import com.sun.media.Data;
import com.sun.media.Format;
import com.sun.media.InputConnectable;

public interface IVvRecordSink {

    // Methods used by CVvFileRecord to pass data to sink

    void setData(byte [] data, long timestamp, boolean cont);

    void setLength(int length);

    byte[] getBuffer();

    int getBufferOffset();

    // Methods used by downstream consumers

    void setIC(InputConnectable ic);

    Data feedIC();

    void setDiscard(boolean discard);

    void setName(String name);

    void setFormat(Format format);

    // Number of bits consumed by the sink

    long getBitsRead();

}
