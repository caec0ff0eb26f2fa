/*
 * Reads one class resource for JMF as a pull stream, opening it lazily through checkStream. On the
 * first open checkStream compares a stored 8-byte value with the expected checksum, and on later
 * opens it just skips those bytes. read fills the caller's buffer until it is full or the resource
 * ends, advances position and subtracts shift from each byte. seek rewinds by reopening, moves
 * forward by skipping and clamps targets past the size. finished marks end of data or failure and
 * makes read return -1.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.PullSourceStream;
import javax.media.protocol.Seekable;

/**
 * Reads a class resource laid out as skipBytes leading bytes, an 8-byte checksum, then the media
 * bytes, each shifted by shift.
 */
public class MediaStream implements PullSourceStream, Seekable {

    String fname;
    long size;
    long checksum;
    String contentType;
    /**
     * Count of media bytes consumed since the checksum; each open resets it to 0.
     */
    long position;
    boolean finished;
    /**
     * Becomes true once the checksum has matched and stays true across reopens, so later opens
     * skip the 8 bytes instead of checking them again.
     */
    boolean checked;
    InputStream input;
    int shift,skipBytes;

    public MediaStream(String inname, String mediaType, 
        long len, int shift,long ck, int xbytes) {

        fname=inname;
	contentType=mediaType;
        size=len;
        this.shift=shift;
        checksum=ck;
        skipBytes=xbytes;
        finished=false;
    }

    // Opens the resource, skips the leading bytes and verifies the stored checksum on first open.
    // A wrong checksum ends the stream, so that no unverified byte is read.
    void checkStream() {
        // An open stream is kept as it is; read and seek set input to null when they need a fresh
        // open.
        if (input!=null) return;
        finished =false;
        input=getClass().getResourceAsStream(fname);
        try {
            input.skip(skipBytes);
            if (!checked) {
                DataInputStream is=new DataInputStream(input);
                if (checksum!=is.readLong())
			throw new IOException("");
		checked=true;
            } else input.skip(8);

        } catch(IOException ef ) {
            try { input.close(); } catch(IOException ec) {}
            finished=true;
        }
        position=0;
    }

    public boolean endOfStream() {
        return finished;
    }

    public ContentDescriptor getContentDescriptor() {
        String contentPrefix= ContentDescriptor.
                mimeTypeToPackageName(contentType);
	return new ContentDescriptor(contentPrefix);
    }

    public long getContentLength() {
        return size;
    }

    public Object getControl(String controlType) {
        return null;
    }

    public Object []getControls() {
        return new Object[0];
    }

    public boolean isRandomAccess() {
        return true;
    }

    public int read(byte buffer[], int offset, int length) {
        if (length== 0) return 0;
        if (finished) return -1;
        checkStream();
        if (finished) return -1;
        int numread=0;
        int res=0;
        try {
            // Loops because one InputStream.read may return fewer bytes than asked; a request for
            // 4096 may come back as 1024 and then 3072.
            for ( ; numread<length;) {
                res=input.read(buffer,offset+numread,length-numread);
                if (res<0) {
                    finished=true;
                    input.close();
                    input=null;
                    break;
                }
                numread+=res;
            }
        } catch(IOException ef) {
                try { input.close(); } catch(IOException ec) {}
                input=null; finished=true; 
          	return -1;
        }
        position+=numread;

        // Undo the byte shift applied to the stored data
        if (shift!=0) {
            // Byte arithmetic wraps: a stored 5 with shift 10 becomes -5, which is 0xFB.
            for(int i=0;i<numread;i++) 
            	buffer[offset+i]-=shift;
        }

        // A short final block is returned with its count; -1 is returned only when nothing at all
        // was read.
        if (numread==0 && finished)
            return -1;
        else 
            return numread;
    }

    public long seek(long where) {
        checkStream();
        if (where==position) return position;
        if (where<0) {
            position=0;
            return position;
        }

        if (where<position) {
            try {
                if (input!=null) input.close();
                input=null;
                checkStream();
                // After the reopen the stream sits at media byte 0, so skipping where bytes lands
                // on the target.
                input.skip(where<0?0:where);
                if (where<0) position=0;
                else position=where;
                return position;
            } catch(IOException ef ) {
                System.out.println("Rewind error");
                // The next read opens the resource again at its start.
                input=null; position=0;
                return 0;
            }
        }

        // A target beyond the size clamps to the last byte; with size 1000, a seek to 1500 becomes
        // a seek to 999.
        if (where>size) {
            return seek(size-1);
        }

        try {
            // Forward moves skip only the difference; moving from position 100 to 300 skips 200
            // bytes.
            input.skip(where-position);
        } catch(IOException ef) {}

        position=where;
        return position;
    }

    public long tell() {
        return position;
    }

    public boolean willReadBlock() {
        return false;
    }
}
