package com.syvonix.redjey.demo;

import static org.junit.Assert.*;

import com.syvonix.redjey.Component;
import com.syvonix.redjey.Emulator;
import com.syvonix.redjey.Frame;
import com.syvonix.redjey.UIManager;
import com.syvonix.redjey.Window;

import org.junit.Test;

public class DemoMIDletTest {

	/** Waits for the demo's own loop to dispatch what was posted. */
	static void waitFor(Window window, boolean visible) throws InterruptedException {
		for (int i = 0; i < 100 && window.isVisible() != visible; i++)
			Thread.sleep(20);
		assertEquals(visible, window.isVisible());
	}

	/** A pointer press and release on a component, as the device posts them; the demo's loop dispatches them. */
	static void tap(Component c) {
		int x = c.getAbsoluteX() + c.getWidth() / 2, y = c.getAbsoluteY() + c.getHeight() / 2;
		UIManager.pointerPressed(x, y);
		UIManager.pointerReleased(x, y);
	}

	/** R1: the home window, its button to the components page, and "Go Home" back. */
	@Test
	public void homeOpensComponentsPageAndGoHomeReturns() throws Exception {
		Emulator.start();
		DemoMIDlet midlet = (DemoMIDlet) UIManager.getMIDlet();
		Frame home = midlet.homeWindow;
		assertNotNull(UIManager.getCursorImage());
		synchronized (UIManager.class) {
			home.setVisible(true);
			assertEquals(UIManager.getCanvas().getWidth(), home.getWidth());
			assertTrue(((CustomButton) home.getContentPane().getComponent(0)).getText().length() > 0);
		}
		tap(home.getContentPane().getComponent(0));
		waitFor(home, false);
		ComponentsPage page = midlet.page;
		assertEquals(0, UIManager.indexOf(page));
		assertEquals(page.getMenuBar(), page.goHomeItem.getParent());
		tap(page.goHomeItem);
		waitFor(home, true);
		assertEquals(0, UIManager.indexOf(home));
		assertFalse(page.isVisible());
	}
}
