/*
 * Shows a fixed 150 by 173 preview pane that plays a movie file with JMF. view creates a player
 * and starts prefetching. When the prefetch completes, controllerUpdate adds a panel holding the
 * visual scaled to fit the 150 square and a 23-pixel row for the player's controls, then starts
 * playback. A second view call while a player exists only restarts it, so stopIt, which releases
 * the player and clears the components, must run before another file is previewed.
 */
package com.zenrovik.msafe;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.swing.JPanel;

class ImageLook extends Container implements ControllerListener {

   Component visual;
   static final int SIDE = 150;
   /**
    * Height of the control row; ISLib also adds it to the applet height.
    */
   static final int CONTROL = 23;
   boolean loaded;
   Player player;       

   ImageLook() {
       setLayout (new VerticalLayout (0,0,0));
   }

   public synchronized void controllerUpdate(ControllerEvent e) { 
       // Events arriving after stopIt has cleared player are ignored.
       if (player == null) return;
       if (e instanceof PrefetchCompleteEvent) {
           visual = player.getVisualComponent();

           if (visual == null) {
               // The pane is left empty and the player is neither started nor released here.
               new ESZap ("Unable to play the movie - it may be sound only");
               return;
           }

           Component control = player.getControlPanelComponent(); 
           Dimension csize = visual.getPreferredSize();
           int w = csize.width;
           int h = csize.height;

           /* Scale the visual to fit within the preview square */
           float ratio = (float) w/h;
           // Scales down keeping the aspect ratio so neither side exceeds SIDE: 320x240 (ratio
           // 1.333) becomes 150x112, and 100x300 becomes 50x150. Smaller visuals keep their size.
           if (w>SIDE) {
               w = SIDE;
               h = (int) (w/ratio);
               if (h>SIDE) {
                   h=SIDE;
                   w = (int) (h*ratio);
               }
           }
           else if (h>SIDE) {
               h = SIDE;
               w = (int) (h*ratio);
               if (w>SIDE) {
                   w=SIDE;
                   h = (int) (w/ratio);
               }
           } 

           JPanel cpanel = new JPanel();
           cpanel.setPreferredSize(new Dimension(w,h));
           cpanel.setLayout(new BorderLayout());
           cpanel.add(visual,BorderLayout.CENTER);
           add(cpanel);

           cpanel = new JPanel();
           cpanel.setPreferredSize(new Dimension(SIDE,CONTROL));
           cpanel.setLayout(new BorderLayout());
           // A player may offer no control panel; the row is then left empty.
           if (control != null) cpanel.add(control,BorderLayout.CENTER);
           add(cpanel);

           // Lays out the panels added from this event callback so they appear.
           validate();
           player.start();
       }
       else if (e instanceof ControllerErrorEvent) {
           new ESZap ("MovieSafe is not capable of playing this movie");
       }
   }

   /**
    * The size is fixed whatever the movie's size, matching the scaled visual plus the control row.
    */
   public Dimension getPreferredSize() {
       return new Dimension (SIDE,SIDE+CONTROL);
   }

   void stopIt() {
       if (player != null) {
           player.stop();
           player.deallocate();
           player = null;
       }
       removeAll();
       repaint();
       System.gc();
   }

   public void view (File f) {
       // An existing player is only restarted, whatever file is passed.
       if (player != null) {
           player.start();
           return;
      }

      String err = null;

      try {
           player = Manager.createPlayer(f.toURL());
      }
      catch (MalformedURLException ex) { err = "Bad URL";  }
      catch (IOException ex) { err = "IO error"; }
      catch (NoPlayerException ex) { err = "No player for this media type"; }

      if (err != null) {
           new ESZap (err);
           return;
      }
      else {
           player.addControllerListener (this);
           // The rest of setup happens in controllerUpdate once prefetch completes.
           player.prefetch();
      }     
  }
}
