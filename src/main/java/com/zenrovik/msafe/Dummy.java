/*
 * Paints nothing; it only takes up a square of size by size pixels in layouts.
 */
package com.zenrovik.msafe;

import java.awt.Component;
import java.awt.Dimension;

/**
 * An empty square spacer.
 */
class Dummy extends Component {

    Dummy(int size) {
        setPreferredSize(new Dimension(size, size));
    }
}
