/*
 * Shows a borderless 240-pixel square window centred in the given size, painted as red, green and
 * blue bands in a black frame. A thread started by the constructor slides two strips of white
 * rounded boxes in from opposite ends, then types the product name letter by letter, changing
 * shared fields and calling repaint at each step; paint builds each frame off-screen and copies it
 * across.
 */
package com.zenrovik.msafe;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.image.BufferedImage;

public class Splash extends Window implements Runnable {
  static final int SIZE = 240;
  static final int STRIP_WIDTH = 60;
  static final int BOX_SIZE = 30;

  Thread runner;
  Image buffer;
  BufferedImage strip;
  int offset;
  /**
   * Stays false until run starts, which is after the strip exists, so early paints skip the
   * strips.
   */
  boolean shapes = false;
  
  
		boolean text = false;
		String label;

  Font titleFont = new Font("sansserif.bold", Font.BOLD, 26); 
  Font smallFont = new Font("sansserif.bold", Font.BOLD, 10); 



  public Splash(Dimension parentDim) {
	super(new Frame());
	setSize(SIZE, SIZE);
	setLocation((parentDim.width - SIZE)/2, (parentDim.height - SIZE)/2);
	setVisible(true);

	strip = new BufferedImage(STRIP_WIDTH, SIZE, BufferedImage.TYPE_INT_RGB);
	Graphics2D g2 = strip.createGraphics();
	g2.setColor(Color.black);
	g2.fillRect(0, 0, STRIP_WIDTH, SIZE);
	g2.setColor(Color.white);
	setHints(g2);
	// Boxes land at y 12, 72, 132 and 192, each 30 wide at x 15 in the 60-wide strip.
	for (int y = 12; y < SIZE; y += (BOX_SIZE * 2)) {
	  g2.fillRoundRect(BOX_SIZE/2, y, BOX_SIZE, BOX_SIZE, 10, 10);
	}
	runner = new Thread(this);
	runner.setPriority(Thread.MAX_PRIORITY);
	runner.start();
  }

  public void paint(Graphics g) {
	if (buffer == null) {
	  buffer = createImage(SIZE, SIZE);
	}
	Graphics offGraphics = buffer.getGraphics();
	Graphics2D g2 = (Graphics2D)offGraphics;
	setHints(g2);

	g2.setColor(Color.red);
	g2.fillRect(0, 0, SIZE, SIZE/3);

	g2.setColor(Color.green);
	g2.fillRect(0, SIZE/3, SIZE, SIZE/3);

	g2.setColor(Color.blue);
	g2.fillRect(0, SIZE * 2/3, SIZE, SIZE/3);

	g2.setColor(Color.black);

	g2.drawRect(0, 0, SIZE - 1, SIZE - 1);

	g2.drawRect(1, 1, SIZE - 3, SIZE - 3);

	if (shapes) {
	  // The left strip moves down from above and the right one, at x 180, moves up from below,
	  // both reaching 0.
	  g2.drawImage(strip, 0, offset,  null);
	  g2.drawImage(strip, SIZE - STRIP_WIDTH , -offset, null);
	}

	setHints(g2);

	if (text) {
	  if (label != null) {
		g2.setColor(Color.white);
		g2.setFont(titleFont);
		g2.drawString(label, 3, 65);

	  }
	}

	g2.setColor(Color.white);
	g2.setFont(smallFont);
	g2.drawString("Copyright Alex Sample", 10, 235);


	g.drawImage(buffer, 0, 0, null);
	offGraphics.dispose();
  }

  public void run() {
	offset = -SIZE;
	shapes = true;
	String p = ESUtils.PRODUCT;
	int len = p.length();

	try {
	  // From -240 in steps of 5 every 20 ms: 48 steps, about one second.
	  while (offset < 0) {
		Thread.sleep(20);
		offset += 5;
		repaint();
	  }
	  text = true;
	  for (int i = 0; i <= len ; i ++) {
		Thread.sleep(35);
		label = p.substring(0, i);
		repaint();
	  }

	} catch (InterruptedException e) {

	}
  }

  void setHints(Graphics2D g2) {
	g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	  RenderingHints.VALUE_ANTIALIAS_ON);
	g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
  }

  public void update(Graphics g) {
	paint(g);
  }
}
