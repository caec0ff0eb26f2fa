// Stand-in for the host media framework's Track type, not the real one.
package com.sun.media;

public interface Track {
}
