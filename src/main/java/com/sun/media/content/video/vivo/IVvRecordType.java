package com.sun.media.content.video.vivo;

public interface IVvRecordType {

    // Whether the record length is variable or fixed

    int VARIABLE = 0;
    int FIXED = 1;

    // Parameter specifying type of optional checksum present after
    // the record

    int NO_CRC = 0;
    int CRC8 = 1;
    int CRC16 = 2;
    int CRC32 = 3;

    // Defined stream types for VivoActive file format

    int HEADER_RECORD = 0;
    int H263_NON_LAST_RECORD = 1;
    int H263_LAST_RECORD = 2;
    int SIREN_RECORD = 3;
    int G723_HIGH_RECORD = 4;
    int G723_LOW_RECORD = 5;
    int G723_SILENCE_RECORD = 6;

    /**
     * Attribute which indicates whether the length for this record type is
     * fixed or variable.
     *
     * @return The value of IVvRecordType.FIXED or IVvRecordType.VARIABLE
     * See definitions above
     *
     */
    int getLengthType();

    /**
     * Attribute which indicates the default length in bytes for records of
     * this type.  With fixed length records, this field indicates the
     * actual length of all records in the stream.
     *
     * @return The record length of this record type
     *
     */
    int getDefaultLength();

    /**
     * Attribute which indicates the type of error detection field following
     * the record for this record type
     *
     * @return The value IVvRecordType.[NO_CRC|CRC8|CRC16|CRC32]
     *
     */
    int getErrorDetectionType();

    /**
     * Attribute which indicates whether next record should be parsed or
     * whether contents parsed for this record should be dispatched to
     * downward consumers
     */
    boolean getIsLastRecord();

    /**
     * Attribute which indicates which type of record is identified by this
     * record type object
     */
    int getIndex();

    /**
     * Textual name of this record type
     */
    String getRecordType();
}
