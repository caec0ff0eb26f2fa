// Stand-in for the host media framework's ExtendedParser type, not the real one.
package com.sun.media;

public interface ExtendedParser {
}
