/*
 * Plays a protected movie inside an applet. loadMovie reads, in a fixed order, a settings resource
 * named by the data parameter plus .t, while a CRC32 sums every byte read. A failed check stops
 * loading with a message painted in red, and a read error stops it silently. The final CRC value
 * becomes the checksum the media resource must hold, so media and settings have to match. Once the
 * JMF player has prefetched, controllerUpdate adds the video and the optional control panel, and
 * clicks on the video open the configured link.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.Time;

public class x extends Applet 
	implements ControllerListener, MouseListener {

    /**
     * Browser frame name for the link; an empty value turns off click handling.
     */
    String target;
    String link;
    String msg;
    AppletContext context;
    String failMsg,expiredMsg;
    boolean begin;
    boolean control;
    Player player;
    int ending;

    // Returns false and shows the expiry message once the given date has passed (0 means no limit)
    boolean cd(long d) {
        if (d!=0L && d<new Date().getTime()) {
            msg=expiredMsg;
            repaint();
            return false;
        } else return true;
    }

    public synchronized void controllerUpdate(ControllerEvent event) {
        if ( event instanceof PrefetchCompleteEvent ) {
            Component visual=player.getVisualComponent();
            // Media with sound only has no visual component; its control panel alone is shown.
            if (visual!=null) add( visual, BorderLayout.CENTER );

            // Audio-only media cannot take clicks, because there is no visual component to listen
            // on.
            if (!target.equals("") && visual!=null) 
            	visual.addMouseListener(this);

            if (control) 
            	add(player.getControlPanelComponent(),BorderLayout.SOUTH);
            validate();

            // A true begin leaves the player paused after prefetch; false starts playback at once.
            if (!begin) 
            	player.start();

        } else if ( event instanceof EndOfMediaEvent ) {
            // A value of 1 stops and releases the player at the end, and 2 loops by rewinding to
            // time 0; any other value leaves the player at the end.
            if (ending==1) stop();
            else if (ending==2) {
                        player.stop();
                        player.setMediaTime(new Time(0));
                        player.start();
            }
        } else if ( event instanceof ControllerErrorEvent ) {
                 stop();
                 msg="Controller error";
                 repaint();
        }
    }

    void loadMovie() {
         String inname=null,jmfMsg=null,mt=null;
         long ls=0;
         int shift=0,xbytes=0;
         CheckedInputStream cis;
         CRC32 crc=new CRC32();

         try {
            cis=new CheckedInputStream(getClass().
            	getResourceAsStream(getParameter("data")+".t"),crc);
            DataInputStream is=new DataInputStream(cis);
            // Fields must be read in the exact order they were written, because one field out of
            // place shifts every later value and changes the CRC.
            jmfMsg=is.readUTF(); //fail display
            expiredMsg=is.readUTF();
            failMsg=is.readUTF();

            // JMF must be available
            try {
               Class.forName("javax.media.Time");
            } catch (ClassNotFoundException e ) {
            	msg=jmfMsg;
                repaint();
                return;
            }

            // Two limit dates are checked in turn, and either one being past ends loading.
            if (!cd(is.readLong())) return;
            if (!cd(is.readLong())) return;

            String author=is.readUTF();

            // The page's author parameter must equal the stored author name.
            if (!author.equals(getParameter("author"))) {
                 msg=failMsg;
                 repaint();
                 return;
            }

            // With domain locking on, pages from local files are refused, and the host must start
            // with the stored domain. When the code base path is not just "/", that path is
            // appended to the host first, so a path /clips/ makes the tested text the host
            // followed by /clips/.
            if (is.readBoolean()) {
                 String domain=is.readUTF();
                 URL u=getCodeBase();
                 if (u.getProtocol().equals("file")) {
                     msg=failMsg;
                     repaint();
                     return;
                 } else {
                     String h=u.getHost();
                     if (!u.getFile().equals("/")) h+=u.getFile();
                         if (!h.startsWith(domain)){
                             msg=failMsg;
                             repaint();
                             return;
                         }
                 }
            }

	    target=is.readUTF();
	    link=is.readUTF();
	    begin=is.readBoolean();
	    ending=is.readInt();
	    control=is.readBoolean();
	    mt=is.readUTF(); //media type
	    shift=is.readInt();
	    xbytes=is.readInt();
	    inname=is.readUTF();
	    // The media resource carries the same .t suffix as the settings resource.
	    inname+=".t";
	    ls=is.readLong();
            is.close();
         } catch(Exception e) {
            return;
         }

        String errortxt=null;

        try {
           MediaDataSource
           	mds=new MediaDataSource(inname,mt,ls,shift,
           		crc.getValue(),xbytes);
            player=Manager.createPlayer(mds);
        } catch (IOException   e1 ) { errortxt="IO error";
        } catch (NoPlayerException e1 ) { errortxt="No player for this media type";
        }

        if (errortxt!=null) {
                msg=errortxt;
                repaint();
            return;
        }

        player.addControllerListener(this);
        // Prefetch runs asynchronously, and setup continues in controllerUpdate when
        // PrefetchCompleteEvent arrives.
        player.prefetch();
    }

    public void mouseClicked(MouseEvent event) {}

    public void mouseEntered(MouseEvent event) {
        setCursor(new Cursor(Cursor.HAND_CURSOR));
        context.showStatus(link);
    }

    public void mouseExited(MouseEvent event) {
        setCursor(Cursor.getDefaultCursor());
        context.showStatus("");
    }

    public void mousePressed(MouseEvent event) {
        URL targetUrl = null;
        boolean bad=false;

        try {
            // An absolute link is used as it is; otherwise it is resolved against the page's
            // address.
            targetUrl = new URL(link);
        }  catch (MalformedURLException ef) { bad=true;
        }

        if (bad) try {
            targetUrl = new URL(getDocumentBase(),link);
        }  catch (MalformedURLException ef1) {
            return;
        }

        context.showDocument(targetUrl,target);
        mouseExited(event);
    }

    public void mouseReleased(MouseEvent event) {}

    public void paint(Graphics g){
        if (msg!=null) {
            g.setColor(Color.red);
            g.drawString(msg,3,14);
        }
    }

    public void start(){
        // Versions compare as text, so "1.0.2" sorts below "1.1" and shows the version message
        // instead of loading.
        if (System.getProperty("java.version").
           compareTo("1.1")<0) {
           msg=getParameter("version_message");
           repaint();
           return;
        }
        setLayout(new BorderLayout());
        context=getAppletContext();
        loadMovie();
    }

    public void stop() {
        if (player!=null) {
            player.stop();
                       player.deallocate();
            player=null;
            // Removing the components lets a later start add the video and control panel again.
            removeAll();
        }
        System.gc();
    }
}
