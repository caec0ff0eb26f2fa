/*
 * Declares how a stream's timestamps are read: one of four kinds, a time unit as numerator over
 * denominator, an offset, a maximum, and conversion to milliseconds.
 */
package com.sun.media.content.video.vivo;

public interface IVvTimebase {

    int ABSOLUTE = 0;
    int ABSOLUTE_MODULO = 1;
    int RELATIVE = 2;
    int INFERRED = 3;

    int getTimestampType();
    void setTimestampType(int timestampType);

    int getTimeUnitNumerator();
    void setTimeUnitNumerator(int timeUnitNumerator);

    int getTimeUnitDenominator();
    void setTimeUnitDenominator(int timeUnitDenominator);

    int getTimeOffset();

    int getTimestampMaxValue();

    long computeMillisecondTimestamp(int frameTimestamp);
}
