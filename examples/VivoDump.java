/*
 * Stands in for the media framework that hosts the Vivo parser: opens a
 * .viv file, parses all of its records and prints what each logical
 * stream got.
 *
 * java -cp target/classes:target/lib/jmf-2.1.1e.jar VivoDump FILE.viv
 */
import java.io.File;

import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.protocol.PullDataSource;

import com.sun.media.Data;
import com.sun.media.InputConnectable;
import com.sun.media.content.video.vivo.CVvMediaSink;
import com.sun.media.content.video.vivo.CVvMovieHeader;
import com.sun.media.content.video.vivo.MediaStream;
import com.sun.media.content.video.vivo.Parser;

public class VivoDump {

    /**
     * Tallies what one logical stream hands on: each call adds one frame and that frame's declared
     * length in bytes.
     */
    static class Counter implements InputConnectable {
	int frames;
	long bytes;

	public void process(Data data) {
	    frames++;
	    bytes += data.length;
	}
    }

    public static void main(String[] args) throws Exception {
	PullDataSource ds = (PullDataSource)Manager.createDataSource(
	    new MediaLocator(new File(args[0]).toURI().toURL()));
	ds.connect();
	Parser p = new Parser();
	p.setSourceStream(ds.getStreams()[0]);
	p.readHeader();

	MediaStream[] ms = p.getLogicalStreams();
	// Counters share the index of their logical stream, so the report below pairs each stream with
	// its own counts.
	Counter[] c = new Counter[ms.length];
	for (int i = 0; i < ms.length; i++) {
	    c[i] = new Counter();
	    ms[i].connect(c[i]);
	}
	int r;
	// Each round parses one record and then drains every stream. process returns a frame's length
	// while frames are ready, 0 when none is, and -1 after the end of data. The rounds stop once
	// parseRecord returns non-zero.
	do {
	    r = p.parseRecord();
	    for (int i = 0; i < ms.length; i++) {
		while (ms[i].process(false) > 0);
	    }
	} while (r == 0);
	// A result of -1 counts as the normal end of the file; any other non-zero result is reported.
	if (r != -1) {
	    System.out.println("error " + r);
	}
	ds.disconnect();

	CVvMovieHeader h = p.mMovieHeader;
	System.out.println("Version " + h.mVersion + ", title " + h.mTitle + ", author " + h.mAuthor);
	System.out.println("Duration " + h.mDuration + " ms, length " + h.mLength + ", rate " + h.mRate
			   + ", buffer " + h.mBuffer + ", " + h.mWidth + "x" + h.mHeight + ", " + h.mFPS + " fps");
	for (int i = 0; i < ms.length; i++) {
	    System.out.println("Stream " + i + ": " + ms[i].getFormat() + ": "
			       + c[i].frames + " frames, " + c[i].bytes + " bytes");
	}
	// Bits read counts 8 for every record byte a sink buffered, whether or not its frames were
	// later discarded.
	CVvMediaSink[] sinks = { (CVvMediaSink)p.mVideoSink, (CVvMediaSink)p.mG723HighSink };
	for (int i = 0; i < sinks.length; i++) {
	    System.out.println("Sink " + sinks[i].getName() + ": " + sinks[i].getBitsRead() + " bits read");
	}
    }
}
