/*
 * Declares a logical output stream that is connected to a consumer, processed, and reports its
 * Format.
 */
package com.sun.media.content.video.vivo;

import com.sun.media.Format;
import com.sun.media.InputConnectable;

public interface MediaStream {

    void connect(InputConnectable ic);

    int process(boolean discard);
    Format getFormat();

    void setDiscard(boolean discard);

}
