// Stand-in for the host media framework's InputConnectable type, not the real one.
package com.sun.media;

/** Takes the frames of a parser's logical stream. */
public interface InputConnectable {

    void process(Data data);
}
