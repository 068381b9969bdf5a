package com.syvonix.redjey.demo;

import com.syvonix.redjey.ActionListener;
import com.syvonix.redjey.Component;
import com.syvonix.redjey.Frame;
import com.syvonix.redjey.UIManager;
import com.syvonix.redjey.event.ActionEvent;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The demo MIDlet. It hands the device's canvas, keys and pointer to UIManager, ticks it, loads
 * the images and the base style sheet, and shows the home window, whose button opens the
 * components page.
 */
public class DemoMIDlet extends MIDlet implements Runnable, ActionListener {

	/** Every image the pages use; style sheets name them, so they are cached first. */
	static final String[] IMAGES = { "/arrows.png", "/checkbox_in.png", "/checkbox_out.png",
			"/radio_in.png", "/radio_out.png", "/process-working.png", "/gnome.png", "/java.png",
			"/strip8bit.png", "/cursor.png" };

	/** Milliseconds between two ticks. */
	static final int TICK = 40;

	protected Frame homeWindow;

	protected ComponentsPage page;

	private volatile boolean running;

	protected void startApp() throws MIDletStateChangeException {
		if (homeWindow == null) {
			UIManager.setMIDlet(this);
			Canvas canvas = new DemoCanvas();
			canvas.setFullScreenMode(true);
			UIManager.setCanvas(canvas);
			try {
				for (int i = 0; i < IMAGES.length; i++)
					UIManager.cacheImage(IMAGES[i]);
				UIManager.loadStylesFromResource("/styles.txt", false);
			} catch (IOException e) {
				throw new MIDletStateChangeException(e.toString());
			}
			UIManager.setCursorImage(UIManager.getCustomImage("/cursor.png"));

			homeWindow = new Frame("RedJey demo");
			CustomButton button = new CustomButton("Components", UIManager.getCustomImage("/java.png"));
			button.addActionListener(this);
			homeWindow.getContentPane().add(button.setAlignment(Component.HCENTER_LAYOUT));
			homeWindow.setFullScreen();
			homeWindow.setVisible(true);
		}
		UIManager.getDisplay().setCurrent(UIManager.getCanvas());
		running = true;
		new Thread(this).start();
	}

	protected void pauseApp() {
		running = false;
	}

	protected void destroyApp(boolean unconditional) {
		running = false;
	}

	/** The home window's button: opens the components page over it. */
	public void actionPerformed(ActionEvent e) {
		if (page == null) {
			page = new ComponentsPage(homeWindow);
			page.setFullScreen();
		}
		homeWindow.setVisible(false);
		page.setVisible(true);
	}

	public void run() {
		long last = System.currentTimeMillis();
		while (running) {
			long now = System.currentTimeMillis();
			synchronized (UIManager.class) {
				UIManager.tick((int) (now - last));
			}
			last = now;
			UIManager.getCanvas().repaint();
			try {
				Thread.sleep(TICK);
			} catch (InterruptedException e) {
			}
		}
	}

	/** Full-screen canvas that passes paint, keys and pointer on to UIManager. */
	static class DemoCanvas extends Canvas {
		protected void paint(Graphics g) {
			UIManager.paint(g);
		}

		protected void keyPressed(int keyCode) {
			UIManager.keyPressed(keyCode);
		}

		protected void keyReleased(int keyCode) {
			UIManager.keyReleased(keyCode);
		}

		protected void keyRepeated(int keyCode) {
			UIManager.keyRepeated(keyCode);
		}

		protected void pointerPressed(int x, int y) {
			UIManager.pointerPressed(x, y);
		}

		protected void pointerReleased(int x, int y) {
			UIManager.pointerReleased(x, y);
		}

		protected void pointerDragged(int x, int y) {
			UIManager.pointerDragged(x, y);
		}

		protected void showNotify() {
			UIManager.showNotify();
		}

		protected void hideNotify() {
			UIManager.hideNotify();
		}
	}
}
