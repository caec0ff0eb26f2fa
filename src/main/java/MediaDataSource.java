/*
 * Supplies a JMF pull data source whose only stream is a MediaStream over a class resource. The
 * length, shift, checksum and skip count given to the constructor pass unchanged to that stream.
 * setPosition only rewinds: whatever time is asked, it seeks the stream to 0 and reports time
 * zero. It needs the stream to exist already, so getStreams or start must have run first.
 */
import javax.media.Duration;
import javax.media.Time;
import javax.media.protocol.Positionable;
import javax.media.protocol.PullDataSource;
import javax.media.protocol.PullSourceStream;

public class MediaDataSource extends PullDataSource implements Positionable {
  
    PullSourceStream[] streams;
    String type;
    String fname;
    long length,checksum;
    int shift,skipBytes;

    public MediaDataSource(String inname, String objtype, 
        long len, int shift,long ck,int xbytes) {
        fname=inname;
 	type=objtype;
        length=len;
        this.shift=shift;
        checksum=ck;
        skipBytes=xbytes;
    }

    public void connect() {}

    void createStream() {
        // The null check makes repeated getStreams and start calls share one stream, so its
        // position and verified state persist between them.
        if (streams==null) {
            streams=new PullSourceStream[1];
            streams[0]=new MediaStream(fname,type,length,shift,checksum,skipBytes);
        }
    }

    public void disconnect() {}

    public String getContentType() {
        return type;
    }

    public Object getControl(String controlType) {
        return null;
    }

    public Object []getControls() {
        return new Object[0];
    }

    public Time getDuration() {
        return Duration.DURATION_UNKNOWN;
    }

    public PullSourceStream[] getStreams() {
        createStream();
	return streams;
    }

    public boolean isRandomAccess() {
        return false;
    }

    public Time setPosition(Time where, int rounding) {
        ((MediaStream)streams[0]).seek(0);
        start();
        return new Time(0);
    }

    public void start() {
        createStream();
    }

    public void stop() {}
}
