/*
 * Tests the vivo Parser on files built in memory. Viv writes header and data records, and Source
 * hands them over at most five bytes a read, so records arrive split. Log sinks connected to the
 * logical streams record each frame they receive. Tests open a file, which reads the header, then
 * step through records with parseRecord and drain the streams with process.
 */
package com.sun.media.content.video.vivo;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.PullSourceStream;

import org.junit.Test;

import com.sun.media.Data;
import com.sun.media.InputConnectable;
import com.sun.media.format.video.VideoFormat;

public class ParserTest {

    static final String MOVIE = "Version:Vivo/1.0\r\nTitle:Sample\r\nDuration:1000\r\n"
        + "Length:3100\r\nPreroll:100\r\nWidth:176\r\nHeight:144\r\nFPS:15\r\n";

    /** Writes the records of a .viv file. */
    static class Viv extends ByteArrayOutputStream {

        Viv header(String text) {
            return record(0, 0, text.getBytes());
        }

        // a record of len bytes valued 0, 1, 2, ...
        Viv record(int type, int timestamp, int len) {
            byte[] data = new byte[len];
            for (int i = 0; i < len; i++) {
                data[i] = (byte)i;
            }
            return record(type, timestamp, data);
        }

        Viv record(int type, int timestamp, byte[] data) {
            // One byte holds the type in the high four bits and the timestamp in the low four, so
            // timestamps must stay below 16.
            write(type << 4 | timestamp);
            // Only record types of variable length carry a length; fixed-length ones are followed
            // directly by their data.
            if (new CVvRecordType(type).getLengthType() == IVvRecordType.VARIABLE) {
                length(data.length);
            }
            write(data, 0, data.length);
            return this;
        }

        Viv length(int n) {
            // Seven bits per byte, highest group first, with 0x80 set on every byte but the last;
            // once a higher group is non-zero, all lower ones are written. For 200, shift 7 writes
            // 0x81, then 0x48 follows.
            for (int shift = 28; shift > 0; shift -= 7) {
                if (n >> shift != 0) {
                    write(0x80 | (n >> shift) & 0x7f);
                }
            }
            write(n & 0x7f);
            return this;
        }

        Viv streams() {
            return header(MOVIE)
                .header("RecordType:2\r\nTimestampType:absoluteModulo\r\nTimeUnitNumerator:1\r\nTimeUnitDenominator:30\r\n")
                .header("RecordType:4\r\nSamplingFrequency:8000\r\n");
        }

        /** The file of test twoStreams, also src/test/resources/sample.viv */
        static byte[] sample() {
            return new Viv().streams().record(4, 1, 24).record(4, 2, 24)
                .record(1, 3, 128).record(2, 3, 50)
                .record(3, 4, 40).record(4, 5, 24).toByteArray();
        }
    }

    /** Gives at most 5 bytes a read. */
    static class Source implements PullSourceStream {
        byte[] b;
        int pos;

        Source(byte[] b) {
            this.b = b;
        }

        public int read(byte[] buf, int off, int len) {
            // Never more than five bytes; a zero len or a fully read array gives -1.
            int n = Math.min(Math.min(len, 5), b.length - pos);
            if (n <= 0) {
                return -1;
            }
            System.arraycopy(b, pos, buf, off, n);
            pos += n;
            return n;
        }

        public boolean willReadBlock() { return false; }
        public boolean endOfStream() { return pos == b.length; }
        public long getContentLength() { return b.length; }
        public ContentDescriptor getContentDescriptor() { return null; }
        public Object[] getControls() { return new Object[0]; }
        public Object getControl(String name) { return null; }
    }

    /** Logs the frames it gets as v or a, length and, for video, @ms. */
    static class Log implements InputConnectable {
        StringBuilder sb;
        boolean video;
        byte[] picture;

        Log(StringBuilder sb, boolean video) {
            this.sb = sb;
            this.video = video;
        }

        public void process(Data d) {
            sb.append(video ? "v" + d.length + "@" + d.timestamp : "a" + d.length).append(' ');
            if (video) {
                // Keeps the latest video frame's buffer for the byte check after parsing.
                picture = d.buffer;
            }
        }
    }

    static Parser open(byte[] file) throws Exception {
        Parser p = new Parser();
        p.setSourceStream(new Source(file));
        p.readHeader();
        return p;
    }

    @Test
    public void twoStreams() throws Exception {
        Parser p = open(Viv.sample());
        CVvMovieHeader h = p.mMovieHeader;
        assertEquals(1.0, h.mVersion, 0);
        assertEquals("Sample", h.mTitle);
        assertEquals(176, h.mWidth);
        assertEquals(15.0, h.mFPS, 0);
        assertEquals(3000, h.mRate);
        assertEquals(9000, h.mBuffer);

        MediaStream[] ms = p.getLogicalStreams();
        assertEquals(2, ms.length);
        assertTrue(ms[0].getFormat() instanceof VideoFormat);
        assertEquals("g723", ms[1].getFormat().toString());
        assertEquals(8000, ((IVvMediaStream)ms[1]).getSamplingFrequency());

        StringBuilder sb = new StringBuilder();
        Log video = new Log(sb, true);
        ms[0].connect(video);
        ms[1].connect(new Log(sb, false));
        int r;
        do {
            // parseRecord gives 0 while more records follow and -1 at the end of data. After each
            // record both streams are drained, and "| " marks the record boundary.
            r = p.parseRecord();
            for (int i = 0; i < 2; i++) {
                while (ms[i].process(false) > 0);
            }
            sb.append("| ");
        } while (r == 0);
        assertEquals(-1, r);
        // records: g723, g723, video, video-last, siren, g723, end of data
        assertEquals("| | | v178@100 a24 a24 | | | a24 | ", sb.toString());
        // The same two video records written alone, to find where their payload bytes sit.
        byte[] picture = new Viv().record(1, 0, 128).record(2, 0, 50).toByteArray();
        for (int i = 0; i < 178; i++) {
            // The frame is the two payloads joined. The first payload starts right after its
            // record byte; the second starts after its record byte and one length byte, hence the
            // shift from i + 1 to i + 3.
            assertEquals(picture[i < 128 ? i + 1 : i + 3], video.picture[i]);
        }
        assertEquals(-1, ms[0].process(false));
        // Bits read equal eight times the payload bytes of the video frame, the three g723 records
        // and the 40-byte siren record.
        assertEquals(8 * (178 + 3 * 24 + 40), p.getBitsRead());
    }

    @Test
    public void oldVersion() throws Exception {
        Parser p = open(new Viv().header("Version:Vivo/0.8\r\nTitle:Old\r\n").record(4, 0, 24).toByteArray());
        assertFalse(p.mMovieHeader.mGotStats);
        assertNull(p.mMovieHeader.mTitle);
    }

    @Test
    public void errors() throws Exception {
        assertEquals(-5, open(new Viv().streams().record(5, 0, 20).toByteArray()).parseRecord());

        Viv big = new Viv().streams();
        // Writes a type 2 record byte by hand so that an oversized length of 49153 can follow with
        // no data.
        big.write(0x20);
        assertTrue(open(big.length(49153).toByteArray()).parseRecord() < -1);

        byte[] cut = new Viv().streams().record(4, 0, 24).record(1, 0, 128).toByteArray();
        // Cutting the last 10 bytes leaves the video record incomplete. The audio record still
        // parses, then the end of data gives -1, and both streams, flushed with process(true), run
        // dry to -1.
        Parser p = open(Arrays.copyOf(cut, cut.length - 10));
        assertEquals(0, p.parseRecord());
        assertEquals(-1, p.parseRecord());
        MediaStream[] ms = p.getLogicalStreams();
        for (int i = 0; i < 2; i++) {
            while (ms[i].process(true) > 0);
            assertEquals(-1, ms[i].process(true));
        }
    }
}
