package com.syvonix.redjey;

import com.syvonix.redjey.event.ActionEvent;
import com.syvonix.redjey.event.FocusEvent;
import com.syvonix.redjey.event.MouseEvent;

/**
 * Starts the demo MIDlet once on MicroEmulator's headless device, so that Image, Font and
 * Graphics work; tests then join the library's classes as a MIDlet does. The demo's own loop keeps
 * ticking UIManager, so a test runs its steps while holding the lock that loop ticks under.
 */
public class Emulator {

	public static synchronized void start() throws Exception {
		if (UIManager.getMIDlet() == null)
			Class.forName("org.microemu.app.Headless").getMethod("main", String[].class).invoke(null,
					(Object) new String[] { "--appclassloader", "system", "com.syvonix.redjey.demo.DemoMIDlet" });
		long end = System.currentTimeMillis() + 30000;
		while (UIManager.getNumWindows() == 0 && System.currentTimeMillis() < end)
			Thread.sleep(50);
	}

	/** Shows a window at the given bounds, on top. */
	public static Window show(Window window, int x, int y, int width, int height) {
		window.setBounds(x, y, width, height);
		window.setVisible(true);
		window.validate();
		return window;
	}

	/** A pointer press and release at one point, then a tick that dispatches them. */
	public static void click(int x, int y) {
		UIManager.pointerPressed(x, y);
		UIManager.pointerReleased(x, y);
		UIManager.tick(0);
	}

	/** Clicks the middle of a component that lies in a shown window. */
	public static void click(Component c) {
		click(c.getAbsoluteX() + c.getWidth() / 2, c.getAbsoluteY() + c.getHeight() / 2);
	}

	/** Writes down what listeners hear, as "name:what" words. */
	public static class Recorder implements ActionListener, MouseListener, FocusListener {
		public final StringBuffer log = new StringBuffer();

		private void add(Component source, String what) {
			log.append(source).append(':').append(what).append(' ');
		}

		public void actionPerformed(ActionEvent e) { add(e.getSource(), "action"); }
		public void mouseEntered(MouseEvent e) { add(e.getSource(), "entered"); }
		public void mouseExited(MouseEvent e) { add(e.getSource(), "exited"); }
		public void mouseMoved(MouseEvent e) { }
		public void mousePressed(MouseEvent e) { add(e.getSource(), "pressed"); }
		public void mouseScrolled(MouseEvent e) { add(e.getSource(), "wheel" + e.getID() + "=" + e.getValue()); }
		public void focusGained(FocusEvent e) { add(e.getSource(), "gained"); }
		public void focusLost(FocusEvent e) { add(e.getSource(), "lost"); }
	}
}
